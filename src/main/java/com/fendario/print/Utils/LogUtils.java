/*
 * Provides tagged logging helpers that prefix each message with the calling method's name and
 * append its file and line. isDebuggable returns false, so every public method returns before
 * building a stack trace or calling Log.
 */
package com.fendario.print.Utils;

import android.util.Log;

public final class LogUtils {
    private static final String FENDARIO = "PrintKit";

    /**
     * Constant false, which turns e, i, d, v and w into no-ops.
     */
    private static boolean isDebuggable() {
        return false;
    }

    private static String formatString(StackTraceElement[] stackTrace, String msg) {
        // Index 0 is the logging method that created the Throwable; index 1 is its caller, whose
        // method, file and line are reported.
        String fileName = stackTrace[1].getFileName();
        String method = stackTrace[1].getMethodName();
        int line = stackTrace[1].getLineNumber();
        // Produces text such as "connect -> timeout (Printer.java:42)".
        return method + " -> " + msg + " (" + fileName + ":" + line + ")";
    }

    public static void e(String msg) {
        if (!isDebuggable())
            return;
        Log.e(FENDARIO, formatString(new Throwable().getStackTrace(), msg));
    }
    public static void i(String msg) {
        if (!isDebuggable())
            return;
        Log.i(FENDARIO, formatString(new Throwable().getStackTrace(), msg));
    }
    public static void d(String msg) {
        if (!isDebuggable())
            return;
        Log.d(FENDARIO, formatString(new Throwable().getStackTrace(), msg));
    }
    public static void v(String msg) {
        if (!isDebuggable())
            return;
        Log.v(FENDARIO, formatString(new Throwable().getStackTrace(), msg));
    }
    public static void w(String msg) {
        if (!isDebuggable())
            return;
        Log.w(FENDARIO, formatString(new Throwable().getStackTrace(), msg));
    }
}
