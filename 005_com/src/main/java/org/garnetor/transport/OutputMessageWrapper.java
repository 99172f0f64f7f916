/*
 * Adapts an existing OutputMessage: bytes written pass through the inherited RawOutputMessage
 * stream, which is that same message, and status, content type, header, multipart and corruption
 * calls are forwarded to it unchanged.
 */
package org.garnetor.transport;

import java.io.IOException;

public class OutputMessageWrapper extends RawOutputMessage
{
	private OutputMessage message;

	public OutputMessageWrapper(OutputMessage message)
 	{
		super(message);
		this.message = message;
	}

	public void setWrappedMessage(OutputMessage message)
	{
		// Updates the stream and the message reference together so writes and header settings
		// reach the same target; isInited keeps its value, so initStream does not run again.
		super.setWrappedStream(message);
		this.message = message;
	}

	public OutputMessage getWrappedMessage()
	{
		return message;
	}

	public void setStatusCode(int sc)
	{
		message.setStatusCode(sc);
	}

	public void setContentType(String type)
	{
		message.setContentType(type);
	}

	public void setStringHeader(String name, String value)
	{
		message.setStringHeader(name,value);
	}

	public void setIntHeader(String name, int value)
	{
		message.setIntHeader(name,value);
	}

	public void setDateHeader(String name, long value)
	{
		message.setDateHeader(name,value);
	}

	// ********************* Multipart methods **********************

	public void setMultipartType(String type) throws IOException
	{
		message.setMultipartType(type);
	}

	public void nextPart() throws IOException
	{
		message.nextPart();
	}

	// ********************* Corrupt method **********************

	public void setCorrupted()
	{
		message.setCorrupted();
	}
}
