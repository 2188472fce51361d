/*
 * Opens a serial device, reads from it on a background thread, and hands each received chunk to
 * the main thread through a Handler, where the registered SerialPortListener gets it. The same
 * handler runs a timeout counted in seconds that reports failure through that listener. The device
 * path comes from the constructor or a caller's list, or is found by probing ttyUSB and then
 * ttyHSL device files. One of the open methods must succeed before sending, because every send
 * first checks that the read thread is alive. The close methods drop the handler, so timers and
 * data delivery stop until an open call creates a new handler.
 */
package com.obrovik.serial.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.hw.SerialPort;
import com.obrovik.hwserial.ApplicationPort;
import com.obrovik.serial.common.GlobalConstant.SerialPortResp;
import com.obrovik.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.List;

public class SerialPortTool {
    private final String TAG = "SerialPortTool";
    /**
     * Obtained from mApplication when a port opens and cleared by both close methods.
     */
    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    protected SerialPortListener mPortListener;
    private SerialPortHandler mHandler;
    /**
     * Null or empty means the open methods probe device files; otherwise they use this path as
     * given.
     */
    protected String mPathName = null;
    /**
     * Any value below 1 is replaced with 9600 when a port is opened.
     */
    protected int mSpeed = 9600;
    /**
     * Message code for the timeout; received data uses code 0, so the two never collide.
     */
    private final int TimerMessageWhat = 1000;
    protected ApplicationPort mApplication;
    /**
     * Shared with ReadThread: the close methods and removeTimerCallbacks set it to true, and each
     * new ReadThread resets it to false when it starts.
     */
    private boolean isClose = false;

    /**
     * Holds the tool only weakly, so queued messages do not keep it reachable; a message that
     * arrives after the tool is collected is dropped.
     */
    private static class SerialPortHandler extends Handler {

        private WeakReference<SerialPortTool> mSerialPortToolWR;

