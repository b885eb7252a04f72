/*
 * Drives one WiFi print job from start to finish: it links to the printer at host:port, waits for
 * the link, sets the character set, sends two text lines, a Code128 barcode and a QR code, then
 * closes the link. The link state is polled, so a missing printer fails the run with the SDK's
 * status text instead of hanging.
 */
package com.fendario.print.example;

import android.os.Handler;
import android.os.Looper;

import com.fendario.print.SmartPrint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's part of printing over WiFi, run under Robolectric as the Android host:
 * mvn -B -Pexample test -Dprinter=127.0.0.1:9100 (the README starts a stand-in printer first).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPrintExample {

    @Test
    public void printOverWifi() throws Exception {
        String printer = System.getProperty("printer", "127.0.0.1:9100");
        SmartPrint smartPrint = new SmartPrint(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), 2);
        smartPrint.DSLinkWifi(printer);
        // Waits at most 50 × 100 ms = 5 s and stops as soon as DSWifiState reports the link.
        for (int i = 0; i < 50 && !smartPrint.DSWifiState(); i++) {
            Thread.sleep(100);
        }
        if (!smartPrint.DSWifiState()) {
            throw new IllegalStateException("no printer at " + printer + ": " + smartPrint.DSReadStat());
        }
        smartPrint.setCharSet("GB18030");
        smartPrint.DSPrintData("fendario print SDK\r\n", false);
        smartPrint.DSPrintData("Order 1024: 2 x label rolls\r\n", false);
        smartPrint.DSPrintCode128(0.5, 0.1, 2, 3, 1, "1234567890");
        smartPrint.DSPrintQRcode(0.5, 0.1, 0.5, "fendario order 1024");
        smartPrint.DSCloseWifi();
    }
}
