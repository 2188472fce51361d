/*
 * Full mask with maskType, maskEn, bank, offset and length plus a maskData string;
 * SelectReadParams and SelectWriteParams both embed it.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class MaskParams {
    public Integer maskType;
    public Integer maskEn;
    public Integer maskBank;
    public Integer maskOffset;
    public Integer maskLength;
    public String maskData;
}
