/*
 * Deflates the given byte range, Base64-encodes it on one line, checksums that text and joins the
 * pieces into one ASCII field.
 */
package com.fendario.print.Utils.Z64;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

/**
 * ZPL's Z64 encoding of graphic data: ":Z64:" + Base64 of the zlib-deflated bytes + ":" + the
 * CRC-16-CCITT (polynomial 0x1021, initial value 0) of that Base64 text as four hex digits.
 */
public final class Z64coder {
    private Z64coder() {
    }

    public static byte[] encode(byte[] data, int off, int len) throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        // Closing the deflater finishes the zlib stream; reading the buffer inside the try would
        // miss its end.
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(data, off, len);
        }
        String base64 = Base64.encodeToString(deflated.toByteArray(), Base64.NO_WRAP);
        int crc = 0;
        for (int i = 0; i < base64.length(); i++) {
            crc ^= base64.charAt(i) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Bits shifted above bit 15 never reach the lower ones, so masking once per character
            // is enough.
            crc &= 0xFFFF;
        }
        // %04X pads to four digits, so a CRC of 0x3A is written as 003A.
        return (":Z64:" + base64 + ":" + String.format("%04X", crc)).getBytes(StandardCharsets.US_ASCII);
    }
}
