/*
 * Tells whether a non-null hex string decodes to a first byte of 2.
 */
package com.fendario.print.Utils.checksum;

public final class HexHeaderChecker {
    public boolean isType2(String hex) {
        return hex != null && HexUtils.hexToBytes(hex)[0] == 2;
    }
}
