/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpOID): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


import java.util.StringTokenizer;

/**
 * An OBJECT IDENTIFIER in dotted form ("1.3.6.1.4.1"); a leading dot is ignored.
 */
public class SnmpOID extends SnmpDataType implements Comparable {
    private long[] arcs;

    public SnmpOID(String oid) {
        StringTokenizer st = new StringTokenizer(oid, ".");
        arcs = new long[st.countTokens()];
        for (int i = 0; i < arcs.length; i++) {
            arcs[i] = Long.parseLong(st.nextToken().trim());
        }
    }

    public SnmpOID(long[] arcs) {
        this.arcs = (long[]) arcs.clone();
    }

    public long[] getArcs() {
        return (long[]) arcs.clone();
    }

    /** Returns true when this OID starts with all arcs of prefix. */
    public boolean startsWith(SnmpOID prefix) {
        if (prefix.arcs.length > arcs.length) {
            return false;
        }
        for (int i = 0; i < prefix.arcs.length; i++) {
            if (prefix.arcs[i] != arcs[i]) {
                return false;
            }
        }
        return true;
    }

    public int getType() {
        return 0x06;
    }

    public byte[] encodeContent() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        if (arcs.length < 2) {
            Ber.writeBase128(out, arcs.length == 0 ? 0 : arcs[0] * 40);
        } else {
            Ber.writeBase128(out, arcs[0] * 40 + arcs[1]);
        }
        for (int i = 2; i < arcs.length; i++) {
            Ber.writeBase128(out, arcs[i]);
        }
        return out.toByteArray();
    }

    public int compareTo(Object o) {
        long[] other = ((SnmpOID) o).arcs;
        for (int i = 0; i < arcs.length && i < other.length; i++) {
            if (arcs[i] != other[i]) {
                return arcs[i] < other[i] ? -1 : 1;
            }
        }
        return arcs.length - other.length;
    }

    public boolean equals(Object o) {
        return o instanceof SnmpOID && compareTo(o) == 0;
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arcs.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(arcs[i]);
        }
        return sb.toString();
    }
}
