/*
 * Writes an OperationalInfoExt object as one XML element that joins the base operational info
 * output with extension data. The entry point takes a mapping table from the endpoint context,
 * then from the client context, then from the extension default. An entry for the object's class
 * can redirect the object; otherwise this class writes operationalInfoExt in the extension
 * namespace. Inside the element come OperationalInfoSerializer's attributes, then entityKeyV2,
 * then OperationalInfoSerializer's body, then this class's names. Each name is looked up in the
 * same mapping before NameSerializer is used.
 */
package org.ixretia.uddi.client.v3.ext.serialization;

import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.struct.OperationalInfoExt;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.serialization.NameSerializer;
import org.ixretia.uddi.client.v3.serialization.OperationalInfoSerializer;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.NameArrayList;
import org.ixretia.uddi.client.v3.struct.NameArrayListIterator;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class OperationalInfoExtSerializer implements XMLSerializer, Serializer {
    /**
     * The class has no fields, so this one instance can be shared by every caller of getInstance.
     */
    public static final OperationalInfoExtSerializer serializer = new OperationalInfoExtSerializer();

    public static OperationalInfoExtSerializer getInstance() {
        return serializer;
    }

    public OperationalInfoExtSerializer() {
    }

    public void serialize(TokenWriter dataWriter, Object data,
        SerializationContext ctx, SerializationChain chain)
        throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            // The endpoint context may hold no entry, which leaves mapping null for the checks
            // below.
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // A client context's entry, when it holds one, overrides the endpoint one.
        // Only a null result falls back to the default extension mapping.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null)
            mapping = ExtensionMapping.serializationMapping;
        SerializationMappingValue value = null;
        // The key pairs the runtime class name of data with the operationalInfoExt QName. With no
        // hit, the else branch writes the object here under that default element, keeping the
        // chosen mapping.
        if ((value = (SerializationMappingValue) mapping
            .get(new SerializationMappingKey(data.getClass().getName(),
                new QName("http://ixretia.com/uddi/api/v3/ext/5.0",
                    "operationalInfoExt")))) != null) {
            Serializer ser = value.getSerializer();
            String nsURI = value.getElement().getNamespaceURI();
            String localName = value.getElement().getLocalPart();
            // The mapped serializer takes over the whole object under the mapped element and
            // receives the same table for nested lookups.
            ser.serialize(dataWriter, data, nsURI, localName, mapping);
        } else
            serialize(dataWriter, data,
                "http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt",
                mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String nsURI,
        String localName, Map mapping) throws MessageCreatingException {
        // The cast throws ClassCastException for data that is not an OperationalInfoExt, before
        // the element is opened.
        OperationalInfoExt uddiObject = (OperationalInfoExt) data;
        try {
            dataWriter.enter(nsURI, localName);
            // Both attribute steps run before either body step, so the base attributes and
            // entityKeyV2 all follow enter ahead of any child content.
            OperationalInfoSerializer.getInstance().serializeAttribute(
                dataWriter, uddiObject, nsURI, localName, mapping);
            serializeAttribute(dataWriter, uddiObject, nsURI, localName,
                mapping);
            // The base body is written first, so the extension's name elements follow the base
            // children inside the same element. Swapping these two calls changes the element order
            // in the output.
            OperationalInfoSerializer.getInstance().serializeBody(
                dataWriter, uddiObject, nsURI, localName, mapping);
            serializeBody(dataWriter, uddiObject, nsURI, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException ioe) {
            // Writer IOExceptions reach callers only as MessageCreatingException.
            throw new MessageCreatingException(ioe);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter,
        OperationalInfoExt uddiObject, String nsURI, String localName,
        Map mapping) throws MessageCreatingException {
        String entityKeyV2 = uddiObject.getEntityKeyV2();
        // When Helper.isNull reports entityKeyV2 as null, no entityKeyV2 attribute is written, and
        // the element keeps only the base attributes.
        if (!Helper.isNull(entityKeyV2)) {
            StringSerializer.serializeAttribute(
                dataWriter, entityKeyV2, "", "entityKeyV2");
        }
    }

    public void serializeBody(TokenWriter dataWriter,
        OperationalInfoExt uddiObject, String nsURI, String localName,
        Map mapping) throws MessageCreatingException, java.io.IOException {
        NameArrayList nameArrayList = uddiObject.getNameArrayList();
        // A null or empty name list adds no name children after the base body.
        if (!Helper.isNull(nameArrayList) && nameArrayList.size() > 0) {
            Serializer ser = null;
            String curNsURI = null;
            String localPart = null;
            SerializationMappingValue value = null;
            for (NameArrayListIterator i = nameArrayList.nameArrayListIterator(); i
                .hasNext();) {
                Name object = i.next();
                // Each name is looked up by its own runtime class and the UDDI v3 name QName. With
                // no entry, NameSerializer's five-argument form writes it as name and receives the
                // same mapping.
                if ((value = (SerializationMappingValue) mapping
                    .get(new SerializationMappingKey(object.getClass().getName(),
                        new QName("urn:uddi-org:api_v3",
                            "name")))) != null) {
                    ser = value.getSerializer();
                    curNsURI = value.getElement().getNamespaceURI();
                    localPart = value.getElement().getLocalPart();
                    ser.serialize(dataWriter, object, curNsURI, localPart,
                        mapping);
                } else
                    NameSerializer.getInstance()
                        .serialize(dataWriter, object, "urn:uddi-org:api_v3",
                            "name", mapping);
            }
        }
    }

    public void grabReferences(Object object, SerializationContext ctx,
        SerializationChain chain) throws MessageCreatingException {
    }

    public void init(Configurable config) {
    }

    /**
     * Returns the same mechanism string as ContactInfoSerializer and ContactInfosSerializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
