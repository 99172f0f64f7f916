package com.garnetor.security.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the ASN.1 values, encoded and decoded in DER: a tag, the length octets and the
 * contents. Subclasses write their tag and contents; this class reads the tag, chooses the
 * type, and reads and writes the length octets.
 */
public abstract class Asn1
{
    /** The class bits of the tag: 0 universal, 0x40 application, 0x80 context-specific. */
    protected byte classType;

    /** The tag number. */
    protected byte tagNum;

    /** A ready encoding of the whole value, written as it is when set. */
    protected byte[] encoded;

    /**
     * Decodes one value, adding the number of bytes read to length[0].
     */
    public static Asn1 decode (InputStream encoded, int length[])
            throws Asn1Exception
    {
        int tag;
        try {
            tag = encoded.read ();
        } catch (IOException e) {
            throw new Asn1Exception (e.getMessage ());
        }
        if (tag < 0)
            throw new Asn1Exception ("Unexpected end of data");
        length[0]++;

        // high tag numbers follow the 0x1F marker
        if ((tag & 0x1F) == 0x1F)
            decodeHighTag (encoded, length);

        if ((tag & 0x20) != 0)
            return Constructed.decode (tag, encoded, length);

        return Primitive.decode (tag, encoded, length);
    }

    public static Asn1 decode (InputStream encoded) throws Asn1Exception
    {
        return decode (encoded, new int[1]);
    }

    public static Asn1 decode (byte[] encoded) throws Asn1Exception
    {
        return decode (new ByteArrayInputStream (encoded));
    }

    /**
     * Reads the length octets, adding their count to lengthInt[0]. Returns the length of the
     * contents, or -1 for the indefinite form.
     */
    protected static int decodeLengthOctets (InputStream encoded, int lengthInt[])
            throws Asn1Exception
    {
        int first = read (encoded);
        lengthInt[0]++;
        if (first < 0x80)
            return first;
        if (first == 0x80)
            return -1;

        int count = first & 0x7F;
        if (count > 4)
            throw new Asn1Exception ("Length too long");
        int length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | read (encoded);
            lengthInt[0]++;
        }
        return length;
    }

    /**
     * Reads the octets of a high tag number, adding their count to tagLength[0].
     */
    protected static int decodeHighTag (InputStream encoded, int tagLength[])
            throws Asn1Exception
    {
        int retval = 0;
        int b;
        do {
            b = read (encoded);
            tagLength[0]++;
            retval = (retval << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return retval;
    }

    /**
     * Returns the octets of a high tag number: base 128, the high bit set on all but the last.
     */
    protected static byte[] encodeHighTag (int tagNum)
    {
        int count = 1;
        for (int v = tagNum >>> 7; v != 0; v >>>= 7)
            count++;
        byte[] retval = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            retval[i] = (byte) ((tagNum & 0x7F) | (i == count - 1 ? 0 : 0x80));
            tagNum >>>= 7;
        }
        return retval;
    }

    private static int read (InputStream in) throws Asn1Exception
    {
        int b;
        try {
            b = in.read ();
        } catch (IOException e) {
            throw new Asn1Exception (e.getMessage ());
        }
        if (b < 0)
            throw new Asn1Exception ("Unexpected end of data");
        return b;
    }

    /**
     * Returns the DER encoding of this value.
     */
    public byte[] encode ()
    {
        if (encoded != null)
            return encoded;
        ByteArrayOutputStream out = new ByteArrayOutputStream ();
        try {
            encode (out);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return out.toByteArray ();
    }

    /**
     * Writes the DER encoding of this value.
     */
    public void encode (OutputStream out) throws IOException
    {
        if (encoded != null) {
            out.write (encoded);
            return;
        }
        doTag (out);
        out.write (encodeLength (getContentsLen ()));
        doEncode (out);
    }

    private static byte[] encodeLength (int length)
    {
        if (length < 0x80)
            return new byte[] {(byte) length};
        int count = 0;
        for (int v = length; v != 0; v >>>= 8)
            count++;
        byte[] retval = new byte[count + 1];
        retval[0] = (byte) (0x80 | count);
        for (int i = count; i > 0; i--) {
            retval[i] = (byte) length;
            length >>>= 8;
        }
        return retval;
    }

    /**
     * Returns the number of bytes of the whole encoding: tag, length octets and contents.
     */
    public int getLength ()
    {
        if (encoded != null)
            return encoded.length;
        int len = getContentsLen ();
        int tagLen = tagNum < 0x1F ? 1 : 1 + encodeHighTag (tagNum).length;
        return tagLen + encodeLength (len).length + len;
    }

    /**
     * Reads the length octets and contents that follow the tag; returns the bytes read.
     */
    public abstract int doDecode (int tag, InputStream encoded) throws Asn1Exception;

    /** Writes the contents. */
    public abstract void doEncode (OutputStream encoded) throws IOException;

    /** Writes the tag. */
    public abstract void doTag (OutputStream encoded) throws IOException;

    /** Returns the number of bytes of the contents. */
    protected abstract int getContentsLen ();
}
