package com.garnetor.transport.mime.encoding;

import java.io.IOException;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;

/**
 * Superclass for all <code>OutputMessage</code> wrappers that do encoding
 * before writing to wrapped message
 *
 */
public abstract class EncodingOutputMessageWrapper extends OutputMessageWrapper {

	public EncodingOutputMessageWrapper(OutputMessage message) {
		super(message);
	}

	/**
	 * These are redeclared abstract so that every write path of a subclass must be implemented to
	 * encode.
	 */
	@Override
	public abstract void write(int b) throws IOException;

	@Override
	public abstract void write(final byte[] b) throws IOException;

	@Override
	public abstract void write(final byte[] b, final int off, final int len) throws IOException;

	/**
	 * Does nothing; the underlying message is left open.
	 *
	 */
	@Override
	public void close() throws IOException {
        // No need to do anything
    }

}
