/*
 * Checks the CRC-32 helper, which takes 4-byte little-endian words and pads a short tail with
 * zeros, and the hex text helpers.
 */
package com.fendario.print.Utils.checksum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J24: checksums and hex. */
public class ChecksumTest {

    @Test
    public void crc32OfWords() {
        // the word 0x12345678 stored little-endian, the CRC unit's reference value
        assertEquals(0xDF8A8A2BL, Crc32.compute(new byte[]{0x78, 0x56, 0x34, 0x12}));
        // a short last block is zero-padded
        assertEquals(Crc32.compute(new byte[]{1, 2, 3, 4, 5, 0, 0, 0}), Crc32.compute(new byte[]{1, 2, 3, 4, 5}));
        // Single bytes pad to the same length, so the result must still depend on the value.
        assertNotEquals(Crc32.compute(new byte[]{1}), Crc32.compute(new byte[]{2}));
        assertNotEquals(Crc32.compute(new byte[]{1, 2, 3, 4, 5}), Crc32.compute(new byte[]{1, 2, 3, 4, 6}));
    }

    @Test
    public void hexTextAndHeader() {
        // Each byte becomes two lowercase digits and a space, with -1 given as ff.
        assertEquals("0a ff 02 ", HexUtils.toHexString(new byte[]{10, -1, 2}));
        // Text led by 02 counts as Type 2; another first byte, or null, does not.
        assertTrue(new HexHeaderChecker().isType2("02 ab"));
        assertFalse(new HexHeaderChecker().isType2("0A FF"));
        assertFalse(new HexHeaderChecker().isType2(null));
    }
}
