package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 NULL type; its contents are kept as they are encoded.
 */
public class Null extends Primitive
{
    public Null ()
    {
        tagNum = 0x05;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Null ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
