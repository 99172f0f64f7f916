/*
 * Makes an InputMessage out of any InputStream by forwarding each stream operation to it, running
 * the overridable initStream hook once before the first read, skip, available, close or reset. The
 * hook is empty here, so subclasses override it to prepare things before data flows.
 */
package org.garnetor.transport;

import java.io.IOException;
import java.io.InputStream;

public abstract class RawInputMessage extends InputMessage
{
	private InputStream stream;
	
	/**
	 * Set true just before initStream runs, so a hook that throws is not tried again and a hook
	 * that reads from this object does not re-enter itself; mark and markSupported never check it.
	 */
	protected boolean isInited = false;

	public RawInputMessage(InputStream stream)
 	{
		super();
		this.stream = stream;
	}

	public void setWrappedStream(InputStream stream)
	{
		this.stream = stream;
	}

	public InputStream getWrappedStream()
	{
		return stream;
	}

	protected void initStream() throws IOException
	{
	}

	public int read() throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		return stream.read();
	}

	public int read(byte b[]) throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		return stream.read(b);
	}

	public int read(byte b[], int off, int len) throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		return stream.read(b, off, len);
	}

	public long skip(long n) throws IOException 
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		return stream.skip(n);
	}

	public int available() throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		return stream.available();
	}

	public void close() throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		stream.close();
	}

	public void mark(int readlimit)
	{
		stream.mark(readlimit);
	}

	public void reset() throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		stream.reset();
	}

	public boolean markSupported()
	{
		return stream.markSupported();
	}
}
