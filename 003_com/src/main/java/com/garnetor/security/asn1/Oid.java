/*
 * Converts an ASN.1 OBJECT IDENTIFIER between its dotted text form and its contents bytes. The
 * string constructor checks the arcs and packs them into contents in base 128, the static decode
 * fills contents from a stream through the inherited doDecode, and getOid unpacks contents back
 * into dotted text. The first two arcs share one packed number, so both directions handle them
 * apart from the rest.
 */
package com.garnetor.security.asn1;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * The ASN.1 OBJECT IDENTIFIER type, built from and read back as its dotted string form.
 */
public class Oid extends Primitive
{
    public Oid ()
    {
        tagNum = 0x06;
    }

    /**
     * Builds the identifier from its dotted form, such as "1.2.840.113549".
     */
    public Oid (String oid) throws Asn1Exception
    {
        tagNum = 0x06;
        // StringTokenizer treats runs of dots as one separator, so "1..2" yields the same two arcs
        // as "1.2".
        StringTokenizer st = new StringTokenizer (oid, ".");
        int count = st.countTokens ();
        // At least two arcs are needed because the first two are packed together into one number.
        if (count < 2)
            throw new Asn1Exception ("Invalid OID " + oid);
        long arcs[] = new long[count];
        try {
            for (int i = 0; i < count; i++) {
                arcs[i] = Long.parseLong (st.nextToken ());
                if (arcs[i] < 0)
                    throw new Asn1Exception ("Invalid OID " + oid);
            }
        } catch (NumberFormatException e) {
            throw new Asn1Exception ("Invalid OID " + oid);
        }
        // The first arc must be 0, 1 or 2, and under 0 or 1 the second arc may be at most 39, so
        // first*40+second can be split apart again.
        if (arcs[0] > 2 || (arcs[0] < 2 && arcs[1] > 39))
            throw new Asn1Exception ("Invalid OID " + oid);

        ByteArrayOutputStream out = new ByteArrayOutputStream ();
        // For "1.2.840" the first number written is 1*40+2 = 42, followed by 840 on its own.
        writeArc (out, arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < count; i++)
            writeArc (out, arcs[i]);
        contents = out.toByteArray ();
    }

    private static void writeArc (ByteArrayOutputStream out, long arc)
    {
        // Counts the 7-bit groups the arc needs; 840 needs 2, because 840 >>> 7 is 6 and 6 >>> 7
        // is 0.
        int count = 1;
        for (long v = arc >>> 7; v != 0; v >>>= 7)
            count++;
        // Writes the groups from most to least significant, with the high bit set on every byte
        // but the last: 840 becomes 0x86 0x48.
        for (int i = count - 1; i >= 0; i--)
            out.write ((int) ((arc >>> (7 * i)) & 0x7F) | (i == 0 ? 0 : 0x80));
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Oid ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }

    /**
     * Returns the dotted form of the identifier.
     */
    public String getOid ()
    {
        StringBuffer retval = new StringBuffer ();
        long arc = 0;
        boolean first = true;
        for (int i = 0; i < contents.length; i++) {
            // Shifts 7 bits into the arc from each byte; a byte with its high bit clear ends the
            // arc.
            arc = (arc << 7) | (contents[i] & 0x7F);
            if ((contents[i] & 0x80) == 0) {
                if (first) {
                    // A first packed value under 80 splits into arc/40 and the remainder, and
                    // anything larger is read with a top arc of 2: 42 gives "1.2" and 100 gives
                    // "2.20".
                    long top = arc < 80 ? arc / 40 : 2;
                    retval.append (top).append ('.').append (arc - top * 40);
                    first = false;
                } else {
                    retval.append ('.').append (arc);
                }
                arc = 0;
            }
        }
        return retval.toString ();
    }
}
