package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 BOOLEAN type; its contents are kept as they are encoded.
 */
public class Boolean extends Primitive
{
    public Boolean ()
    {
        tagNum = 0x01;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Boolean ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
