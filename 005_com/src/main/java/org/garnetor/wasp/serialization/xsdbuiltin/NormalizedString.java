/*
 * Wraps a string that must not contain carriage return, line feed or tab; set stores the value and
 * check rejects it. Subclasses can start empty through the protected constructor and change
 * prohibitedChars or check.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "normalizedString".
 *
 */
public class NormalizedString implements Serializable
{
  static final long serialVersionUID = -4428450826558984580L;
	protected String value;
	protected char[] prohibitedChars = {(char)0x0D, (char)0x0A, (char)0x09};

  /**
   * Constructor receives value and validates it.
   */
	public NormalizedString(String value) throws InvalidFormatException
	{
		set(value);
	}

	/**
	 * Constructor does not set value.
	 */
	protected NormalizedString() 
	{
	}

	public void set(String value) throws InvalidFormatException
	{
		// Stored before the check, so a rejected value stays in the object after the exception;
		// set(null) makes check throw NullPointerException.
		this.value = value;
		check();
	}

	public String toString()
	{
		return value;
	}

	/**
	 * check constraints
	 */
	protected void check() throws InvalidFormatException
	{
		for(short i = 0; i < prohibitedChars.length; i++)
		{
			if (value.indexOf(prohibitedChars[i]) != -1)
      {
 				throw new InvalidFormatException("Invalid normalizedString.");
      }
		}
	}

  public boolean equals(Object o) {
    if(this==o)
      return true;
    // instanceof admits subclasses, so this method returns true for a subclass instance holding
    // the same text.
    if(!(o instanceof NormalizedString))
      return false;

    NormalizedString normalizedString = (NormalizedString)o;

    if(value!= null ? !value.equals(normalizedString.value) : normalizedString.value!=null)
      return false;

    return true;
  }

  public int hashCode() {
    return value!=null ? value.hashCode() : 0;
  }
}
