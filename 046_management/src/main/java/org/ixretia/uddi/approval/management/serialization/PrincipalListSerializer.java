/*
 * Writes a PrincipalList as a principalList element in the approval_management 5.0 namespace. The
 * element gets an optional truncated attribute, then an optional listDescription child, then one
 * principal child per entry in iteration order. The four-argument serialize picks a mapping table
 * from the endpoint or client context or ExtensionMapping. It lets a serializer registered for the
 * runtime class and element take over, and otherwise uses the five-argument form. The same table
 * goes to every nested serializer, and each list entry is looked up on its own.
 */
package org.ixretia.uddi.approval.management.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.management.struct.ExtensionMapping;
import org.ixretia.uddi.approval.management.struct.Principal;
import org.ixretia.uddi.approval.management.struct.PrincipalArrayList;
import org.ixretia.uddi.approval.management.struct.PrincipalArrayListIterator;
import org.ixretia.uddi.approval.management.struct.PrincipalList;
import org.ixretia.uddi.approval.management.util.Helper;
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.ListDescriptionSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.struct.ListDescription;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class PrincipalListSerializer implements XMLSerializer, Serializer {

    public static final PrincipalListSerializer serializer = new PrincipalListSerializer();

    public static PrincipalListSerializer getInstance() {
        return serializer;
    }

    public void serialize(TokenWriter dataWriter,
                          Object data,
                          SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The endpoint mapping is read first. A non-null client mapping overrides it, and
        // ExtensionMapping is the fallback.
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (java.util.Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }

        org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;

        // The lookup is keyed by the runtime class name and the principalList QName. A hit
        // supplies both the serializer and the element QName to use.
        if ((serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval_management/5.0", "principalList")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String prefix = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, prefix, localPart, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval_management/5.0", "principalList", mapping);
        }
    }

    public void serialize(TokenWriter dataWriter,
                          Object data,
                          String namespace,
                          String localName,
                          Map mapping) throws MessageCreatingException {
        // data must be a PrincipalList. The element is opened, its attribute is written before any
        // child, the body follows, and the element is closed. Writer IOExceptions surface as
        // MessageCreatingException.
        PrincipalList uddiObject = (PrincipalList) data;

        try {
            dataWriter.enter(namespace, localName);
            dataWriter.setPrefixForNamespace("", namespace);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter,
                                   PrincipalList uddiObject,
                                   String namespace,
                                   String localName,
                                   Map mapping) throws MessageCreatingException {
        // truncated goes out as an unqualified attribute, with an empty namespace, and only when
        // Helper.isNull reports a value. An absent flag therefore leaves the attribute off rather
        // than writing false.
        Boolean truncatedField = uddiObject.getTruncated();
        if (!Helper.isNull(truncatedField)) {
            BooleanSerializer.serializeAttribute(dataWriter, truncatedField, "", "truncated");
        }
    }

    public void serializeBody(TokenWriter dataWriter,
                              PrincipalList uddiObject,
                              String namespace,
                              String localName,
                              Map mapping) throws MessageCreatingException, java.io.IOException {
        ListDescription listDescriptionField = uddiObject.getListDescription();
        if (!Helper.isNull(listDescriptionField)) {
            // listDescription uses the uddiclient-core 5.0 namespace. A mapping hit for its
            // runtime class picks the serializer and element QName. Otherwise
            // ListDescriptionSerializer writes it under the default name.
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(listDescriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
                serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(listDescriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription")));
                Serializer serializer = serializationMappingValue.getSerializer();
                // prefix holds the mapped element's namespace URI and is passed where a namespace
                // is expected.
                String prefix = serializationMappingValue.getElement().getNamespaceURI();
                String localPart = serializationMappingValue.getElement().getLocalPart();
                serializer.serialize(dataWriter, listDescriptionField, prefix, localPart, mapping);
            } else {
                ListDescriptionSerializer.getInstance().serialize(dataWriter, listDescriptionField, "http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription", mapping);
            }
        }

        PrincipalArrayList principalArrayListField = uddiObject.getPrincipalArrayList();
        // A null or empty list writes no principal children. The element then carries only
        // truncated and listDescription, if either is set.
        if (!Helper.isNull(principalArrayListField) && (principalArrayListField.size() > 0)) {
            // These are reused across iterations and overwritten on every mapping hit.
            Serializer serializer = null;
            String prefix = null;
            String localPart = null;
            org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;

            for (PrincipalArrayListIterator iterator = principalArrayListField.principalArrayListIterator(); iterator.hasNext();) {
                Principal item = iterator.next();
                // Lookup is per item by runtime class, so a list that mixes classes routes each
                // entry separately. Example: two entries of a class registered in the mapping plus
                // one Principal with no entry yield two mapped elements and one default principal
                // element, in list order.
                if ((serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(item.getClass().getName(), new QName("http://ixretia.com/uddi/approval_management/5.0", "principal")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    prefix = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, prefix, localPart, mapping);
                } else {
                    // The fallback writes the entry with PrincipalSerializer under the 5.0
                    // principal element name.
                    PrincipalSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/approval_management/5.0", "principal", mapping);
                }
            }
        }
    }

    /**
     * Collects no references.
     */
    public void grabReferences(Object data,
                               SerializationContext context,
                               SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    /**
     * Returns the mechanism identifier shared with the other serializers here.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
