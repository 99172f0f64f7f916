/*
 * Adapts an existing InputMessage: byte reads go through the inherited RawInputMessage stream,
 * which is the same message object, while status, header and multipart queries are forwarded to it
 * directly.
 */
package org.garnetor.transport;

import java.io.IOException;
import java.util.Set;

public class InputMessageWrapper extends RawInputMessage
{
	private InputMessage message;

	public InputMessageWrapper(InputMessage message)
 	{
		super(message);
		this.message = message;
	}

	public void setWrappedMessage(InputMessage message)
	{
		// Both references are replaced together so byte reads and header queries keep going to one
		// message; the inherited isInited flag is not reset, so initStream is not run again for
		// the new message.
		super.setWrappedStream(message);
		this.message = message;
	}

	public InputMessage getWrappedMessage()
	{
		return message;
	}

	public int getStatusCode() throws IOException
	{
		return message.getStatusCode();
	}

	public Set getHeaderNames() throws IOException
	{
		return message.getHeaderNames();
	}

	public String getContentType() throws IOException
	{
		return message.getContentType();
	}

	public String getStringHeader(String name) throws IOException
	{
		return message.getStringHeader(name);
	}

	public int getIntHeader(String name) throws IOException
	{
		return message.getIntHeader(name);
	}

	public long getDateHeader(String name) throws IOException
	{
		return message.getDateHeader(name);
	}

	// ********************* Multipart methods **********************

	public String getMultipartType() throws IOException
	{
		return message.getMultipartType();
	}

	public boolean nextPart() throws IOException
	{
		return message.nextPart();
	}
}
