/*
 * Combines a MaskParams and a ReadParams, both created eagerly so neither starts null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class SelectReadParams {
    public MaskParams maskParams = new MaskParams();
    public ReadParams readParams = new ReadParams();
}
