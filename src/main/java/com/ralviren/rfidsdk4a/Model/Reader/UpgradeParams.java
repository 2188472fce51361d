/*
 * Upgrade request holding a single file string.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class UpgradeParams {
    public String file;
}
