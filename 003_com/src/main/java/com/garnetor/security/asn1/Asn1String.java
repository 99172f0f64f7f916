package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 string types (OCTET STRING, UTF8String, PrintableString, T61String, IA5String and
 * the others) that keep their contents as bytes; the tag number tells which.
 */
public class Asn1String extends Primitive
{
    public Asn1String (byte tagNum)
    {
        this.tagNum = tagNum;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Asn1String ((byte) (tag & 0x1F));
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
