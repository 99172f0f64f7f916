/*
 * Part of the stand-in for the iReasoning SNMP agent API: BER encoding and decoding of SNMP
 * messages (helper of the stand-in, not a class of that API).
 */
package com.ireasoning.protocol.snmp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Minimal BER (ASN.1 basic encoding rules) writer and reader for SNMP messages.
 */
public class Ber {
    public static final int SEQUENCE = 0x30;

    private Ber() {
    }

    /** Returns the minimal two's complement content octets of an integer. */
    public static byte[] integerContent(long v) {
        int n = 8;
        while (n > 1) {
            long top = v >> ((n - 1) * 8 - 1);
            if (top == 0 || top == -1) {
                n--;
            } else {
                break;
            }
        }
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[n - 1 - i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    public static void writeBase128(ByteArrayOutputStream out, long v) {
        int groups = 1;
        while ((v >> (7 * groups)) != 0) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            int b = (int) ((v >> (7 * i)) & 0x7f);
            out.write(i == 0 ? b : (b | 0x80));
        }
    }

    /** Returns tag, length and content. */
    public static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        if (len < 128) {
            out.write(len);
        } else if (len < 256) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len);
        }
        out.write(content, 0, len);
        return out.toByteArray();
    }

    public static byte[] encode(SnmpDataType value) {
        return tlv(value.getType(), value.encodeContent());
    }

    public static byte[] concat(byte[][] parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) {
            out.write(parts[i], 0, parts[i].length);
        }
        return out.toByteArray();
    }

    /** Encodes a SEQUENCE OF VarBind. */
    public static byte[] varBinds(SnmpVarBind[] vbs) {
        byte[][] parts = new byte[vbs.length][];
        for (int i = 0; i < vbs.length; i++) {
            parts[i] = tlv(SEQUENCE, concat(new byte[][] {encode(vbs[i].getName()), encode(vbs[i].getValue())}));
        }
        return tlv(SEQUENCE, concat(parts));
    }

    /** Encodes a whole SNMP message (version, community, PDU). */
    public static byte[] message(int version, String community, int pduType, int requestId, int errorStatus,
                                 int errorIndex, SnmpVarBind[] vbs) {
        byte[] pdu = tlv(pduType, concat(new byte[][] {
            tlv(0x02, integerContent(requestId)), tlv(0x02, integerContent(errorStatus)),
            tlv(0x02, integerContent(errorIndex)), varBinds(vbs)}));
        return tlv(SEQUENCE, concat(new byte[][] {
            tlv(0x02, integerContent(version)), encode(new SnmpOctetString(community)), pdu}));
    }

    /**
     * A cursor over BER data.
     */
    public static class Reader {
        private byte[] data;
        private int pos;
        private int end;

        public Reader(byte[] data, int off, int len) {
            this.data = data;
            this.pos = off;
            this.end = off + len;
        }

        public boolean hasMore() {
            return pos < end;
        }

        /** Reads a tag and length; returns the tag and leaves the cursor at the content. */
        public int readHeader() throws IOException {
            if (pos + 2 > end) {
                throw new IOException("truncated BER data");
            }
            int tag = data[pos++] & 0xff;
            int len = data[pos++] & 0xff;
            if ((len & 0x80) != 0) {
                int n = len & 0x7f;
                len = 0;
                for (int i = 0; i < n; i++) {
                    len = (len << 8) | (data[pos++] & 0xff);
                }
            }
            lastLength = len;
            if (pos + len > end) {
                throw new IOException("truncated BER data");
            }
            return tag;
        }

        private int lastLength;

        /** Returns a reader over the content of the element whose header was just read. */
        public Reader content() {
            Reader r = new Reader(data, pos, lastLength);
            pos += lastLength;
            return r;
        }

        public long readInteger() throws IOException {
            readHeader();
            long v = 0;
            for (int i = 0; i < lastLength; i++) {
                int b = data[pos + i];
                v = (i == 0) ? b : ((v << 8) | (b & 0xff));
            }
            pos += lastLength;
            return v;
        }

        public String readString() throws IOException {
            readHeader();
            String s = new String(data, pos, lastLength, "UTF-8");
            pos += lastLength;
            return s;
        }

        public SnmpOID readOID() throws IOException {
            readHeader();
            java.util.ArrayList arcs = new java.util.ArrayList();
            long v = 0;
            for (int i = 0; i < lastLength; i++) {
                int b = data[pos + i] & 0xff;
                v = (v << 7) | (b & 0x7f);
                if ((b & 0x80) == 0) {
                    if (arcs.isEmpty()) {
                        long first = Math.min(v / 40, 2);
                        arcs.add(new Long(first));
                        arcs.add(new Long(v - first * 40));
                    } else {
                        arcs.add(new Long(v));
                    }
                    v = 0;
                }
            }
            pos += lastLength;
            long[] a = new long[arcs.size()];
            for (int i = 0; i < a.length; i++) {
                a[i] = ((Long) arcs.get(i)).longValue();
            }
            return new SnmpOID(a);
        }

        public int peekTag() {
            return pos < end ? data[pos] & 0xff : -1;
        }

        public void skip() throws IOException {
            readHeader();
            pos += lastLength;
        }
    }
}
