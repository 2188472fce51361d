/*
 * Serializes a manager-password change as the old password bytes followed by the new password
 * bytes, each decoded from a hex string.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

public class ParamGJbSimEditPwd extends Parameter {

    private String oldManagerPwd;
    private String newManagerPwd;

    public String getOldManagerPwd() {
        return oldManagerPwd;
    }

    public void setOldManagerPwd(String oldManagerPwd) {
        this.oldManagerPwd = oldManagerPwd;
    }

    public String getNewManagerPwd() {
        return newManagerPwd;
    }

    public void setNewManagerPwd(String newManagerPwd) {
        this.newManagerPwd = newManagerPwd;
    }

    @Override
    public byte[] toBytes() {

        // The two passwords are joined with no length or separator and without a null or empty
        // check, so the split point between them is not encoded in the payload.
        BitBuffer bb = BitBuffer.allocateDynamic();

        bb.put(HexUtils.hexString2Bytes(oldManagerPwd));
        bb.put(HexUtils.hexString2Bytes(newManagerPwd));

        return bb.asByteArray();
    }
}
