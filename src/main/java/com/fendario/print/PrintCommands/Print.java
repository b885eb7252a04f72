/*
 * Holds the state shared by every command class (a grey threshold, a text charset and the Pipe)
 * and the helpers they use to send bytes. Subclasses build command arrays, encode strings through
 * cCException and pass the bytes to Print_Send or sendEqual.
 */
package com.fendario.print.PrintCommands;

import com.fendario.print.Transmission.Pipe;

import java.io.UnsupportedEncodingException;

/**
 * 打印基类
 */
class Print {
    /**
     * 获取浓淡值
     *
     * @return int
     */
    public int getGray() {
        return Gray;
    }

    /**
     * 设置浓淡值
     *
     * @param gray
     */
    public void setGray(int gray) {
        // Subclasses read Gray for each pixel while printing, so a new value applies to the next
        // bitmap sent.
        this.Gray = gray;
    }

    /**
     * 获取编码类型
     *
     * @return String
     */
    public String getEncoding() {
        return Encoding;
    }

    /**
     * 设置编码类型
     *
     * @param encoding
     */
    public void setEncoding(String encoding) {
        this.Encoding = encoding;
    }


    /**
     * 浓淡阀值
     */
    int Gray = 175;

    /**
     * 编码类型
     */
    private String Encoding = "";

    private Pipe pipe;

    /**
     * 频道
     */
    Print(Pipe pipe) {
        this.pipe = pipe;
    }


    /**
     * send some bytes
     *
     * @return boolean
     */
    boolean Print_Send(byte[] data) {
        return pipe.send(data, 0, data.length);
    }

    /**
     * send some bytes
     *
     * @param length
     * @return boolean
     */
    boolean sendEqual(byte[] data, int length) {
        // Sends only the first length bytes of data, starting at offset 0.
        return pipe.send(data, 0, length);
    }

    boolean checkRange(int target, int min, int max) {
        // Both bounds are inclusive, so checkRange(0x31, 0x30, 0x31) is true.
        return !(target < min || target > max);
    }

    byte[] cCException(String content) {
        try {
            return content.getBytes(Encoding);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is only logged here, and the caller receives an empty array.
            e.printStackTrace();
        }
        return new byte[0];
    }

}
