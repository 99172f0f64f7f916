/*
 * Writes a Request_approver struct as a request_approver XML element for the wasp serialization
 * framework, producing the child order Request_approverDeserializer reads. The framework enters
 * through the four-argument serialize. It picks a serialization mapping from the client or
 * endpoint context. It then either delegates to a serializer registered for the struct's class or
 * calls the five-argument serialize here. That method opens the element, writes no attributes,
 * writes each set field as a child element and closes the element.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Request_approver;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Request_approverSerializer implements XMLSerializer, Serializer {
    /**
     * getInstance returns this shared instance; the class has no other fields, so calls share no
     * state.
     */
    public static final Request_approverSerializer serializer = new Request_approverSerializer();


    public Request_approverSerializer() {
    }


    /**
    * Get singleton instance of serializer
    */
    public static Request_approverSerializer getInstance() {
        return serializer;
    }


    /**
    * Entry point to serialization for the XMLSerializer interface
    * @param output output token writer.
    * @param data struct to serialize.
    * @param context serialization context.
    * @param chain unused.
    */
    public void serialize(TokenWriter output, Object data, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
        // An endpoint mapping is replaced by a non-null client mapping, with
        // ExtensionMapping.serializationMapping as the fallback; this follows the deserializer's
        // rule but uses the serializationMapping key.
        Map mapping = null;
        ServiceEndpointContext seContext = Current.getServiceEndpointContext();
        if (seContext != null) {
            mapping = (Map)seContext.getContextData().get("serializationMapping");
        }
        ServiceClientContext scContext = Current.getServiceClientContext();
        if (scContext != null) {
            Map clientMapping = (Map)scContext.getContextData().get("serializationMapping");
            if (clientMapping != null) {
                mapping = clientMapping;
            }
        }
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }
        SerializationMappingValue serializationMappingValue = null;
        // The key uses the runtime class name of data, so a subclass is looked up under its own
        // name; a found value supplies both the serializer and the element QName to write.
        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "request_approver")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespace = serializationMappingValue.getElement().getNamespaceURI();
            String name = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(output, data, namespace, name, mapping);
        }
        else {
            // With no entry, the element is written as request_approver in the approval namespace.
            serialize(output, data, "http://ixretia.com/uddi/approval/6.0", "request_approver", mapping);
        }
    }


    /**
    * Serialize given UDDI object to the given TokenWriter
    * @param output Output token writer
    * @param data UDDI object.
    * @param namespace Target namespace to use for object' element namespace declaration.
    * @exception MessageCreatingException
    */
    public void serialize(TokenWriter output, Object data, String namespace, String name, Map mapping) throws MessageCreatingException {
        // The cast throws ClassCastException for any other type; an IOException from the writer is
        // rethrown as MessageCreatingException.
        Request_approver uddiObject = (Request_approver)data;
        try {
            output.enter(namespace, name);
            // Binds the element's namespace to the empty prefix, making it the default namespace
            // inside this element.
            output.setPrefixForNamespace("", namespace);
            serializeAttribute(output, uddiObject, namespace, name, mapping);
            serializeBody(output, uddiObject, namespace, name, mapping);
            output.leave();
        }
        catch (IOException exc) {
            throw new MessageCreatingException(exc);
        }
    }


    /**
     * Writes nothing; all Request_approver content goes out as child elements.
     */
    public void serializeAttribute(TokenWriter output, Request_approver uddiObject, String namespace, String name, Map mapping) throws MessageCreatingException {
    }


    /**
     * Writes fields in the order Request_approverDeserializer requires. A field is left out when
     * Helper.isNull holds for it, requestKey included, although the deserializer rejects input
     * without requestKey.
     */
    public void serializeBody(TokenWriter output, Request_approver uddiObject, String namespace, String name, Map mapping) throws MessageCreatingException, IOException {
        String requestKeyField = uddiObject.getRequestKey();
        if (!Helper.isNull(requestKeyField)) {
            // A mapping entry for the field's class name and field QName supplies the serializer
            // and element name; otherwise StringSerializer writes the field under its own name in
            // the approval namespace.
            if (mapping.containsKey(new SerializationMappingKey(requestKeyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestKey")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(requestKeyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestKey")));
                serializationMappingValue.getSerializer().serialize(output, requestKeyField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }
            else {
                StringSerializer.serialize(output, requestKeyField, "http://ixretia.com/uddi/approval/6.0", "requestKey");
            }
        }
        String messageField = uddiObject.getMessage();
        if (!Helper.isNull(messageField)) {
            // Same rule as requestKey, for message.
            if (mapping.containsKey(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message")));
                serializationMappingValue.getSerializer().serialize(output, messageField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }
            else {
                StringSerializer.serialize(output, messageField, "http://ixretia.com/uddi/approval/6.0", "message");
            }
        }
        String authInfoField = uddiObject.getAuthInfo();
        if (!Helper.isNull(authInfoField)) {
            // Same rule as requestKey, for authInfo.
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")));
                serializationMappingValue.getSerializer().serialize(output, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }
            else {
                StringSerializer.serialize(output, authInfoField, "http://ixretia.com/uddi/approval/6.0", "authInfo");
            }
        }
    }


    /**
    * Required by the XMLSerializer interface. Not in use.
    */
    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
    }


    /**
    * Initializes the serializer.
    */
    public void init(Configurable configuration) {
    }


    /**
    * Gets mechanism type.
    */
    public String getMechanismType() {
        // Returns the same fixed mechanism identifier as Request_approverDeserializer.
        return "ixretia:xmlser/1.0";
    }
}
