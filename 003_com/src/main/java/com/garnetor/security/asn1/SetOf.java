package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 SET OF type: a constructed value whose components are kept in order.
 */
public class SetOf extends Constructed
{
    public SetOf ()
    {
        tagNum = 0x11;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new SetOf ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
