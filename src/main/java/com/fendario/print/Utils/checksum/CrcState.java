/*
 * Package-private fields with no accessors or checks; Crc32 reads and updates them directly.
 */
package com.fendario.print.Utils.checksum;

/**
 * The register and parameters of one CRC computation, read and written by Crc32.
 */
final class CrcState {
    int width;
    long poly;
    long init;
    long crc;
    long xorOut;
    boolean reflectIn;
    boolean reflectOut;
}
