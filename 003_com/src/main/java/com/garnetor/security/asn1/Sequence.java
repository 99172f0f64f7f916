package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 SEQUENCE type: a constructed value whose components are kept in order.
 */
public class Sequence extends Constructed
{
    public Sequence ()
    {
        tagNum = 0x10;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Sequence ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
