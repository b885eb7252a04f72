/*
 * Holds one public integer constant, DOT, fixed at 1.
 */
package com.fendario.print.Utils.Unit;

public class BasicUnit {
    /**
     * As a compile-time constant, callers inline 1, so changing it requires recompiling them.
     */
    public static final int DOT = 1;
}
