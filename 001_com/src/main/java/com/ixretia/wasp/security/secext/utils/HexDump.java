/*
 * Turns bytes into lowercase hexadecimal text and reads such text back. The separator flag is one
 * static field shared by every caller, so setting it changes the output of all later toHexString
 * calls.
 */
package com.ixretia.wasp.security.secext.utils;

/**
 * Bytes as hexadecimal text and back.
 */
public class HexDump {

    private static boolean withByteSeparator = false;

    private HexDump() {
    }

    /**
     * With a separator, toHexString puts a space between bytes.
     */
    public static void setWithByteSeparator(boolean separator) {
        withByteSeparator = separator;
    }

    public static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && withByteSeparator) {
                sb.append(' ');
            }
            // Masking keeps negative bytes positive: -1 becomes 255, giving the digits f and f, so
            // {1, -1} prints as 01ff, or as 01 ff with a separator.
            int b = bytes[i] & 0xff;
            sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Reads hexadecimal text (white space between bytes is skipped).
     */
    public static byte[] hexStringToByteArray(String hex) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < hex.length(); i++) {
            if (!Character.isWhitespace(hex.charAt(i))) {
                digits.append(hex.charAt(i));
            }
        }
        // White space is dropped first, so "0A 1b" becomes four digits and gives the bytes 0x0A
        // and 0x1B; an odd count cannot form whole bytes.
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hexadecimal digits");
        }
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int hi = Character.digit(digits.charAt(2 * i), 16);
            int lo = Character.digit(digits.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hexadecimal digit in " + hex);
            }
            result[i] = (byte) ((hi << 4) | lo);
        }
        return result;
    }
}
