/*
 * Whole dot counts per inch, centimetre and millimetre at 300 dots per inch.
 */
package com.fendario.print.Utils.Unit;

public final class DPI_300 {

    public static final int INCH = 300;
    public static final int CM = 118;
    public static final int MM = 12;

}
