package com.garnetor.security.asn1;

import java.io.InputStream;

public class BitString extends Primitive
{
    public BitString ()
    {
        tagNum = 0x03;
    }

    /**
     * Prepends a zero unused-bits byte. For example, 2 input bytes become 3 content bytes: {0, b0,
     * b1}.
     */
    public BitString (byte contents[])
    {
        tagNum = 0x03;
        this.contents = new byte[contents.length + 1];
        System.arraycopy (contents, 0, this.contents, 1, contents.length);
        this.contents[0] = 0;
    }

    public static Asn1 decode (int tag, InputStream encoded, int length[])
            throws Asn1Exception
    {
        Asn1 retval = new BitString ();
        length[0] += retval.doDecode (tag, encoded);

        return retval;
    }

    // The first content byte holds the number of unused bits and is stripped
    public byte[] getBytes ()
    {
        // Without the unused-bits byte there are no bytes to return.
        if (contents.length == 0)
            return new byte[0];
        byte retval[] = new byte[contents.length - 1];
        System.arraycopy (contents, 1, retval, 0, retval.length);
        return retval;
    }
}
