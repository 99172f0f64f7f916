/*
 * Part of the stand-in for TIBCO Rendezvous: the daemon (rvd) of this machine, not a class of that
 * API. It accepts transports on a TCP port of localhost and forwards each message to every
 * connection with a matching subscription of the same service.
 */
package com.tibco.tibrv;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The daemon: connections with their subscriptions ("service|subject").
 */
public class TibrvDaemon implements Runnable {
    private ServerSocket server;
    private final List connections = new ArrayList();

    private TibrvDaemon(ServerSocket server) {
        this.server = server;
    }

    /**
     * Connects to the daemon on port of localhost, starting it in this JVM when none runs.
     */
    static synchronized Socket connect(int port) throws IOException {
        InetAddress local = InetAddress.getByName("localhost");
        try {
            return new Socket(local, port);
        } catch (IOException notRunning) {
            try {
                ServerSocket ss = new ServerSocket(port, 50, local);
                // The daemon runs as a daemon thread of the JVM whose transport first found no
                // daemon, so it stops when that JVM ends, unlike rvd, which runs as a process of
                // its own.
                Thread t = new Thread(new TibrvDaemon(ss), "rvd " + port);
                t.setDaemon(true);
                t.start();
            } catch (IOException taken) {
                // another process started it meanwhile
            }
            return new Socket(local, port);
        }
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                final Connection c = new Connection(server.accept());
                synchronized (connections) {
                    connections.add(c);
                }
                Thread t = new Thread(c, "rvd connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void forwardAll(String key, byte[] payload) {
        int bar = key.indexOf('|');
        String service = key.substring(0, bar);
        String subject = key.substring(bar + 1);
        List copy;
        synchronized (connections) {
            copy = new ArrayList(connections);
        }
        for (int i = 0; i < copy.size(); i++) {
            ((Connection) copy.get(i)).forward(service, subject, key, payload);
        }
    }

    /**
     * One transport's connection.
     */
    private class Connection implements Runnable {
        private Socket socket;
        private DataOutputStream out;
        private final List subscriptions = new ArrayList();

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    char op = (char) in.readByte();
                    String key = in.readUTF();
                    if (op == 'S') {
                        synchronized (subscriptions) {
                            subscriptions.add(key);
                        }
                    } else if (op == 'U') {
                        synchronized (subscriptions) {
                            subscriptions.remove(key);
                        }
                    } else if (op == 'P') {
                        byte[] payload = new byte[in.readInt()];
                        in.readFully(payload);
                        forwardAll(key, payload);
                    }
                }
            } catch (IOException e) {
                synchronized (connections) {
                    connections.remove(this);
                }
                try {
                    socket.close();
                } catch (IOException ignore) {
                }
            }
        }

        void forward(String service, String subject, String key, byte[] payload) {
            boolean wanted = false;
            synchronized (subscriptions) {
                for (int i = 0; i < subscriptions.size() && !wanted; i++) {
                    String s = (String) subscriptions.get(i);
                    int bar = s.indexOf('|');
                    wanted = s.substring(0, bar).equals(service) && TibrvTransport.matches(s.substring(bar + 1), subject);
                }
            }
            if (!wanted) {
                return;
            }
            try {
                synchronized (out) {
                    out.writeByte('P');
                    out.writeUTF(key);
                    out.writeInt(payload.length);
                    out.write(payload);
                    out.flush();
                }
            } catch (IOException e) {
                // the reader thread drops the connection
            }
        }
    }
}
