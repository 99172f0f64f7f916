package org.garnetor.wasp.serialization.xsdbuiltin;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Date and time utilities.
 */
class DateTimeUtil
{
	/**
	 * Returns hour, month, or day in two digits notation.
	 */
	public static String toTwoDigitStr(int hour) {
		// Values below 10 get one leading zero: 7 becomes "07".
		if(hour>=10) {
			return String.valueOf(hour);
		}	
		else {
			return "0"+String.valueOf(hour);
		}
	}
  
  /**
	 * Returns year in four digits notation.
	 */
  public static String toFourDigitStr(int hour) {
    // Pads to four digits with leading zeros: 42 becomes "0042". Values of 1000 or more are
    // returned unchanged.
    if(hour>=1000) {
      return String.valueOf(hour);
    }
    else if(hour>=100) {
      return "0"+String.valueOf(hour);
    }
    else if(hour>=10) {
      return "00"+String.valueOf(hour);
    }
    else {
      return "000"+String.valueOf(hour);
    }
  }

	/**
	 * Returns seconds notation. 
	 */
	public static String toTwoDigitStr(BigDecimal val)
	{
		// Rebuilds the decimal text from the unscaled digits and the scale. For 5.250 the digits
		// are "5250" with scale 3, so the point falls after one digit. The integer part becomes
		// "05" and the fraction "250" is trimmed to "25", giving "05.25".
		BigInteger unscaledVal    = val.unscaledValue();
    String     strUnscaled    = unscaledVal.toString(10);
    int        scale          = val.scale();
    String     leftFromPoint;
    int        pointPlace     = strUnscaled.length()-scale;
    int        pos;
    
    if(pointPlace>0) {
      leftFromPoint = strUnscaled.substring(0, pointPlace);
      if(leftFromPoint.length()==1) {
        leftFromPoint = '0'+leftFromPoint;
      }
      else if(leftFromPoint.length()>2) {
        leftFromPoint = leftFromPoint.substring(leftFromPoint.length()-2);
      }
    }
    else {
      leftFromPoint = "00";
    }

    StringBuffer rightFromPointSb = new StringBuffer();
    
    // A point left of all digits pads the fraction with zeros: 0.005 has digits "5" and scale 3,
    // giving "00.005".
    if(pointPlace<0) {
      for(;pointPlace<0;pointPlace++) {
        rightFromPointSb.append('0');
      }
    }
    rightFromPointSb.append(strUnscaled.substring(pointPlace));
    
    int lastNotZeroPos = -1;
    for(pos=rightFromPointSb.length()-1; pos>=0; pos--) {
      if(rightFromPointSb.charAt(pos)!='0') {
        lastNotZeroPos = pos;
        break;
      }
    }
    
    String rightFromPoint;
    // Trailing zeros are dropped. An all-zero fraction returns the integer part with no point, so
    // 7.00 gives "07".
    rightFromPoint = rightFromPointSb.substring(0, lastNotZeroPos+1);
    if(rightFromPoint.length()==0) {
      return leftFromPoint;
    }
    else {
      return leftFromPoint + '.' + rightFromPoint;
    }
	}

	/**
	 * Validation of month value.
	 */
	public static boolean isMonthValid(int month)
	{
		return month<=12 && month>=1;
	}
	
	/**
	 * Validation of day value.
	 */
	public static boolean isDayValid(int day)
	{
		return day<=31 && day>=1;
	}
	
	/**
	 * Validation of hours value.
	 */
	public static boolean isHourValid(int hour) {
    if(hour<=23) {
      return true;
    }
    else {
      return false;
    }
	}

	/**
	 * Validation of minutes value. 
	 */
	public static boolean isMinValid(int min) {
    if(min<=59) {
      return true;
    }
    else {
      return false;
    }
	}

	/**
	 * Validation of second value.
	 */
	public static boolean isSecValid(int sec) {
    if(sec<=60) {
      return true;
    }
    else {
      return false;
    }
	}

	/**
	 * Validation of date (year month day).
	 */
	public static boolean isDateValid(int year, int month, int day)
	{
    // Year 0 is rejected. February allows 29 days when the year is a Gregorian leap year, otherwise 28.
    // Only the listed months may have day 31.
    if(year==0) {
      return false;
    }
    else if(month>12) {
      return false;
    }
    else if(day>31) {
      return false;
    }
    else if((year%4)==0 && (year%100!=0 || year%400==0) && (month==2) && day>29) {
      return false;
    }
    else if(((year%4)!=0 || (year%100==0 && year%400!=0)) && (month==2) && day>28) {
      return false;
    }
    else if((month!=1) && month!=3 && month!=5 && month!=7 && month!=8 && month!=10 && month!=12 && day>30) {
      return false;
    }
    else {
      return true;
    }
	}

	/**
	 * Validation of time.
	 */
	public static boolean isTimeValid(int hour, int min, int sec)
	{
		return isHourValid(hour) && isMinValid(min) && isSecValid(sec);
	}
}
