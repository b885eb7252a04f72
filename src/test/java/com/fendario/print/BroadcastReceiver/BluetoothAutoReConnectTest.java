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
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && pipes.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(20);
        assertEquals(List.of(6, 7, 8), states);
        assertTrue(pipes.get(0).isConnected());
        reConnect.unregisterReceiver();
    }
}
