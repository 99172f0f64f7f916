package org.ixretia.uddi.statistics.struct;

import java.util.HashMap;
import java.util.Map;

/**
 * Extension structures of the statistics structures: serializers and deserializers registered for
 * elements that stand in for the declared ones. Empty by default; callers add their own.
 */
public class ExtensionMapping {

    /**
     * SerializationMappingKey (class of the value, declared element) to SerializationMappingValue.
     */
    public static final Map serializationMapping = new HashMap();

    /**
     * DeserializationMappingKey (declared element, element found) to the Deserializer reading it.
     */
    public static final Map deserializationMapping = new HashMap();
}
