/*
 * Picks the encoder or decoder wrapper for a content transfer encoding. Base64 and
 * quoted-printable get their own wrappers, and every other encoding gets a pass-through wrapper
 * that leaves bytes unchanged. Encodings are compared by identity, which works because
 * ContentTransferEncoding only hands out its shared constants.
 */
package com.garnetor.transport.mime.encoding;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;

/**
 * Factory class that creates start point from which encoding or decoding
 * can be performed.
 *
 */
public final class EncoderDecoderFactory {

	private EncoderDecoderFactory()
	{		
	}
	
	
	/**
	 * Both arguments must be non-null or a NullPointerException is thrown; ENC_BINARY, ENC_7BIT
	 * and ENC_8BIT all fall through to the identity branch.
	 */
	public static EncodingOutputMessageWrapper newEncodingStream(final ContentTransferEncoding enc, final OutputMessage msgToWrap)
	{
		if (enc==null || msgToWrap==null)
			throw new NullPointerException();
		
		EncodingOutputMessageWrapper retVal = null;
		
		if (enc==ContentTransferEncoding.ENC_BASE64)
		{
			retVal = new Base64Encoding.OutputMessageWrapper(msgToWrap);
		}
		else if (enc==ContentTransferEncoding.ENC_QUOTED_PRINTABLE)
		{
			retVal = new QuotedPrintableEncoding.OutputMessageWrapper(msgToWrap);
		}
		else
		{
			retVal = new IdentityEncodingOutputMessage(msgToWrap);
		}
		
		return retVal;
	}
	
	/**
	 * Forwards each write unchanged to the wrapped message; close is inherited and leaves the
	 * wrapped message open.
	 */
	private static class IdentityEncodingOutputMessage extends EncodingOutputMessageWrapper
	{
		public IdentityEncodingOutputMessage(OutputMessage message) {
			super(message);
		}

		@Override
		public void write(int b) throws IOException
		{
			getWrappedMessage().write(b);
		}
		
		@Override
		public void write(final byte[] b) throws IOException
		{
			getWrappedMessage().write(b);
		}
		
		@Override
		public void write(final byte[] b, final int off, final int len) throws IOException
		{
			getWrappedMessage().write(b, off, len);
		}
		
	}
	
	/**
	 * Works like newEncodingStream but for reading, with the same null checks and the same
	 * fallback to a pass-through wrapper.
	 */
	public static DecodingInputMessageWrapper newDecodingStream(final ContentTransferEncoding enc, final InputMessage msgToWrap)
	{
		if (enc==null || msgToWrap==null)
			throw new NullPointerException();
		
		DecodingInputMessageWrapper retVal = null;
		
		if (enc==ContentTransferEncoding.ENC_BASE64)
		{
			retVal = new Base64Encoding.InputMessageWrapper(msgToWrap);
		}
		else if (enc==ContentTransferEncoding.ENC_QUOTED_PRINTABLE)
		{
			retVal = new QuotedPrintableEncoding.InputMessageWrapper(msgToWrap);
		}
		else
		{
			retVal = new IdentityEncodingInputMessage(msgToWrap);
		}
		
		return retVal;
	}
	
	/**
	 * Reads through getWrappedStream and returns whatever that stream returns, including -1 at end
	 * of data.
	 */
	private static class IdentityEncodingInputMessage extends DecodingInputMessageWrapper
	{
		public IdentityEncodingInputMessage(InputMessage message) {
			super(message);
		}
		
		@Override
		public int read(final byte b[])throws IOException
		{
			return getWrappedStream().read(b);
		}
		
		@Override
		public int read(final byte b[], final int off, final int len)throws IOException
		{
			return getWrappedStream().read(b, off, len);
		}
		
		@Override
		public int read()throws IOException
		{
			return getWrappedStream().read();
		}
	}
}
