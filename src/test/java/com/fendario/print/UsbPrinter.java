/*
 * Stands in for a USB printer connection in Robolectric tests by replacing UsbDeviceConnection's
 * transfer methods. Every bulk OUT payload is appended to one shared byte buffer, and each bulk IN
 * read takes the next queued reply. IN control reads look up a fixed reply by request type and
 * request, and OUT control requests are logged. All of this state is static, so every connection
 * in a test shares it. attach clears the state and registers a fresh device, so a test calls
 * attach first and queues replies afterwards.
 */
package com.fendario.print;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The USB printer for tests: bulk OUT bytes are recorded, bulk IN and IN control transfers are
 * served from what the test queues. Register with {@code @Config(shadows = UsbPrinter.class)}.
 */
@Implements(UsbDeviceConnection.class)
public class UsbPrinter extends ShadowUsbDeviceConnection {
    /**
     * Every byte accepted by bulk OUT transfers, in arrival order, across all connections.
     */
    public static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /** Bulk OUT transfers fail once this many bytes have been taken. */
    public static int outLimit = Integer.MAX_VALUE;
    /**
     * Replies for bulk IN reads, consumed one per read from the head; a reply longer than the read
     * is cut and the rest is dropped.
     */
    public static final Deque<byte[]> bulkReplies = new ArrayDeque<>();
    /** IN control replies by (requestType << 8 | request). */
    public static final Map<Integer, byte[]> controlReplies = new HashMap<>();
    /** OUT control transfers: requestType, request, value, index. */
    public static final List<int[]> controlOut = new ArrayList<>();

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            // A transfer that would pass the limit is refused whole and records nothing; with
            // outLimit 10 and 8 bytes already sent, a 2-byte write succeeds and a 3-byte one
            // returns -1.
            if (sent.size() + length > outLimit) {
                return -1;
            }
            sent.write(buffer, offset, length);
            return length;
        }
        // poll yields null on an empty queue, which serve turns into -1, the failure value of a
        // real transfer.
        return serve(bulkReplies.poll(), buffer, offset, length);
    }

    /**
     * Delegates with offset 0 so both overloads record and read the same way.
     */
    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                  int offset, int length, int timeout) {
        // The IN bit of requestType decides the direction; OUT requests are logged and report the
        // full length without touching the buffer.
        if ((requestType & UsbConstants.USB_DIR_IN) == 0) {
            controlOut.add(new int[]{requestType, request, value, index});
            return length;
        }
        // Replies stay in the map, so repeated reads of one request get the same bytes;
        // requestType 0xC0 with request 1 looks up key 0xC001.
        return serve(controlReplies.get(requestType << 8 | request), buffer, offset, length);
    }

    /**
     * Copies at most length bytes of the reply into buffer at offset and returns the count; a
     * reply {7, 8} read with offset 1 and length 3 fills buffer[1] and buffer[2] and returns 2.
     */
    private static int serve(byte[] reply, byte[] buffer, int offset, int length) {
        if (reply == null) {
            return -1;
        }
        int n = Math.min(length, reply.length);
        System.arraycopy(reply, 0, buffer, offset, n);
        return n;
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                  int length, int timeout) {
        return controlTransfer(requestType, request, value, index, buffer, 0, length, timeout);
    }

    public static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Attaches a printer-class device with a bulk IN and a bulk OUT endpoint, and clears the records. */
    public static UsbDevice attach(boolean permission) {
        // Resets every record, the OUT limit included, so nothing carries over from an earlier
        // test.
        sent.reset();
        outLimit = Integer.MAX_VALUE;
        bulkReplies.clear();
        controlReplies.clear();
        controlOut.clear();
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // Endpoint 0x81 is IN and 0x02 is OUT, both of bulk type 2 with 64-byte packets, so reads
        // and writes land on the two branches of bulkTransfer.
        printer.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printer});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0,
                "fendario", "printer", "1.0", new UsbConfiguration[]{configuration}, "SN1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "SN1";
            }
        });
        // The permission flag decides whether the manager reports the app as allowed to open this
        // device.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, permission);
        return device;
    }
}
