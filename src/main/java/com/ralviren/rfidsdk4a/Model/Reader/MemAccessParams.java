package com.ralviren.rfidsdk4a.Model.Reader;

/**
 * Input to MemoryAccess_Async. The 6B fields and the 6C fields are separate.
 */
public class MemAccessParams {
    public Integer protocolMode;
	/*
	accessPassword
=======
	数值范围为0~4294967295
	*/
    public Integer accessPassword;
	/*
	offset6B
=======
	取值范围0~127
	*/
    public Integer offset6B;
	/*
	length6B
=======
	取值范围0~127
	*/
    public Integer length6B;

    public Integer tidLength6C;

	/*
	length6C
=======
	取值范围0~504
	*/
    public Integer length6C;
	/*
	offset6C
=======
	取值范围0~255
	*/
    public Integer offset6C;
	/*
	antID
=======
	当前0~15
	0~134217728,1~268435456,3~536870912,5~1073741824
	*/
    public Integer antID;
}
