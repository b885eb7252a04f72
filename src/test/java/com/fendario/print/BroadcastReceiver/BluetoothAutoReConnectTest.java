/*
 * Sends system broadcasts about a dropped ACL link and about the adapter turning on, then records
 * the state numbers and pipes that BluetoothAutoReConnect hands to its listener. The lists are
 * copy-on-write and the test polls, because the callbacks may come from another thread.
 */
package com.fendario.print.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.fendario.print.Transmission.Pipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J26: reconnecting after the link drops. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAutoReConnectTest {

    @Test
    public void aDroppedLinkIsReportedAndReconnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        List<Integer> states = new CopyOnWriteArrayList<>();
        List<Pipe> pipes = new CopyOnWriteArrayList<>();
        BluetoothAutoReConnect reConnect = new BluetoothAutoReConnect("00:11:22:33:44:55", app,
                new BluetoothAutoReConnect.onBluetoothReConnectListener() {
                    public void onBluetoothState(int state) {
                        states.add(state);
                    }

                    public void onBluetoothReConnect(Pipe pipe) {
                        pipes.add(pipe);
                    }
                });
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The receiver runs on the main looper, so idle() delivers this broadcast before polling
        // starts.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && pipes.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // A short extra wait lets any state reported after the pipe reach the list before it is
        // compared.
        Thread.sleep(20);
        assertEquals(List.of(6, 7, 8), states);
        assertTrue(pipes.get(0).isConnected());

        // the adapter comes on again while the retry after a second drop still loops
        shadowOf(adapter).setEnabled(false);
        reConnect.setSleep(20);
        states.clear();
        pipes.clear();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        // STATE_ON is broadcast while the adapter still reports off, so the retry loop is still
        // running when it arrives.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(adapter).setEnabled(true);
        for (int i = 0; i < 100 && pipes.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        // Compared with the first run, the adapter broadcast adds a 3 to the states, and the
        // reconnect still delivers exactly one pipe.
        assertEquals(List.of(6, 7, 3, 8), states);
        assertEquals(1, pipes.size());
        // Unregistered so the receiver does not outlive the test.
        reConnect.unregisterReceiver();
    }
}
