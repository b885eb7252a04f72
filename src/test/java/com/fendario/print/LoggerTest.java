/*
 * Checks that Logger hands every level to the installed LoggerProxy. Once the old proxy is
 * restored, its output must reach Android's log as captured by ShadowLog, and LogUtils must write
 * nothing under its tag.
 */
package com.fendario.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendario.print.Utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** J27: Logger through a proxy, and LogUtils. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void loggerGoesThroughItsProxy() {
        List<String> lines = new ArrayList<>();
        // setProxy returns the proxy it replaces. Restoring it in the finally block keeps the
        // later checks and other tests on the original routing.
        LoggerProxy old = Logger.setProxy(new LoggerProxy() {
            public void loge(String tag, String msg) {
                lines.add("E/" + tag + ": " + msg);
            }

            public void loge(String tag, String msg, Throwable tr) {
                lines.add("E/" + tag + ": " + msg + " " + tr.getMessage());
            }

            public void logi(String tag, String msg) {
                lines.add("I/" + tag + ": " + msg);
            }

            public void logd(String tag, String msg) {
                lines.add("D/" + tag + ": " + msg);
            }
        });
        try {
            Logger.d("a", "1");
            Logger.i("b", "2");
            Logger.e("c", "3");
            Logger.e("d", "4", new RuntimeException("x"));
        } finally {
            Logger.setProxy(old);
        }
        // The order follows the calls, and the overload that takes a throwable appends the
        // throwable's message after a space.
        assertEquals(List.of("D/a: 1", "I/b: 2", "E/c: 3", "E/d: 4 x"), lines);

        // Clearing first makes get(0) the line logged just below.
        ShadowLog.clear();
        Logger.i("tag", "to android");
        assertEquals("to android", ShadowLog.getLogsForTag("tag").get(0).msg);
        // LogUtils is switched off in this build
        LogUtils.e("hidden");
        assertTrue(ShadowLog.getLogsForTag("PrintKit").isEmpty());
    }
}
