/*
 * Represents a gMonthDay value, a month and day with an optional time zone, written as --MM-DD
 * plus the zone. setParams checks the pair together through DateTimeUtil.isDateValid, and the
 * string constructor passes itself to DateTimeParser.parseGMonthDay. The month goes through
 * inputMonth on the way in and outputMonth in getMonth.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "gMonthDay".
 *
 */
public class GMonthDay extends DateTimeBase implements Serializable
{
  static final long serialVersionUID = 2421853665661296866L;
  private int   month;
	private int   day;

  /**
   * Constructor receives values and validates them. 
   */
	public GMonthDay(int month, int day, TimeZone timeZone) throws DateTimeException
	{
    setParams(month, day, timeZone);
	}
  
  /**
   * Constructor will parse datetime string and set properties accordingly. 
   */
	public GMonthDay(String gMonthDay) throws DateTimeException
	{
    DateTimeParser.parseGMonthDay(gMonthDay, this);
	}
  
  public void setParams(int month, int day, TimeZone timeZone) throws DateTimeException
  {
    super.setParams(timeZone);
    
    this.month = inputMonth(month);
    // Both parts are stored before validation, so a failed call on an existing object keeps the
    // rejected values.
    this.day   = day;

    // Year 4 gets past the year-0 rejection. Because 4 is a leap year, February is allowed
    // 29 days here.
    if (!DateTimeUtil.isDateValid(4, this.month, day))
    {
      throw new DateTimeException();
    }
  }

	public int getMonth()
	{
		return outputMonth(month);
	}

	public int getDay()
	{
		return day;
	}

	public String toString()
	{
		String monthStr = DateTimeUtil.toTwoDigitStr(month);
		String dayStr   = DateTimeUtil.toTwoDigitStr(day);
		// Month 2 and day 9 give --02-09.
		String ret      = "--" + monthStr + "-" + dayStr;

		if (timeZone!=null)
		{
			ret += timeZone.toString();
		}
		return ret;
	}

  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof GMonthDay))
      return false;

    GMonthDay gMonthDay = (GMonthDay)o;

    if(day!=gMonthDay.day)
      return false;
    if(month!=gMonthDay.month)
      return false;
    if(!equalsDateTimeBase(gMonthDay))
      return false;

    return true;
  }

  public int hashCode() {
    int result;
    // Combines month, day and the DateTimeBase hash with factor 29, matching the fields equals
    // compares.
    result = month;
    result = 29*result + day;
    result = 29*result + super.hashCodeDateTimeBase();
    return result;
  }
}
