package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 INTEGER type; its contents are kept as they are encoded.
 */
public class Integer extends Primitive
{
    public Integer ()
    {
        tagNum = 0x02;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Integer ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
