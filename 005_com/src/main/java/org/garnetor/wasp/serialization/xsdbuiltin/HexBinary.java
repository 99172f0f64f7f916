/*
 * Converts between hexadecimal text and a byte array. Text is decoded two digits per byte in
 * either letter case, and toString always encodes with upper-case letters, so abc reads back as
 * 0ABC. A byte array passed in is kept as the same array and toByteArray returns it, so later
 * changes to it show through.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "hexBinary".
 *
 */
public class HexBinary implements Serializable
{
  static final long serialVersionUID = -8153104230051663294L;
	private byte[] bin = null;

	public HexBinary(String value) throws InvalidFormatException
	{
		set(value);
	}

	public HexBinary(byte[] value) throws InvalidFormatException
	{
		set(value);
	}

	public void set(String value) throws InvalidFormatException
	{
		if (value.length() % 2 == 1)
		{
			//if value length is odd start with 0 digit
			value = "0" + value;
		}

		// The array is replaced before decoding, so an invalid character leaves a partly filled
		// array and the previous value is lost.
		this.bin = new byte[value.length() / 2];
		for(int i = 0; i < bin.length; i++)
		{
			//convert high 4 bits
			char j = value.charAt(i * 2);
			if (j >= '0' && j <= '9')
				j -= '0';
			else if (j >= 'A' && j <= 'F')
				j = (char) (j - 'A' + 10);
			else if (j >= 'a' && j <= 'f') 
        j = (char) (j - 'a' + 10);
			else
				throw new InvalidFormatException("hexbinary value not valid. "
					+ "Character " + j + " not allowed.");
			// The high digit shifts into the top four bits, e.g. B gives 0xB0, which as a byte is
			// -80.
			byte b = (byte) (j << 4);

			//convert low 4 bits
			j = value.charAt(i * 2 + 1);
			if (j >= '0' && j <= '9')
				j -= '0';
			else if (j >= 'A' && j <= 'F')
				j = (char) (j - 'A' + 10);
			else if (j >= 'a' && j <= 'f') 
        j = (char) (j - 'a' + 10);
			else
				throw new InvalidFormatException("hexbinary value not valid. "
					+ "Character " + j + " not allowed.");
			b |= (byte) j;
			bin[i] = b;
		}
	}

	public void set(byte[] value) throws InvalidFormatException
	{
		bin = value;
	}

	public String toString()
	{
		if (bin == null)
			return null;
		if (bin.length == 0)
			return "";

		char[] hex = new char[2 * bin.length];
		for(int i = 0; i < bin.length; i++)
		{
			//convert high 4 bits
			char j = (char) ((bin[i] >> 4) & 0x0F);
			if (j <= 9)
				hex[i * 2] = (char) (j + '0');
			else
				hex[i * 2] = (char) (j + 'A' - 10);

			//convert low 4 bits
			j = (char) (bin[i] & 0x0F);
			if (j <= 9)
				hex[i * 2 + 1] = (char) (j + '0');
			else
				hex[i * 2 + 1] = (char) (j + 'A' - 10);
		}

		return new String(hex);
	}

	public byte[] toByteArray()
	{
		return bin;
	}

  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof HexBinary))
      return false;

    HexBinary hexBinary = (HexBinary)o;

    if(bin==null)
      return hexBinary.bin==null;

    int binLength = bin.length;
    byte[] otherBin = hexBinary.bin;

    if(otherBin==null || binLength!=otherBin.length)
      return false;

    for(int pos=0; pos<binLength; pos++) {
      if(bin[pos]!=otherBin[pos]) {
        return false;
      }
    }
    
    return true;
  }

  public int hashCode() {
    int hashCode = 17;
    if(bin!=null) {
      for(int pos=0; pos<bin.length; pos++) {
        // Null and empty arrays both hash to 17; bytes enter as signed values.
        hashCode = hashCode*23+bin[pos];
      }
    }
    return hashCode;
  }
}
