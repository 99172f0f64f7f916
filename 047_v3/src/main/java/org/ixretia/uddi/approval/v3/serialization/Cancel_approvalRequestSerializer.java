/*
 * Writes a Cancel_approvalRequest as an XML element. The framework entry method picks a
 * serialization mapping table from the client context, the endpoint context or the static default.
 * It then looks for an entry keyed by the object's class name and the cancel_approvalRequest
 * QName. When found, that entry's serializer and element name are used; otherwise the default
 * namespace and cancel_approvalRequest are written. The writing method opens the element, emits
 * the request-wrapper attributes and body, and closes it, since this class's own attribute and
 * body methods are empty.
 */
package org.ixretia.uddi.approval.v3.serialization;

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
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Cancel_approvalRequestSerializer implements XMLSerializer, Serializer {

        /**
         * Single shared instance returned by getInstance; the class keeps no state.
         */
        public static final Cancel_approvalRequestSerializer serializer = new Cancel_approvalRequestSerializer();

        public static Cancel_approvalRequestSerializer getInstance() {
                return serializer;
        }

        public void serialize(TokenWriter dataWriter, Object data, SerializationContext serContext, SerializationChain serChain) throws MessageCreatingException {
                Map extensionsMapping = null;
                ServiceEndpointContext sectx = Current.getServiceEndpointContext();
                if (sectx != null) {
                        extensionsMapping = (Map)sectx.getContextData().get("serializationMapping");
                }
                ServiceClientContext scctx = Current.getServiceClientContext();
                // The client context's table takes over only when non-null; with neither context
                // supplying one, the static table is used.
                if (scctx != null && scctx.getContextData().get("serializationMapping") != null) {
                        extensionsMapping = (Map)scctx.getContextData().get("serializationMapping");
                }

                if (extensionsMapping == null) {
                        extensionsMapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.serializationMapping;
                }

                // check for elementName extensions
                SerializationMappingValue smv = null;
                // The lookup uses the runtime class name, so a subclass of Cancel_approvalRequest
                // needs its own entry to match.
                if ((smv = (SerializationMappingValue)extensionsMapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0" , "cancel_approvalRequest")))) != null) {
                        Serializer ser = smv.getSerializer();
                        // The entry's element QName supplies the namespace and local name written
                        // in place of the defaults.
                        String ns = smv.getElement().getNamespaceURI();
                        String localName = smv.getElement().getLocalPart();
                        ser.serialize(dataWriter, data, ns, localName, extensionsMapping);
                } else {
                        serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0" , "cancel_approvalRequest", extensionsMapping);
                }
        }

        /**
         * localKey is the namespace URI: it opens the element and is bound to the empty prefix, so
         * the element is written unprefixed in that namespace.
         */
        public void serialize(TokenWriter dataWriter, Object data, String localKey, String localName, Map extensionsMapping) throws
        MessageCreatingException {

                // Any data object of another type throws ClassCastException here, before output
                // starts.
                org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest uddiObject = (org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest)data;

                try {
                        dataWriter.enter(localKey, localName);
                        dataWriter.setPrefixForNamespace("",localKey);

                        // Attributes are all written before any body content, with the wrapper's
                        // part first, since they belong to the element just opened.
                        RequestWrapperSerializer.getInstance().serializeAttribute(dataWriter, uddiObject, localKey, localName, extensionsMapping);
                        serializeAttribute(dataWriter, uddiObject, localKey, localName, extensionsMapping);

                        RequestWrapperSerializer.getInstance().serializeBody(dataWriter, uddiObject, localKey, localName, extensionsMapping);
                        serializeBody(dataWriter, uddiObject, localKey, localName, extensionsMapping);

                        // Closes the element opened above; an IOException skips it and is rethrown
                        // as MessageCreatingException.
                        dataWriter.leave();
                } catch (java.io.IOException ioe) {
                        throw new MessageCreatingException(ioe);
                }

        }
        /**
         * Writes nothing; attributes come only from the wrapper serializer.
         */
        public void serializeAttribute(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest uddiObject, String localKey, String localName, Map extensionsMapping)
        throws MessageCreatingException {


        }
	/**
	 * Writes nothing; body content comes only from the wrapper serializer.
	 */
	public void serializeBody(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.Cancel_approvalRequest uddiObject, String localKey, String localName, Map extensionsMapping)
        throws MessageCreatingException, java.io.IOException {


        }

        /**
         * Collects no references for this type.
         */
        public void grabReferences(java.lang.Object object, SerializationContext serContext, SerializationChain serChain) throws MessageCreatingException {
        }

        public void init(Configurable configurable) {
        }

        /**
         * Matches the deserializer's mechanism string.
         */
        public String getMechanismType() {
                return "ixretia:xmlser/1.0";
        }
}
