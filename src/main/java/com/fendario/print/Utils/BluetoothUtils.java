/*
 * Wraps the default Bluetooth adapter to switch the radio on and off, scan for devices, answer PIN
 * pairing requests automatically and create RFCOMM sockets. getInstance stores the adapter in a
 * static field that every instance reads, and returns null when the device has no adapter.
 * Scanning and pairing each register a broadcast receiver built in the constructor. Discovery
 * events flow through their receiver to a DiscoveryListener. pairBluetoothDevice must run before
 * cancelPairBluetoothDevice, because only it stores the Context that the latter unregisters with.
 */
package com.fendario.print.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.UUID;

public final class BluetoothUtils {
    /**
     * Fixed service UUID passed to createRfcommSocketToServiceRecord. It is public and not final,
     * so reassigning it changes every socket created afterwards.
     */
    public static UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BroadcastReceiver receiver;
    private DiscoveryListener listener;
    private Context context;
    /**
     * Set by pairBluetoothDevice: the pairing receiver compares broadcasts against mac and answers
     * with pin.
     */
    private String pin,mac;
    /**
     * Static and shared, so every instance uses whichever adapter the latest getInstance call
     * stored.
     */
    private static BluetoothAdapter mBluetoothAdapter;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private BroadcastReceiver bluetoothPairReceiver;

    private BluetoothUtils() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Created only on KITKAT and newer; on older releases this field stays null.
            bluetoothPairReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Broadcasts for other devices are ignored, and a null device also stops here
                    // before getAddress is called.
                    if (device == null || !device.getAddress().equals(mac)){
                        return;
                    }
                    String action = intent.getAction();
                    if (action != null){
                        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)){
                            int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 0);
                            // Only the PIN variant is answered: the stored pin's bytes are
                            // supplied and bonding is started. Other variants pass through
                            // untouched.
                            if (type == BluetoothDevice.PAIRING_VARIANT_PIN){
                                device.setPin(pin.getBytes());
                                device.createBond();
                            }
                        } else  if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
                            // Every bond state case only breaks, so bonding progress triggers no
                            // action here.
                            switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)){
                                case BluetoothDevice.BOND_NONE:
                                    break;
                                case BluetoothDevice.BOND_BONDED:
                                    break;
                                case BluetoothDevice.BOND_BONDING:
                                    break;
                            }
                        }
                    }
                }
            };
        }
        // Forwards found devices and the start and finish of discovery to the listener, but only
        // while a listener is set.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)){
                    if (listener != null){
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        listener.onDiscovery(device);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                    if (listener != null){
                        listener.onFinish();
                        // Unregisters itself through the Context handed to onReceive and clears
                        // the listener, so the next startDiscovery must register again. If
                        // listener is already null, neither happens.
                        context.unregisterReceiver(receiver);
                        listener = null;
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
                    if (listener != null){
                        listener.onStart();
                    }
                }
            }
        };
    }

    public interface DiscoveryListener {
        void onStart();
        void onDiscovery(BluetoothDevice device);
        void onFinish();
    }

    public static BluetoothUtils getInstance(){
        // Re-read on every call, so a newer instance replaces the adapter seen by older ones.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null){
            return null;
        }
        return new BluetoothUtils();
    }

    public void jumpToBluetoothSetting(Context context){
        context.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public boolean openBluetooth(){
        // Returns false both when the radio is already on and when enable() refuses, so false
        // alone does not mean Bluetooth is off.
        if (!mBluetoothAdapter.isEnabled()){
            return mBluetoothAdapter.enable();
        }
        return false;
    }

    public void openBluetooth(Activity activity, int requestCode){
        // The user answers in a system dialog, and the outcome arrives in onActivityResult with
        // requestCode.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    public void openBluetooth(Fragment fragment, int requestCode){
        fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    public void openBluetooth(android.app.Fragment fragment, int requestCode){
        fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    public boolean isEnable(){
        return mBluetoothAdapter.isEnabled();
    }

    public boolean closeBluetooth(){
        return mBluetoothAdapter.disable();
    }

    public void startDiscovery(Context context, DiscoveryListener listener){
        // If a scan is already running, this call does nothing: the new listener is not stored and
        // the receiver is not registered.
        if (!mBluetoothAdapter.isDiscovering()){
            this.listener = listener;
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(receiver, filter);
            mBluetoothAdapter.startDiscovery();
        }
    }

    public void cancelDiscovery(){
        // Leaves the discovery receiver registered; it unregisters itself only when a finished
        // broadcast reaches it while a listener is set.
        mBluetoothAdapter.cancelDiscovery();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pairBluetoothDevice(Context context, String mac, String pin){
        this.mac = mac;
        this.pin = pin;
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // No bond is started here. The receiver acts only when a pairing request for mac arrives.
        context.registerReceiver(bluetoothPairReceiver, filter);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void cancelPairBluetoothDevice(){
        // Uses the Context stored by pairBluetoothDevice, so calling this first finds context
        // null.
        context.unregisterReceiver(bluetoothPairReceiver);
    }


    /**
     * Creates the socket but does not connect it, so the caller must call connect(). Returns null
     * when creation throws IOException.
     */
    public static BluetoothSocket getConnectBluetoothSocket(BluetoothDevice device){
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(uuid);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return socket;
    }

    public BluetoothSocket getConnectBluetoothSocket(String mac){
        return getConnectBluetoothSocket(getBluetoothDevice(mac));
    }

    public BluetoothDevice getBluetoothDevice(String mac){
        // An address in the wrong format makes getRemoteDevice throw IllegalArgumentException. A
        // valid one returns a device object even if it is not nearby or paired.
        return mBluetoothAdapter.getRemoteDevice(mac);
    }
}
