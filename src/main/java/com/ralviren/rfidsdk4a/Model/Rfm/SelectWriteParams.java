/*
 * Uses the same eager pairing as SelectReadParams, with WriteParams in place of ReadParams.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class SelectWriteParams {
    public MaskParams maskParams = new MaskParams();
    public WriteParams writeParams = new WriteParams();
}
