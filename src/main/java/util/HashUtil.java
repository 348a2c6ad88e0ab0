/*
 * Turns bytes into lowercase hex text, two characters per byte.
 */
package util;

/**
 * Hex text of digests.
 */
public class HashUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xF drops the sign bits that shifting a negative byte brings in: 0xAB
            // gives 'a' and then 'b'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }
}
