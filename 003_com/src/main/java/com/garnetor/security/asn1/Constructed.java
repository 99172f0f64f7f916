/*
 * Decodes and encodes ASN.1 structured values whose contents are a list of child elements. The
 * static decode dispatches on the tag's class and number to Sequence, SetOf or Explicit. doDecode
 * reads a definite length and then decodes children through Asn1.decode until that many bytes are
 * consumed. Encoding writes the tag with the constructed bit 0x20 set, and the content length is
 * the sum of the child lengths.
 */
package com.garnetor.security.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Constructed extends Asn1
{
    protected ArrayList components;
    protected String typeName = "";

    public Constructed ()
    {
        components = new ArrayList (3);
    }

    protected Constructed (ArrayList components)
    {
        this.components = components;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        // Class is the top two bits and the number the low five; tag 0x30 gives class 0 and number
        // 0x10, a sequence, while 0xA1 has a nonzero class and goes to Explicit whatever its
        // number.
        byte cl = (byte) (tag & 0xC0);
        byte tagnum = (byte) (tag & 0x1F);

        if (cl == 0) {
            if (tagnum == 0x10) {
                return Sequence.decode (tag, encoded, length);
            } else if (tagnum == 0x11) {
                return SetOf.decode (tag, encoded, length);
            } else {
                throw new Asn1Exception ("Invalid tag number");
            }
        }

        return Explicit.decode (tag, encoded, length);
    }

    public int doDecode (int tag, InputStream encoded) throws Asn1Exception
    {
        int lengthInt[] = new int[1];

        lengthInt[0] = 0;
        int length = decodeLengthOctets (encoded, lengthInt);
        if (length == -1)
            throw new Asn1Exception (
                    "Indefinite length encoding not yet supported");

        // lengthInt already counts the length octets read, so adding them makes the loop bound the
        // total bytes after the tag; with one length octet 0x05 the loop runs until lengthInt
        // reaches 6, and 6 is returned.
        length += lengthInt[0];

        while (lengthInt[0] < length) {
            components.add (Asn1.decode (encoded, lengthInt));
        }

        // A child that ends past the declared length means the element's children did not fit its
        // stated size.
        if (lengthInt[0] > length)
            throw new Asn1Exception ("Structure length overflow");

        return length;
    }

    public void doEncode (OutputStream encoded) throws IOException
    {
        for (int i = 0; i < components.size (); i++) {
            ((Asn1)components.get (i)).encode (encoded);
        }
    }

    public void doTag (OutputStream encoded) throws IOException
    {
        if (tagNum < 0x1F) {
            encoded.write ((byte)(classType | 0x20 | tagNum));
        } else {
            encoded.write ((byte)(classType | 0x20 | 0x1F));
            encoded.write (encodeHighTag (tagNum));
        }
    }

    protected int getContentsLen ()
    {
        int retval = 0;

        for (int i = 0; i < components.size (); i++) {
            retval += ((Asn1) components.get (i)).getLength ();
        }

        return (retval);
    }

    public void addComponent (Asn1 value)
    {
        components.add (value);
    }

    public ArrayList getComponents ()
    {
        return components;
    }
}
