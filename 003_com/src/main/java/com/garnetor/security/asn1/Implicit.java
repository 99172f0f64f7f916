/*
 * Wraps one element under a replacement tag, as ASN.1 implicit tagging does. addComponent keeps
 * the element and, if it already has encoded bytes, rebuilds them with this object's class and tag
 * number in place of the original tag while keeping the primitive or constructed bit. Writing the
 * tag uses the new class and number, and the contents and their length come from the wrapped
 * element. doDecode reads nothing and reports zero bytes.
 */
package com.garnetor.security.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Implicit extends Asn1
{
    protected Asn1 comp;
    protected byte type;

    public Implicit (byte classType, byte tagNum)
    {
        this.classType = classType;
        this.tagNum = tagNum;
    }

    public void addComponent (Asn1 comp)
    {
        // The constructed bit 0x20 is carried over only for Constructed children; an element of
        // any other kind is not kept.
        this.comp = comp;

        // First, find the base type and construct our tag byte
        if (comp instanceof Primitive)
            type = 0x00;
        else if (comp instanceof Constructed)
            type = (byte) 0x20;
        else
            this.comp = null;

        // Without existing encoded bytes nothing is rebuilt here, and doTag produces the new tag
        // when encoding.
        if (this.comp != null && this.comp.encoded != null) {
            // Find the old tag
            byte tag = this.comp.encoded[0];
            byte tagnum = (byte) (tag & 0x1F);

            // A tag number of 31 in the low five bits means the number continues in following
            // bytes, so decodeHighTag is run only to count them.
            if (tagnum >= 31) {
                ByteArrayInputStream bin = new ByteArrayInputStream (
                        this.comp.encoded, 1, this.comp.encoded.length);
                int[] tagLength = {0};

                try {
                    decodeHighTag (bin, tagLength);
                } catch (Asn1Exception e) {}

                if (tagNum < 31) {
                    // Example: an old tag of one byte plus two number bytes replaced by a one-byte
                    // tag shrinks the array by two, and copying from offset 3 keeps the length and
                    // content bytes.
                    encoded = new byte[this.comp.encoded.length - tagLength[0]];
                    encoded[0] = (byte) (classType | this.type | tagNum);
                    System.arraycopy (this.comp.encoded, tagLength[0] + 1,
                            encoded, 1, encoded.length - 1);
                } else {
                    byte[] ourTag = encodeHighTag (tagNum);
                    // delta is how many bytes the tag-number part grows, or shrinks if negative,
                    // when our number bytes replace the old ones.
                    int delta = ourTag.length - tagLength[0];

                    encoded = new byte[this.comp.encoded.length + delta];
                    encoded[0] = (byte) (classType | this.type | 0x1F);
                    System.arraycopy (ourTag, 0, encoded, 1, ourTag.length);
                    System.arraycopy (this.comp.encoded, 1 + tagLength[0],
                            encoded, 1 + ourTag.length, encoded.length - 1 -
                            ourTag.length);
                }
            } else {
                if (tagNum < 31) {
                    // Same-size case reuses the child's own array, so writing the new tag byte
                    // also changes the child's encoded bytes.
                    encoded = this.comp.encoded;
                    encoded[0] = (byte) (classType | this.type | tagNum);
                } else {
                    byte[] ourTag = encodeHighTag (tagNum);
                    // A single-byte old tag replaced by a high number grows the array by exactly
                    // our number bytes.
                    encoded = new byte[this.comp.encoded.length + ourTag.length];
                    encoded[0] = (byte) (classType | this.type | 0x1F);
                    System.arraycopy (ourTag, 0, encoded, 1, ourTag.length);
                    System.arraycopy (this.comp.encoded, 1, encoded, 1 +
                            ourTag.length, this.comp.encoded.length - 1);
                }
            }
        }
    }

    public int doDecode (int tag, InputStream encoded) throws Asn1Exception
    {
        return 0;
    }

    public void doEncode (OutputStream encoded) throws IOException
    {
        comp.doEncode (encoded);
    }

    public void doTag (OutputStream encoded) throws IOException
    {
        if (tagNum < 31)
            encoded.write ((byte) (classType | type | tagNum));
        else {
            encoded.write ((byte) (classType | type | 0x1F));
            encoded.write (encodeHighTag (tagNum));
        }
    }

    protected int getContentsLen ()
    {
        return comp.getContentsLen ();
    }
}
