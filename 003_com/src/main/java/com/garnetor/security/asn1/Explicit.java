package com.garnetor.security.asn1;

import java.io.InputStream;

/**
 * An explicitly tagged value: a constructed value of an application, context-specific or
 * private tag that holds the tagged component.
 */
public class Explicit extends Constructed
{
    public Explicit (byte classType, byte tagNum)
    {
        this.classType = classType;
        this.tagNum = tagNum;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new Explicit ((byte) (tag & 0xC0), (byte) (tag & 0x1F));
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }
}
