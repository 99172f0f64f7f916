/*
 * Represents a gMonth value, a month with an optional time zone, written as --MM, or as --MM--
 * when the ssj.xmlschema2001.gmonth system property is "true". The month is stored as returned by
 * inputMonth and handed back through outputMonth in getMonth; validation, toString, equals and
 * hashCode all work on the stored form.
 */
package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "gMonth".
 *
 */
public class GMonth extends DateTimeBase implements Serializable
{
  /**
	 * Name of the system property which, when set to "true", makes gMonth values be written
   * in the older "--MM--" form instead of "--MM".
	 */
	static final String  XMLSCHEMA2001_GMONTH = "ssj.xmlschema2001.gmonth";
	/**
	 * Read once when the class is initialised, so setting the property later has no effect.
	 */
	static final boolean useXmlSchema2001gMonth = "true".equals(System.getProperty(XMLSCHEMA2001_GMONTH));
  static final String  XMLSCHEMA2001_GMONTH_WARNING = "gMonth format --MM-- is not valid in the latest XML Schema specification. To disable this warning use \"-Dssj.xmlschema2001.gmonth=true\".";
  
  static final long serialVersionUID = -3187608441652645314L;
	private static final String DOUBLE_HYPHEN = "--";
	private int month;

  /**
   * First version. 
   */
	public GMonth(int month, TimeZone timeZone) throws DateTimeException
	{
    setParams(month, timeZone);
	}

  /**
   * Second version.  
   */
	public GMonth(String gMonth) throws DateTimeException
	{
    DateTimeParser.parseGMonth(gMonth, this);
	}
  
  public void setParams(int month, TimeZone timeZone) throws DateTimeException
  {
    super.setParams(timeZone);
    // Validation runs on the converted value, after the time zone has already been set.
    this.month = inputMonth(month);

    if (!DateTimeUtil.isMonthValid(this.month))
    {
      throw new DateTimeException();
    }
  }

	public String toString()
	{
    StringBuffer sb = new StringBuffer(12);
    
    sb.append(DOUBLE_HYPHEN);
    sb.append(DateTimeUtil.toTwoDigitStr(month));
    // Month 3 gives --03 by default and --03-- with the property set; the time zone follows either
    // way.
    if(useXmlSchema2001gMonth) {
      sb.append(DOUBLE_HYPHEN);
    }
    
		if (timeZone!=null)
		{
      sb.append(timeZone.toString());
		}
    
		return sb.toString();
	}

	public int getMonth()
	{
		return outputMonth(month);
	}

  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof GMonth))
      return false;

    GMonth gMonth = (GMonth)o;

    if(month!=gMonth.month)
      return false;
    if(!equalsDateTimeBase(gMonth))
      return false;

    return true;
  }

  public int hashCode() {
    int result;
    result = month;
    result = 29*result + super.hashCodeDateTimeBase();
    return result;
  }
}
