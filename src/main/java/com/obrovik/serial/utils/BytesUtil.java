package com.obrovik.serial.utils;

import com.obrovik.utils.ByteUtil;

/**
 * The hex helpers of com.obrovik.utils.ByteUtil under the name the serial code uses.
 */
public class BytesUtil extends ByteUtil {
}
