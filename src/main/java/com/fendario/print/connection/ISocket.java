/*
 * Callers flush and read the address through this type instead of the concrete connection class.
 */
package com.fendario.print.connection;

/**
 * 网络连接,在{@link IConnection}之上可刷新、设置重连次数并取得地址
 */
public interface ISocket extends IConnection {
    void flush();

    void setReconnectCount(int count);

    String getAddress();
}
