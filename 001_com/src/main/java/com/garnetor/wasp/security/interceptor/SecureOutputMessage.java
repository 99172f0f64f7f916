/*
 * Encrypts an outgoing body by buffering up to 16384 plaintext bytes and, on each flush, wrapping
 * them into one GSS token with confidentiality requested, then writing that token to the wrapped
 * message. The original content type is remembered so that initStream can publish it in a header
 * for SecureInputMessage.
 */
package com.garnetor.wasp.security.interceptor;

import java.io.IOException;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.MessageProp;

public class SecureOutputMessage extends OutputMessageWrapper {

	
	private String orgContentType = null;

	private static final int PLAIN_BUFFER_SIZE = 16384;

	private GSSContext context;
	private byte[] plainBuf;
	private int bufPos;


	public SecureOutputMessage(OutputMessage message, GSSContext context) {
		super(message);
		this.context = context;
		plainBuf = new byte[PLAIN_BUFFER_SIZE];
	}


	public void write(int b) throws IOException {

		if (bufPos >= plainBuf.length) flush();

		plainBuf[bufPos++] = (byte)b;

	}


	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}


	public void write(byte[] b, int off, int len) throws IOException {

		if (bufPos >= plainBuf.length) flush();

		int avail = plainBuf.length-bufPos;
		if (avail >= len) {
			System.arraycopy(b, off, plainBuf, bufPos, len);
			bufPos += len;
		}
		else {

			int writtenCount = 0;

			while (writtenCount < len) {
				// Example: bufPos is 16000 and len is 1000. Then 384 bytes fill the buffer and are
				// flushed as one token, and the remaining 616 start a new buffer.
				if (avail >= (len-writtenCount)) {
					System.arraycopy(b, off, plainBuf, bufPos, len-writtenCount);
					bufPos += len-writtenCount;
					writtenCount = len;
				}
				else {
					System.arraycopy(b, off, plainBuf, bufPos, avail);
					bufPos = plainBuf.length;
					flush();
					writtenCount += avail;
					off += avail;

					avail = plainBuf.length;
				}
			}
		}		

	}


	public void flush() throws IOException {

		if (bufPos == 0) return;

		byte[] encrypted;
		MessageProp msgProp = new MessageProp(true);

		try {
			encrypted = context.wrap(plainBuf, 0, bufPos, msgProp);
		}
		catch (GSSException e) {
			throw new IOException(e.toString());
		}

		bufPos = 0;

		super.write(encrypted);

		super.flush();

	}


	public void close() throws IOException {
		
		// Flushing first wraps any bytes still buffered; without it they would never be sent.
		flush();

		super.close();
	}
	  
	public void setContentType(String type) {
		super.setContentType(type);
		orgContentType = type;
	}

	protected void initStream() throws IOException {
		// The header is set before setContentType, because that call also overwrites
		// orgContentType with the octet-stream type.
		setStringHeader("x-garnetor-orig-type", orgContentType);
		setContentType("application/octet-stream");
	}	

}
