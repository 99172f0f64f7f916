/*
 * Represents a gYearMonth value, a year and month with an optional time zone and sign, written as
 * YYYY-MM plus the zone, with a leading minus when negative. setParams validates the pair and the
 * string constructor passes itself to DateTimeParser.parseGYearMonth. The month is converted with
 * inputMonth on entry and outputMonth in getMonth.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "gYearMonth".
 *
 */
public class GYearMonth extends DateTimeBase implements Serializable
{
  static final long serialVersionUID = -704426397804719133L;
	private int year;
	private int month;

  /**
   * First version. 
   */
	public GYearMonth(int year, int month, TimeZone timeZone, boolean isNegative) throws DateTimeException
	{
    setParams(year, month, timeZone, isNegative);
	}

  /**
   * Second version  
   */
	public GYearMonth(String gYearMonth) throws Exception
	{
    DateTimeParser.parseGYearMonth(gYearMonth, this);
	}
  
  public void setParams(int year, int month, TimeZone timeZone, boolean isNegative) throws DateTimeException
  {
    super.setParams(timeZone);
    
    this.year    = year;
    this.month   = inputMonth(month);
    this.isNegative = isNegative;

    // Day 1 never trips a day limit in isDateValid, so only the year and month are tested here:
    // year 0 or a month above 12 fails.
    if (!DateTimeUtil.isDateValid(year, this.month, 1))
    {
      throw new DateTimeException();
    }
  }
  
	public String toString()
	{
    String yearStr  = DateTimeUtil.toFourDigitStr(year);
		String monthStr = DateTimeUtil.toTwoDigitStr(month);
		// Year 45 and month 7 give 0045-07.
		String ret      = yearStr + "-" + monthStr;

		if (timeZone!=null)
		{
			ret += timeZone.toString();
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
		return outputMonth(month);
	}

  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof GYearMonth))
      return false;

    GYearMonth gYearMonth = (GYearMonth)o;

    if(month!=gYearMonth.month)
      return false;
    if(year!=gYearMonth.year)
      return false;
    if(!equalsDateTimeBase(gYearMonth))
      return false;

    return true;
  }

  public int hashCode() {
    int result;
    result = month;
    result = 29*result + year;
    result = 29*result + super.hashCodeDateTimeBase();
    return result;
  }
}
