/*
 * A Pipe that keeps every byte the command builders send in memory so tests can compare it. It
 * always reports itself connected and never returns data.
 */
package com.fendario.print;

import com.fendario.print.Transmission.Pipe;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A stand-in printer for the tests: a Pipe that records what the command builders send. */
public class RecordingPipe extends Pipe {
    public final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @Override
    public boolean setTimeOut(int timeOut) {
        return true;
    }

    @Override
    public boolean send(byte[] buffer, int byteOffset, int byteCount) {
        // Only the byteCount bytes starting at byteOffset are kept.
        sent.write(buffer, byteOffset, byteCount);
        return true;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        return -1;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    public byte[] bytes() {
        return sent.toByteArray();
    }

    public String text() {
        // ISO-8859-1 maps each byte to one char, so string checks see the byte values unchanged.
        return new String(sent.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
