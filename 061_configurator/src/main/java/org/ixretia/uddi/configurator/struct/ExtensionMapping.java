/*
 * Declares two static HashMaps, both empty at start and shared by every caller.
 */
package org.ixretia.uddi.configurator.struct;

import java.util.HashMap;
import java.util.Map;

public class ExtensionMapping
{
  public static final Map serializationMapping = new HashMap();
  public static final Map deserializationMapping = new HashMap();
}
