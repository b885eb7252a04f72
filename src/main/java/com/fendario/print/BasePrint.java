/*
 * Sends printer data and commands over an IConnection, with the connection's lock held around
 * every send so that writes from different threads do not interleave. Strings are encoded with the
 * configurable charset before they go out. The paper width is turned into a dot byte count, and
 * that count and the bitmap gray threshold are kept as protected state for subclasses. Each mode
 * switch sends a fixed three-byte sequence and reports whether every byte was sent.
 */
package com.fendario.print;

import com.fendario.print.connection.IConnection;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * @zh-cn 底层打印类,可自行继承,添加功能
 */
public class BasePrint {
    protected IConnection connection;
    /**
     * Defaults to UTF-8 and is read at each sendEqual(String) call, so setCharset only affects
     * later sends.
     */
    protected Charset charset = StandardCharsets.UTF_8;
    protected int mGray = 0xC3;    //@zh-cn 图片转黑白时的灰度阈值
    /**
     * Volatile, so a value written by setPaperWidthInInch on one thread is seen by readers on
     * other threads.
     */
    protected volatile int dotByteCount = 72;

    public BasePrint(IConnection connection) {
        this.connection = connection;
    }

    public IConnection getConnection() {
        return connection;
    }

    /**
     * Always reads into buff from offset 0 and returns the connection's count, or -1 if the read
     * fails.
     */
    public int read(byte[] buff, int length) {
        return connection.read(buff, 0, length);
    }

    /**
     * 设置打印纸的大小
     *
     * @param paperWidth 纸的宽度,单位英寸
     */
    public void setPaperWidthInInch(int paperWidth) {
        // A width of 3 gives 72, and a width of 4, 5 or 8 gives 216. Any other width, such as 6,
        // leaves the previous value in place.
        switch (paperWidth) {
            case 3:
                dotByteCount = 72;
                break;
            case 4:
            case 5:
            case 8:
                dotByteCount = 216;
                break;
        }
    }

    /**
     * 设置字符编码
     */
    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void setBitmapGrayThreshold(int gray) {
        mGray = gray;
    }

    /**
     * @param data @zh-cn 要打印的数据
     * @param len  @zh-cn 打印数据的长度
     * @return 是否发送完整数据
     */
    public boolean sendEqual(byte[] data, int len) {
        boolean ret = false;
        // For UsbConnection the lock is the device connection opened by connect, so a successful
        // connect must come first.
        synchronized (connection.getLock()) {
            int result = connection.send(data, 0, len);
            // True only when the whole length was sent. A -1 error or a short count gives false.
            ret = result == len;
        }
        return ret;
    }

    /**
     * @param data @zh-cn 要打印的数据
     * @return 是否发送完整数据
     */
    public boolean sendEqual(byte[] data) {
        boolean ret = false;
        synchronized (connection.getLock()) {
            // A null array throws NullPointerException here, while the lock is held.
            int len = data.length;
            int result = connection.send(data, 0, data.length);
            ret = result == len;
        }
        return ret;
    }


    public boolean sendEqual(String data) {
        // The byte length, not the character count, is what gets sent. For example, one non-ASCII
        // character becomes several bytes in UTF-8.
        return sendEqual(data.getBytes(charset));
    }

    /**
     * 直接发送打印数据
     *
     * @param data   要发送的数据
     * @param length 打印数据的长度
     * @return {@link #sendEqual(byte[], int)}
     */
    public boolean printData(byte[] data, int length) {
        return sendEqual(data, length);
    }

    /**
     * 切换到ESCPOS模式
     */
    public boolean switchToESCPOS() {
        // Like each mode switch, this sends its bytes through sendEqual, so it returns false
        // unless all three bytes are sent.
        byte[] cmd = {0x1b, 0x1b, 0x06};
        return sendEqual(cmd, cmd.length);
    }

    /**
     * 切换到ZPL模式
     */
    public boolean switchToZPL() {
        byte[] cmd = {0x1b, 0x1b, 0x07};
        return sendEqual(cmd, cmd.length);
    }

    /**
     * 切换到PDF模式
     */
    public boolean switchToPDF() {
        byte[] cmd = {0x1b, 0x1b, 0x0a};
        return sendEqual(cmd, cmd.length);
    }

    /**
     * 切换到IMG模式
     */
    public boolean switchToIMG() {
        byte[] cmd = {0x1b, 0x1b, 0x0c};
        return sendEqual(cmd, cmd.length);
    }
}
