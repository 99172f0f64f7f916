/*
 * Decodes and encodes ASN.1 elements whose contents are a flat byte string. The static decode
 * picks a subclass from the universal tag number. Context-specific tags get a bare Primitive
 * carrying the class and number, and other classes are rejected. doDecode reads the length octets
 * and then exactly that many content bytes. Encoding writes the tag and the raw contents, and the
 * content length is taken from the array.
 */
package com.garnetor.security.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Primitive extends Asn1 {
    protected byte[] contents;

    public static Asn1 decode(int tag, InputStream encoded, int length[])
            throws Asn1Exception {
        byte tagnum = (byte) (tag & 0x1F);
        // The class bits cast to byte turn context-specific 0x80 into -128, which is why that
        // branch compares with -128; tag 0x82 gives class -128 and number 2.
        byte cl = (byte) (tag & 0xC0);

        // universal class
        if (cl == 0) {
            switch (tagnum) {
                case 1:
                    return Boolean.decode(tag, encoded, length);
                case 2:
                    return Integer.decode(tag, encoded, length);
                case 3:
                    return BitString.decode(tag, encoded, length);
                case 4:
                // Tag numbers 4, 18, 19, 20, 22 and 27 all decode as one string type.
                case 18:
                case 19:
                case 20:
                case 22:
                case 27:
                    return Asn1String.decode(tag, encoded, length);
                case 5:
                    return Null.decode(tag, encoded, length);
                case 6:
                    return Oid.decode(tag, encoded, length);
                case 10:
                    return Enumerated.decode(tag, encoded, length);
                case 23:
                    return UTCTime.decode(tag, encoded, length);
                case 24:
                    return GeneralizedTime.decode(tag, encoded, length);
                default:
                    throw new Asn1Exception("Unknown universal tag " + tag);
            }
        } else if (cl == -128) {
            // context-specific class
            Primitive implicit = new Primitive();
            length[0] += implicit.doDecode(tag, encoded);
            // Class and number are set after decoding so the returned element re-encodes with the
            // tag it was read with.
            implicit.classType = -128;
            implicit.tagNum = tagnum;

            return implicit;
        } else {
            throw new Asn1Exception("unknown tag " + tag);
        }
    }

    public int doDecode(int tag, InputStream encoded) throws Asn1Exception {
        int lengthInt[] = new int[1];

        lengthInt[0] = 0;
        // The result counts the length octets plus the contents; one length octet 0x03 followed by
        // three bytes returns 4, and an empty body returns only the length-octet count.
        int length = decodeLengthOctets(encoded, lengthInt);

        if (length == -1)
            throw new Asn1Exception("Indefinite encoding not yet supported");

        if (length == 0) {
            contents = new byte[0];

            return lengthInt[0];
        }

        if (length < 0)
            throw new Asn1Exception("Invalid length " + length);

        try {
            contents = readContents(encoded, length);
            return length + lengthInt[0];
        } catch (IOException e) {
            throw new Asn1Exception(e.getMessage());
        }
    }

    private static byte[] readContents(InputStream in, int length) throws IOException {
        // Reading in chunks of at most 8192 bytes avoids allocating the full declared length up
        // front, so a large declared length on a short stream ends in an EOFException rather than
        // one big array.
        int chunk = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop continues until the declared
            // count is met; end of stream becomes an EOFException that doDecode turns into an
            // Asn1Exception.
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void doEncode(OutputStream encoded) throws IOException {
        // Null contents write nothing, matching the zero length that getContentsLen reports.
        if (contents != null)
            encoded.write(contents);
    }

    public void doTag(OutputStream encoded) throws IOException {
        if (tagNum < 0x1F) {
            encoded.write((byte) (classType | tagNum));
        } else {
            encoded.write((byte) (classType | 0x1F));
            encoded.write(encodeHighTag(tagNum));
        }
    }

    protected int getContentsLen() {
        if (contents != null)
            return contents.length;
        else
            return 0;
    }

    public byte[] getBytes() {
        // Returns the internal array itself, so changes made by the caller alter what is later
        // encoded.
        return contents;
    }
}
