/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvRvdTransport): a connection to the Rendezvous daemon of this machine. The stand-in daemon (TibrvDaemon) listens on the daemon's TCP port on localhost; the first transport that finds no daemon starts one in its JVM, as rvd is started on first use. When that JVM ends, the transports of the other processes connect again and subscribe their listeners again, the first of them starting the daemon anew, so the daemon outlives the process it started in as rvd does.
 */
package com.tibco.tibrv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A transport over the daemon: subscriptions and messages of one service go through it.
 */
public class TibrvRvdTransport extends TibrvTransport implements Runnable {
    private String service;
    private int port;
    private Socket socket;
    private DataOutputStream out;
    private List listeners = new ArrayList();
    private volatile boolean valid = true;

    /**
     * @param service the service (UDP port of real Rendezvous); messages stay within it
     * @param network the network (not used by the stand-in)
     * @param daemon "tcp:port", "host:port" or "port" of the daemon; its host is always this machine
     */
    public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
        this.service = service == null ? "7500" : service;
        port = daemonPort(daemon);
        try {
            socket = TibrvDaemon.connect(port);
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            throw new TibrvException("Cannot reach the Rendezvous daemon on port " + port + ": " + e, e);
        }
        Thread reader = new Thread(this, "TibrvRvdTransport " + port);
        reader.setDaemon(true);
        reader.start();
    }

    static int daemonPort(String daemon) {
        if (daemon == null || daemon.length() == 0) {
            return 7500;
        }
        String p = daemon.substring(daemon.lastIndexOf(':') + 1).trim();
        return p.length() == 0 ? 7500 : Integer.parseInt(p);
    }

    public String getService() {
        return service;
    }

    private synchronized void write(char op, String subject, byte[] payload) throws IOException {
        try {
            send(op, subject, payload);
        } catch (IOException e) {
            // the daemon went away with its process: once more over a new connection
            reconnect();
            send(op, subject, payload);
        }
    }

    private void send(char op, String subject, byte[] payload) throws IOException {
        out.writeByte(op);
        out.writeUTF(service + "|" + subject);
        if (payload != null) {
            out.writeInt(payload.length);
            out.write(payload);
        }
        out.flush();
    }

    void subscribe(TibrvListener listener) throws TibrvException {
        synchronized (listeners) {
            listeners.add(listener);
        }
        try {
            write('S', listener.getSubject(), null);
        } catch (IOException e) {
            throw new TibrvException("Subscription failed: " + e, e);
        }
    }

    void unsubscribe(TibrvListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        try {
            write('U', listener.getSubject(), null);
        } catch (IOException e) {
            // the daemon drops the subscriptions of a closed connection
        }
    }

    public void send(TibrvMsg msg) throws TibrvException {
        if (msg.getSendSubject() == null) {
            throw new TibrvException("Message has no send subject");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bytes);
            oos.writeObject(msg);
            oos.close();
            write('P', msg.getSendSubject(), bytes.toByteArray());
        } catch (IOException e) {
            throw new TibrvException("Send failed: " + e, e);
        }
    }

    /**
     * Connects to the daemon again, starting it in this process when none answers (as when the
     * process it ran in has ended), and subscribes the listeners again.
     */
    private synchronized void reconnect() throws IOException {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        socket = TibrvDaemon.connect(port);
        out = new DataOutputStream(socket.getOutputStream());
        List copy;
        synchronized (listeners) {
            copy = new ArrayList(listeners);
        }
        for (int i = 0; i < copy.size(); i++) {
            send('S', ((TibrvListener) copy.get(i)).getSubject(), null);
        }
    }

    /** Hands the messages the daemon forwards to the matching listeners, reconnecting when it goes away. */
    public void run() {
        while (valid) {
            Socket current;
            synchronized (this) {
                current = socket;
            }
            read(current);
            synchronized (this) {
                try {
                    if (valid && current == socket) {
                        reconnect();
                    }
                } catch (IOException e) {
                    try {
                        wait(500);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }
    }

    private void read(Socket current) {
        try {
            DataInputStream in = new DataInputStream(current.getInputStream());
            while (valid) {
                in.readByte();
                String key = in.readUTF();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                TibrvMsg msg = (TibrvMsg) new ObjectInputStream(new ByteArrayInputStream(payload)).readObject();
                String subject = key.substring(key.indexOf('|') + 1);
                List copy;
                synchronized (listeners) {
                    copy = new ArrayList(listeners);
                }
                for (int i = 0; i < copy.size(); i++) {
                    TibrvListener l = (TibrvListener) copy.get(i);
                    if (matches(l.getSubject(), subject)) {
                        l.deliver(msg.copy());
                    }
                }
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    public void destroy() {
        valid = false;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public String toString() {
        return "TibrvRvdTransport[service=" + service + ", daemon=localhost:" + socket.getPort() + "]";
    }
}
