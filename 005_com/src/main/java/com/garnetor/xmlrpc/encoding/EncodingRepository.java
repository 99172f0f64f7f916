package com.garnetor.xmlrpc.encoding;

import org.garnetor.config.Configurable;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;

/**
 * Knows the configured encodings and hands out encoding tokenizers for them.
 */
public interface EncodingRepository {

    /**
     * Returns a tokenizer for the given encoding style; it must be given back through
     * {@link #releaseEncodingTokenizer}.
     *
     * @param encodingId the serialization ID the tokenizer works for
     * @param encodingURI the encoding style URI
     * @return the tokenizer
     * @throws NoSuchEncodingException if no encoding is known for the URI
     */
    public EncodingTokenizer getEncodingTokenizer(String encodingId, String encodingURI)
            throws NoSuchEncodingException;

    /**
     * Gives back a tokenizer taken from {@link #getEncodingTokenizer}.
     *
     * @param encodingId the serialization ID it was taken for
     * @param encodingURI the encoding style URI it was taken for
     * @param tokenizer the tokenizer
     */
    public void releaseEncodingTokenizer(String encodingId, String encodingURI, EncodingTokenizer tokenizer);

    /**
     * Adds the encoding described by the given configuration.
     *
     * @param configurable the encoding configuration
     */
    public void addEncoding(Configurable configurable);

    /**
     * Removes the encoding of the given name.
     *
     * @param name the encoding name
     */
    public void removeEncoding(String name);
}
