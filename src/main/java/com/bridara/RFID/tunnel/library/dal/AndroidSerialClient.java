/*
 * Sends byte payloads over a serial port as ASCII frames (a colon, uppercase hex bytes, a hex LRC
 * byte, then CRLF) and waits for a reply in the same shape. open parses a "path:baud" spec and
 * takes the port's streams. sendWaitRec starts a pooled reader task, sends the frame, then blocks
 * on lockReceive until the reader notifies or the timeout passes. The caller and the reader share
 * sResponse and rcvBuff.
 */
package com.bridara.RFID.tunnel.library.dal;

import com.gxwl.device.reader.dal.SerialPort;
import com.bridara.RFID.tunnel.library.utils.HexUtils;
import com.bridara.RFID.tunnel.library.utils.LRCUtils;
import com.bridara.RFID.tunnel.library.utils.ThreadPoolUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidSerialClient
{
    private InputStream mInputStream;      //串口输入流
    private OutputStream mOutputStream;    //串口输出流
    private SerialPort mSerialPort;        //串口对象

    private boolean isOpen = false;
    private int iBaudRate;
    private final int iDelay = 10;    //读取间隔时间（ms）
    private String sPort = "/dev/ttyS0";

    protected Object lockReceive = new Object(); //接收数据同步锁
    protected boolean keepReceived = false; //是否接收数据
    protected byte[] rcvBuff = new byte[1024];  //接收数据缓冲区


    //打开端口
    public boolean open(String portSpec) {
        try {
            // The spec must split into exactly two parts, e.g. "/dev/ttyS1:9600" gives port
            // /dev/ttyS1 at 9600 baud; any other shape returns isOpen without opening anything.
            String[] parts = portSpec.split(":");
            if (parts.length == 2) {
                sPort = parts[0];
                iBaudRate = Integer.parseInt(parts[1]);
            } else {
                return isOpen;
            }

            // 配置波特率、数据位、停止位、校验方式
            mSerialPort = new SerialPort(new File(sPort), iBaudRate, 2, 7, 1, 0);

            // 获取IO流
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();

        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    //关闭端口
    public void close() {
        try {
            isOpen = false;
            keepReceived = false;
            if (mSerialPort != null) {
                mSerialPort.close();

                // With mInputStream null, a running reader task skips its reads until its timeout
                // ends.
                mInputStream = null;
                mOutputStream = null;
                mSerialPort = null;
            }
        }
        catch (Exception ex) {
        }
    }

    //发送数据
    public void send(byte[] data)  {
        try {
            // 构建 ASCII 帧
            String asciiFrame = buildASCIIFrame(data);

            // 发送数据
            mOutputStream.write(asciiFrame.getBytes());
            mOutputStream.flush();
            System.out.println("Send: " + asciiFrame.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String sResponse = "";
    //发送并接收数据
    public String sendWaitRec(String sSend, int iTimeout) {

        // Reset so that a timeout with no reply falls into the empty-string branch below.
        sResponse = null;

        byte[] sendData = HexUtils.hexString2Bytes(sSend);

        //启动数据接收器
        startReceive(iTimeout);

        //发送数据
        send(sendData);

        //等待返回数据
        try {
            synchronized (lockReceive) {
                // Wakes on the reader's notify or after iTimeout ms, and both cases reach the same
                // check.
                lockReceive.wait(iTimeout);
            }
        }
        catch (Exception ex) {
        }

        //返回数据
        if (sResponse != null && !sResponse.equals("") && sResponse.startsWith(":"))
        {
            // Drops the leading colon and the last four characters (the LRC pair and CRLF), e.g.
            // ":0103AB\r\n" gives "0103".
            return sResponse.substring(1, sResponse.length() - 4);
        }
        else {
            return "";
        }

    }

    //接收串口数据
    public void startReceive(int iTimeout)
    {
        ThreadPoolUtils.run(new Runnable() {
            @Override
            public void run() {
                int iRead = 0;
                long beginTime = System.currentTimeMillis();  // 记录开始时间
                StringBuilder tmpBuilder = new StringBuilder();
                // Each chunk is appended to the text so far, so a reply split over several reads
                // is matched on its whole text.
                while (System.currentTimeMillis() - beginTime < iTimeout) {//循环读取数据，直到超时
                    try {
                        if (mInputStream != null) {
                            if (mInputStream.available() > 0) {
                                iRead = mInputStream.read(rcvBuff, 0, rcvBuff.length);
                                tmpBuilder.append(new String(rcvBuff, 0, iRead));
                                if (tmpBuilder.toString().endsWith("\r\n")) { //接收到结束字符时，保存数据并通知等待线程
                                    sResponse = tmpBuilder.toString();
                                    synchronized (lockReceive) {
                                        lockReceive.notify();
                                    }
                                    return;
                                }
                            }

                            Thread.sleep(iDelay);
                        }
                    }
                    catch (Exception e) {
                        break;
                    }
                }
            }
        });

        //等待数据接收线程启动
        try {
            Thread.sleep(10);
        }
        catch (Exception e) {
        }
    }

    /**
     * 构建 ASCII 帧
     *
     * @param data 原始二进制数据
     * @return ASCII 帧
     */
    public static String buildASCIIFrame(byte[] data) {
        // 计算 LRC 校验码
        byte lrc = LRCUtils.calculateLRCBySum(data);

        // 构建 ASCII 帧字符串
        StringBuilder frameBuilder = new StringBuilder(":");

        // 将数据转换为十六进制字符串
        for (byte b : data) {
            // A negative byte formats as unsigned, e.g. (byte)0xA5 becomes "A5".
            frameBuilder.append(String.format("%02X", b));
        }

        // 添加 LRC 校验码
        frameBuilder.append(String.format("%02X", lrc));

        // 添加结束符
        frameBuilder.append("\r\n");

        return frameBuilder.toString();
    }
}
