/*
 * Copies the library's output length into an IntHolder, so callers pass only plain arrays and
 * IntHolder.
 */
package com.fendario.print.Utils.compress.codec;

import com.fendario.print.Utils.compress.type.IntHolder;

import org.anarres.lzo.LzoCompressor1x_1;
import org.anarres.lzo.lzo_uintp;

/**
 * LZO1X-1 compression of NfcPipe's chunks, handed on to org.anarres.lzo.
 */
public final class Compressor {
    private Compressor() {
    }

    /**
     * Compresses {@code inLen} bytes of {@code in} into {@code out} and stores the compressed
     * length in {@code outLen}. {@code dictionary} is the 2^14-entry work table.
     *
     * @return the LZO result code, 0 on success
     */
    public static int compress(byte[] in, int inLen, byte[] out, IntHolder outLen, int[] dictionary) {
        lzo_uintp length = new lzo_uintp();
        // Both arrays are used from offset 0, and only the first inLen bytes of in are compressed.
        int result = LzoCompressor1x_1.compress(in, 0, inLen, out, 0, length, dictionary);
        outLen.value = length.value;
        return result;
    }
}
