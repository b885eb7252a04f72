/*
 * Implements Pipe over a BluetoothSocket. Each constructor obtains a socket from an address, a
 * device, a pairing step or the caller, and setBluetoothSocket connects it if needed and keeps its
 * streams. send, read and available work on those streams and report failure as false or -1 rather
 * than exceptions; close releases the streams and the socket. setTimeOut reaches the socket's
 * internal LocalSocket by reflection and caches it.
 */
package com.fendario.print.Transmission;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.fendario.print.Utils.BluetoothUtils;
import com.fendario.print.Utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public final class BluetoothPipe extends Pipe{
    private BluetoothUtils bluetoothUtils;
    private InputStream inputStream;
    private OutputStream outputStream;
    private LocalSocket localSocket;
    private BluetoothSocket socket;

    /**
     * Used by the address and pairing constructors; a null BluetoothUtils instance is taken as a
     * device without Bluetooth and ends construction with a RuntimeException.
     */
    private BluetoothPipe(){
        bluetoothUtils = BluetoothUtils.getInstance();
        if (bluetoothUtils == null) {
            throw new  RuntimeException("该设备不支持蓝牙功能");
        }
    }

    public BluetoothPipe(String connectBluetoothAddress) throws IOException {
        this();
        setBluetoothSocket(bluetoothUtils.getConnectBluetoothSocket(connectBluetoothAddress));
    }

    public BluetoothPipe(BluetoothDevice device) throws IOException {
        setBluetoothSocket(BluetoothUtils.getConnectBluetoothSocket(device));
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public BluetoothPipe(Context context, String macAddress, String pin) throws IOException {
        this();
        Looper mainLooper = Looper.getMainLooper();
        // Pairing and connecting block, so the call is refused on the main thread.
        if (mainLooper == Looper.myLooper()) {
            throw new RuntimeException("you should call this method  at sub thread");
        }
        BluetoothDevice bluetoothDevice = bluetoothUtils.getBluetoothDevice(macAddress);
        // Only a device with no bond is paired, using the given PIN.
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            bluetoothUtils.pairBluetoothDevice(context, macAddress, pin);
        }
        BluetoothSocket bluetoothSocket = BluetoothUtils.getConnectBluetoothSocket(bluetoothDevice);
        try {
            setBluetoothSocket(bluetoothSocket);
        } catch (IOException e) {
            // The connect failure is rethrown wrapped in a new IOException, after the finally
            // block has run.
            throw new IOException(e);
        } finally {
            // Runs after success and failure alike: if the device is still not bonded, the pairing
            // attempt is cancelled.
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                bluetoothUtils.cancelPairBluetoothDevice();
            }
        }
    }

    public BluetoothPipe(BluetoothSocket bluetoothSocket) throws IOException {
        setBluetoothSocket(bluetoothSocket);
    }

    private void setBluetoothSocket(BluetoothSocket bluetoothSocket) throws IOException {
        // A null socket is reported as Bluetooth not enabled; a socket that is already connected
        // is used without calling connect again.
        if(bluetoothSocket != null) {
            if(!bluetoothSocket.isConnected())
                bluetoothSocket.connect();
            socket = bluetoothSocket;
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        }else {
            throw new IOException("Bluetooth is not enabled");
        }
    }

    @Override
    public boolean send(byte[] data, int offset, int length) {
        boolean flag = true;
        if(outputStream != null){
            try {
                outputStream.write(data, offset, length);
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            }
        }else {
            flag = false;
        }
        return flag;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        // Returns the count from InputStream.read, which is -1 at end of stream, and also -1 when
        // no stream is held or an IOException occurs.
        int length = -1;
        if(inputStream != null) {
            try {
                length = inputStream.read(buffer, byteOffset, byteCount);
            } catch (IOException e) {
                length = -1;
                e.printStackTrace();
            }
        }
        return length;
    }

    @Override
    public void close() {
        // Each resource is set to null after closing, so isConnected reports false once the socket
        // is gone.
        try {
            if(inputStream != null){
                inputStream.close();
                inputStream = null;
            }

            if(outputStream != null){
                outputStream.close();
                outputStream = null;
            }

            if(socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setTimeOut(int timeout) {
        try {
            // the timeout is set on the socket's internal LocalSocket, reached by reflection
            if(localSocket == null){
                // The field is looked up only on the first call. On any failure, including a null
                // socket, false is returned and timeOut keeps its old value.
                Class<? extends BluetoothSocket> clazz = socket.getClass();
                Field declaredField = clazz.getDeclaredField("mSocket");
                declaredField.setAccessible(true);
                localSocket = (LocalSocket) declaredField.get(socket);
            }
            localSocket.setSoTimeout(timeout);
            this.timeOut = timeout;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("BluetoothPipe Set time out is failed");
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        boolean isConnected = false;
        if(socket != null){
            isConnected = socket.isConnected();
        }
        return isConnected;
    }

   public int available(){
        // Returns the byte count the stream can give without blocking, or -1 when no stream is
        // held or the query fails; StatusReader uses it to drain stale bytes.
        int size = -1;
        if(inputStream != null){
            try {
                size = inputStream.available();
            } catch (IOException e) {
                size = -1;
                e.printStackTrace();
            }
        }
        return size;
    }
}
