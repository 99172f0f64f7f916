/*
 * Writes an Approve_request as an XML element. The framework entry method picks a serialization
 * mapping table from the client context, the endpoint context or the static default. It then looks
 * for an entry keyed by the object's class name and the approve_request QName. A found entry
 * supplies another serializer and element name; otherwise the default namespace and
 * approve_request are used. The writing method opens the element, writes the request-wrapper
 * attributes and body, and closes it, while this class's own attribute and body methods add
 * nothing.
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

public class Approve_requestSerializer implements XMLSerializer, Serializer {

        /**
         * Single shared instance returned by getInstance; the class keeps no fields.
         */
        public static final Approve_requestSerializer serializer = new Approve_requestSerializer();

        public static Approve_requestSerializer getInstance() {
                return serializer;
        }

        public void serialize(TokenWriter dataWriter, Object data, SerializationContext serContext, SerializationChain serChain) throws MessageCreatingException {
                Map extensionsMapping = null;
                ServiceEndpointContext sectx = Current.getServiceEndpointContext();
                if (sectx != null) {
                        extensionsMapping = (Map)sectx.getContextData().get("serializationMapping");
                }
                ServiceClientContext scctx = Current.getServiceClientContext();
                // The client context's table replaces the endpoint's only when it is non-null; a
                // null from both falls back to the static table.
                if (scctx != null && scctx.getContextData().get("serializationMapping") != null) {
                        extensionsMapping = (Map)scctx.getContextData().get("serializationMapping");
                }

                if (extensionsMapping == null) {
                        extensionsMapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.serializationMapping;
                }

                // check for elementName extensions
                SerializationMappingValue smv = null;
                // The key uses the runtime class name, so a subclass of Approve_request matches
                // only entries registered under its own name.
                if ((smv = (SerializationMappingValue)extensionsMapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0" , "approve_request")))) != null) {
                        Serializer ser = smv.getSerializer();
                        // The entry's element QName replaces the default namespace and local name
                        // in the output.
                        String ns = smv.getElement().getNamespaceURI();
                        String localName = smv.getElement().getLocalPart();
                        ser.serialize(dataWriter, data, ns, localName, extensionsMapping);
                } else {
                        serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0" , "approve_request", extensionsMapping);
                }
        }

        /**
         * localKey carries the namespace URI: it is passed to enter and bound to the empty prefix,
         * so the element is written in that namespace without a prefix.
         */
        public void serialize(TokenWriter dataWriter, Object data, String localKey, String localName, Map extensionsMapping) throws
        MessageCreatingException {

                // A data object of any other type fails here with ClassCastException, before
                // anything is written.
                org.ixretia.uddi.approval.v3.struct.Approve_request uddiObject = (org.ixretia.uddi.approval.v3.struct.Approve_request)data;

                try {
                        dataWriter.enter(localKey, localName);
                        dataWriter.setPrefixForNamespace("",localKey);

                        // All attributes are written before any body content, wrapper part first,
                        // since both belong to the element just opened.
                        RequestWrapperSerializer.getInstance().serializeAttribute(dataWriter, uddiObject, localKey, localName, extensionsMapping);
                        serializeAttribute(dataWriter, uddiObject, localKey, localName, extensionsMapping);

                        RequestWrapperSerializer.getInstance().serializeBody(dataWriter, uddiObject, localKey, localName, extensionsMapping);
                        serializeBody(dataWriter, uddiObject, localKey, localName, extensionsMapping);

                        // Closes the element entered above; after an IOException it is skipped and
                        // the failure is rethrown as MessageCreatingException.
                        dataWriter.leave();
                } catch (java.io.IOException ioe) {
                        throw new MessageCreatingException(ioe);
                }

        }
        /**
         * Writes nothing, so the element's attributes come only from the wrapper serializer.
         */
        public void serializeAttribute(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.Approve_request uddiObject, String localKey, String localName, Map extensionsMapping)
        throws MessageCreatingException {


        }
	/**
	 * Writes nothing, so body content comes only from the wrapper serializer.
	 */
	public void serializeBody(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.Approve_request uddiObject, String localKey, String localName, Map extensionsMapping)
        throws MessageCreatingException, java.io.IOException {


        }

        /**
         * No references are collected for this type.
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
