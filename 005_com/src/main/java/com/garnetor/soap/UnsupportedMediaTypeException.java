package com.garnetor.soap;

import java.io.IOException;

/**
 * Thrown when a message has a content type the receiver cannot process (HTTP 415).
 */
public class UnsupportedMediaTypeException extends IOException {

    private final String mediaType;

    /**
     * Creates the exception for the rejected media type.
     */
    public UnsupportedMediaTypeException(String mediaType) {
        super("Unsupported media type: " + mediaType);
        this.mediaType = mediaType;
    }

    /**
     * Returns the rejected media type.
     */
    public String getUnsupportedMediaType() {
        return mediaType;
    }
}
