/*
 * Writes a java.util.Date as a single primitive element of the XML Schema dateTime type in the
 * encoded format, and registers the date during the reference pass. The element takes its name
 * from the context's current member, its value from a DateTime built from the date, and a multiref
 * id from the context.
 */
package com.garnetor.wasp.serialization.xsdbuiltin;

import com.garnetor.wasp.serialization.PrimitiveTypeAccessor;

import java.util.Date;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

public class DateSerializer implements Serializer
{


    /**
     * Implementation of interface {@link SoapMechanism#getMechanismType}
     */
    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    /**
     * Implementation of serialize method of interface
     * {@link org.garnetor.wasp.serialization.Serializer}.
     * It serialize java Date class instances into SchemaSimpleType dateTime
     * type (XMLSchema namespace).
     *
     * @param dataWriter
     * @param data java.util.Date.
     */
    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos, SerializationContext context,
        SerializationChain chain) throws MessageCreatingException
    {
        try
        {
            Member top = context.getCurrentMember();
            Type dateTimeType = context.getSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
            // The cast requires data to be a java.util.Date; anything else fails with
            // ClassCastException, which is not wrapped the way a SchemaException is.
            dataWriter.writePrimitive(top.getName(), dateTimeType.getName(),
                PrimitiveTypeAccessor.writePrimitiveObject(new DateTime((java.util.Date)data)), arrayPos,
                context.getMultirefId(data));
        } catch (SchemaException e)
        {
            throw new MessageCreatingException(e);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
        throws MessageCreatingException
    {
        Member m = context.getCurrentMember();
        // Registers the date with the current member's schema type in the context during the
        // reference pass.
        context.registerReference(data, m.getType());
    }


    /**
     * Implementation of interface {@link org.garnetor.config.Configurable}
     */
    public void init(Configurable conf)
    {
        // Nothing to do
    }

}
