/*
 * Whole dot counts per inch, centimetre and millimetre at 180 dots per inch.
 */
package com.fendario.print.Utils.Unit;

public final class DPI_180 {

    public static final int INCH = 180;
    public static final int CM = 70;
    public static final int MM = 7;

}
