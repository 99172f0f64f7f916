package org.ixretia.uddi.permission.serialization;

import com.garnetor.wasp.serialization.EnumHelper;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.permission.struct.ExtensionMapping;
import org.ixretia.uddi.permission.struct.FindQualifier;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * This class is <code>XMLDeserializer</code> implementation specialized for
 * <code>org.ixretia.uddi.permission.struct.FindQualifier</code> object.
 * 
 */
public class FindQualifierDeserializer implements XMLDeserializer, Deserializer
{

    public static FindQualifierDeserializer getInstance()
    {
        return deserializer;
    }

    /**
     * Deserializes data from <code>dataTokenizer</code> to the UDDI structure
     * <code>org.ixretia.uddi.permission.struct.FindQualifier</code>.</br> The elements on
     * <code>dataTokenizer</code> is move to next token after message body. Attributes are not
     * allowed in this structure.
     * 
     * @param dataTokenizer data tokenizer.
     * @param token token of the XML element corresponding to this <code>FindQualifier</code>.
     * @param mapping an extension mapping.
     * @return parsed object from the input.
     */
    public Object deserialize(
        Tokenizer dataTokenizer,
        Token token,
        Map mapping)
        throws MessageProcessingException
    {
        //copy the input attributes (except xsi ones) from the token to the Vector
        Vector usedAttribute = new Vector();
        // Only attributes outside the XML Schema instance namespace are copied, so xsi attributes
        // such as a type marker never count as unexpected.
        for (int ii = 0; ii < token.getAttributeCount(); ii++)
        {
            Attribute attribute = token.getAttribute(ii);
            if ("http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri))
                continue;
            Attribute a = new Attribute();
            attribute.writeTo(a);
            usedAttribute.add(a);
        }
        // Passes true, so any attribute left after the xsi filter rejects the element.
        return deserialize(dataTokenizer, token, mapping, usedAttribute, true);
    }

    /**
     * Deserializes data from <code>dataTokenizer</code> to the UDDI structure
     * <code>org.ixretia.uddi.permission.struct.FindQualifier</code>.</br> The elements on
     * <code>dataTokenizer</code> is move to next token after message body. Attributes are not
     * allowed in this structure.
     * 
     * @param dataTokenizer data tokenizer.
     * @param token token of the XML element corresponding to this <code>FindQualifier</code>.
     * @param mapping an extension mapping.
     * @param usedAttribute attributes copied from the token object.
     * @param checkAttribute whether the presence of attributes is an error.
     * @return parsed object from the input.
     */
    private FindQualifier deserialize(
        Tokenizer dataTokenizer,
        Token token,
        Map mapping,
        Vector usedAttribute,
        boolean checkAttribute)
        throws MessageProcessingException
    {
        FindQualifier data;

        try
        {
            //throw error if some attribute is set
            if (checkAttribute && usedAttribute.size() != 0)
            {
                // Joins the offending attributes with ", ". With attributes a and b, the message
                // reads "Unexpected input attribute(s) a, b in " followed by the token.
                Iterator iterator = usedAttribute.iterator();
                String attributes = "";
                while (iterator.hasNext())
                {
                    Attribute attribute = (Attribute) iterator.next();
                    if (attributes.length() != 0)
                        attributes = attributes + ", " + attribute.toString();
                    else
                        attributes = attributes + attribute.toString();
                }
                throw new MessageProcessingException(
                    "Unexpected input attribute(s) "
                        + attributes
                        + " in "
                        + token.toString());
            }

            // only text value
            boolean isNotExtension = false;
            int tok = dataTokenizer.next();

            // If the element has no text content, data stays null and an empty element
            // deserializes to null.
            data = null;

            // non-null element (text content token)
            if (tok == Tokenizer.CONTENT)
            {
                String value = dataTokenizer.readContent();
                // The FindQualifier class is resolved once and cached. The text is matched against
                // its enumeration values.
                data =
                    (FindQualifier) EnumHelper.deserializeEnumeration(
                        findQualifierClass == null
                            ? (findQualifierClass =
                                loadClass("org.ixretia.uddi.permission.struct.FindQualifier"))
                            : findQualifierClass,
                        value,
                        new Type(new QName("enumeration")));

                // next non-whitespace
                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            }

            // the element has to end here
            if (tok != Tokenizer.END_TOKEN)
                throw new MessageProcessingException(
                    "Unexpected input element {"
                        + dataTokenizer.getNamespace()
                        + "}"
                        + dataTokenizer.getLocalName());

            // On return the tokenizer has consumed the element's end token.
            return data;
        }
        catch (IOException e)
        {
            throw new MessageProcessingException(e);
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }
        catch (Exception e)
        {
            // This also catches the MessageProcessingException thrown above, so that exception
            // reaches the caller as the cause of a new one.
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Deserializes data from <code>dataTokenizer</code> to the UDDI structure
     * <code>org.ixretia.uddi.permission.struct.FindQualifier</code>.</br> The elements on
     * <code>dataTokenizer</code> is move to next token after message body. Attributes are not
     * checked here.
     * 
     * @param dataTokenizer data tokenizer.
     * @param token token of the XML element corresponding to this <code>FindQualifier</code>.
     * @param mapping an extension mapping.
     * @param data a FindQualifier.
     * @param usedAttribute attributes copied from the token object.
     */
    public void deserialize(
        Tokenizer dataTokenizer,
        Token token,
        Map mapping,
        FindQualifier data,
        Vector usedAttribute)
        throws MessageProcessingException
    {
        // Passes false, so the attributes are not checked. The data argument is not used, and the
        // parsed value is not returned.
        deserialize(dataTokenizer, token, mapping, usedAttribute, false);
    }

    /**
     * This method is empty.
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
        // Must match the serializer's mechanism type so both sides use the same data mechanism.
        return "ixretia:xmlser/1.0";
    }

    public Object deserialize(
        Tokenizer dataTokenizer,
        Token token,
        Class theClass,
        DeserializationContext deserializationContext,
        DeserializationChain chain)
        throws MessageProcessingException
    {
        // test whether we have deserializer for given class
        Map mapping = null;

        // try context data of service endpoint
        ServiceEndpointContext sTx = Current.getServiceEndpointContext();
        // The client context is read after the endpoint context. When a client context holds an
        // entry, it replaces the endpoint's.
        if (sTx != null)
            mapping = (Map) sTx.getContextData().get("deserializationMapping");

        // try context data of service client
        ServiceClientContext cTx = Current.getServiceClientContext();
        if (cTx != null && cTx.getContextData().get("deserializationMapping") != null)
            mapping = (Map) cTx.getContextData().get("deserializationMapping");

        // if there is no mapping object, use mapping class as default mapping
        if (mapping == null)
            mapping = ExtensionMapping.deserializationMapping;

        try
        {
            // An extension deserializer registered for the current element name takes precedence
            // over the built-in parsing below.
            if (mapping.containsKey(
                new DeserializationMappingKey(
                    new QName("http://ixretia.com/uddi/permission/5.5", "findQualifier"),
                    new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
            {
                return ((Deserializer) mapping.get(
                    new DeserializationMappingKey(
                        new QName("http://ixretia.com/uddi/permission/5.5", "findQualifier"),
                        new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
                    .deserialize(dataTokenizer, token, mapping);
            }
            else
                return deserialize(dataTokenizer, token, mapping);
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }

    }

    // ----------------------------------------------------
    // methods for class loading
    // ----------------------------------------------------

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // ----------------------------------------------------
    // members
    // ----------------------------------------------------

    /**
     * This is only deserializer instance.
     */
    public static final FindQualifierDeserializer deserializer =
        new FindQualifierDeserializer();

    /**
     * Cache for the FindQualifier class, filled on first deserialization.
     */
    static Class findQualifierClass;

}
