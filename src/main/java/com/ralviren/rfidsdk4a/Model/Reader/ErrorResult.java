/*
 * Two error-code strings, also embedded in MemAccessResult and used as the ErrorReport payload.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class ErrorResult {
    public String macErrCode;
    public String errCode;
}
