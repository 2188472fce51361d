/*
 * Requests a QR code string from a device. The request body comes from the parent Message, and
 * ackUnpack decodes the length-prefixed text of the reply into qrcode.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class MsgSXGetQrCode extends Message {
    private String qrcode;

    public MsgSXGetQrCode() {
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "1111";
            this.msgType.msgId = 2;
            this.dataLen = 0;
        } catch (Exception e) {
        }
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    @Override
    public void pack() {
        super.pack();
    }

    @Override
    public void ackUnpack() {
        // Replies shorter than 8 bytes are ignored entirely, leaving qrcode and the return code
        // unchanged. Otherwise a 16-bit length comes before the text.
        if (this.cData != null && this.cData.length >= 8) {
            BitBuffer btBuf = BitBuffer.wrap(this.cData);
            btBuf.position(0);
            int len = btBuf.getIntUnsigned(16);
            if(len > 0){
                byte[] qrCodeData = new byte[len];
                btBuf.get(qrCodeData);
                // The bytes are decoded with the platform default charset. A length of 0 skips
                // this step and leaves qrcode as it was.
                this.qrcode = new String(qrCodeData);
            }

            this.setRtCode((byte) 0);
        }
    }
}
