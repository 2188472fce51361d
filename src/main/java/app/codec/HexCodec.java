/*
 * Builds byte packets from a 4-byte header taken from a string, followed by bytes parsed from hex
 * text.
 */
package app.codec;

public class HexCodec {
    /**
     * The header is the first 4 bytes of str in the platform default charset, so str must encode
     * to at least 4 bytes or arraycopy throws. Example: ("ABCD", "0a ff") gives 41 42 43 44 0A FF.
     */
    public static byte[] buildPacket(String str, String hex) {
        byte[] strBytes = str.getBytes();
        byte[] dataBytes = hexToBytes(hex);
        // 固定取前 4 个字节作为包头
        byte[] packet = new byte[dataBytes.length + 4];
        System.arraycopy(strBytes, 0, packet, 0, 4);
        System.arraycopy(dataBytes, 0, packet, 4, dataBytes.length);
        return packet;
    }

    public static byte[] hexToBytes(String hexString) {
        // Empty input gives an empty array; null throws when length is read.
        if (hexString.length() <= 0) {
            return new byte[0];
        } else {
            // Spaces are removed before the length check, so "0a ff" becomes "0aff".
            hexString = hexString.replace(" ", "");
            if (hexString.length() % 2 == 1) {
                StringBuffer str = new StringBuffer(hexString);
                // With an odd length, a 0 is inserted before the last digit: "abc" becomes "ab0c",
                // giving AB 0C.
                str.insert(hexString.length() - 1, '0');
                hexString = str.toString();
            }
            byte[] byteArray = new byte[hexString.length() / 2];
            for (int i = 0; i < hexString.length(); i = i + 2) {
                String subStr = hexString.substring(i, i + 2);
                // At i == 0 both branches write the same slot, so each digit pair fills
                // byteArray[i / 2]; a non-hex digit makes parseInt throw NumberFormatException.
                if (i == 0) {
                    // Pairs above 7F wrap in the cast: "ff" parses to 255 and is stored as -1.
                    byteArray[i] = (byte) Integer.parseInt(subStr, 16);
                } else {
                    byteArray[i / 2] = (byte) Integer.parseInt(subStr, 16);
                }
            }
            return byteArray;
        }
    }
}
