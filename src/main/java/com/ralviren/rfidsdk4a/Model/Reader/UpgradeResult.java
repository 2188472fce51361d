/*
 * Upgrade outcome as code and description strings; the payload type of
 * ServerCallback.UpgradeReport.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class UpgradeResult {
    public String code;
    public String description;
}
