/*
 * Converts between byte arrays and hex text, and splits an int into two bytes.
 */
package com.fendario.print.Utils.checksum;

public final class HexUtils {
    /**
     * Writes each byte as two lowercase hex digits followed by a space, with negatives taken as
     * unsigned; e.g. {-1, 10} gives "ff 0a ".
     */
    public static String toHexString(byte[] bytes){
        String result ="";
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] < 0) {
                int unsigned = bytes[i] + 256;
                String hex = Integer.toString(unsigned,16);
                result += hex + " ";
                continue;
            }
            if(bytes[i] <= 15){
                result += "0" + Integer.toString(bytes[i],16) + " ";
                continue;
            }
            result += Integer.toString(bytes[i],16) + " ";
        }

        return result;
    }


    static byte[] hexToBytes(String hex) {
        int value = 0;
        // After spaces are removed, characters are paired by position: even positions give the
        // high digit and odd positions the low one. A trailing odd character is dropped. Example:
        // "0a 1F" gives {0x0A, 0x1F}.
        hex = hex.toUpperCase().replaceAll(" ", "");
        int byteCount = hex.length() / 2;
        char[] chars = hex.toCharArray();
        char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        byte[] bytes = new byte[byteCount];
        int index = 0;
        int length = hex.length();
        while (true) {
            if (index < length) {
                int digit = 0;
                while (digit <= 15 && chars[index] != digits[digit]) {
                    ++digit;
                }
                // characters that are not hex digits contribute nothing
                if (digit <= 15) {
                    if (index % 2 == 1) {
                        value += digit;
                    } else {
                        if (index % 2 == 0) {
                            value += 16 * digit;
                        }
                    }
                }
                if (index % 2 == 1) {
                    bytes[index / 2] = (byte) value;
                    value = 0;
                }
                ++index;
                continue;
            }

            return bytes;
        }
    }
    static byte[] intToBytes(int value) {
        // The quotient by 256 becomes the first byte and the remainder the second; e.g. 300 gives
        // {1, 44}.
        int high = value / 256;
        return new byte[]{(byte) high, (byte) (value - (value / 256 * 256))};
    }

}
