/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpBaseAgent): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * An SNMP v1/v2c agent on a UDP port of this machine: it answers GET requests for the cells of
 * the registered tables and sends v2c traps.
 */
public class SnmpBaseAgent implements Runnable {
    private static final long START = System.currentTimeMillis();

    private static final SnmpOID SYS_UP_TIME = new SnmpOID("1.3.6.1.2.1.1.3.0");
    private static final SnmpOID SNMP_TRAP_OID = new SnmpOID("1.3.6.1.6.3.1.1.4.1.0");

    private DatagramSocket socket;
    private String community;
    private List roots = new ArrayList();
    private Thread thread;

    /** Returns the time since start in hundredths of a second. */
    public static long getSysUpTime() {
        return (System.currentTimeMillis() - START) / 10;
    }

    /**
     * Opens the agent's port on this machine (localhost).
     */
    public SnmpBaseAgent(int port, String community) throws SocketException, IOException {
        this.community = community;
        socket = new DatagramSocket(port, InetAddress.getByName("localhost"));
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Registers a subtree of the MIB. */
    public synchronized void register(OIDTreeNode root) {
        roots.add(root);
    }

    /** Starts answering requests in a daemon thread. */
    public void start() {
        thread = new Thread(this, "SNMP agent " + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        socket.close();
    }

    public void run() {
        byte[] buf = new byte[65535];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                byte[] reply = answer(buf, p.getOffset(), p.getLength());
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed, or a datagram that is not SNMP: go on with the next
            }
        }
    }

    /** Returns the response to a request message, or null when there is none to send. */
    byte[] answer(byte[] data, int off, int len) throws IOException {
        Ber.Reader msg = new Ber.Reader(data, off, len);
        if (msg.readHeader() != Ber.SEQUENCE) {
            return null;
        }
        Ber.Reader m = msg.content();
        int version = (int) m.readInteger();
        String comm = m.readString();
        if (!comm.equals(community)) {
            return null;
        }
        int pduType = m.readHeader();
        if (pduType != SnmpPdu.GET && pduType != SnmpPdu.SET) {
            return null;
        }
        Ber.Reader pdu = m.content();
        int requestId = (int) pdu.readInteger();
        pdu.readInteger();
        pdu.readInteger();
        pdu.readHeader();
        Ber.Reader vbl = pdu.content();
        List names = new ArrayList();
        List values = new ArrayList();
        while (vbl.hasMore()) {
            vbl.readHeader();
            Ber.Reader vb = vbl.content();
            names.add(vb.readOID());
            // SET carries INTEGER values; any other value is taken as NULL
            values.add(pduType == SnmpPdu.SET && vb.peekTag() == 0x02 ? (SnmpDataType) new SnmpInt((int) vb.readInteger()) : SnmpNull.NULL);
        }
        SnmpVarBind[] request = new SnmpVarBind[names.size()];
        for (int i = 0; i < request.length; i++) {
            request[i] = new SnmpVarBind((SnmpOID) names.get(i), (SnmpDataType) values.get(i));
        }
        SnmpPdu requestPdu = new SnmpPdu(pduType, requestId, request);
        SnmpVarBind[] response = new SnmpVarBind[request.length];
        for (int i = 0; i < request.length; i++) {
            if (pduType == SnmpPdu.SET) {
                if (!set(requestPdu, request[i])) {
                    // notWritable (v2c) or noSuchName (v1)
                    return Ber.message(version, community, SnmpPdu.RESPONSE, requestId, version == 0 ? 2 : 17, i + 1, request);
                }
                response[i] = request[i];
                continue;
            }
            SnmpDataType value = get(requestPdu, request[i].getName());
            if (value == null) {
                if (version == 0) {
                    // SNMPv1: noSuchName, the request's bindings echoed
                    return Ber.message(version, community, SnmpPdu.RESPONSE, requestId, 2, i + 1, request);
                }
                value = SnmpNull.NO_SUCH_OBJECT;
            }
            response[i] = new SnmpVarBind(request[i].getName(), value);
        }
        return Ber.message(version, community, SnmpPdu.RESPONSE, requestId, 0, 0, response);
    }

    private SnmpDataType get(SnmpPdu pdu, SnmpOID oid) {
        if (oid.equals(SYS_UP_TIME)) {
            return new SnmpTimeTicks(getSysUpTime());
        }
        SnmpTable table = findTable(pdu, oid);
        return table == null ? null : table.getValue(oid);
    }

    private boolean set(SnmpPdu pdu, SnmpVarBind vb) {
        SnmpTable table = findTable(pdu, vb.getName());
        return table != null && table.setValue(vb.getName(), vb.getValue());
    }

    /**
     * Returns the table holding oid, after updating the due tables of its tree in the order they
     * were created (tables whose rows follow another table's are updated by that table).
     */
    private SnmpTable findTable(SnmpPdu pdu, SnmpOID oid) {
        List copy;
        synchronized (this) {
            copy = new ArrayList(roots);
        }
        for (int i = 0; i < copy.size(); i++) {
            OIDTreeNode root = (OIDTreeNode) copy.get(i);
            OIDTreeNode node = root.find(oid);
            if (node != null && node.getValue() instanceof SnmpTable) {
                synchronized (root) {
                    updateTables(root, pdu, oid);
                }
                return (SnmpTable) node.getValue();
            }
        }
        return null;
    }

    private void updateTables(OIDTreeNode node, SnmpPdu pdu, SnmpOID oid) {
        if (node.getValue() instanceof SnmpTable) {
            SnmpTable table = (SnmpTable) node.getValue();
            if (table.isUpdateDue()) {
                table.update(pdu, oid);
            }
        }
        for (int i = 0; i < node.getChildren().size(); i++) {
            updateTables((OIDTreeNode) node.getChildren().get(i), pdu, oid);
        }
    }

    /**
     * Sends an SNMPv2c trap (sysUpTime.0, snmpTrapOID.0, then the trap's bindings) to a manager.
     */
    public void sendTrap(SnmpTrap trap, String host, int port) throws IOException {
        SnmpVarBind[] vbs = trap.getVarBinds();
        SnmpVarBind[] all = new SnmpVarBind[vbs.length + 2];
        all[0] = new SnmpVarBind(SYS_UP_TIME, new SnmpTimeTicks(trap.getSysUpTime()));
        all[1] = new SnmpVarBind(SNMP_TRAP_OID, trap.getTrapOid());
        System.arraycopy(vbs, 0, all, 2, vbs.length);
        byte[] msg = Ber.message(1, community, 0xA7, (int) (System.nanoTime() & 0x7fffffff), 0, 0, all);
        socket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(host), port));
    }
}
