/*
 * Builds the byte payload of a tag access operation. Static factories pair a one-byte operation
 * code (0 read, 1 write, 2 lock) and a 32-bit interval between tags with a nested Read, Write or
 * Lock parameter. The outer toBytes writes that header and then appends the nested parameter's own
 * bytes, so the outer object owns the header and the inner one owns the body. result and
 * hexReadData never reach toBytes; they are held through setters and shown by toString.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;
import com.gg.reader.api.utils.StringUtils;

public class ParamAccessOperate extends Parameter {
    /**
     * Read factory with op code 0; for example Read(10, 1, 2, 6) serializes as code 0, interval
     * 10, then area 1, start 2 and len 6.
     */
    public static ParamAccessOperate Read(int interval, int area, int start,
                                          int len) {

        return new ParamAccessOperate(0, interval, new Read(area, start, len));

    }

    /**
     * Write factory with op code 1; the hex string is stored as given and is only turned into
     * bytes when toBytes runs.
     */
    public static ParamAccessOperate Write(int interval, int area, int start,
                                           String hexWriteData) {

        return new ParamAccessOperate(1, interval, new Write(area, start,
                hexWriteData));
    }

    /**
     * Builds a lock operation; the type byte is 2.
     */
    public static ParamAccessOperate Lock(int interval, int area, int type) {

        return new ParamAccessOperate(2, interval, new Lock(area, type));
    }

    /**
     * 操作类型
     */
    private int type;

    /**
     * 标签之间的操作时间间隔
     */
    private int interval;

    /**
     * 标签参数
     */
    private Parameter parameter;

    private int result;
    private String hexReadData;

    /**
     * Nothing here ties type to the kind of parameter passed in; only the factories keep 0 with
     * Read, 1 with Write and 2 with Lock.
     */
    public ParamAccessOperate(int type, int interval, Parameter parameter) {

        this.type = type;
        this.interval = interval;
        this.parameter = parameter;

    }

    /**
     * Leaves parameter null, so setParameter has to be called before toBytes, which calls
     * parameter.toBytes() directly.
     */
    public ParamAccessOperate() {

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getHexReadData() {
        return hexReadData;
    }

    public void setHexReadData(String hexReadData) {
        this.hexReadData = hexReadData;
    }

    @Override
    public byte[] toBytes() {
        // Header is an 8-bit type plus a 32-bit interval, 5 bytes, followed by the nested bytes
        // unchanged; with a 4-byte Read body the whole payload is 9 bytes.
        BitBuffer bb = BitBuffer.allocateDynamic();
        bb.putLong(type, 8);
        bb.putLong(interval, 32);
        bb.put(parameter.toBytes());
        return bb.asByteArray();
    }

    @Override
    public String toString() {
        return "ParamAccessOperate{" +
                "type=" + type +
                ", interval=" + interval +
                ", parameter=" + parameter +
                ", result=" + result +
                ", hexReadData='" + hexReadData + '\'' +
                '}';
    }

    /**
     * Body for op code 0, naming the memory area and range to read.
     */
    public static class Read extends Parameter {

        /**
         * 操作区域
         */
        private int area;

        /**
         * 起始地址
         */
        private int start;

        /**
         * 长度
         */
        private int len;

        public Read(int area, int start, int len) {

            this.area = area;
            this.start = start;
            this.len = len;
        }

        public Read() {

        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        @Override
        public byte[] toBytes() {

            // Fixed 4-byte body: 8-bit area, 16-bit start, 8-bit len, written in that order.
            BitBuffer bb = BitBuffer.allocateDynamic();

            bb.putLong(area, 8);
            bb.putLong(start, 16);
            bb.putLong(len, 8);

            return bb.asByteArray();
        }

        @Override
        public String toString() {
            return "Read{" +
                    "area=" + area +
                    ", start=" + start +
                    ", len=" + len +
                    '}';
        }

    }

    /**
     * Body for op code 1, whose length varies with the data to write.
     */
    public static class Write extends Parameter {
        /**
         * 操作区域
         */
        private int area;

        /**
         * 起始地址
         */
        private int start;

        /**
         * 写入的数据，以16进制字符串提交
         */
        private String hexWriteData;

        public Write() {

        }

        public Write(int area, int start, String hexWriteData) {

            this.area = area;
            this.start = start;
            this.hexWriteData = hexWriteData;
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public String getHexWriteData() {
            return hexWriteData;
        }

        public void setHexWriteData(String hexWriteData) {
            this.hexWriteData = hexWriteData;
        }

        @Override
        public byte[] toBytes() {
            // Writes area (1 byte) and start (2 bytes), then the decoded data with no length
            // field, so the data length is only implied by the total size; null or empty
            // hexWriteData leaves just the 3-byte prefix.
            BitBuffer bb = BitBuffer.allocateDynamic();
            bb.putLong(area, 8);
            bb.putLong(start, 16);
            if (!StringUtils.isNullOfEmpty(hexWriteData)) {
                bb.put(HexUtils.hexString2Bytes(hexWriteData));
            }
            return bb.asByteArray();
        }

        @Override
        public String toString() {
            return "Write{" +
                    "area=" + area +
                    ", start=" + start +
                    ", hexWriteData='" + hexWriteData + '\'' +
                    '}';
        }
    }

    /**
     * Body for op code 2; its own type field is the lock kind and is separate from the outer op
     * code.
     */
    public static class Lock extends Parameter {
        /**
         * 需要锁定的区域
         */
        private int area;

        /**
         * 锁定类型
         */
        private int type;

        public Lock() {
        }

        public Lock(int area, int type) {
            this.area = area;
            this.type = type;
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public byte[] toBytes() {
            // Always 2 bytes: area then lock type, 8 bits each.
            BitBuffer bb = BitBuffer.allocateDynamic();
            bb.putLong(area, 8);
            bb.putLong(type, 8);
            return bb.asByteArray();
        }

        @Override
        public String toString() {
            return "Lock{" +
                    "area=" + area +
                    ", type=" + type +
                    '}';
        }
    }

}
