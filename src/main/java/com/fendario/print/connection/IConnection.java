package com.fendario.print.connection;

/**
 * 抽象的连接,可继承
 */
public interface IConnection {
    /**
     * 发送数据
     *
     * @param output 要发送的数据
     * @param off    {@code output}的起始位置
     * @param len    要发送{@code output}的长度 {@code off} + {@code len}从{@code output}指定位置开始<br>
     *
     * @return 发送数据长度,若发送错误则返回-1;
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    int send(byte[] output, int off, int len);

    /**
     * 接收数据,查询,远程等
     *
     * @param buff 读取数据存放的位置<br>
     * @param off  {@code buff}的起始位置<br>
     * @param len  最大读取长度{@code off} + {@code len}从{@code buff}指定位置开始<br>
     * @return 读取数据长度,若读取错误则返回-1
     * @see java.io.InputStream#read(byte[], int, int)
     */
    int read(byte[] buff, int off, int len);

    /**
     * 每种连接方式实现此接口进行连接,内部绑定数据收发的接口
     *
     * @return 是否连接成功
     */
    boolean connect();

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 返回当前连接状态
     */
    boolean isConnected();

    /**
     * 用于锁住send,避免冲突;<br>
     * USB在connect时获取<br>
     * 网口为静态共享锁<br>
     *
     * @return connection lock
     */
    Object getLock();
}
