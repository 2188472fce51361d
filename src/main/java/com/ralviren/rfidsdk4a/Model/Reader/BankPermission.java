/*
 * One Integer setting per tag memory bank, held inside LockParams.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class BankPermission {
    public Integer accessPasswordBank;
    public Integer killPasswordBank;
    public Integer epcBank;
    public Integer tidBank;
    public Integer userBank;
}
