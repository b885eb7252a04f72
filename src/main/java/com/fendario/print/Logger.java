/*
 * Routes static d, i and e log calls to a replaceable LoggerProxy. By default the proxy forwards
 * each call to the matching android.util.Log level. setProxy swaps the target and returns the
 * previous proxy so that a caller can restore it.
 */
package com.fendario.print;

import android.util.Log;

public final class Logger {

    private static LoggerProxy PROXY = new LoggerProxy() {
        @Override
        public void loge(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void loge(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        @Override
        public void logi(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void logd(String tag, String msg) {
            Log.d(tag, msg);
        }
    };

    private Logger() {

    }

    /**
     * Passing null makes every later logging call throw NullPointerException until a proxy is set
     * again.
     */
    public static LoggerProxy setProxy(LoggerProxy loggerProxy){
        LoggerProxy oldProxy = PROXY;
        PROXY = loggerProxy;
        return oldProxy;
    }

    public static void d(String tag, String msg) {
        PROXY.logd(tag, msg);
    }

    public static void i(String tag, String msg) {
        PROXY.logi(tag, msg);
    }

    public static void e(String tag, String msg) {
        PROXY.loge(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        PROXY.loge(tag, msg, tr);
    }
}
