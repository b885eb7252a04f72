package com.fendario.print.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WifiConnection implements ISocket {
    /**
     * A process-wide table of sockets keyed by "ip:port". It is only touched inside synchronized
     * (MANAGER).
     */
    private static final CounterManager<Socket> MANAGER = new CounterManager<>();
    /**
     * Static, so sends from all WifiConnection instances serialize on one object, even for
     * different printers.
     */
    private static Object lock = new Object();
    private String address;
    private int port;
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int timeout;
    private boolean fromCache;
    private int retryCount = 2;

    /**
     * 构造此连接
     *
     * <p>
     * 注意{@code  fromCache}为{@code true}时,所有的WifiConnection发送的数据会发送给服务器指定ip:port同一个链接
     *
     * @param address 服务器ip地址
     * @param port    服务器端口号
     * @param timeout 连接超时
     */
    public WifiConnection(String address, int port, int timeout) {
        this(address, port, timeout, false);
    }

    /**
     * @param fromCache 是否重用Socket链接
     *                  <p>
     *                  if false,close the previous Socket ,memory safely<br>
     *                  if true,the whole App keep same Socket with a same address
     */
    public WifiConnection(String address, int port, int timeout, boolean fromCache) {
        this.address = address;
        this.port = port;
        this.timeout = timeout;
        this.fromCache = fromCache;
    }

    @Override
    public boolean connect() {
        // A null address or port 0 is rejected without any network activity, and a host name
        // that does not resolve before any connect.
        if (address == null || port == 0) return false;
        InetSocketAddress isa = new InetSocketAddress(address, port);
        if (isa.isUnresolved()) return false;
        synchronized (MANAGER) {
            // The key uses the resolved IP, so a host name and its IP address share one entry.
            String key = getKey(isa.getAddress().getHostAddress(), isa.getPort());
            Counter<Socket> counter = MANAGER.getAndCreate(key);
            socket = counter.getObject();
            if (socket != null) {
                // With fromCache set and the cached socket still connected, this instance joins it
                // and adds a count instead of opening a new socket.
                if(fromCache&&socket.isConnected()){
                    MANAGER.add(key);
                    try {
                        inputStream = socket.getInputStream();
                        outputStream = socket.getOutputStream();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        MANAGER.minus(key);
                    }
                }else{
                    // Without reuse, one count is dropped from the cached socket. At zero that
                    // socket is closed and the entry removed, so the new socket goes into the
                    // entry the map holds now.
                    MANAGER.minus(key);
                    counter = MANAGER.getAndCreate(key);
                }
            }
            try {
                // Makes up to retryCount attempts, each bounded by timeout ms and each on a new
                // socket, as a failed connect closes its socket. A count of 0 or less makes no
                // attempt and returns false.
                for (int i = 0; i < retryCount; i++) {
                    try {
                        socket = new Socket();
                        // The connect timeout doubles as the read timeout, so read returns -1
                        // after timeout ms without data.
                        socket.setSoTimeout(timeout);
                        socket.connect(isa, timeout);
                        inputStream = socket.getInputStream();
                        outputStream = socket.getOutputStream();
                        // setObject closes any socket previously held by this counter and counts
                        // this connection as a holder.
                        counter.setObject(socket);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            disconnect();
        } finally {
            super.finalize();
        }
    }

    @Override
    public void flush() {
        if (socket != null)
            try {
                socket.getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void disconnect() {
        // Only a connected socket that is still open gives back its count (one closed by a later
        // connect no longer holds one), built from the peer address so the key matches connect's.
        // The reference is dropped either way.
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            synchronized (MANAGER) {
                String key = getKey(socket.getInetAddress().getHostAddress(),
                        socket.getPort());
                MANAGER.minus(key);
            }
        }
        socket = null;
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public Object getLock() {
        return lock;
    }

    @Override
    public void setReconnectCount(int count) {
        // Number of connect attempts, not extra retries. The default is 2.
        this.retryCount = count;
    }

    @Override
    public int send(byte[] output, int off, int len) {
        if (socket != null) {
            try {
                outputStream.write(output, off, len);
                outputStream.flush();
                // Reports len only after the full write and flush. Any IOException yields -1.
                return len;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buff, int off, int len) {
        if (socket != null) {
            try {
                // Blocks until data arrives, the stream ends (-1) or SO_TIMEOUT expires (-1).
                return inputStream.read(buff, off, len);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    private String getKey(String address, int port) {
        return address + ":" + port;
    }

    @Override
    public String getAddress() {
        return address;
    }
}
