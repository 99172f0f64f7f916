package com.garnetor.wasp.security.util;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.Property;

import java.net.URL;
import java.util.Map;

import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;

public class PropertyUtils {
  private static Category debug = Category.getCategory(PropertyUtils.class.getName());
  /**
   *  Loads the security provider properties defined in the service description.
   *
   *@param  src  properties defined in the service description
   *@param  dest Map to hold the properties
   */
  public static void loadProperties(Property[] src, Map dest) {
    // A null source leaves dest unchanged.
    if (src == null) {
      return;
    }
    for (int i = 0; i < src.length; i++) {
      String name = src[i].getName();
      String value = src[i].getValue();
      // Entries with a null name or value are skipped; a repeated name keeps the last value.
      if (name != null && value != null) {
        dest.put(name, value);
      }
    }
  }


  /**
   * Loads properties into specified Map.
   * There are special values:
   *  ${.} - file part of the Ixretia Server location
   *  ${JavaSystemPropertyName} - value of the java system property
   *
   * @param src properties to be loaded
   * @param dest Map to hold the properties
   */
  public static void loadPropertiesWithExpand(Property[] src, Map dest){

    if (src == null){
      return;
    }

    for (int i = 0; i < src.length; i++){
      String name = src[i].getName();
      String value = src[i].getValue();
      // Same null rules as loadProperties, but each value goes through expandValue first.
      if (name != null && value != null){
        dest.put(name, expandValue(value));
      }
    }
  }

  private final static String expandValue(String value){
    //if the value start with "${" it is a place holder
    if (value != null && value.length() > 3 && value.charAt(0) == '$' && value.charAt(1) == '{') {
      // The first '}' ends the key, e.g. "${user.home}/lib" gives key "user.home".
      int index = value.indexOf('}');
      // Requires a non-empty key: "${}x" has '}' at 2 and stays unchanged.
      if (index > 2) {
        String javaPropKey = value.substring(2, index);
        String prop = null;
        if (javaPropKey.equals(".")) {
          //it means replace with the Ixretia Server location
          Configurator instance = (Configurator)Context.getInstance("org.garnetor.config.Configurator");
          prop = Configurator.getWaspLocation();
          //set it to the file path part
          try {
            URL url = new URL(prop);
            // Keeps only the file part, e.g. a location "file:/opt/server/" becomes
            // "/opt/server/".
            prop = url.getFile();
          }
          catch (Exception ex) {
            // If the location is not a URL it is used as it is; a null location leaves prop null,
            // so the value stays unexpanded.
            debug.debug("Cannot contruct URL out of Ixretia Server location, using the value " + prop + " instead", ex);
          }
        }
        else {
          //otherwise get the property from Java properties
          prop = System.getProperty(javaPropKey);
        }
        // An unset system property leaves the whole value unchanged, placeholder included.
        if (prop != null) {
          // Text after the '}' is appended: "${user.home}/lib" becomes the home path plus "/lib".
          if (index != value.length()-1) {
            //append the rest after the place holder
            return prop + value.substring(index+1);
          }
          else {
            return prop;
          }
        }
      }
    }
    return value;
  }
}
