/*
 * Pairs a MaskEpcParams with a WriteEpcParams, both built eagerly so they start non-null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class SelectWriteEpcParams {
    public MaskEpcParams maskParams = new MaskEpcParams();
    public WriteEpcParams writeParams = new WriteEpcParams();
}
