/*
 * Writes a BindingTemplateExt as a bindingTemplateExt element in the ext 5.0 namespace. It reuses
 * the v3 binding template serializer for everything the base structure carries and adds three
 * string attributes of its own. The chain entry resolves a mapping and hands off to
 * SerializationSupport, which comes back into the five-argument serialize. That method opens the
 * element, writes the attributes, then the body, then closes it.
 */
package com.ixretia.uddi.client.ext.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import com.ixretia.uddi.client.ext.struct.ExtensionMapping;
import com.ixretia.uddi.client.ext.struct.BindingTemplateExt;

/**
 * Serializer class for BindingTemplateExt class: writes the bindingTemplateExt element.
 */
public class BindingTemplateExtSerializer implements XMLSerializer, Serializer {

    /**
     * The class has no instance fields, so this single shared instance can serve every call.
     */
    public static final BindingTemplateExtSerializer serializer = new BindingTemplateExtSerializer();

    /**
     * Returns the same shared instance on every call.
     */
    public static BindingTemplateExtSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The resolved map is passed down through serializeAttribute and serializeBody into the v3
        // serializer, so nested content is written with the same lookups.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // The namespace and element name fixed here are the ones that reach the five-argument
        // serialize as namespace and localName when this serializer does the writing.
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/api/ext/5.0", "bindingTemplateExt", this, mapping);
    }

    /**
     * The data must be a BindingTemplateExt, or the cast throws ClassCastException. An IOException
     * from the writer is rethrown wrapped in a MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        BindingTemplateExt uddiObject = (BindingTemplateExt) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * The base v3 attributes are written first, then the extension's, in the fixed order
     * bindingKeyV2, authorizedName, nodeID, all inside the element opened by enter.
     */
    public void serializeAttribute(TokenWriter dataWriter, BindingTemplateExt uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        org.ixretia.uddi.client.v3.serialization.BindingTemplateSerializer.getInstance().serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
        // The empty namespace argument makes each of these three attributes unqualified, unlike
        // the element itself.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getBindingKeyV2(), "", "bindingKeyV2");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getAuthorizedName(), "", "authorizedName");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getNodeID(), "", "nodeID");
    }

    /**
     * The extension adds only attributes, so the content written here is exactly the content the
     * v3 binding template serializer produces.
     */
    public void serializeBody(TokenWriter dataWriter, BindingTemplateExt uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        org.ixretia.uddi.client.v3.serialization.BindingTemplateSerializer.getInstance().serializeBody(dataWriter, uddiObject, namespace, localName, mapping);

    }

    /**
     * Empty: this type collects no references in that pass.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    /**
     * Takes no settings; the configuration is ignored.
     */
    public void init(Configurable conf) {
    }

    /**
     * The same mechanism string is returned by every serializer and deserializer in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
