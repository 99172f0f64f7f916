package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 ENUMERATED type; its contents are kept as they are encoded.
 */
public class Enumerated extends Primitive
{
    public Enumerated ()
    {
        tagNum = 0x0A;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Enumerated ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
