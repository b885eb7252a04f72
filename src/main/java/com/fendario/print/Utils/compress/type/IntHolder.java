/*
 * A plain mutable int with no synchronization, set by Compressor.compress.
 */
package com.fendario.print.Utils.compress.type;

/**
 * An int passed by reference: the compressor writes its output length here.
 */
public class IntHolder {
    public int value;
}
