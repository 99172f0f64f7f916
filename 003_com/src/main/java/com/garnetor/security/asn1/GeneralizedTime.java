package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * The ASN.1 GeneralizedTime type; its contents are kept as they are encoded.
 */
public class GeneralizedTime extends Primitive
{
    public GeneralizedTime ()
    {
        tagNum = 0x18;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new GeneralizedTime ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
