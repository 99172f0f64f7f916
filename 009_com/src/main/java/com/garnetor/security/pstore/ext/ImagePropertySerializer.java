package com.garnetor.security.pstore.ext;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Stores an ImageProperty as its raw image bytes. The bytes are not inspected, and getType reports
 * "image/jpg" whatever they hold.
 */
public class ImagePropertySerializer implements PropertySerializer {
    /**
         * Encode ImageProperty object in byte[] array.
         *
         * @param property is a ImageProperty object to serialize
         */
    public byte[] encode(Object property) {
        // Any failure, including a property of another type, is wrapped with the same message.
        try {
            return ((ImageProperty) property).getImage();
        } catch (Exception exception) {
            throw new RuntimeWrappedException("ImageProperty is required", exception);
        }
    }

    /**
     * Decode saerialized ImageProperty object
     *
     * @param encoded is encoded arary
     */
    public Object decode(byte[] encoded) {
        // The bytes are wrapped back in a new ImageProperty.
        try {
            return new ImageProperty(encoded);
        } catch (Exception exception) {
            throw new RuntimeWrappedException("ImageProperty is required", exception);
        }
    }

    /**
     * Get Class which will be accepted for inserting into UserStore
     */
    public Class getAcceptingClass() {
        return ImageProperty.class;
    }

    /**
          * Gets Serializer description.
          */
    public String getPropertyDescription() {
        return "Image";
    }

    public String getType() {
        return "image/jpg";
    }
}
