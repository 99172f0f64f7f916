/*
 * Writes an ApprovalRequestStatus as an XML element whose text content is the enumeration's value.
 * The chain entry serialize chooses its mapping table as the other serializers here do: the client
 * context's entry first, then the endpoint context's, then the static default. It defers to a
 * serializer registered for the value's class and the approvalRequestStatus element name.
 * Otherwise the five-argument serialize opens the element, writes the content and closes it;
 * ApprovalRequestSerializer also calls this method directly for its status child.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.EnumHelper;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.Serializer;

public class ApprovalRequestStatusSerializer implements XMLSerializer, Serializer {

    public static final ApprovalRequestStatusSerializer serializer = new ApprovalRequestStatusSerializer();

    public static ApprovalRequestStatusSerializer getInstance() {
        return serializer;
    }

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        org.ixretia.wasp.webservice.ServiceEndpointContext serviceEndpointContext = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
        if (serviceEndpointContext != null){
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        org.ixretia.wasp.webservice.ServiceClientContext serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null){
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null){
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.serializationMapping;
        }
        org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
        // The lookup key is the runtime class name of data plus the approvalRequestStatus QName; a
        // hit also supplies the element name to write.
        if ( (serializationMappingValue =(org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(data.getClass().getName(),new javax.xml.namespace.QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestStatus")))) != null){
            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        }
        else{
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "approvalRequestStatus", mapping);
        }
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus uddiObject = (org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus) data;
        try {
            // No prefix binding is declared here, unlike in ApprovalRequestSerializer.
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter,uddiObject,namespace,localName,mapping);
            serializeBody(dataWriter,uddiObject,namespace,localName,mapping);
            dataWriter.leave();

        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, because an enumeration element carries only text.
     */
    public void serializeAttribute(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.ApprovalRequestStatus uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        // A status that Helper.isNull reports still gets its element, which serialize opens and
        // closes, but with no text between the tags.
        if (!Helper.isNull(uddiObject))
        {
            try {
                // Any failure while getting the enumeration value or writing it, including an
                // IOException from writeContent, is wrapped here as MessageCreatingException. The
                // IOException declared on this method therefore never leaves this block.
                String content = EnumHelper.getEnumValue(uddiObject);
                dataWriter.writeContent(content);
            } catch (java.lang.Exception e) {
                throw new MessageCreatingException(e);
            }
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

}
