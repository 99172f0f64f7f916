package org.garnetor.wasp.types;

import java.io.ByteArrayInputStream;

/**
 * An attachment sent optimized by MTOM/XOP: in the XML it is base64 binary content, on the wire
 * it can travel as a separate MIME part.
 */
public class MtomMessageAttachment extends MessageAttachment {

    /**
     * Creates an empty attachment.
     */
    public MtomMessageAttachment() {
    }

    /**
     * Creates an attachment holding the given bytes.
     *
     * @param bytes the data
     * @return the attachment
     */
    public static MtomMessageAttachment valueOf(byte[] bytes) {
        MtomMessageAttachment ret = new MtomMessageAttachment();
        ret.data = new ByteArrayInputStream(bytes);
        return ret;
    }
}
