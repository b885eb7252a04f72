/*
 * Buffers printer data in memory and delivers it to an NFC tag in chunks. send only appends to
 * pendingData. upload snapshots that buffer, cuts it into chunks, wraps each with dealWithData and
 * hands it to NfcCommand over IsoDep; finish then signals the end. init(tag) must run first, since
 * it sets the IsoDep and Ndef handles. A failed chunk leaves resendPending set and the remaining
 * bytes in pendingStream, so the next upload continues where the last one stopped.
 */
package com.fendario.print.Transmission;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;

import com.fendario.print.Utils.nfc.NfcCommand;
import com.fendario.print.Utils.compress.codec.Compressor;
import com.fendario.print.Utils.compress.type.IntHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class NfcPipe extends Pipe {

    private boolean compressTransfer = true;
    private boolean resendPending = false;
    /**
     * 61440 bytes; even the compression bound in dealWithData keeps a chunk's length within the
     * 16-bit header field.
     */
    private static final int chunkSize = 60 * 1024;
    private ByteArrayOutputStream pendingData;
    private ByteArrayInputStream pendingStream;
    private IsoDep isoDep;
    private Ndef ndef;
    private NfcCommand commandChannel;
    private int ioTimeOut = 300;



    public NfcPipe() {
        pendingData = new ByteArrayOutputStream();
        commandChannel = new NfcCommand();
    }

    public void init(Tag tag) {
        isoDep = IsoDep.get(tag);
        ndef = Ndef.get(tag);
    }

    @Override
    public boolean send(byte[] b, int off, int len) {
        // Always succeeds and sends nothing; the bytes wait for upload.
        pendingData.write(b, off, len);
        return true;
    }

    //read data from ndef
    public byte[] read() {

        try {
            // Returns the payload of the first record only when it has the text type; other types,
            // no message or an IOException give null.
            ndef.connect();
            NdefMessage ndefMessage = ndef.getNdefMessage();
            NdefRecord[] records;
            if (ndefMessage != null) {
                records = ndefMessage.getRecords();
                NdefRecord ndefRecord = records[0];
                //only text records are returned
                if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                    ndef.close();
                    return ndefRecord.getPayload();
                }
            }
            ndef.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    //Upload buffered data in chunks
    public boolean upload() {

        try {
            byte[] status;
            isoDep.connect();
            isoDep.setTimeout(ioTimeOut);
            commandChannel.setIsoDep(isoDep);
            //resend
            if (resendPending) {
                if (commandChannel.transmit(true) == NfcCommand.Result.CMD_OK) {
                    resendPending = false;
                } else {
                    resendPending = true;
                    isoDep.close();
                    return false;
                }
            }
            byte[] temp = new byte[chunkSize];
            int len;
            // The buffer is snapshotted once and emptied, so data sent during a partial upload
            // waits for a later snapshot.
            if (pendingStream == null) {
                pendingStream = new ByteArrayInputStream(pendingData.toByteArray());
                pendingData.reset();
            }
            while ((len = pendingStream.read(temp, 0, temp.length)) != -1) {
                status = Arrays.copyOf(temp, len);
                byte[] result = dealWithData(status);
                commandChannel.setData(result);
                // On failure the stream stays past this chunk, which is still the one last given
                // to setData, for the resend branch of the next upload.
                if (commandChannel.transmit(false) == NfcCommand.Result.CMD_OK) {
                    resendPending = false;
                } else {
                    resendPending = true;
                    isoDep.close();
                    return false;
                }
            }
            pendingStream = null;
            isoDep.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            try {
                isoDep.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) {
        return -1;
    }

    @Override
    public boolean isConnected() {
        // Always true, because the tag is connected separately for each operation.
        return true;
    }

    public void reset() {
        // Clears only bytes not yet snapshotted; pendingStream is left alone.
        pendingData.reset();
    }

    //Flag end of transfer
    public boolean finish() {
        try {
            isoDep.connect();
            isoDep.setTimeout(ioTimeOut);
            commandChannel.setIsoDep(isoDep);
            if (commandChannel.finishTransfer() == NfcCommand.Result.CMD_OK) {
                isoDep.close();
                return true;
            }
            isoDep.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getTimeOut() {
        return ioTimeOut;
    }

    @Override
    public boolean setTimeOut(int timeout) {
        ioTimeOut = timeout;
        return true;
    }

    @Override
    public void close() {
        if (isoDep != null) {
            // Closing an initialised pipe sends the finish command and discards its result.
            finish();
        }
    }

    public void setCompressTransfer(boolean compressTransfer) {
        this.compressTransfer = compressTransfer;
    }

    // prefixes a 4-byte header and pads the data to a multiple of 4 bytes
    private byte[] dealWithData(byte[] data) {
        int oldLength = data.length;
        if (compressTransfer) {
            int[] hashtable = new int[1 << 14];
            // For a full 61440-byte chunk the output buffer is 61440 + 3840 + 64 + 3 = 65347
            // bytes, still below 65536.
            int maxOutLen = oldLength + oldLength / 16 + 64 + 3;
            IntHolder compressedLength = new IntHolder();
            byte[] coData = new byte[maxOutLen];
            Compressor.compress(data, oldLength, coData, compressedLength, hashtable);
            byte[] comData = Arrays.copyOf(coData, compressedLength.value);
            int comLength = comData.length;
            int padLength = comLength % 4;
            padLength = 4 - padLength;
            // The length is little-endian and excludes padding: 10 compressed bytes give header 1D
            // 81 0A 00, then the data, then 4 - 10 % 4 = 2 zero bytes, 16 bytes in all.
            byte[] header = new byte[]{(byte) 0x1D, (byte) 0x81, (byte) ((comLength) & 0xff), (byte) (((comLength) >> 8) & 0xff)};

            // A length divisible by 4 gives padLength 4, which means no padding.
            if (padLength == 4) {
                return arrayCopy(header, comData);
            }
            byte[] padding = new byte[padLength];
            return arrayCopy(header, comData, padding);
        } else {
            // Raw data is marked 0x80 instead of 0x81; a full 61440-byte chunk (0xF000) gets
            // header 1D 80 00 F0 and no padding.
            byte[] header = new byte[]{(byte) 0x1D, (byte) 0x80, (byte) ((oldLength) & 0xff), (byte) (((oldLength) >> 8) & 0xff)};
            int padLength = oldLength % 4;
            padLength = 4 - padLength;
            if (padLength == 4) {
                return arrayCopy(header, data);
            }
            byte[] padding = new byte[padLength];
            return arrayCopy(header, data, padding);
        }


    }

    private byte[] arrayCopy(byte[]... arrays) {
        int finalLength = 0;
        for (byte[] array : arrays) {
            finalLength += array.length;
        }
        byte[] result = new byte[finalLength];
        int currentIndex = 0;
        for (byte[] array : arrays) {
            int tempLength = array.length;
            if (tempLength == 0) {
                continue;
            }
            System.arraycopy(array, 0, result, currentIndex, tempLength);
            currentIndex += tempLength;
        }
        return result;
    }

}
