/*
 * Computes a 32-bit CRC with polynomial 0x04C11DB7, an all-ones start value, no reflection and no
 * final xor. Data is taken in 4-byte blocks, each read as a little-endian word whose bytes are
 * then fed most significant first. So each group of four bytes is processed in reverse order, and
 * a short last block is padded with zeros. reset, update and getChecksum share the crc register in
 * CrcState.
 */
package com.fendario.print.Utils.checksum;

import java.util.Arrays;

public final class Crc32 {
    static long bitMask(int bit) {
        return 1L << bit;
    }

    /**
     * Mirrors the low bitCount bits and leaves higher bits as they were; e.g. 0x01 over 8 bits
     * becomes 0x80.
     */
    static long reverseBits(long value, int bitCount) {
        int index = 0;
        long remaining = value;
        while (index < bitCount) {
            long lowBit = 1;
            if ((remaining & lowBit) != 0) {
                value |= bitMask(bitCount - 1 - index);
            }
            else {
                value &= ~(bitMask(bitCount - 1 - index));
            }
            remaining >>= lowBit;
            ++index;
        }

        return value;
    }

    static long buildMask(CrcState state) {
        // Sets the low width bits: for 32, (2^31 - 1) shifted left once is 0xFFFFFFFE, and or-ing
        // in 1 gives 0xFFFFFFFF.
        return (1L << state.width - 1) - 1L << 1 | 1L;
    }

    static void reset(CrcState state) {
        state.crc = state.init;
    }

    static void update(CrcState state, int data) {
        long value = data;
        long topBit = bitMask(state.width - 1);
        int bitsPerByte = 8;
        if(state.reflectIn) {
            value = reverseBits(value, bitsPerByte);
        }

        // Aligns the byte with the top of the register. Each loop step then shifts out one bit,
        // xors in the polynomial when the top bit was set, and masks back to width bits.
        state.crc ^= value << state.width - bitsPerByte;
        int bit = 0;
        while(bit < bitsPerByte) {
            if((state.crc & topBit) != 0) {
                state.crc = state.crc << 1 ^ state.poly;
            }
            else {
                state.crc <<= 1;
            }

            state.crc &= buildMask(state);
            ++bit;
        }

    }

    static long getChecksum(CrcState state) {

        long value = state.reflectOut ? reverseBits(state.crc, state.width) : state.crc;
        return value ^ state.xorOut;
    }

    public static long compute(byte[] data) {
        int width = 32;
        CrcState state = new CrcState();
        byte[] block = new byte[width / 8];
        state.width = width;
        state.poly = 0x04C11DB7L;
        state.init = -1;
        state.reflectIn = false;
        state.reflectOut = false;
        state.xorOut = 0;
        reset(state);
        int offset = 0;
        while(true) {
            if(offset < data.length) {
                Arrays.fill(block, (byte) 0);
                int index = offset;
                while(index < data.length) {
                    if(index >= width / 8 + offset) {
                        break;
                    }
                    block[index - offset] = data[index];
                    ++index;
                }

                // assemble the block as a little-endian word
                int position = 0;
                int word = 0;
                while(position < block.length) {
                    // Example: bytes 01 02 03 04 give word 0x04030201, which is fed as 04, 03, 02,
                    // 01.
                    word += (block[position] & 255) << position * 8;
                    ++position;
                }

                // feed the word's bytes, most significant first unless input is reflected
                int count = 0;
                while(count < width / 8) {
                    char octet = 255;
                    if(!state.reflectIn) {
                        octet = (char) ((word & 0xFF000000) >>> width - 8);
                        word <<= 8;
                    }
                    else {
                        octet = (char) (word & octet);
                        word >>= 8;
                    }

                    update(state, octet);
                    ++count;
                }

                offset += width / 8;
                continue;
            }

            // With empty data no byte is fed, so the result is the initial -1 with all 64 bits
            // set.
            return getChecksum(state);
        }
    }
}
