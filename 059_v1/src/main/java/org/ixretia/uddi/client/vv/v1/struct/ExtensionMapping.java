/*
 * Two shared, mutable type-mapping maps. Nothing shown here fills them, so they start empty.
 */
package org.ixretia.uddi.client.vv.v1.struct;

public class ExtensionMapping {
  public static final java.util.Map serializationMapping = new java.util.HashMap();
  public static final java.util.Map deserializationMapping = new java.util.HashMap();
}
