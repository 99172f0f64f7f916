/*
 * Makes an OutputMessage out of any OutputStream by forwarding writes, flush and close to it, with
 * the initStream hook run once before the first of these calls.
 */
package org.garnetor.transport;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RawOutputMessage extends OutputMessage
{
	private OutputStream stream;

	protected boolean isInited = false;

	public RawOutputMessage(OutputStream stream)
 	{
		super();
		this.stream = stream;
	}

	public void setWrappedStream(OutputStream stream)
	{
		this.stream = stream;
	}

	public OutputStream getWrappedStream()
	{
		return stream;
	}

	protected void initStream() throws IOException
	{
	}

	public void write(int b) throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		stream.write(b);
	}

	public void write(byte b[]) throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		stream.write(b);
	}

	public void write(byte b[], int off, int len) throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		stream.write(b, off, len);
	}

	public void flush() throws IOException
	{
		if(!isInited){
			isInited = true;
			initStream();
		}		
		stream.flush();
	}

	public void close() throws IOException
	{
		if(!isInited){
			isInited = true;
			// Close also runs the hook, so a message closed without any write still gets
			// initStream called once before the stream closes.
			initStream();
		}		
		stream.close();
	}
}
