/*
 * Receives the error, info and debug calls that Logger forwards.
 */
package com.fendario.print;

public interface LoggerProxy {
    void loge(String tag, String msg);

    void loge(String tag, String msg, Throwable tr);

    void logi(String tag, String msg);

    void logd(String tag, String msg);
}
