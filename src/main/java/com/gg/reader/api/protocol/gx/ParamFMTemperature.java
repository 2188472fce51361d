/*
 * Builds the payload of a temperature-tag command from up to five optional sub-commands. Each
 * field that is set contributes a one-byte tag (1 read memory, 2 read register, 3 auth, 4
 * start/stop log, 5 get temperature) followed by that sub-command's own bytes. The nested classes
 * are plain holders whose toBytes write their fields in declaration order; the outer toBytes alone
 * decides which sub-commands appear. Nothing limits how many are set, so several set fields are
 * concatenated in the fixed tag order, whatever order the setters were called in.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;
import com.gg.reader.api.utils.StringUtils;

public class ParamFMTemperature extends Parameter {

    /**
     * Each field stays null until its setter is called, and a null field means that sub-command is
     * left out of the payload.
     */
    private ReadMemory readMemory;
    private ReadReg readReg;
    private Auth auth;
    private StartStopLog startStopLog;
    private GetTemperature getTemperature;

    public ReadMemory getReadMemory() {
        return readMemory;
    }

    public void setReadMemory(
            ReadMemory readMemory) {
        this.readMemory = readMemory;
    }

    public ReadReg getReadReg() {
        return readReg;
    }

    public void setReadReg(ReadReg readReg) {
        this.readReg = readReg;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public StartStopLog getStartStopLog() {
        return startStopLog;
    }

    public void setStartStopLog(
            StartStopLog startStopLog) {
        this.startStopLog = startStopLog;
    }

    public GetTemperature getGetTemperature() {
        return getTemperature;
    }

    public void setGetTemperature(
            GetTemperature getTemperature) {
        this.getTemperature = getTemperature;
    }

    @Override
    public byte[] toBytes() {
        // With every field null the result is an empty array. Example: only readMemory set to
        // start 0 and len 4 gives tag 1 plus 4 body bytes, 5 bytes in all; also setting
        // getTemperature appends tag 5 and 2 more bytes, 8 in all.
        BitBuffer bb = BitBuffer.allocateDynamic();

        if (readMemory != null) {
            bb.putInt(1, 8);
            bb.put(readMemory.toBytes());
        }

        if (readReg != null) {
            bb.putInt(2, 8);
            bb.put(readReg.toBytes());
        }

        if (auth != null) {
            bb.putInt(3, 8);
            bb.put(auth.toBytes());
        }

        if (startStopLog != null) {
            bb.putInt(4, 8);
            bb.put(startStopLog.toBytes());
        }

        if (getTemperature != null) {
            bb.putInt(5, 8);
            bb.put(getTemperature.toBytes());
        }

        return bb.asByteArray();
    }

    /**
     * No no-arg constructor, so start and len are fixed at creation unless changed through the
     * setters.
     */
    public static class ReadMemory extends Parameter {
        private int start;

        private int len;

        public ReadMemory(int start, int len) {
            this.start = start;
            this.len = len;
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
            // Fixed 4 bytes: 16-bit start and 16-bit len, unlike the access Read body, whose len
            // is only 8 bits.
            BitBuffer bb = BitBuffer.allocateDynamic();

            bb.putLong(start, 16);
            bb.putLong(len, 16);

            return bb.asByteArray();
        }
    }

    public static class ReadReg extends Parameter {
        private int start;
        private int len;

        public ReadReg(int start, int len) {
            this.start = start;
            this.len = len;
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
            // Same 4-byte layout as ReadMemory; only the outer tag, 2 instead of 1, tells the two
            // apart.
            BitBuffer bb = BitBuffer.allocateDynamic();

            bb.putLong(start, 16);
            bb.putLong(len, 16);

            return bb.asByteArray();
        }
    }

    public static class Auth extends Parameter {
        private int cmdConfig;
        private String hexPassword;

        public Auth(int cmdConfig, String hexPassword) {
            this.cmdConfig = cmdConfig;
            this.hexPassword = hexPassword;
        }

        public int getCmdConfig() {
            return cmdConfig;
        }

        public void setCmdConfig(int cmdConfig) {
            this.cmdConfig = cmdConfig;
        }

        public String getHexPassword() {
            return hexPassword;
        }

        public void setHexPassword(String hexPassword) {
            this.hexPassword = hexPassword;
        }

        @Override
        public byte[] toBytes() {
            // One byte of cmdConfig, then the password decoded from hex; a null or empty password
            // leaves just that one byte, and since no length is written the password size is only
            // implied by the total.
            BitBuffer bb = BitBuffer.allocateDynamic();

            bb.putLong(cmdConfig, 8);
            if (!StringUtils.isNullOfEmpty(hexPassword)) {
                bb.put(HexUtils.hexString2Bytes(hexPassword));
            }
            return bb.asByteArray();
        }
    }

    public static class StartStopLog extends Parameter {
        private int onOff;
        private String rtcFlag;

        public StartStopLog(int onOff, String rtcFlag) {
            this.onOff = onOff;
            this.rtcFlag = rtcFlag;
        }

        public int getOnOff() {
            return onOff;
        }

        public void setOnOff(int onOff) {
            this.onOff = onOff;
        }

        public String getRtcFlag() {
            return rtcFlag;
        }

        public void setRtcFlag(String rtcFlag) {
            this.rtcFlag = rtcFlag;
        }

        @Override
        public byte[] toBytes() {
            // Same shape as Auth: 8-bit onOff, then rtcFlag decoded from hex, left out when null
            // or empty.
            BitBuffer bb = BitBuffer.allocateDynamic();

            bb.putLong(onOff, 8);
            if (!StringUtils.isNullOfEmpty(rtcFlag)) {
                bb.put(HexUtils.hexString2Bytes(rtcFlag));
            }
            return bb.asByteArray();
        }
    }

    public static class GetTemperature extends Parameter {
        private int cmdCfg;
        private int blockAddress;

        public GetTemperature(int cmdCfg, int blockAddress) {
            this.cmdCfg = cmdCfg;
            this.blockAddress = blockAddress;
        }

        public int getCmdCfg() {
            return cmdCfg;
        }

        public void setCmdCfg(int cmdCfg) {
            this.cmdCfg = cmdCfg;
        }

        public int getBlockAddress() {
            return blockAddress;
        }

        public void setBlockAddress(int blockAddress) {
            this.blockAddress = blockAddress;
        }

        @Override
        public byte[] toBytes() {
            // Fixed 2 bytes: cmdCfg then blockAddress, 8 bits each.
            BitBuffer bb = BitBuffer.allocateDynamic();

            bb.putLong(cmdCfg, 8);
            bb.putLong(blockAddress, 8);

            return bb.asByteArray();
        }
    }
}
