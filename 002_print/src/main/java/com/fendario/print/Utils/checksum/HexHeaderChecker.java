package com.fendario.print.Utils.checksum;

public final class HexHeaderChecker {
    /**
     * True only when the first decoded byte is 2, and null gives false. The string must hold at
     * least two hex digits.
     */
    public boolean isType2(String hex) {
        boolean result = true;
        if(hex != null) {
            if(HexUtils.hexToBytes(hex)[0] != 2) {
                result = false;
            }
        }
        else{
            result = false;
        }
        return result;
    }
}
