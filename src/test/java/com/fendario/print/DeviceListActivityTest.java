/*
 * Builds DeviceListActivity with Robolectric over an enabled adapter whose bonded and discovered
 * devices the test sets, then taps list entries. A tap on a real device must return its address
 * and name, store it in DeviceListActivity.address and finish; a tap on an entry with no address
 * must do nothing.
 */
package com.fendario.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** J15: the Bluetooth device picker. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Permissions and an enabled adapter are set before each test, because the activity reads
        // the adapter as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    private BluetoothDevice device(String mac, String name, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private static void click(ListView list, int position) {
        // Builds the row view from the list's adapter and clicks it, the way a user's tap reaches
        // the item listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listsDevicesAndReturnsTheTappedOne() {
        BluetoothDevice bonded = device("00:11:22:33:44:55", "Printer", BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Each entry reads name, newline, address.
        assertEquals("Printer\n00:11:22:33:44:55", activity.paired_devices.getAdapter().getItem(0));

        activity.button_scan.performClick();
        assertTrue(adapter.isDiscovering());
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "Label", BluetoothDevice.BOND_NONE));
        activity.sendBroadcast(found);
        activity.sendBroadcast(found);
        // The same new device is found twice, and a bonded one once.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, bonded));
        shadowOf(Looper.getMainLooper()).idle();
        // Only one new entry: a repeat and an already bonded device are not added.
        assertEquals(1, activity.new_devices.getAdapter().getCount());
        assertEquals("Label\n66:77:88:99:AA:BB", activity.new_devices.getAdapter().getItem(0));

        click(activity.new_devices, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("66:77:88:99:AA:BB", shadow.getResultIntent().getStringExtra("device_address"));
        assertEquals("Label", shadow.getResultIntent().getStringExtra("device_name"));
        // The static field is set too, and the no-argument DSLinkBT reads it.
        assertEquals("66:77:88:99:AA:BB", DeviceListActivity.address);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEntryWithoutAnAddressIsIgnored() {
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // With no bonded devices, position 0 still exists, but it carries no address.
        click(activity.paired_devices, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }
}
