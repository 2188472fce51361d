/*
 * Mirrors a native request record: antenna and password integers, a bank-permission record, then
 * an EPC mask buffer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CLockParams extends Structure
{
    public Integer iAntID;
    public Integer iAccessPassword;
    /**
     * A plain nested Structure field is embedded inline by JNA, so the 20 bytes of permissions sit
     * between the password and the mask.
     */
    public CBankPermission stBankPermission;
    public    byte[] szEpcMask = new byte[256];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iAntID", "iAccessPassword", "stBankPermission", "szEpcMask");
    }

    public static class ByValue extends CLockParams implements Structure.ByValue {}
    public static class ByReference extends CLockParams implements Structure.ByReference {}
}
