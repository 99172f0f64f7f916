/*
 * Represents a gDay value, a day of the month with an optional time zone held by DateTimeBase,
 * written as ---DD followed by the zone. It is set from values through setParams or by passing
 * itself to DateTimeParser.parseGDay.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "gDay".
 *
 */
public class GDay extends DateTimeBase implements Serializable
{
  static final long serialVersionUID = 3689133316997652887L;
	private int day;

  /**
   * Constructor receives values and validates them. 
   */
	public GDay(int day, TimeZone timeZone) throws DateTimeException
	{
    setParams(day, timeZone);
	}

  /**
   * Constructor will parse datetime string and set properties accordingly. 
   */
	public GDay(String gDay) throws DateTimeException
	{
    DateTimeParser.parseGDay(gDay, this);
	}
  
  public void setParams(int day, TimeZone timeZone) throws DateTimeException
  {
    super.setParams(timeZone);
    
    // The day and time zone are stored before the check, so a failing call on an existing object
    // leaves the rejected day in place.
    this.day = day;

    if (!DateTimeUtil.isDayValid(day))
    {
      throw new DateTimeException();
    }
  }

	public String toString()
	{
		String dayStr = DateTimeUtil.toTwoDigitStr(day);
		// Day 5 becomes ---05.
		String ret    = "---" + dayStr;
		
		if (timeZone!=null)
		{
			ret += timeZone.toString();
		}
		return ret;
	}

	public int getDay()
	{
		return day;
	}

  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof GDay))
      return false;

    GDay gDay = (GDay)o;

    if(day!=gDay.day)
      return false;
    if(!equalsDateTimeBase(gDay))
      return false;

    return true;
  }

  public int hashCode() {
    int result;
    result = day;
    result = 29*result + super.hashCodeDateTimeBase();
    return result;
  }
}
