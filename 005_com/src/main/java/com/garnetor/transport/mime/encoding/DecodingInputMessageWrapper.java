package com.garnetor.transport.mime.encoding;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;

/**
 * InputMessage wrapper that performs data decoding.
 *
 */
public abstract class DecodingInputMessageWrapper extends InputMessageWrapper {

	public DecodingInputMessageWrapper(InputMessage message) {
		super(message);
	}

	/**
	 * These are redeclared abstract so that every read path of a subclass must be implemented to
	 * decode.
	 */
	@Override
	public abstract int read(byte[] b) throws IOException;

	@Override
	public abstract int read(byte[] b, int off, int len) throws IOException;

	@Override
	public abstract int read() throws IOException;

	/**
	 * Does nothing; the underlying stream is left open.
	 *
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void close() throws IOException {
	   // No need to do anything
	}

}
