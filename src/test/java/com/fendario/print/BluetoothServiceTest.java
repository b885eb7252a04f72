/*
 * Exercises SmartPrint's Bluetooth calls against BluetoothPrinter: a good link with sends and a
 * close, each failure code, and the background link of the picked device. Handler reports are
 * checked after idling the main looper, since they are queued there.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** J3: the Bluetooth link of SmartPrint(context, handler, 1). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPrinter.class)
public class BluetoothServiceTest {

    @Test
    public void linksSendsReportsAndCloses() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        assertEquals(1, smartPrint.DSIsLinkedBT());
        assertEquals(BluetoothService.STATE_CONNECTED, smartPrint.DSGetState());
        assertEquals(BluetoothPrinter.MAC, smartPrint.DSGetBTAddress());
        assertEquals("0", smartPrint.GetBTConErrorCode());

        assertTrue(smartPrint.Send_BT(new byte[]{0x1B, 0x40}));
        smartPrint.BT_done();
        assertTrue(smartPrint.DSPrintData("hi\n", false));
        // Bytes from Send_BT and DSPrintData arrive in call order on one pipe.
        assertArrayEquals(new byte[]{0x1B, 0x40, 'h', 'i', '\n'}, BluetoothPrinter.received());

        smartPrint.DSCloseBT();
        assertEquals(0, smartPrint.DSIsLinkedBT());
        // Closing clears the pipe, so sending now fails.
        assertFalse(smartPrint.Send_BT(new byte[]{1}));
        shadowOf(Looper.getMainLooper()).idle();
        // Only connecting and connected are reported; closing posts nothing.
        assertEquals(Arrays.asList("0", "2"), BluetoothPrinter.messages);
    }

    @Test
    public void failedLinksGiveTheirErrorCodes() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        // A five-pair address fails the format check, and the attempt has already closed the old
        // link.
        assertFalse(smartPrint.DSLinkBT("00:11:22:33:44"));
        assertEquals("2", smartPrint.GetBTConErrorCode());
        assertEquals(0, smartPrint.DSIsLinkedBT());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(smartPrint.DSLinkBT(BluetoothPrinter.MAC));
        assertEquals("1", smartPrint.GetBTConErrorCode());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Marking the bond as created lets createBond succeed, which also resets the error code.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BluetoothPrinter.MAC)).setCreatedBond(true);
        assertTrue(smartPrint.DSPairBT(BluetoothPrinter.MAC));
        assertEquals("0", smartPrint.GetBTConErrorCode());
        shadowOf(Looper.getMainLooper()).idle();
        // The linked SmartPrint's "0" and "2", then "3" plus each failure code in order: bad
        // address, then adapter off.
        assertEquals(Arrays.asList("0", "2", "32", "31"), BluetoothPrinter.messages);
    }

    @Test
    public void opensPairsAndLinksThePickedDevice() throws Exception {
        SmartPrint smartPrint = new SmartPrint(RuntimeEnvironment.getApplication(), BluetoothPrinter.handler(), 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        smartPrint.DSOpenBT(RuntimeEnvironment.getApplication());
        assertTrue(adapter.isEnabled());

        shadowOf(adapter.getRemoteDevice(BluetoothPrinter.MAC)).setCreatedBond(true);
        assertTrue(smartPrint.DSPairBT(BluetoothPrinter.MAC));

        // The no-argument link reads this static field, which DeviceListActivity sets when a
        // device is tapped.
        DeviceListActivity.address = BluetoothPrinter.MAC;
        // Links on a new thread, so the test polls for up to 100 × 20 ms = 2 s.
        smartPrint.DSLinkBT();
        for (int i = 0; i < 100 && smartPrint.DSIsLinkedBT() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, smartPrint.DSIsLinkedBT());
        assertEquals(BluetoothPrinter.MAC, smartPrint.DSGetBTAddress());
    }
}
