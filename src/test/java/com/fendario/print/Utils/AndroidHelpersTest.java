/*
 * Checks the Bluetooth, USB, WiFi and NFC helpers against Robolectric's simulated services, with
 * UsbPrinter supplying the USB device. Each test drives a helper through the system objects it
 * listens to: broadcasts delivered on the main looper, an attached USB device, WiFi connection
 * info or NFC intents. It then checks what the helper reports back.
 */
package com.fendario.print.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import com.fendario.print.UsbPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** J25: the Android helpers for Bluetooth, USB, WiFi and NFC. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinter.class)
public class AndroidHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bluetoothDiscoveryReportsFoundDevices() {
        // Discovery is only exercised with the adapter switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        List<String> events = new ArrayList<>();
        BluetoothUtils.getInstance().startDiscovery(app, new BluetoothUtils.DiscoveryListener() {
            public void onStart() {
                events.add("start");
            }

            public void onDiscovery(BluetoothDevice device) {
                events.add(device.getAddress());
            }

            public void onFinish() {
                events.add("finish");
            }
        });
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // These broadcasts play what the adapter would send: start, one found device, then finish.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Sent after DISCOVERY_FINISHED; the expected list shows this second sighting is not
        // reported, so the listener hears nothing once discovery has ended.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Broadcast receivers run on the main looper, so nothing reaches the listener until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "00:11:22:33:44:55", "finish"), events);
    }

    @Test
    public void usbPermissionIsAnsweredThroughTheCallback() {
        // Attached without permission, so the helper has to ask and wait for the answer broadcast.
        UsbDevice device = UsbPrinter.attach(false);
        List<Boolean> answers = new ArrayList<>();
        UsbUtils usb = UsbUtils.getInstance(app);
        usb.requestUsbDevicePermission(device, (usbDevice, granted) -> answers.add(granted));
        // The request itself does not answer; the callback waits for the permission broadcast.
        assertTrue(answers.isEmpty());
        // The action must match the one UsbUtils listens for, and the extras carry the grant and
        // the device as the system would send them.
        app.sendBroadcast(new Intent("com.fendario.usb.permission")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), answers);
        // devices of other vendors are left out
        assertTrue(usb.enumDevice().isEmpty());
        // With no device of a known vendor attached, the callback is still called, with false,
        // before the method returns.
        usb.getConnectUsbDevice((usbDevice, granted) -> answers.add(granted));
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void wifiStateAndConnection() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiUtils utils = WifiUtils.getInstance(app);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A completed supplicant state on the current connection info is what the test expects
        // isConnected to report as connected.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        assertTrue(utils.isConnected());
    }

    @Test
    public void nfcTakesOnlyType2Tags() {
        // Declares NFC hardware so an NFC adapter is available to the helper.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The helper is built from a fully started activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NfcUtils nfc = NfcUtils.getInstance(activity);
        // The two tags differ only in the first byte of their id, 2 here and 4 below; only the
        // first is expected back as a Type 2 tag.
        Tag type2 = Tag.createMockTag(new byte[]{2, 7}, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 1);
        Tag other = Tag.createMockTag(new byte[]{4, 7}, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 1);
        assertSame(type2, nfc.getConnectNfcTag(new Intent().putExtra(NfcAdapter.EXTRA_TAG, type2)));
        assertNull(nfc.getConnectNfcTag(new Intent().putExtra(NfcAdapter.EXTRA_TAG, other)));
        // An intent with no tag extra gives null rather than an error.
        assertNull(nfc.getConnectNfcTag(new Intent()));
    }
}
