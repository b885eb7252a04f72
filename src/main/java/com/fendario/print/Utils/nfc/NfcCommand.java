/*
 * Holds one outgoing buffer and a progress offset: setData resets it, transmit walks the buffer
 * piece by piece, and finishTransfer sends the closing chunk. setIsoDep must be called before
 * transmit or finishTransfer.
 */
package com.fendario.print.Utils.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

/**
 * NfcPipe's command channel over IsoDep. The data set with {@link #setData(byte[])} is sent in
 * pieces of at most {@link IsoDep#getMaxTransceiveLength()} bytes, one transceive() each, and the
 * printer answers every piece with a status whose last two bytes are 90 00 when it took it.
 * The end of a transfer is an empty raw chunk, the header 1D 80 00 00 that NfcPipe gives raw data.
 */
public class NfcCommand {
    public enum Result {
        CMD_OK,
        CMD_ERROR
    }

    private static final byte[] FINISH = {(byte) 0x1D, (byte) 0x80, 0x00, 0x00};
    private IsoDep isoDep;
    /**
     * Starts empty, so a transmit before setData sends nothing and returns CMD_OK.
     */
    private byte[] data = new byte[0];
    /**
     * Bytes of data the printer has taken, so a resend goes on from the piece that failed.
     */
    private int sent;

    public void setIsoDep(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    public void setData(byte[] data) {
        this.data = data;
        sent = 0;
    }

    /**
     * Sends the data from its start, or with {@code resend} from the piece that failed last time.
     */
    public Result transmit(boolean resend) {
        if (!resend) {
            sent = 0;
        }
        // The floor of 1 keeps the loop moving if the limit reads 0. With 600 bytes and a 253-byte
        // limit, the pieces are 0–253, 253–506 and 506–600.
        int piece = Math.max(1, isoDep.getMaxTransceiveLength());
        while (sent < data.length) {
            int end = Math.min(data.length, sent + piece);
            // sent is not advanced on failure, so transmit(true) retries this same piece.
            if (exchange(Arrays.copyOfRange(data, sent, end)) != Result.CMD_OK) {
                return Result.CMD_ERROR;
            }
            sent = end;
        }
        return Result.CMD_OK;
    }

    public Result finishTransfer() {
        return exchange(FINISH);
    }

    private Result exchange(byte[] command) {
        try {
            byte[] status = isoDep.transceive(command);
            int n = status == null ? 0 : status.length;
            // A null or one-byte answer counts as an error, as does an IOException.
            if (n >= 2 && status[n - 2] == (byte) 0x90 && status[n - 1] == 0x00) {
                return Result.CMD_OK;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result.CMD_ERROR;
    }
}
