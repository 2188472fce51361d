/*
 * Tag write request: memory bank, offset, length, access password, EPC mask, data string and
 * antenna ID. Every field stays null until set.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class WriteParams {
    public Integer memBank;
    public Integer offset;
    public Integer length;
	/*
	accessPassword
=======
	数值范围为0~4294967295
	*/
    public Integer accessPassword;
    public String epcMask;
    public String data;
	/*
	antID
=======
	当前0~15
	0~134217728,1~268435456,3~536870912,5~1073741824
	*/
    public Integer antID;
}
