/*
 * Builds two static lookup tables, filled once by the static initializer when the class loads,
 * that pair each of five v3 structures with its extension counterpart. The serialization table is
 * keyed by a class name plus the standard element it stands in for, and yields the serializer and
 * the extension element to write. The deserialization table is keyed by that standard element plus
 * the extension element actually found, and yields the deserializer. Both tables then take in the
 * entries of a second extension mapping, so one lookup covers both sets.
 */
package org.ixretia.uddi.client.v3.ext.struct;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.ixretia.uddi.client.v3.ext.serialization.BusinessEntityExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.BusinessEntityExtSerializer;
import org.ixretia.uddi.client.v3.ext.serialization.BusinessInfoExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.BusinessInfoExtSerializer;
import org.ixretia.uddi.client.v3.ext.serialization.OperationalInfoExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.OperationalInfoExtSerializer;
import org.ixretia.uddi.client.v3.ext.serialization.QualifiedKeyedReferenceDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.QualifiedKeyedReferenceSerializer;
import org.ixretia.uddi.client.v3.ext.serialization.RegisteredInfoExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.RegisteredInfoExtSerializer;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;

/**
 * Mappings of the UDDI v3 extension structures: where a v3 structure is declared, its extension is written as the extension element and read back from it. The UDDI stubs use these mappings.
 */
public class ExtensionMapping {

    /**
     * All state is static and is filled when the class is initialized, so reading the maps needs
     * no instance.
     */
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

    static {
        // The class is named by a string rather than a class literal, so the compiler will not
        // catch a rename or move of BusinessEntityExt; this string must be changed along with it.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.client.v3.ext.struct.BusinessEntityExt", new QName("urn:uddi-org:api_v3", "businessEntity")),
                new SerializationMappingValue(BusinessEntityExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt")));
        // Mirrors the entry above with the two names in their other roles: a businessEntity
        // position holding a businessEntityExt element is read by this deserializer. Both QNames
        // of a pair must change together, or what is written cannot be looked up when read.
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "businessEntity"), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt")),
                BusinessEntityExtDeserializer.getInstance());
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.client.v3.ext.struct.BusinessInfoExt", new QName("urn:uddi-org:api_v3", "businessInfo")),
                new SerializationMappingValue(BusinessInfoExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt")));
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "businessInfo"), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt")),
                BusinessInfoExtDeserializer.getInstance());
        // Same layout for operationalInfo: all five extension elements share one namespace and
        // differ only in local name.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.client.v3.ext.struct.OperationalInfoExt", new QName("urn:uddi-org:api_v3", "operationalInfo")),
                new SerializationMappingValue(OperationalInfoExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt")));
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "operationalInfo"), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt")),
                OperationalInfoExtDeserializer.getInstance());
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.client.v3.ext.struct.RegisteredInfoExt", new QName("urn:uddi-org:api_v3", "registeredInfo")),
                new SerializationMappingValue(RegisteredInfoExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt")));
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "registeredInfo"), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt")),
                RegisteredInfoExtDeserializer.getInstance());
        // A qualifiedKeyedReference element takes the place of a plain keyedReference, following
        // the same pattern as the four info structures above.
        serializationMapping.put(new SerializationMappingKey("org.ixretia.uddi.client.v3.ext.struct.QualifiedKeyedReference", new QName("urn:uddi-org:api_v3", "keyedReference")),
                new SerializationMappingValue(QualifiedKeyedReferenceSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference")));
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "keyedReference"), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference")),
                QualifiedKeyedReferenceDeserializer.getInstance());
        // the registry's own extensions (keys of both versions, publisher, node) travel too
        serializationMapping.putAll(com.ixretia.uddi.client.ext.struct.ExtensionMapping.serializationMapping);
        // These entries are copied after this class's own, so on an equal key the other mapping's
        // entry replaces the one put above. The copy is made once at load, so entries the other
        // mapping gains later do not appear here.
        deserializationMapping.putAll(com.ixretia.uddi.client.ext.struct.ExtensionMapping.deserializationMapping);
    }
}
