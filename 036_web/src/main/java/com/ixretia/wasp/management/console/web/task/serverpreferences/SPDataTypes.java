/*
 * Chooses a data type code for each preference property, first from a "_TYPE" resource and
 * otherwise from the property's Java class. It then turns that code into a list of checker names
 * and a web bean DataType. The code constants are the keys of the checker map, so a resource value
 * is used only if it is one of them.
 */
package com.ixretia.wasp.management.console.web.task.serverpreferences;

import com.ixretia.wasp.management.console.web.webbean.datatype.TypeUrl;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.datatype.DataType;
import com.ixretia.web.webbean.datatype.TypeBoolean;
import com.ixretia.web.webbean.datatype.TypeString;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class SPDataTypes
{
  public static final String DT_INT = "int";
  public static final String DT_PINT = "pint";
  public static final String DT_PZINT = "pzint";
  public static final String DT_LONG = "long";
  public static final String DT_PLONG = "plong";
  public static final String DT_PZLONG = "pzlong";
  public static final String DT_PORT = "port";
  public static final String DT_FLAG = "flag";
  public static final String DT_URI = "uri";
  public static final String DT_EMAIL = "email";
  public static final String DT_STRING = "string";
  public static final String DT_NZSTRING = "nzstring";
  public static final String DT_PASSWORD = "password";
    
  /**
   * Maps each data type code to a colon-separated list of checker names, where an empty string
   * means no checks. Only keys present here are accepted from the "_TYPE" resource.
   */
  protected static Map DT2JSCheckers;

  static {
    DT2JSCheckers = new HashMap();
    DT2JSCheckers.put(DT_INT, "int_default");
    DT2JSCheckers.put(DT_PINT, "positiveNumber");
    DT2JSCheckers.put(DT_PZINT,"positiveOrZeroNumber");
    DT2JSCheckers.put(DT_LONG,"long");
    DT2JSCheckers.put(DT_PLONG,"positiveNumber");
    DT2JSCheckers.put(DT_PZLONG,"positiveOrZeroNumber");
    DT2JSCheckers.put(DT_PORT,"wordNumber");
    DT2JSCheckers.put(DT_FLAG,"");
    DT2JSCheckers.put(DT_URI,"URL");
    DT2JSCheckers.put(DT_EMAIL,"email");
    DT2JSCheckers.put(DT_STRING,"");
    DT2JSCheckers.put(DT_NZSTRING,"required");
    DT2JSCheckers.put(DT_PASSWORD,"");
  }

  /**
   * A missing or unknown resource value falls through to class defaults: int and Integer give int,
   * long and Long give long, boolean and Boolean give flag. A String whose last path segment
   * equals "password" in any letter case gives password, so "server.admin.Password" yields
   * DT_PASSWORD. Anything else is string.
   */
  public static String getDataType(WebBeanImpl parent, String beanName, Class classType) {
    String type = SPReflectionHelper.getResourceWithDefault(parent, ServerPreferencesMainTask.ID, beanName, "_TYPE");
    if (DT2JSCheckers.containsKey(type)) {
      return type;
    }

    if (classType.equals(int.class) || classType.equals(Integer.class)) return DT_INT;
    if (classType.equals(long.class) || classType.equals(Long.class)) return DT_LONG;
    if (classType.equals(boolean.class) || classType.equals(Boolean.class)) return DT_FLAG;
    String localname = beanName.substring(beanName.lastIndexOf(".")+1);
    if (classType.equals(String.class) &&
        localname.toLowerCase().compareToIgnoreCase(DT_PASSWORD.toLowerCase())==0) return DT_PASSWORD;
    return DT_STRING;
  }

  /**
   * Splits the mapped list on colons, so "a:b" gives two names and the empty string gives an empty
   * array.
   */
  public static String[] getCheckers(String datatype) {
    String dt = (String)DT2JSCheckers.get(datatype);
    StringTokenizer st = new StringTokenizer(dt, ":");
    String[] ret = new String[st.countTokens()];
    for (int i=0;i<ret.length;i++) ret[i] = st.nextToken();
    return ret;
  }

  /**
   * Only flag and uri get their own types; every other code, unknown ones included, gets a string
   * type holding "<default>".
   */
  public static DataType getWebBeanDataType(String type) {
    if (type.equals(DT_INT)) return new TypeString("<default>");
    if (type.equals(DT_PINT)) return new TypeString("<default>");
    if (type.equals(DT_PZINT)) return new TypeString("<default>");
    if (type.equals(DT_LONG)) return new TypeString("<default>");
    if (type.equals(DT_PLONG)) return new TypeString("<default>");
    if (type.equals(DT_PZLONG)) return new TypeString("<default>");
    if (type.equals(DT_FLAG)) return new TypeBoolean();
    if (type.equals(DT_PORT)) return new TypeString("<default>");
    if (type.equals(DT_STRING)) return new TypeString("<default>");
    if (type.equals(DT_NZSTRING)) return new TypeString("<default>");
    if (type.equals(DT_URI)) return new TypeUrl(null);
    if (type.equals(DT_EMAIL)) return new TypeString("<default>");
    if (type.equals(DT_PASSWORD)) return new TypeString("<default>");
    return new TypeString("<default>");
  }

}
