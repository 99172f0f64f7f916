/*
 * Represents a gYear value, a year with an optional time zone and a sign flag inherited from
 * DateTimeBase, written as a zero-padded year, then the zone, with a leading minus when negative.
 * Only year 0 is rejected in setParams.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "gYear".
 *
 */
public class GYear extends DateTimeBase implements Serializable
{
  static final long serialVersionUID = -7989918032075084105L;
	private int year;

  /**
   * First version. 
   */
	public GYear(int year, TimeZone timeZone, boolean isNegative) throws DateTimeException
	{
    setParams(year, timeZone, isNegative);
	}

  /**
   * Second version.  
   */
	public GYear(String gYear) throws DateTimeException
	{
    DateTimeParser.parseGYear(gYear, this);
	}

  public void setParams(int year, TimeZone timeZone, boolean isNegative) throws DateTimeException
  {
    super.setParams(timeZone);
  
    this.year       = year;
    this.isNegative = isNegative;

    if (year==0)
    {
      throw new DateTimeException();
    }
  }
  
	public String toString()
	{
    // Year 45 pads to 0045; with the negative flag and a time zone the output is -0045 followed by
    // the zone, since the sign is added last.
    String yearStr = DateTimeUtil.toFourDigitStr(year);
    String ret     = yearStr;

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

  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof GYear))
      return false;

    GYear gYear = (GYear)o;

    if(year!=gYear.year)
      return false;
    if(!equalsDateTimeBase(gYear))
      return false;

    return true;
  }

  public int hashCode() {
    int result;
    // Year mixed with the DateTimeBase hash, matching what equals compares.
    result = year;
    result = 29*result + super.hashCodeDateTimeBase();
    return result;
  }
}
