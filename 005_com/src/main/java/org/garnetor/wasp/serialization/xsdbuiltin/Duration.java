/*
 * Holds an XML Schema duration as separate year, month, day, hour and minute counts, a decimal
 * seconds value and a sign. It is filled either directly through setParams or by passing itself to
 * DateTimeParser.parseDuration, and toString builds the text form from the stored parts. Parts are
 * kept exactly as given, never normalised, so equality is part by part: one hour stated as 60
 * minutes is a different value.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Schema Datatype "duration".
 *
 */
public class Duration implements Serializable
{
  static final long serialVersionUID = -5634002100116608555L;
	private int    day;
	private int    month;
	private int    year;
	private int    hour;
	private int    min;      
	/**
	 * May be null; toString and equals treat null seconds as an absent part.
	 */
	private BigDecimal sec;
	private boolean    isNegative = false;

  /**
   * Version with date and time
   */
	public Duration(int year, int month, int day, int hour, int min, BigDecimal sec, boolean isNegative)
	{
		setParams(year, month, day, hour, min, sec, isNegative);
	}

  /**
   * Version parsing the lexical form
   */
	public Duration(String duration) throws DateTimeException
	{
		DateTimeParser.parseDuration(duration, this);
	}

	/**
	 * No range checks here, so hour 25 or a negative count is stored unchanged; isNegative alone
	 * carries the sign in the output.
	 */
	public void setParams(int year, int month, int day, int hour, int min, BigDecimal sec, boolean isNegative)
	{
		this.year        = year;
		this.month       = month;
		this.day         = day;
		this.hour        = hour;
		this.min         = min;
		this.sec         = sec;
		this.isNegative  = isNegative;
	}

	public String toString()
	{
		// Date parts come first, then "T" only if some time part is non-zero, so 1 day and 2 hours
		// gives "P1DT2H". Zero parts are left out; if all are zero, "PT0S" is written.
		String ret = "P";
		if (year != 0)
		{
			String yearStr = String.valueOf(year);
			ret += (yearStr + "Y");
		}
		if (month != 0)
		{
			String monthStr = String.valueOf(month);
			ret += (monthStr + "M");
		}
		if (day != 0)
		{
			String dayStr = String.valueOf(day);
			ret += (dayStr + "D");
		}
		// Comparing doubleValue() makes the scale irrelevant, so 0.00 seconds counts as zero and
		// adds neither the T nor an S part.
		if (hour != 0 || min != 0 || (sec != null && sec.doubleValue() != 0.0))
		{
			ret += ("T");
		}
		if (hour != 0)
		{
			String hourStr = String.valueOf(hour);
			ret += (hourStr + "H");
		}
		if (min != 0)
		{
			String minStr = String.valueOf(min);
			ret += (minStr + "M");
		}
		if (sec != null && sec.doubleValue() != 0.0)
    {
      // BigDecimal.toString keeps the scale, so 1.50 seconds is written as 1.50S.
      String secStr = sec.toString();
			ret += (secStr + "S");
		}

		if (ret.length() == 1)
		{
			ret += "T0S";
		}

		if (isNegative)
		{
			ret = "-" + ret;
		}
		return ret;
	}

	public int getYear()
	{
		return year;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}

	public int getHour()
	{
		return hour;
	}

	public int getMin()
	{
		return getMinute();
	}

	public int getMinute()
	{
		return min;
	}

	public BigDecimal getSec()
	{
		return getSecond();
	}
	
	public BigDecimal getSecond()
	{
		return sec;
	}

	public boolean isNegative()
	{
		return isNegative;
	}

  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof Duration))
      return false;

    Duration duration = (Duration)o;

    if(day!=duration.day)
      return false;
    if(hour!=duration.hour)
      return false;
    if(isNegative!=duration.isNegative)
      return false;
    if(min!=duration.min)
      return false;
    if(month!=duration.month)
      return false;
    if(year!=duration.year)
      return false;
    // BigDecimal.equals also compares scale, so 1.5 and 1.50 seconds are not equal.
    if(sec!=null ? !sec.equals(duration.sec) : duration.sec!=null)
      return false;

    return true;
  }

  /**
   * Mixes each part in with factor 29; BigDecimal.hashCode agrees with its scale-sensitive equals.
   */
  public int hashCode() {
    int result;
    result = day;
    result = 29*result + month;
    result = 29*result + year;
    result = 29*result + hour;
    result = 29*result + min;
    result = 29*result + (sec!=null ? sec.hashCode() : 0);
    result = 29*result + (isNegative ? 1 : 0);
    return result;
  }
}
