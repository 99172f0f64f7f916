/*
 * Writes a BusinessEntityExt as an XML element named businessEntityExt in the ext/5.0 namespace.
 * The chain-facing serialize method picks a mapping map from the current service context, falling
 * back to ExtensionMapping.serializationMapping. It then looks for a serializer registered for the
 * object's runtime class and element name, and writes the element itself when none is found. The
 * five-argument serialize opens the element and has BusinessEntitySerializer write the base
 * attributes and body first. It then appends the extension's own part, the assertionStatusItem
 * children, and closes the element. The same map is handed down, so nested items are resolved
 * through it too.
 */
package org.ixretia.uddi.client.v3.ext.serialization;

import java.io.IOException;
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
import org.ixretia.uddi.client.v3.ext.struct.BusinessEntityExt;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.serialization.AssertionStatusItemSerializer;
import org.ixretia.uddi.client.v3.serialization.BusinessEntitySerializer;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItem;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItemArrayList;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItemArrayListIterator;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serializer class for BusinessEntityExt class.
 */
public class BusinessEntityExtSerializer implements XMLSerializer,
        Serializer {

    /**
     * One shared instance serves every call; the class has no instance fields, so calls share no
     * state.
     */
    public static final BusinessEntityExtSerializer serializer = new BusinessEntityExtSerializer();

    /**
     * Returns the shared instance rather than creating a new one.
     */
    public static BusinessEntityExtSerializer getInstance() {
        return serializer;
    }

    /**
     * The context and next arguments are not consulted; all routing goes through the mapping map
     * chosen below.
     */
    public void serialize(TokenWriter dataWriter, Object data,
            SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
        Map mapC = null;
        ServiceEndpointContext sedc = Current.getServiceEndpointContext();
        if (sedc != null)
            mapC = (Map) sedc.getContextData().get("serializationMapping");
        ServiceClientContext sec = Current.getServiceClientContext();
        // A client context's value, when it holds one, replaces the endpoint's. If neither gives
        // one, the static extension mapping below is used.
        if (sec != null && sec.getContextData().get("serializationMapping") != null)
            mapC = (Map) sec.getContextData().get("serializationMapping");
        if (mapC == null)
            mapC = ExtensionMapping.serializationMapping;
        SerializationMappingValue mappingValue = null;
        // The key pairs the runtime class name with the element QName. A registered entry can
        // redirect the object to another serializer and element name, for example for a subclass;
        // without one the default branch writes businessEntityExt.
        if ((mappingValue = (SerializationMappingValue) mapC
                .get(new SerializationMappingKey(data.getClass().getName(),
                        new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt")))) != null) {
            Serializer serializer = mappingValue.getSerializer();
            String ns = mappingValue.getElement().getNamespaceURI();
            String name = mappingValue.getElement().getLocalPart();
            // The registered value supplies both the serializer and the element name that is
            // actually written.
            serializer.serialize(dataWriter, data, ns, name, mapC);
        } else
            serialize(
                    dataWriter,
                    data,
                    "http://ixretia.com/uddi/api/v3/ext/5.0",
                    "businessEntityExt",
                    mapC);
    }

    /**
     * Order matters: all attributes, base then extension, are written right after enter and before
     * any child element. The base body's children therefore precede the assertion status items.
     */
    public void serialize(TokenWriter dataWriter, Object data,
            String namespace, String localName, Map mapC)
            throws MessageCreatingException {
        BusinessEntityExt uddiObject = (BusinessEntityExt) data;
        try {
            dataWriter.enter(namespace, localName);
            BusinessEntitySerializer.getInstance().serializeAttribute(
                    dataWriter, uddiObject, namespace, localName, mapC);
            serializeAttribute(dataWriter, uddiObject, namespace, localName,
                    mapC);
            BusinessEntitySerializer.getInstance().serializeBody(dataWriter,
                    uddiObject, namespace, localName, mapC);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapC);
            dataWriter.leave();
        } catch (IOException ioe) {
            // Writer I/O failures are wrapped so callers only see MessageCreatingException.
            throw new MessageCreatingException(ioe);
        }
    }

    /**
     * Writes nothing; BusinessEntityExt adds no attributes of its own here.
     */
    public void serializeAttribute(TokenWriter dataWriter,
            BusinessEntityExt uddiObject, String namespace, String localName,
            Map mapC) throws MessageCreatingException {
    }

    /**
     * Writes each assertion status item directly inside the entity element, with no wrapper
     * element around them.
     */
    public void serializeBody(TokenWriter dataWriter,
            BusinessEntityExt uddiObject, String namespace, String localName,
            Map mapC) throws MessageCreatingException, IOException {
        AssertionStatusItemArrayList assertionStatusItemArrayList = uddiObject
                .getAssertionStatusItemArrayList();
        // A list that Helper.isNull flags, or an empty one, writes nothing at all.
        if (!Helper.isNull(assertionStatusItemArrayList)
                && assertionStatusItemArrayList.size() > 0) {
            Serializer serializer = null;
            String ns = null;
            String name = null;
            SerializationMappingValue mappingValue = null;
            for (AssertionStatusItemArrayListIterator asil = assertionStatusItemArrayList
                    .assertionStatusItemArrayListIterator(); asil.hasNext();) {
                AssertionStatusItem item = asil.next();
                // Each item is looked up by its own runtime class. Without an entry it falls back
                // to AssertionStatusItemSerializer under the standard UDDI v3 name
                // assertionStatusItem.
                if ((mappingValue = (SerializationMappingValue) mapC
                        .get(new SerializationMappingKey(item.getClass()
                                .getName(),
                                new QName("urn:uddi-org:api_v3", "assertionStatusItem")))) != null) {
                    serializer = mappingValue.getSerializer();
                    ns = mappingValue.getElement().getNamespaceURI();
                    name = mappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, ns, name, mapC);
                } else
                    AssertionStatusItemSerializer
                            .getInstance()
                            .serialize(
                                    dataWriter,
                                    item,
                                    "urn:uddi-org:api_v3",
                                    "assertionStatusItem",
                                    mapC);
            }
        }
    }

    /**
     * Collects no references; everything is written inline by serialize.
     */
    public void grabReferences(Object data, SerializationContext context,
            SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Identifier string reported to the serialization framework for this serializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
