package com.fendario.print.PrintCommands.status;

/**
 * Bit masks for the printer status bytes, and the index of each byte in the status reply.
 */
public class PrinterStatus {

    //byte 1
    public static byte STATE_ONE_PAPER_JAM_ERROR = 0x02 ;
    public static byte STATE_ONE_PAPER_LACK = 0x20 ;
    /**
     * The cast is needed because 0x80 (128) exceeds the byte range; stored as -128.
     */
    public static byte STATE_ONE_DEVICE_BUSY = (byte)0x80;

    //byte 2
    public static byte STATE_TWO_CACHE_NO_EMPTY = 0x08 ;

    //byte 3
    public static byte STATE_THERE_PRINTER_UP = 0x02;
    public static byte STATE_THERE_PAPER_TYPE = 0x04;
    public static byte STATE_THERE_PAPER_MODEL = 0x08;
    public static byte STATE_THERE_POWER_RESET = 0x20;
    public static byte STATE_THERE_PRINTER_HOT = 0x40;


    /**
     * Zero-based indices, so the "byte 1" masks apply at index 0.
     */
    public static int BYTE_FIRST = 0;
    public static int BYTE_SECOUND = 1;
    public static int BYTE_THIRD = 2;




}
