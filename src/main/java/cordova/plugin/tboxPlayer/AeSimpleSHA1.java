/*
 * Computes a SHA-1 digest of a string's ISO-8859-1 bytes and returns it as a 40-character
 * lowercase hexadecimal string. SHA1 does the hashing and convertToHex does the formatting.
 */
package cordova.plugin.tboxPlayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class AeSimpleSHA1
{
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // Splits each byte into its high and low four bits, so a negative byte such as 0xF3
            // still yields 15 and 3 and is written as "f3".
            for (int i : new int[] {b >>> 4 & 0x0F, b & 0x0F}) {
                if (0 <= i && i <=  9) {
                    buf.append((char) ('0' + i));
                } else {
                    buf.append((char) ('a' + (i - 10)));
                }
            }
        }
        return buf.toString();
    }

    public static String SHA1(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] textBytes = text.getBytes("iso-8859-1");
        md.update(textBytes, 0, textBytes.length);
        return convertToHex(md.digest());
    }
}
