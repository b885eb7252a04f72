/*
 * Finds attached USB devices from a fixed set of vendor IDs and gets the user's permission to use
 * them. getConnectUsbDevice picks one matching device and passes it to requestUsbDevicePermission.
 * If access is already granted, that method answers at once through the Permission callback;
 * otherwise it registers broadcastReceiver and asks UsbManager, and the receiver reports the
 * system's answer and then unregisters itself. The callback sits in one field that each request
 * overwrites, so when requests overlap only the latest callback hears the result. openDevice needs
 * that permission to have been granted.
 */
package com.fendario.print.Utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UsbUtils
{

    /**
     * Action of the permission reply broadcast; the same string builds both the PendingIntent and
     * the receiver's filter, so the two must match.
     */
    private static final String USB_PERMISSION="com.fendario.usb.permission";
    private UsbManager usbManager;
    private Context mContext;
    private Permission mCallBack;

    /**
     * Returns null when the USB service is unavailable.
     */
    public static UsbUtils getInstance(Context context)
    {
     UsbManager   mUsbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        if(mUsbManager==null)
            return null;
        return new UsbUtils(context,mUsbManager);
    }


    private UsbUtils(Context context, UsbManager usbManager)
    {
        this.usbManager=usbManager;
        mContext = context;
    }

    public HashMap<String, UsbDevice> enumDevice()
    {
        HashMap<String, UsbDevice> deviceList=new HashMap<>();
        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> iterator = usbDeviceList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UsbDevice> next = iterator.next();
            UsbDevice current = next.getValue();
            int vendorId = current.getVendorId();
            // Only these four vendor IDs are kept, under the same keys UsbManager uses, so the
            // result is empty when no device from them is attached.
            if(vendorId==0x2867||vendorId==0x08BD||vendorId==0x2A82||vendorId==0x20D1){
                deviceList.put(next.getKey(), next.getValue());
            }
        }
        return deviceList;
    }

    public boolean hasPermission(UsbDevice usbDevice)
    {
       return usbManager.hasPermission(usbDevice);
    }

    /**
     * Unlike requestUsbDevicePermission, this always asks the system even when permission is
     * already held; it stores the callback first so the receiver can report to it.
     */
    public void requestPermission(UsbDevice usbDevice, Permission  callBack)
    {
        mCallBack = callBack;
        PendingIntent pendingIntent=null;
        Intent intent=new Intent(USB_PERMISSION);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every request.
        pendingIntent= PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The receiver is registered before the request so the system's reply cannot arrive
        // unheard; it unregisters itself after one reply.
        mContext.registerReceiver(broadcastReceiver, new IntentFilter(USB_PERMISSION));
        usbManager.requestPermission(usbDevice, pendingIntent);
    }

    private void requestPermission(UsbDevice usbDevice)
    {
        PendingIntent pendingIntent=null;
        Intent intent=new Intent(USB_PERMISSION);
        pendingIntent= PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mContext.registerReceiver(broadcastReceiver, new IntentFilter(USB_PERMISSION));
        usbManager.requestPermission(usbDevice, pendingIntent);
    }


    public  UsbDeviceConnection openDevice(UsbDevice usbDevice)
    {
        return usbManager.openDevice(usbDevice);
    }

    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if (USB_PERMISSION.equals(action))
            {
                // Without a callback the reply is dropped, but the receiver still unregisters.
                if(mCallBack!=null) {
                    // The grant reads as false when the extra is absent.
                    boolean isPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    mCallBack.isGrant(usbDevice, isPermission);
                }
                mContext.unregisterReceiver(this);
            }
        }
    };



    public interface Permission{
        void isGrant(UsbDevice usbDevice, boolean isGrant);
    }

    public void getConnectUsbDevice(Permission  callBack)
    {
        mCallBack = callBack;
        HashMap<String, UsbDevice> deviceList = enumDevice();
        if(!deviceList.isEmpty())
        {
            Object[] array = deviceList.values().toArray();
            // HashMap order is unspecified, so when several devices match, which one is used is
            // not fixed.
            UsbDevice usbDevice =  (UsbDevice)array[0];
            requestUsbDevicePermission(usbDevice, callBack);
        }
        else
        {
            // With no matching device the callback is told (null, false) at once, so callBack must
            // not be null here.
            mCallBack.isGrant(null,false);
        }
    }

    public void requestUsbDevicePermission(UsbDevice usbDevice, Permission  callBack)
    {
        mCallBack = callBack;
        boolean hasPermission = hasPermission(usbDevice);
        if (hasPermission) {
            // When permission is already granted, the callback runs synchronously on the calling
            // thread, with no broadcast.
            mCallBack.isGrant(usbDevice,true);
        } else {
            // Goes through the private overload, which relies on the mCallBack stored above.
            requestPermission(usbDevice);
        }
    }

}
