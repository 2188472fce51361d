/*
 * Tag lock request: EPC mask, access password, per-bank permissions and antenna ID.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class LockParams {
    public String epcMask;
	/*
	accessPassword
=======
	数值范围为0~4294967295
	*/
    public Integer accessPassword;
    /**
     * Created eagerly, so callers set its fields directly instead of assigning a new object.
     */
    public BankPermission bankPermission = new BankPermission();
	/*
	antID
=======
	当前0~15
	0~134217728,1~268435456,3~536870912,5~1073741824
	*/
    public Integer antID;
}
