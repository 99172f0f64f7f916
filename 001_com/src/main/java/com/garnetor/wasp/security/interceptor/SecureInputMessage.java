/*
 * Decrypts an incoming body that arrives as a sequence of GSS tokens: each token is unwrapped into
 * plainBuf, and read, skip and available serve bytes from that buffer, refilling it one token at a
 * time. The first access calls initialize, which finds the context if none was given and loads the
 * first token. An empty plainBuf marks the end of the data. A 408 status drops the client's cached
 * context and raises ContextExpiredException. The original content type is read back from a header
 * that SecureOutputMessage sets.
 */
package com.garnetor.wasp.security.interceptor;

import com.garnetor.security.spkm.SpkmParseTokenResult;
import com.garnetor.security.spkm.SpkmSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.garnetor.security.ContextExpiredException;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.MessageProp;

public class SecureInputMessage extends InputMessageWrapper {


	/**
	 * Must support mark and reset when no context is given, because initialize rewinds after
	 * parsing; both interceptors pass a BufferedInputStream.
	 */
	private InputStream input;
	private GSSContext context;
	/**
	 * Key into ClientInterceptor's context table (server URI plus credential name);
	 * ServerInterceptor passes null, so getStatusCode removes nothing there.
	 */
	private String uri;
	private InterceptorBase interceptor;
	/**
	 * Plaintext of the most recently unwrapped token; bufPos indexes the next unread byte. A
	 * zero-length array means the stream is exhausted.
	 */
	private byte[] plainBuf;
	private int bufPos;
	private boolean initialized;


	SecureInputMessage(InputMessage message, InputStream input, GSSContext context, 
		      InterceptorBase interceptor, String uri) {

		super(message);

		this.input = input;
		this.context = context;
		this.uri = uri;
		this.interceptor = interceptor;
	}


	public int read() throws IOException {

		if (!initialized) initialize();

		if (plainBuf.length == 0) return -1;

		if (bufPos < plainBuf.length) {
			return ((int)plainBuf[bufPos++]) & 0xFF;
		}

		fillBuffer();

		if (plainBuf.length > 0) {
			return ((int)plainBuf[bufPos++]) & 0xFF;
		}

		return -1;
	}


	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}


	public int read(byte[] b, int off, int len) throws IOException {

		if (!initialized) initialize();

		if (plainBuf.length == 0) return -1;

		int readCount = 0;

		int avail = plainBuf.length-bufPos;
		// Example: 10 bytes are left and len is 25. The 10 are copied, the next token is
		// unwrapped, and up to 15 more are copied, refilling again if that token is shorter.
		if (avail < len) {
			System.arraycopy(plainBuf, bufPos, b, off, avail);
			readCount = avail;
			off += avail;

			fillBuffer();

			if (plainBuf.length == 0) {
				if (readCount > 0)
					return readCount;
				else
					return -1;
			}
			
			

			while (plainBuf.length > 0 && readCount < len) {
				if (len <= (readCount+plainBuf.length)) {
					System.arraycopy(plainBuf, bufPos, b, off, len-readCount);
					bufPos += len-readCount;
					readCount = len;
				}
				else {
					System.arraycopy(plainBuf, bufPos, b, off, plainBuf.length);
					readCount += plainBuf.length;
					off += plainBuf.length;

					fillBuffer();
					if (plainBuf.length == 0) break;
				}
			}

			return readCount;
		}

		System.arraycopy(plainBuf, bufPos, b, off, len);
		bufPos += len;
		readCount = len;

		return readCount;
	}



	public long skip(long n) throws IOException {

		if (!initialized) initialize();

		if (plainBuf.length == 0 || n < 1L) return 0L;

		long skippedCount = 0L;

		int avail = plainBuf.length - bufPos;
		if (avail < n) {

			while (plainBuf.length > 0 && skippedCount < n) {
				if (avail >= (n-skippedCount)) {
					bufPos += (n-skippedCount);
					skippedCount = n;
				}
				else {
					skippedCount += (long)avail;

					fillBuffer();
					if (plainBuf.length == 0) break;
					avail = plainBuf.length;
				}
			}

			return skippedCount;
		}

		bufPos += n;
		skippedCount = n;

		return skippedCount;
	}


	public int available() throws IOException {
		if (!initialized) initialize();
		return plainBuf.length - bufPos;
	}


	public void mark(int readlimit) {
	}


	public void reset() throws IOException {
		throw new IOException("Marks are not supported");
	}


	public boolean markSupported() {
		return false;
	}


	private void initialize() throws IOException {

		// On the server the context found by ServerInterceptor is passed in; a null context is
		// taken from the leading token instead, and any token type other than 5 is rejected.
		if (context == null) {
			try {
				input.mark(200); // rewound after parsing so unwrap sees the whole token

				SpkmParseTokenResult result = new SpkmParseTokenResult();
				SpkmSupport.spkmParseToken(input, result);

				input.reset();

				if (result.tokenType != 5) {
					throw new IOException("Unexpected token type: "+SpkmSupport.tokenTypes[result.tokenType]);
				}

				context = result.context;
			}
			catch (GSSException e) {
				throw new IOException(e.toString());
			}
		}


		fillBuffer();

		initialized = true;


	}


	private void fillBuffer() throws IOException {

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		MessageProp msgProp = new MessageProp(false);

		try {
			context.unwrap(input, bOut, msgProp);
		}
		catch (GSSException e) {

			// A failed unwrap at the end of the input is treated as the normal end of the body and
			// yields an empty buffer; any other failure becomes an IOException.
			if (input.read() == -1) {
				plainBuf = new byte[0];
				bufPos = 0;
				return;
			}
			else {
				throw new IOException(e.toString());
			}
		}

		plainBuf = bOut.toByteArray();
		bufPos = 0;

	}

	public int getStatusCode() throws IOException {

		int retval = super.getStatusCode();

		// ServerInterceptor sets 408 when the context has expired; removing the cached entry makes
		// the next ClientInterceptor call negotiate a new context.
		if (retval == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			if (interceptor != null & uri != null) interceptor.removeClientContext(uri);
			throw new ContextExpiredException("Server returned error code: 408");
		}

		return retval;
	}
	  
	public String getContentType() throws IOException {
		// Set by SecureOutputMessage.initStream to carry the content type the body had before
		// wrapping.
		String origContentType = getStringHeader("x-garnetor-orig-type");
		if (origContentType == null || origContentType.length() == 0) {
			return super.getContentType();
		}
		return origContentType;
	}
	  
	public String getStringHeader(String name) throws IOException {
		if ("Content-type".equalsIgnoreCase(name)) return getContentType();
		return super.getStringHeader(name);
	}	

}
