package org.ixretia.uddi.permission.serialization;

import com.garnetor.wasp.serialization.EnumHelper;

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
import org.ixretia.uddi.permission.struct.ExtensionMapping;
import org.ixretia.uddi.permission.struct.FindQualifier;
import org.ixretia.uddi.permission.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * This class is <code>XMLSerializer</code> implementation specialized for
 * <code>org.ixretia.uddi.permission.struct.FindQualifier</code> object.
 * 
 */
public class FindQualifierSerializer implements XMLSerializer, Serializer
{

    // ----------------------------------------------------
    // static fields
    // ----------------------------------------------------

    /** this is only serializer instance */
    public static final FindQualifierSerializer serializer =
        new FindQualifierSerializer();

    /**
     * Returns the shared instance. The class keeps no per-call state, so one instance serves all
     * callers.
     */
    public static FindQualifierSerializer getInstance()
    {
        return serializer;
    }

    public FindQualifierSerializer()
    {
    }

    /**
     * Serialize <code>data</code> to the <code>FindQualifier</code>.
     * 
     * @param data data object.
     * @param dataWriter data tokenizer.
     */
    public void serialize(
        TokenWriter dataWriter,
        Object data,
        SerializationContext serializationContext,
        SerializationChain chain)
        throws MessageCreatingException
    {
        // extract serialization mapping
        Map mapping = null;

        // try context data of service endpoint
        ServiceEndpointContext sTx = Current.getServiceEndpointContext();
        // The client context is read last. When a client context holds a mapping entry, it
        // wins; if neither context holds one, the default mapping is used.
        if (sTx != null)
            mapping = (Map) sTx.getContextData().get("serializationMapping");

        // try context data of service client
        ServiceClientContext cTx = Current.getServiceClientContext();
        if (cTx != null && cTx.getContextData().get("serializationMapping") != null)
            mapping = (Map) cTx.getContextData().get("serializationMapping");

        // if there is no mapping object, use mapping class as default mapping
        if (mapping == null)
            mapping = ExtensionMapping.serializationMapping;

        SerializationMappingValue value;

        // The key is the data's runtime class name plus the default element. A matching entry
        // supplies both the serializer and the element name to write.
        if ((value =
            (SerializationMappingValue) mapping.get(
                new SerializationMappingKey(
                    data.getClass().getName(),
                    new QName(
                        "http://ixretia.com/uddi/permission/5.5",
                        "findQualifier"))))
            != null)
        {
            Serializer serializer = value.getSerializer();
            String namespace = value.getElement().getNamespaceURI();
            String localName = value.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespace, localName, mapping);
        }
        else
        {
            // Without a mapping entry, the value is written as findQualifier in the permission
            // namespace.
            serialize(
                dataWriter,
                data,
                "http://ixretia.com/uddi/permission/5.5",
                "findQualifier",
                mapping);
        }
    }

    public void serialize(
        TokenWriter dataWriter,
        Object data,
        String uri,
        String localName,
        Map mapping)
        throws MessageCreatingException
    {
        // Data that is not a FindQualifier fails here with ClassCastException, which is not
        // wrapped.
        FindQualifier uddiObject = (FindQualifier) data;

        try
        {
            // serialize element

            dataWriter.enter(uri, localName);
            // Attributes must be written after enter and before any body content, or they would
            // not belong to this element's start tag.
            serializeAttribute(dataWriter, uddiObject, uri, localName, mapping);
            serializeBody(dataWriter, uddiObject, uri, localName, mapping);
            dataWriter.leave();
        }
        catch (IOException e)
        {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * This method prints to input data stream attributes objects in the <code>object</code>.
     */
    public void serializeAttribute(
        TokenWriter dataWriter,
        FindQualifier uddiObject,
        String uri,
        String localName,
        Map mapping)
        throws MessageCreatingException
    {
        //empty
    }

    /**
     * This method prints to input data stream body objects in the <code>object</code>.
     */
    public void serializeBody(
        TokenWriter dataWriter,
        FindQualifier uddiObject,
        String uri,
        String localName,
        Map mapping)
        throws MessageCreatingException, IOException
    {
        // A value that Helper.isNull reports as null writes no content, leaving an empty element.
        // The deserializer reads an empty element back as null.
        if (Helper.isNull(uddiObject))
            return;

        try
        {
            // get an enum value
            String enumValue = EnumHelper.getEnumValue(uddiObject);
            dataWriter.writeContent(enumValue);
        }
        catch (Exception e)
        {
            // A failure to resolve the enum value is reported as a MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * No references exists in this object.
     */
    public void grabReferences(
        Object object,
        SerializationContext serializationContext,
        SerializationChain serializationChain)
        throws MessageCreatingException
    {
        // no references
    }

    /**
     * No implementation.
     */
    public void init(Configurable conf)
    {
    }

    /**
     * Return data mechanism type.
     * 
     * @return data mechanism type.
     */
    public String getMechanismType()
    {
        // Must match the deserializer's mechanism type.
        return "ixretia:xmlser/1.0";
    }

}
