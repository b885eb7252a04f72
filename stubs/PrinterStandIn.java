/*
 * Stand-in for a network printer (a device, not rebuilt here): it listens on 127.0.0.1 at the
 * given port, appends every byte it receives to the given file, and prints one line per
 * connection with the number of bytes received. It interprets nothing.
 *
 * Run: java stubs/PrinterStandIn.java 9100 received.bin
 */

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Handles one connection at a time on loopback, appending every connection's bytes to the same
 * file with no separator, and keeps serving after a failed connection.
 */
public class PrinterStandIn {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String file = args[1];
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("printer stand-in on 127.0.0.1:" + port + ", writing to " + file);
            while (true) {
                try (Socket client = server.accept();
                     InputStream in = client.getInputStream();
                     OutputStream out = new FileOutputStream(file, true)) {
                    long total = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        out.flush();
                        total += n;
                    }
                    System.out.println(client.getRemoteSocketAddress() + ": " + total + " bytes");
                } catch (IOException e) {
                    System.out.println("connection failed: " + e.getMessage());
                }
            }
        }
    }
}
