/*
 * Frames device commands and tracks device state. getCommand packs a command code and typed
 * parameters into a length-prefixed frame that ends in a CRC. The work-day routines and
 * DEVICE_CHECKER chain calls to sendCommand and treat any null result as failure. They copy
 * response fields into instance fields, which the getters expose. As a Handler on the context's
 * main looper, it posts Callback results so they run on the main thread. The shared static buffer
 * holds one frame at a time.
 */
package com.obrovik.hwserial;

import android.content.Context;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class FN extends Handler {

    public final static int E_SUCCESS = 0;
    /* errors */
    final public static int E_NO_SUCH_COMMAND = 1;
    final public static int E_INCORRECT_STATE = 2;
    final public static int E_DEVICE_ERROR = 3;
    final public static int E_CRC_ERROR = 4;
    final public static int E_INCORRECT_DATE = 7;
    /**
     * Apart from E_SUCCESS, the codes split into positive and negative values. In the shown code,
     * E_NO_DEVICE is the only one that reaches onCommandFail.
     */
    final public static int E_INCORRECT_RESPONCE = -2;
    final public static int E_NO_CONNECTION = -3;
    final public static int E_CONNECTION_LOST = -4;
    final public static int E_NO_DEVICE = -5;
    /* commands */
    final static public int CMD_DETECT = -10;
    /* state */
    final static public int MODE_SETTINGS = 0;
    /**
     * All mode values, MODE_SETTINGS included, fit in 4 bits, matching the 0xf mask DEVICE_CHECKER
     * applies to the mode byte.
     */
    final static public int MODE_READY = 1;
    final static public int MODE_POSTFISCAL = 7;
    final static public int MODE_ARCHIVE = 15;
    final static public int MODE_FISCAL = 3;
    /* warnings */
    final static public int W_NONE = 0;
    /**
     * The warnings are bit flags. A warnings value of 3 means both W_REPLACE_IMMEDIATELY and
     * W_RESOURCE_LOW are set.
     */
    final static public int W_REPLACE_IMMEDIATELY = 1 << 0;
    final static public int W_RESOURCE_LOW = 1 << 1;
    /**
     * One 1024-byte buffer is shared by every FN instance and every getCommand call. A frame
     * larger than that makes ByteBuffer throw BufferOverflowException.
     */
    static private ByteBuffer _buffer;
    /**
     * store writes at the buffer's current position and must return the number of bytes it wrote,
     * because getCommand adds that number to the frame length.
     */
    public static interface Fiscalizable {
        public int store(ByteBuffer command);
    }

    static {
        _buffer = ByteBuffer.allocate(1024);
    }

    /**
     * Returns false without sending anything when no work day is open. It then sends 0x13 with the
     * current date, 0x07 with a one-byte length plus text bytes, and 0x14. It stops at the first
     * null response and clears the work-day state only after all three succeed.
     */
    public boolean closeWorkDay() {
        if (!_WORK_DAY_OPEN)
            return false;
        if (sendCommand(0x13, Calendar.getInstance()) != null) {
            // getBytes uses the platform default charset, so the length prefix counts encoded
            // bytes, not characters.
            byte buf[] = "Закрытие".getBytes();
            if (sendCommand(0x07, new Byte((byte) buf.length), buf) != null) {
                if (sendCommand(0x14) != null) {
                    _WORK_DAY_OPEN = false;
                    _WORK_DAY = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors closeWorkDay with 0x11, 0x07 carrying the operator text, and 0x12. A short read from
     * the 0x12 response becomes the work-day number, and the document count starts at 0.
     */
    public boolean openWorkDay(String op) {
        if (_WORK_DAY_OPEN)
            return false;
        if (sendCommand(0x11, Calendar.getInstance()) != null) {
            byte buf[] = op.getBytes();
            if (sendCommand(0x07, new Byte((byte) buf.length), buf) != null) {
                ByteBuffer response = sendCommand(0x12);
                if (response != null) {
                    _WORK_DAY = new WorkDay(response.getShort(), 0);
                    _WORK_DAY_OPEN = true;
                    return true;
                }

            }
        }
        return false;

    }

    /**
     * Wraps open() as a Runnable so it can be posted and later removed by close().
     */
    private Runnable USB_DEVICE_CHECKER = new Runnable() {
        @Override
        public void run() {
            open();
        }
    };

    /**
     * Detection reads the 0x30 response field by field, in a fixed order: mode, document type, two
     * flags, warnings, a 5-byte date, a 16-byte serial and an int document number. Then it reads
     * the 0x32 validity date. A null from either command posts E_NO_DEVICE for CMD_DETECT.
     */
    private Runnable DEVICE_CHECKER = new Runnable() {
        @Override
        public void run() {
            // get mode & serial
            ByteBuffer info = sendCommand(0x30);
            if (info != null) {
                // Only the low 4 bits carry the mode. For example, a byte of 0x13 gives mode 3,
                // MODE_FISCAL.
                _STATE = info.get() & 0xf;
                _CUR_DOC_TYPE = (int) info.get() & 0xff;
                _HAS_DOC_DATA = info.get() != 0;
                _WORK_DAY_OPEN = info.get() != 0;
                _WARN_FLAGS = (int) info.get() & 0xff;
                // The date bytes use the layout getCommand writes for a Calendar: day, month as
                // Calendar's zero-based value, year minus 2000, hour, minute.
                _LAST_DOC_DATE.set(Calendar.DAY_OF_MONTH, (int) info.get());
                _LAST_DOC_DATE.set(Calendar.MONTH, (int) info.get());
                _LAST_DOC_DATE.set(Calendar.YEAR, (int) info.get() + 2000);
                _LAST_DOC_DATE.set(Calendar.HOUR_OF_DAY, (int) info.get());
                _LAST_DOC_DATE.set(Calendar.MINUTE, (int) info.get());

                _SERIAL = "";
                // Each of the 16 bytes becomes one character, so padding bytes end up in the
                // serial as well.
                for (int i = 0; i < 16; i++)
                    _SERIAL += String.format("%c", info.get());
                _LAST_DOCUMENT_NO = info.getInt();

                // get validity date
                info = sendCommand(0x32);
                if (info != null) {
                    // Only day, month and year are set, so the time-of-day fields keep their
                    // earlier values.
                    _VALID_UNTIL.set(Calendar.DAY_OF_MONTH, (int) info.get());
                    _VALID_UNTIL.set(Calendar.MONTH, (int) info.get());
                    _VALID_UNTIL.set(Calendar.YEAR, (int) info.get() + 2000);

                    // Work-day counters are fetched only when the flag is set. A null here leaves
                    // _WORK_DAY unchanged and detection still reports success.
                    if (_WORK_DAY_OPEN) {
                        info = sendCommand(0x10);
                        if (info != null) {
                            // One leading byte is skipped before the two shorts, the work-day
                            // number and the document count.
                            info.get();
                            _WORK_DAY = new WorkDay(info.getShort(), info.getShort());
                        }
                    }
                    // The result is null; callers read the detected values through the getters.
                    postSuccess(CMD_DETECT, null);
                } else
                    postError(CMD_DETECT, E_NO_DEVICE);
            } else
                postError(CMD_DETECT, E_NO_DEVICE);

        }
    };

    public interface Callback {
        void onCommandComplete(FN fn, int cmd, Object result);

        void onCommandFail(FN fn, int cmd, int code);
    }

    private final String USB_EVENT = getClass().getName() + hashCode();

    private FN.Callback _callback;

    private boolean _HAS_DOC_DATA;
    private boolean _WORK_DAY_OPEN;
    private int _LAST_DOCUMENT_NO;
    private int _STATE;
    private int _CUR_DOC_TYPE;
    private int _WARN_FLAGS;
    private String _SERIAL;
    private Calendar _VALID_UNTIL = Calendar.getInstance();
    private Calendar _LAST_DOC_DATE = Calendar.getInstance();
    private WorkDay _WORK_DAY;

    private Context _context;

    /**
     * Setting the order here changes the static buffer for all instances and for getCommand. Until
     * the first FN is built, the buffer uses ByteBuffer's default big-endian order.
     */
    public FN(Context context, FN.Callback callback) {
        super(context.getMainLooper());
        _callback = callback;
        _buffer.order(ByteOrder.LITTLE_ENDIAN);
        _context = context;

        // Both dates start at epoch 0 until detection fills them.
        _VALID_UNTIL.setTimeInMillis(0);
        _LAST_DOC_DATE.setTimeInMillis(0);
    }

    /**
     * With no callback nothing is posted. Otherwise the callback runs later on the main looper,
     * after the caller has returned.
     */
    private void postSuccess(final int cmd, final Object param) {
        if (_callback != null)
            post(new Runnable() {
                @Override
                public void run() {
                    _callback.onCommandComplete(FN.this, cmd, param);
                }
            });
    }

    private void postError(final int cmd, final int code) {
        if (_callback != null)
            post(new Runnable() {
                @Override
                public void run() {
                    _callback.onCommandFail(FN.this, cmd, code);
                }
            });
    }

    private ByteBuffer sendCommand(int code, Object... params) {
        return null;
    }

    /**
     * Frame layout: byte 4, a 2-byte length, the code byte, the parameter bytes, then a 2-byte
     * CRC. For code 0x30 with no parameters, the length is 1, the CRC covers 3 bytes, and the
     * frame is 6 bytes long.
     */
    public static byte[] getCommand(int code, Object... params) {
        short i, j;

        _buffer.clear();
        _buffer.put((byte) 4);
        // Placeholder only; the real length is written by absolute index once the parameters are
        // known.
        _buffer.putShort((short) 0);
        _buffer.put((byte) (code & 0xff));

        j = 0;
        for (i = 0; i < params.length; i++) {
            // Parameters of any other type are skipped and not counted.
            if (params[i] instanceof Byte) {
                _buffer.put((Byte) params[i]);
                j++;
            } else if (params[i] instanceof Short) {
                _buffer.putShort((Short) params[i]);
                j += 2;
            } else if (params[i] instanceof Integer) {
                _buffer.putInt((Integer) params[i]);
                j += 4;
            } else if (params[i] instanceof String) {
                // Strings go out in the default charset with no length prefix, so a caller that
                // needs one passes it as a separate Byte.
                for (byte b : ((String) params[i]).getBytes()) {
                    _buffer.put(b);
                    j++;
                }
            } else if (params[i] instanceof Fiscalizable) {
                j += ((Fiscalizable) params[i]).store(_buffer);
            } else if (params[i] instanceof Calendar) {
                Calendar date = (Calendar) params[i];

                _buffer.put((byte) (date.get(Calendar.DAY_OF_MONTH) & 0xff));
                _buffer.put((byte) (date.get(Calendar.MONTH) & 0xff));
                // The year is stored as an offset from 2000 in one byte, so 2025 becomes 25.
                _buffer.put((byte) ((date.get(Calendar.YEAR) - 2000) & 0xff));
                _buffer.put((byte) (date.get(Calendar.HOUR_OF_DAY) & 0xff));
                _buffer.put((byte) (date.get(Calendar.MINUTE) & 0xff));

                j += 5;
            } else if (params[i] instanceof byte[]) {
                for (byte b : (byte[]) params[i]) {
                    _buffer.put(b);
                    j++;
                }
            }

        }

        // ++j adds the code byte to the parameter count. With a Byte parameter plus an 8-byte
        // array, j is 9 and the length field is 10. Writing by absolute index leaves the position
        // after the parameters.
        _buffer.putShort(1, ++j);
        System.out.print("size==========================" + j);
        // The CRC covers j+2 bytes starting at index 1, which is the length field, the code and
        // the parameters, and leaves out the leading 4. It is appended at the current position.
        _buffer.putShort(CRC16.CRC16XModem(_buffer.array(), 1, j + 2, (short) 0x1021));
        _buffer.flip();

        // Copying makes the returned array independent of the shared buffer, which the next call
        // clears.
        byte[] result = new byte[_buffer.limit()];
        System.arraycopy(_buffer.array(), 0, result, 0, _buffer.limit());
        return result;
    }

    public void open() {}

    /**
     * Cancels pending posts of both checkers. The detected state is left as it is.
     */
    public void close() {
        removeCallbacks(DEVICE_CHECKER);
        removeCallbacks(USB_DEVICE_CHECKER);
    }

    public String serial() {
        return _SERIAL;
    }

    /**
     * Returns the internal Calendar itself, so changes made by the caller alter this FN's state.
     * The same holds for workDay().
     */
    public Calendar validUntil() {
        return _VALID_UNTIL;
    }

    public boolean isWorkDayOpen() {
        return _WORK_DAY_OPEN;
    }

    public boolean isDocumentOpen() {
        return _HAS_DOC_DATA;
    }

    public int mode() {
        return _STATE;
    }

    public int curDocType() {
        return _CUR_DOC_TYPE;
    }

    public int curDocNumber() {
        return _LAST_DOCUMENT_NO;
    }

    public boolean hasWarnings() {
        return _WARN_FLAGS != W_NONE;
    }

    public int warnings() {
        return _WARN_FLAGS;
    }

    public WorkDay workDay() {
        return _WORK_DAY;
    }

    /**
     * An inner class, so each WorkDay belongs to an FN instance. NUMBER is fixed, while DOCUMENTS
     * can change.
     */
    public class WorkDay {
        public final short NUMBER;
        public int DOCUMENTS;

        public WorkDay(short number, int documents) {
            NUMBER = number;
            DOCUMENTS = documents;
        }

        @Override
        public String toString() {
            return String.format("\u2116 %d, recipies %d", NUMBER, DOCUMENTS);
        }
    }
}
