/*
 * Reduced mask with only maskEn, maskLength and maskData; unlike MaskParams, it has no type, bank
 * or offset.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class MaskEpcParams {
    public Integer maskEn;
    public Integer maskLength;
    public String maskData;
}
