/*
 * Writes an ErrorReport as an errorReport element in the uddiclient-core namespace, with errorCode
 * as an attribute and value as the element's text. The chain entry builds the serialization
 * mapping and hands this serializer to SerializationSupport. The five-argument serialize then
 * enters the element, writes the attribute, writes the text and leaves the element.
 * ErrorReportDeserializer reads the same shape back, taking errorCode from the attributes and the
 * value from the text content.
 */
package org.ixretia.uddi.approval.checker.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.approval.checker.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.checker.v3.struct.ErrorReport;

/**
 * Serializer class for ErrorReport class: writes the errorReport element.
 */
public class ErrorReportSerializer implements XMLSerializer, Serializer {

    /**
     * The class has no fields, so one shared instance serves every call.
     */
    public static final ErrorReportSerializer serializer = new ErrorReportSerializer();

    public static ErrorReportSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The current call's mapping is taken if there is one; otherwise ExtensionMapping's static
        // map is used.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://vendor.example/uddi/uddiclient-core/5.0", "errorReport", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any value that is not an ErrorReport fails here with ClassCastException.
        ErrorReport uddiObject = (ErrorReport) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Runs before serializeBody, so errorCode goes on the start tag before the text
            // content is written.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, ErrorReport uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Uses an empty namespace, which matches takeAttribute(usedAttribute, "", "errorCode") in
        // ErrorReportDeserializer.
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getErrorCode(), "", "errorCode");
    }

    public void serializeBody(TokenWriter dataWriter, ErrorReport uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The value is written as plain text with no child elements. ErrorReportDeserializer reads
        // missing text back as an empty string.
        dataWriter.writeContent(uddiObject.getValue());
    }

    /**
     * Does nothing: there are no references to collect for this type.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
