/*
 * Represents the five Content-Transfer-Encoding header values as shared constants, so callers can
 * compare them with ==. valueOf maps a header value to its constant, ignoring case, and rejects
 * anything else. valueOfNonIdentity recognises only the two encodings that transform data and
 * returns null for the rest.
 */
package com.garnetor.transport.mime.encoding;

public final class ContentTransferEncoding {
	
	public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
	
	public static final ContentTransferEncoding ENC_BINARY = new ContentTransferEncoding("binary");
	public static final ContentTransferEncoding ENC_7BIT = new ContentTransferEncoding("7bit");
	public static final ContentTransferEncoding ENC_8BIT = new ContentTransferEncoding("8bit");
	public static final ContentTransferEncoding ENC_BASE64 = new ContentTransferEncoding("base64");
	public static final ContentTransferEncoding ENC_QUOTED_PRINTABLE = new ContentTransferEncoding("quoted-printable");
	
	private final String headerValue;
	
	/**
	 * Private so that the five constants below stay the only instances, which the factory's ==
	 * checks rely on.
	 */
	private ContentTransferEncoding(final String headerValue)
	{
		this.headerValue = headerValue;
	}
	
	@Override
	public String toString()
	{
		return headerValue;
	}

	public String getHeaderValue() {
		return headerValue;
	}	

	/**
	 * Matching ignores case, so "BASE64" gives ENC_BASE64; a null or unknown value throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static ContentTransferEncoding valueOf(final String val)
	{
		ContentTransferEncoding retVal = null;
		
		if ("binary".equalsIgnoreCase(val))
		{
			retVal = ENC_BINARY;
		}
		else if ("7bit".equalsIgnoreCase(val))
		{
			retVal = ENC_7BIT;
		}
		else if ("8bit".equalsIgnoreCase(val))
		{
			retVal =ENC_8BIT;
		}
		else if ("base64".equalsIgnoreCase(val))
		{
			retVal = ENC_BASE64;
		}
		else if ("quoted-printable".equalsIgnoreCase(val))
		{
			retVal = ENC_QUOTED_PRINTABLE;
		}
		else
		{
			throw new IllegalArgumentException("Value: '"+val+"' not recognized");
		}
		
		return retVal;
	}
	
	/**
	 * Returns null for binary, 7bit, 8bit, null and unknown values alike, so callers cannot tell
	 * these cases apart.
	 */
	public static ContentTransferEncoding valueOfNonIdentity(final String val)
	{
		ContentTransferEncoding retVal = null;
		
		if ("base64".equalsIgnoreCase(val))
		{
			retVal = ENC_BASE64;
		}
		else if ("quoted-printable".equalsIgnoreCase(val))
		{
			retVal = ENC_QUOTED_PRINTABLE;
		}
		
		return retVal;
	}

}
