/*
 * Replaces BluetoothDevice under Robolectric so that every RFCOMM socket writes into a pipe held
 * in a static field, which tests then drain. linkedSmartPrint sets up permissions and the adapter,
 * links through SmartPrint as an app would, and sets the character set; handler() collects the
 * texts the SDK reports.
 */
package com.fendario.print;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Bluetooth printer for tests: every socket a device creates writes into a large pipe that
 * the test reads back. Register with {@code @Config(shadows = BluetoothPrinter.class)}.
 */
@Implements(BluetoothDevice.class)
public class BluetoothPrinter extends ShadowBluetoothDevice {
    public static final String MAC = "00:11:22:33:44:55";
    private static PipedInputStream received;
    /**
     * Static and cleared by handler(), so each test starts with an empty list.
     */
    public static final List<String> messages = new ArrayList<>();

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        PipedOutputStream out = new PipedOutputStream();
        // The 4 MiB buffer lets the SDK write with no reader thread, since a piped stream blocks
        // its writer once the buffer fills. Each new socket replaces the pipe, so only the latest
        // link can be read.
        received = new PipedInputStream(out, 1 << 22);
        ((ShadowBluetoothSocket) Shadow.extract(socket)).setOutputStream(out);
        return socket;
    }

    /** Everything the printer received since the last call. */
    public static byte[] received() throws IOException {
        // available() plus one read takes what is buffered now; with nothing buffered, the
        // zero-length read returns at once.
        byte[] bytes = new byte[received.available()];
        received.read(bytes);
        return bytes;
    }

    public static String receivedText(String charset) throws IOException {
        return new String(received(), Charset.forName(charset));
    }

    /** A Handler that keeps the "READDATE" texts the SDK reports. */
    public static Handler handler() {
        messages.clear();
        // Messages are handled only when the test idles the main looper.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.getData().getString("READDATE"));
            }
        };
    }

    /** A SmartPrint linked over Bluetooth to the printer, the way an app links it. */
    public static SmartPrint linkedSmartPrint(String charSet) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The adapter must be enabled, or the link stops with error code "1".
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmartPrint smartPrint = new SmartPrint(app, handler(), 1);
        if (!smartPrint.DSLinkBT(MAC)) {
            throw new IOException("not linked");
        }
        smartPrint.setCharSet(charSet);
        return smartPrint;
    }
}
