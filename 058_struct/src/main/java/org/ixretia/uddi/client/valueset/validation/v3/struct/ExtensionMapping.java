package org.ixretia.uddi.client.valueset.validation.v3.struct;

import java.util.HashMap;
import java.util.Map;

/**
 * Mappings of the UDDI v3 value set validation structures. The structures have no extension of their own; a caller may
 * put its own entries here to have them used by every toXML and fromXML of the package.
 */
public class ExtensionMapping {

    public ExtensionMapping() {
    }

    /**
     * SerializationMappingKey (class of the value, declared element) to SerializationMappingValue
     * (serializer, element written instead).
     */
    public static final Map serializationMapping = new HashMap();

    /**
     * DeserializationMappingKey (declared element, element found) to the Deserializer reading it.
     */
    public static final Map deserializationMapping = new HashMap();
}