        public SerialPortHandler(SerialPortTool activity, Looper looper) {
            // Bound to the main looper, so handleMessage, and through it every listener callback,
            // runs on the main thread.
            super(looper);
            mSerialPortToolWR = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mSerialPortToolWR.get() != null) {
                mSerialPortToolWR.get().onHandleMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The handler is created here, so startTimer works even before a port is opened; the path
     * stays null, so opening will probe devices.
     */
    public SerialPortTool() {
        mApplication = new ApplicationPort();
        if (mHandler == null) {
            mHandler = new SerialPortHandler(this, Looper.getMainLooper());
        }

    }
    public SerialPortTool( String path,int baudrate) {
        mApplication = new ApplicationPort();
        mPathName = path;
        mSpeed = baudrate;
        if (mHandler == null) {
            mHandler = new SerialPortHandler(this, Looper.getMainLooper());
        }

    }
    /**
     * Code 0 carries a chunk copied by ReadThread; TimerMessageWhat reports a timeout as code
     * "15". Either message is ignored when no listener is set.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LogHelper.i(TAG, "RfidReaderMange onReceive start ??????");

                if (mPortListener != null) {
                    // Each message carries its own freshly copied array, so the listener may keep
                    // it.
                    byte[] obj = (byte[]) msg.obj;
                    mPortListener.onReceive(obj);
                }
                break;
            case TimerMessageWhat: {
                LogHelper.v(TAG, "RfidReaderMange Time Out ??????");
                if (mPortListener != null) {
                    mPortListener.onFail("15", "Time out");
                } else {
                    LogHelper.e(TAG, "mPortListener is Null");

                }
            }
            break;
        }
    }

    public void setOnListener(SerialPortListener listener) {
        mPortListener = listener;
    }

    /**
     * Returns null on success or a message string for the failure. InvalidParameterException
     * extends IllegalArgumentException, so it must be caught before IllegalArgumentException to
     * get its own message.
     */
    public String open() {
        try {
            if (mHandler == null) {
                mHandler = new SerialPortHandler(this, Looper.getMainLooper());
            }
            if (mSpeed < 1) {
                mSpeed = 9600;
            }
            // Tries ttyUSB0 to ttyUSB9, then ttyHSL0 and ttyHSL1; the first that is both readable
            // and writable wins. If none qualify, the empty path is passed on to getSerialPort
            // unchanged.
            if (TextUtils.isEmpty(mPathName)){
                for (int i = 0; i < 10; i++) {
                    File device = new File("/dev/ttyUSB" + i);
                    if (device.canRead() && device.canWrite()) {
                        mPathName = "/dev/ttyUSB" + i;
                        LogHelper.e("SerialPort", "3 canRead() and  canWrite()" + "   mPathName == " + mPathName);
                        break;
                    }
                }
                if (TextUtils.isEmpty(mPathName)) {
                    for (int i = 0; i < 2; i++) {
                        File device = new File("/dev/ttyHSL" + i);
                        if (device.canRead() && device.canWrite()) {
                            mPathName = "/dev/ttyHSL" + i;
                            LogHelper.e("SerialPort", "4 canRead() and  canWrite()" + "   mPathName == " + mPathName);
                            break;
                        }
                    }
                }
            }

            mSerialPort = mApplication.getSerialPort(mPathName,mSpeed);
            // Both streams are set before the thread starts, because ReadThread returns at once if
            // mInputStream is null.
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
            return "无效的串口参数";
        } catch (SecurityException e) {
            e.printStackTrace();
            return "无串口读写权限";
        } catch (IOException e) {
            e.printStackTrace();
            return "IO异常";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "串口参数不正确";
        } catch (Exception e) {
            e.printStackTrace();
            return "异常";
        }
        return null;
    }

    /**
     * Same steps as open() but returns a SerialPortResp code. ret starts as PermissionDenied
     * because the SecurityException catch does not set it, so that case yields PermissionDenied.
     */
    public int openSerialPort() {
        int ret = SerialPortResp.PermissionDenied;
        try {
            if (mHandler == null) {
                mHandler = new SerialPortHandler(this, Looper.getMainLooper());
            }
            if (mSpeed < 1) {
                mSpeed = 9600;
            }
            if (TextUtils.isEmpty(mPathName)) {
                // This probe covers only ttyUSB0 to ttyUSB8, nine devices, one fewer than open().
                for (int i = 0; i < 9; i++) {
                    File device = new File("/dev/ttyUSB" + i);
                    if (device.canRead() && device.canWrite()) {
                        mPathName = "/dev/ttyUSB" + i;
                        LogHelper.e("SerialPort", "3 canRead() and  canWrite()" + "   mPathName == " + mPathName);
                        break;
                    }
                }
                if (TextUtils.isEmpty(mPathName)) {
                    for (int i = 0; i < 2; i++) {
                        File device = new File("/dev/ttyHSL" + i);
                        if (device.canRead() && device.canWrite()) {
                            mPathName = "/dev/ttyHSL" + i;
                            LogHelper.e("SerialPort", "4 canRead() and  canWrite()" + "   mPathName == " + mPathName);
                            break;
                        }
                    }
                }
            }
            mSerialPort = mApplication.getSerialPort(mPathName,mSpeed);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            ret = SerialPortResp.Success;
        } catch (InvalidParameterException e) {
            e.printStackTrace();
            ret = SerialPortResp.InvalidParameter;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ret = SerialPortResp.IoException;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ret = SerialPortResp.ParameterError;
        } catch (Exception e) {
            e.printStackTrace();
            ret = SerialPortResp.Unknown;
        }
        return ret;
    }

    /**
     * Opens the first path in the list that is readable and writable. mPathName is reset to ""
     * first so that a path from an earlier open is never reused.
     */
    public int openSerialPort(List<String> pathLists, int speed) {
        int ret = SerialPortResp.PermissionDenied;
        try {
            if (mHandler == null) {
                mHandler = new SerialPortHandler(this, Looper.getMainLooper());
            }
            mPathName = "";
            mSpeed = speed;
            if (mSpeed < 1) {
                mSpeed = 9600;
            }
            // Returns before touching any device; a null list and an empty list give the same
            // code.
            if (pathLists == null || pathLists.size() == 0) {
                return SerialPortResp.ParameterEmpty;
            }
            for (int i = 0; i < pathLists.size(); i++) {
                LogHelper.e(TAG, "item " + i + ":" + pathLists.get(i));
                // The per-item catch lets one bad entry be skipped. For example, a null entry
                // makes the File constructor throw NullPointerException, which is logged here, and
                // the next path is tried.
                try {
                    File device = new File(pathLists.get(i));
                    if (device.canRead() && device.canWrite()) {
                        mPathName = pathLists.get(i);
                        LogHelper.e("SerialPort", "3 canRead() and  canWrite()" + "   mPathName == " + mPathName);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // No usable path in the list gives PermissionDenied without opening anything.
            if (TextUtils.isEmpty(mPathName)) {
                return SerialPortResp.PermissionDenied;
            }
            mSerialPort = mApplication.getSerialPort(mPathName, mSpeed);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            ret = SerialPortResp.Success;
        } catch (InvalidParameterException e) {
            e.printStackTrace();
            ret = SerialPortResp.InvalidParameter;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ret = SerialPortResp.IoException;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ret = SerialPortResp.ParameterError;
        } catch (Exception e) {
            e.printStackTrace();
            ret = SerialPortResp.Unknown;
        }
        return ret;
    }

    /**
     * Same as close() but keeps the listener. Once the handler is dropped, timers and received
     * data are no longer delivered until the port is opened again, which creates a new handler.
     */
    public int closeSerial() {
        LogHelper.e("close", "closeSerial start");
        try {
            // Set before the interrupt so the read loop also sees the close request through the
            // shared flag.
            isClose = true;
            if (mReadThread != null) {
                mReadThread.interrupt();
            }


            LogHelper.e("close", "closeSerialPort start");
            if (mApplication != null) {
                mApplication.closeSerialPort();
            }
            LogHelper.e("close", "closeSerialPort end");
            mSerialPort = null;
            mReadThread = null;
            if (mHandler != null) {
                // A null token removes every pending callback and message, so no queued timeout
                // can still arrive.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            LogHelper.e("close", "close end");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Same steps as closeSerial(), but it also clears the listener. After a later open, nothing is
     * delivered until setOnListener is called again.
     */
    public int close() {
        LogHelper.e("close", "close start");
        try {
            isClose = true;
            if (mReadThread != null) {
                mReadThread.interrupt();
            }


            LogHelper.e("close", "closeSerialPort start");
            if (mApplication != null) {
                mApplication.closeSerialPort();
            }
            LogHelper.e("close", "closeSerialPort end");
            mPortListener = null;
            mSerialPort = null;
            mReadThread = null;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            LogHelper.e("close", "close end");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Returns null on success or a message string. A live read thread counts as proof that the
     * port is open. Only the first dataLen bytes are copied and sent. A dataLen larger than
     * buffer.length makes arraycopy throw IndexOutOfBoundsException, and a negative dataLen throws
     * NegativeArraySizeException; neither is caught here.
     */
    public String sendData(byte[] buffer, int dataLen) {
        if (mReadThread == null || !mReadThread.isAlive()) {
            return "请先打开串口";
        }
        byte[] mBuffer = new byte[dataLen];
        System.arraycopy(buffer, 0, mBuffer, 0, dataLen);
        try {
            mOutputStream.write(mBuffer);
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return "发送串口数据失败：" + e.getMessage();
        }
        return null;
    }

    /**
     * Same checks and write as sendData(), but it reports Success, NotConnected or FailedToSend as
     * SerialPortResp codes.
     */
    public int sendBuffData(byte[] buffer, int dataLen) {
        int ret = SerialPortResp.Success;
        if (mReadThread == null || !mReadThread.isAlive()) {
            return SerialPortResp.NotConnected;
        }
        byte[] mBuffer = new byte[dataLen];
        System.arraycopy(buffer, 0, mBuffer, 0, dataLen);
        try {
            mOutputStream.write(mBuffer);
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "sendBuffData ee:" + e.toString());
            ret = SerialPortResp.FailedToSend;
        }
        return ret;
    }

    public int sendBuffData(byte[] buffer, int dataLen, int speed) {
        int ret = SerialPortResp.Success;
        if (mReadThread == null || !mReadThread.isAlive()) {
            return SerialPortResp.NotConnected;
        }
        byte[] mBuffer = new byte[dataLen];
        System.arraycopy(buffer, 0, mBuffer, 0, dataLen);
        try {
            mOutputStream.write(mBuffer);
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "sendBuffData ee:" + e.toString());
            ret = SerialPortResp.FailedToSend;
        }
        return ret;
    }

    /**
     * Reads up to 1026 bytes per call and posts each non-empty chunk to mHandler as message code
     * 0. It ends when the input stream is null or any exception escapes the read.
     */
    protected class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            isClose = false;
            while (!isInterrupted() || !isClose) {
                try {
                    byte[] buffer = new byte[1026];
                    if (mInputStream == null) return;
                    int size = mInputStream.read(buffer);
                    // Once close has nulled mHandler, chunks that are read are discarded. A size
                    // of 0, or -1 at end of stream, leads to a 100 ms sleep and then another read.
                    if (size > 0 && mHandler != null) {
                        byte[] obj = new byte[size];
                        System.arraycopy(buffer, 0, obj, 0, size);

                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = obj;
                        mHandler.sendMessage(msg);
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // The wrapped exception is caught by the outer catch, so an interrupt
                            // during the sleep ends the thread.
                            throw new RuntimeException(e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "ReadThread ee:" + e.toString());
                    return;
                }
            }
        }
    }

    /**
     * 开启计时（x秒后超时）
     */
    public void startTimer(int delayTime) {
        // delayTime is in seconds. For example, 5 schedules the timeout 5000 ms ahead, and it
        // reaches onFail("15", "Time out") on the main thread unless cancelTimer runs first. Each
        // call queues another timeout, and nothing is scheduled once the handler has been dropped.
        LogHelper.e(TAG, "startTimer" + delayTime);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(TimerMessageWhat, delayTime * 1000);
        }
    }

    /**
     * 取消倒计时
     */
    public void cancelTimer() {
        LogHelper.e(TAG, "cancelTimer");
        if (mHandler != null) {
            // Removes every pending timeout, including several queued by repeated startTimer
            // calls.
            mHandler.removeMessages(TimerMessageWhat);
        }
    }

    /**
     * Stops the read thread and drops the handler but does not close the port or clear the
     * listener. Only timeout messages are removed, so received-data messages already queued are
     * still delivered.
     */
    public void removeTimerCallbacks() {
        LogHelper.w(TAG, "removeTimerCallbacks");
        try {
            isClose = true;
            if (mHandler != null) {
                mHandler.removeMessages(TimerMessageWhat);
                mHandler.removeCallbacks(null);
                mHandler = null;
            }
            if (mReadThread != null) {
                mReadThread.interrupt();
                mReadThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflects any replacement of a value below 1 with 9600 made during open.
     */
    public int getCurrentSpeed() {
        return mSpeed;
    }

    /**
     * After a probing open, this returns the device that was picked, or "" if none was usable.
     */
    public String getPathName() {
        return mPathName;
    }
}
