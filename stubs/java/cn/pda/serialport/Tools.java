// Stand-in for the handheld UHF SDK's Tools: hex text of byte arrays.
package cn.pda.serialport;

public class Tools {

    /** Uppercase hex of the first size bytes, two digits each. */
    public static String Bytes2HexString(byte[] b, int size) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(String.format("%02X", b[i]));
        }
        return builder.toString();
    }
}
