/*
 * Describes each kind of token that can appear in date, time and duration text as a length range,
 * a set of accepted characters, and optional end and mandatory characters, with one shared
 * constant per token kind. isValidChar tests a character against the accepted set and
 * isTerminatingChar tests it against the end character; the length bounds are only exposed through
 * getters. Equality covers all five fields while the hash uses only the character set, so
 * constants built with the same arguments, such as MONTH and DAY, are equal and only == tells them
 * apart.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Contains metatada for every token which can occur in date/time data.
 *
 * @see DateTimeParser
 */
class DateTimeTokenType implements Serializable
{
  static final long serialVersionUID = -4063597722312841230L;
	public static final DateTimeTokenType MINUS_SIGN      = new DateTimeTokenType(1, 1,                    "-");
	/**
	 * At least four digits with no upper bound, so a year such as 12345 fits one token.
	 */
	public static final DateTimeTokenType YEAR            = new DateTimeTokenType(4, Integer.MAX_VALUE,   "0123456789");
	public static final DateTimeTokenType MONTH           = new DateTimeTokenType(2, 2,                      "0123456789");
	public static final DateTimeTokenType DAY             = new DateTimeTokenType(2, 2,                      "0123456789");
	public static final DateTimeTokenType PLUSMINUS_SIGN  = new DateTimeTokenType(1, 1,                      "+-");
	public static final DateTimeTokenType HOUR            = new DateTimeTokenType(2, 2,                          "0123456789");
	public static final DateTimeTokenType MIN             = new DateTimeTokenType(2, 2,                          "0123456789");
	public static final DateTimeTokenType COLON           = new DateTimeTokenType(1, 1,                         ":");
	/**
	 * Accepts '.' and ',' as well as digits, so a fractional second such as 07.5 is one token; no
	 * upper length bound.
	 */
	public static final DateTimeTokenType SEC             = new DateTimeTokenType(2, Integer.MAX_VALUE,              "0123456789.,");
	public static final DateTimeTokenType TIME_SEPARATOR  = new DateTimeTokenType(1, 1,                  "T");
	public static final DateTimeTokenType DURATION_DESIGN = new DateTimeTokenType(1, 1,                    "P");
	/**
	 * Each duration part takes digits plus its designator letter, which is both the end and the
	 * mandatory character; minimum length 2 is one digit and the letter, as in 3Y. DURATION_MONTH
	 * and DURATION_MIN are built with identical arguments, so equals() treats them as the same.
	 */
	public static final DateTimeTokenType DURATION_YEAR   = new DateTimeTokenType(2, Integer.MAX_VALUE,             "0123456789Y", (int)'Y', (int)'Y');
	public static final DateTimeTokenType DURATION_MONTH  = new DateTimeTokenType(2, Integer.MAX_VALUE,              "0123456789M", (int)'M', (int)'M');
	public static final DateTimeTokenType DURATION_DAY    = new DateTimeTokenType(2, Integer.MAX_VALUE,              "0123456789D", (int)'D', (int)'D');
	public static final DateTimeTokenType DURATION_HOUR   = new DateTimeTokenType(2, Integer.MAX_VALUE,              "0123456789H", (int)'H', (int)'H');
	public static final DateTimeTokenType DURATION_MIN    = new DateTimeTokenType(2, Integer.MAX_VALUE,              "0123456789M", (int)'M', (int)'M');
	public static final DateTimeTokenType DURATION_SEC    = new DateTimeTokenType(2, Integer.MAX_VALUE,             "0123456789.,S", (int)'S', (int)'S');
	public static final DateTimeTokenType UTC_TIMEZONE    = new DateTimeTokenType(1, 1,                       "Z");

	int    minLength;
	int    maxLength;
	String chars         = "";
	/**
	 * -1 means no end character; since isTerminatingChar is a plain int comparison, calling it
	 * with -1 returns true for these token types.
	 */
	int    endChar       = -1;
	int    mandatoryChar = -1;

	public DateTimeTokenType(int minLength, int maxLength, String chars)
	{
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.chars     = chars;
		this.endChar   = -1;
		this.mandatoryChar   = -1;
	}

	public DateTimeTokenType(int minLength, int maxLength, String chars, int endChar)
	{
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.chars     = chars;
		this.endChar   = endChar;
		this.mandatoryChar = -1;
	}

	public DateTimeTokenType(int minLength, int maxLength, String chars, int endChar, int mandatoryChar)
	{
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.chars     = chars;
		this.endChar   = endChar;
		this.mandatoryChar = mandatoryChar;
	}
  
  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof DateTimeTokenType))
      return false;

    DateTimeTokenType other = (DateTimeTokenType)o;
    if(
      other.minLength==minLength &&
      other.maxLength==maxLength &&
      other.chars.equals(chars) &&
      other.endChar==endChar &&
      other.mandatoryChar==mandatoryChar
    ) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Uses only chars, which keeps it consistent with equals; YEAR, MONTH, DAY, HOUR and MIN all
   * share one hash.
   */
  public int hashCode() {
    return chars.hashCode();
  }

	/**
	 * String.indexOf(int) looks the character up as a code point, e.g. SEC accepts ',' while HOUR
	 * does not.
	 */
	public boolean isValidChar(int c)
	{
		if (chars.indexOf(c) != -1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isTerminatingChar(int c)
	{
		if (endChar == c)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public int getMinLength()
	{
		return minLength;
	}
}
