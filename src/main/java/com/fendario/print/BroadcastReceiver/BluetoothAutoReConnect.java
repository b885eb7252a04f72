/*
 * Watches system Bluetooth broadcasts and, when the adapter turns on or an ACL link drops, starts
 * one background thread that keeps trying to open an insecure RFCOMM socket to the stored address
 * and wrap it in a BluetoothPipe. The receiver is registered in the constructor, so listening
 * starts at once, and it stays active until unregisterReceiver is called. The receiver and the
 * retry thread share isReConnect and pipe. The receiver sets the flag to start retrying, while an
 * ACL-connected event, a built pipe or unregisterReceiver clear it. Progress and the new pipe go
 * to the listener.
 */
package com.fendario.print.BroadcastReceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fendario.print.Transmission.BluetoothPipe;
import com.fendario.print.Transmission.Pipe;
import com.fendario.print.Utils.BluetoothUtils;

import java.io.IOException;

public class BluetoothAutoReConnect {
    private String address;
    private Pipe pipe;
    private Context context;
    /**
     * Loop condition of the retry thread. It is written both by the receiver and by the retry
     * thread itself.
     */
    private boolean isReConnect = false;
    private Thread reConnectThread;
    /**
     * Milliseconds to wait after a failed attempt; the loop reads it on each pass, so setSleep
     * also changes the next wait of a running retry.
     */
    private int sleep = 5000;

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    private onBluetoothReConnectListener mOnBluetoothReConnectListener;

    public BluetoothAutoReConnect(String address, Context context, onBluetoothReConnectListener onBluetoothReConnectListener) {
        this.address = address;
        this.context = context;
        mOnBluetoothReConnectListener = onBluetoothReConnectListener;
        // Broadcasts can reach the receiver, and start a retry, as soon as construction ends.
        regiestBroast();
    }

    public void unregisterReceiver() {
        // Clearing the flag does not interrupt the thread; a running loop exits at its next check,
        // after any current sleep.
        context.unregisterReceiver(stateChangeReceiver);
        isReConnect = false;
    }

    private void regiestBroast() {
        IntentFilter ReConnectFilter = new IntentFilter();
        ReConnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        ReConnectFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        ReConnectFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateChangeReceiver, ReConnectFilter);
    }
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra gives ERROR, which matches no case below, so nothing is
                        // reported.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        switch (blueState) {
                            // State codes: 1 off, 2 turning off, 3 on, 4 turning on, 5 ACL
                            // connected, 6 ACL disconnected, 7 retry started, 8 reconnected.
                            case BluetoothAdapter.STATE_OFF:
                                mOnBluetoothReConnectListener.onBluetoothState(1);
                                break;
                            case BluetoothAdapter.STATE_ON:
                                mOnBluetoothReConnectListener.onBluetoothState(3);
                                isReConnect = true;

                                reConnect();
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                mOnBluetoothReConnectListener.onBluetoothState(2);
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                mOnBluetoothReConnectListener.onBluetoothState(4);
                                break;
                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        mOnBluetoothReConnectListener.onBluetoothState(5);
                        // ACL events are not compared with address, so a link coming up for any
                        // device stops the retry loop at its next check.
                        isReConnect = false;
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        mOnBluetoothReConnectListener.onBluetoothState(6);
                        isReConnect = true;
                        reConnect();
                        break;
                }
            }
        }
    };

    private void reConnect() {
        // Repeated disconnect or adapter-on broadcasts during a retry would otherwise start a
        // second competing loop.
        if (reConnectThread != null && reConnectThread.isAlive()) {
            return; // the running retry goes on
        }
        reConnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mOnBluetoothReConnectListener.onBluetoothState(7);
                // Clearing pipe makes the null test below depend only on attempts made in this
                // run.
                pipe = null;
                BluetoothSocket io = null;
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                final BluetoothDevice device = adapter.getRemoteDevice(address);
                while (isReConnect) {
                    try {
                        io = device.createInsecureRfcommSocketToServiceRecord(BluetoothUtils.uuid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        pipe = new BluetoothPipe(io);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On success the listener gets the pipe first and then code 8, and the flag is
                    // cleared so later broadcasts can start a fresh thread.
                    if (pipe != null) {
                        mOnBluetoothReConnectListener.onBluetoothReConnect(pipe);
                        mOnBluetoothReConnectListener.onBluetoothState(8);
                        isReConnect = false;
                        break;
                    } else {
                        try {
                            // The wait happens only after a failed attempt, so the first try is
                            // immediate.
                            Thread.sleep(sleep);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        reConnectThread.start();
    }

    public interface onBluetoothReConnectListener {
        void onBluetoothState(int state);

        void onBluetoothReConnect(Pipe pipe);
    }
}
