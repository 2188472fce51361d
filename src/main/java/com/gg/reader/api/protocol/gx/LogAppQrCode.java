/*
 * Decodes a QR scan report into qrCode. The payload is a 16-bit length followed by that many
 * bytes, which are read as UTF-8 text.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.nio.charset.StandardCharsets;

// 二维码扫码报告

public class LogAppQrCode extends Message {
    private String qrCode;

    public LogAppQrCode() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0001";
            msgType.msgId = -126;
            dataLen = 0;
        }
        catch (Exception ex) {

        }
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void pack() {
        super.pack();
    }

    @Override
    public void ackUnpack() {
        if (cData!=null && cData.length>0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);
            int len = bb.getIntUnsigned(16);
            // A zero length leaves qrCode unset or at its previous value.
            if (len>0) {
                byte[] data = new byte[len];
                bb.get(data);
                try {
                    // The standard String constructor replaces invalid UTF-8 sequences instead of
                    // throwing.
                    qrCode = new String(data, StandardCharsets.UTF_8);
                } catch (Exception ex) {
                    return;
                }
            }
        }
    }
}
