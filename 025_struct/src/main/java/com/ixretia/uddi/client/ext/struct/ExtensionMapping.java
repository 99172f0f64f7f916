package com.ixretia.uddi.client.ext.struct;

import com.ixretia.uddi.client.ext.serialization.BindingTemplateExtDeserializer;
import com.ixretia.uddi.client.ext.serialization.BindingTemplateExtSerializer;
import com.ixretia.uddi.client.ext.serialization.BusinessEntityExtDeserializer;
import com.ixretia.uddi.client.ext.serialization.BusinessEntityExtSerializer;
import com.ixretia.uddi.client.ext.serialization.BusinessServiceExtDeserializer;
import com.ixretia.uddi.client.ext.serialization.BusinessServiceExtSerializer;
import com.ixretia.uddi.client.ext.serialization.TModelExtDeserializer;
import com.ixretia.uddi.client.ext.serialization.TModelExtSerializer;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;

/**
 * Mapping of the extension serializers/deserializers to the extended core UDDI v3 elements.
 */
public class ExtensionMapping {

    /**
     * Keyed by an extension class name together with the core element it extends. The value holds
     * that class's serializer singleton and the extension element name. For example,
     * BusinessServiceExt with businessService yields BusinessServiceExtSerializer and
     * businessServiceExt.
     */
    public static final Map serializationMapping = new HashMap();
    /**
     * Keyed by the core element name together with the extension element name, the reverse of the
     * serialization key, and mapped to the matching deserializer singleton. For example,
     * businessService with businessServiceExt yields BusinessServiceExtDeserializer.
     */
    public static final Map deserializationMapping = new HashMap();


    static {
        //serialization
        serializationMapping.put(new SerializationMappingKey(BusinessEntityExt.class.getName(), new QName("urn:uddi-org:api_v3", "businessEntity")), new SerializationMappingValue(BusinessEntityExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/ext/5.0", "businessEntityExt")));
        //deserialization
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "businessEntity"), new QName("http://ixretia.com/uddi/api/ext/5.0", "businessEntityExt")), BusinessEntityExtDeserializer.getInstance());

        //serialization
        serializationMapping.put(new SerializationMappingKey(BindingTemplateExt.class.getName(), new QName("urn:uddi-org:api_v3", "bindingTemplate")), new SerializationMappingValue(BindingTemplateExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/ext/5.0", "bindingTemplateExt")));
        //deserialization
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "bindingTemplate"), new QName("http://ixretia.com/uddi/api/ext/5.0", "bindingTemplateExt")), BindingTemplateExtDeserializer.getInstance());

        //serialization
        serializationMapping.put(new SerializationMappingKey(TModelExt.class.getName(), new QName("urn:uddi-org:api_v3", "tModel")), new SerializationMappingValue(TModelExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/ext/5.0", "tModelExt")));
        //deserialization
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "tModel"), new QName("http://ixretia.com/uddi/api/ext/5.0", "tModelExt")), TModelExtDeserializer.getInstance());

        //serialization
        serializationMapping.put(new SerializationMappingKey(BusinessServiceExt.class.getName(), new QName("urn:uddi-org:api_v3", "businessService")), new SerializationMappingValue(BusinessServiceExtSerializer.getInstance(), new QName("http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt")));
        //deserialization
        deserializationMapping.put(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "businessService"), new QName("http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt")), BusinessServiceExtDeserializer.getInstance());

    }
}
