/*
 * Builds the command frame with id 100 and reads back its reply. pack appends one tagged section
 * for each field that is set: tag 1 with the raw manager password, 2 and 3 with the parameter
 * bytes, and 4 and 5 with a length-prefixed payload. Setting several fields therefore sends
 * several sections in one frame. ackUnpack reads only the first tag of the reply. It sets the
 * return code and message from it, and for tags 3 to 5 it also stores the returned payload as hex
 * in result.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;
import com.gg.reader.api.utils.StringUtils;

public class MsgBaseSetGJbSIM extends Message {

    {
        try {
            // Header category bits and id 100 mark this command; dataLen stays 0 until pack
            // computes it from cData.
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0010";
            this.msgType.msgId = 100;
            this.dataLen = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Hex text that pack decodes to raw bytes and writes after tag 1 with no length prefix; null
     * or empty skips that section.
     */
    private String managerPwd;
    private ParamGJbSimEditPwd editPwd;
    private ParamGJbSimCreatePwd createPwd;
    private ParamGJbSimDataEncrypt dataEncrypt;
    private ParamGJbSimDataDecrypt dataDecrypt;

    /**
     * Filled only by ackUnpack, for reply tags 3 to 5 whose status byte is 0.
     */
    private String result;

    public String getManagerPwd() {
        return this.managerPwd;
    }

    public void setManagerPwd(String managerPwd) {
        this.managerPwd = managerPwd;
    }

    public ParamGJbSimEditPwd getEditPwd() {
        return this.editPwd;
    }

    public void setEditPwd(ParamGJbSimEditPwd val) {
        this.editPwd = val;
    }

    public ParamGJbSimCreatePwd getCreatePwd() {
        return createPwd;
    }

    public void setCreatePwd(ParamGJbSimCreatePwd createPwd) {
        this.createPwd = createPwd;
    }

    public ParamGJbSimDataEncrypt getDataEncrypt() {
        return dataEncrypt;
    }

    public void setDataEncrypt(ParamGJbSimDataEncrypt dataEncrypt) {
        this.dataEncrypt = dataEncrypt;
    }

    public ParamGJbSimDataDecrypt getDataDecrypt() {
        return dataDecrypt;
    }

    public void setDataDecrypt(ParamGJbSimDataDecrypt dataDecrypt) {
        this.dataDecrypt = dataDecrypt;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void pack() {

        // Sections are appended in fixed order 1 to 5, one for each field that is set, and the
        // dynamic buffer grows to fit them.
        BitBuffer bitBuffer = BitBuffer.allocateDynamic();
        // 1开启/关闭管理权限密码
        // 2 修改/校验管理权密码
        // 3 创建密钥
        // 4 加密
        // 5 解密

        if (!StringUtils.isNullOfEmpty(this.managerPwd)) {
            byte[] pwdBytes = HexUtils.hexString2Bytes(this.managerPwd);
            // The second argument is a width in bits, so each tag takes one byte.
            bitBuffer.putInt(1, 8);
            bitBuffer.put(pwdBytes);
        }

        if (this.editPwd != null) {
            bitBuffer.putInt(2, 8);
            bitBuffer.put(this.editPwd.toBytes());
        }

        if (this.createPwd != null) {
            bitBuffer.putInt(3, 8);
            bitBuffer.put(this.createPwd.toBytes());
        }

        if (this.dataEncrypt != null) {

            bitBuffer.putInt(4, 8);
            byte[] bb = this.dataEncrypt.toBytes();
            // Encrypt and decrypt payloads carry a 16-bit length before the bytes, unlike sections
            // 1 to 3, so their size must fit in 16 bits.
            bitBuffer.putInt(bb.length, 16);
            bitBuffer.put(bb);

        }

        if (this.dataDecrypt != null) {
            bitBuffer.putInt(5, 8);

            byte[] bb = this.dataDecrypt.toBytes();
            bitBuffer.putInt(bb.length, 16);
            bitBuffer.put(bb);
        }

        // dataLen is taken from the finished array so the header length matches the payload.
        this.cData = bitBuffer.asByteArray();
        this.dataLen = cData.length;
    }

    @Override
    public void ackUnpack() {
        // An empty reply leaves rtCode, rtMsg and result untouched.
        if (this.cData == null || this.cData.length <= 0)
            return;

        // Only the first byte selects the reply kind, so a frame with several sections gets one
        // status.
        byte type = cData[0];

        switch (type) {

            case 1:
                // For tags 1 and 2 the status is the second byte; any code not listed falls back
                // to the default message.
                byte code = cData[1];
                setRtCode(code);
                String msg = "other error";
                if (code == 0) {
                    msg = "init success";
                } else if (code == 1) {
                    msg = "pwd error";
                } else if (code == 2) {
                    msg = "init fail";
                }
                setRtMsg(msg);
                break;
            case 2:
                code = cData[1];
                setRtCode(code);
                if (code == 0x00)
                    msg = "edit success";
                else
                    msg = "edit fail";
                setRtMsg(msg);

                break;

            case 3:
            case 4:
            case 5:
                BitBuffer bitBuffer = BitBuffer.wrap(this.cData);
                // Positions count bits, so 8 skips the tag byte. The 16-bit length that follows
                // covers the status byte plus the payload.
                bitBuffer.position(8);
                int len = bitBuffer.getIntUnsigned(16);
                if (len > 0) {
                    int rt = bitBuffer.getIntUnsigned(8);
                    setRtCode((byte) rt);

                    msg = "other error";
                    if (rt == 0) {
                        msg = "success";
                    } else if (rt == 1) {
                        msg = "not init";
                    }

                    setRtMsg(msg);

                    if (rt == 0) {
                        // 处理返回结果
                        byte[] bb = new byte[len - 1];
                        bitBuffer.get(bb);
                        result = HexUtils.bytes2HexString(bb);


                    }
                }

                break;
        }
    }
}
