package com.garnetor.wasp.serialization.xsdbuiltin;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * java.util.Date serializer. This serializer is ordinary serializer. It does not
 * support any other services. It only serializes the java object into
 * the output stream. On other side of the stream the java object
 * should be deserialized. It uses built-in catching (referencing)
 * during serialization
 * and deserialization for multi-refs support.
 */
public class XMLDateSerializer implements XMLSerializer
{

    public XMLDateSerializer()
    {
    }


    /**
     * Implementation of interface {@link SoapMechanism#getMechanismType}
     */
    public String getMechanismType()
    {
        return "ixretia:xmlser/1.0";
    }

    /**
     * Implementation of method {@link org.garnetor.config.Configurable#init}.
     *
     * @param conf Configuration object.
     */
    public void init(Configurable conf)
    {
        // Nothing to do;

    }

    /**
     * Implementation of method of interface
     * {@link XMLSerializer#serialize}.
     *
     * @param dataWriter ahead passed dataWriter
     * @param data java.util.Date to serrialize.
     * @throws MessageCreatingException
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
        SerializationChain chain) throws MessageCreatingException
    {
        try
        {
            // The member type is switched to xsd:dateTime before delegating, so the next
            // serializer writes the DateTime as that schema type.
            Type dateTimeType = context.getSchemaType(new QName("http://www.w3.org/2001/XMLSchema",
              "dateTime"));
            context.replaceTopMemberType(dateTimeType);

            // The next XML serializer in the chain does the actual writing of the DateTime.
            XMLSerializer serializer = (XMLSerializer)chain.getNextSerializerAs("ixretia:xmlser/1.0");
            
            serializer.serialize(dataWriter, createDateTime(data), context, chain);
        } catch (SchemaException e)
        {
            throw new MessageCreatingException(e);
        }
    }


    /**
     * Read once at class load; it decides how much of a Timestamp's nanos is added to the seconds.
     */
    private static final boolean IS_JDK13 = System.getProperty("java.version").startsWith("1.3");

    private DateTime createDateTime(Object data)
    {
        DateTime dateTime = new DateTime((java.util.Date)data);
        // A plain Date carries at most millisecond precision; only a Timestamp holds nanos beyond
        // it.
        if (data instanceof java.sql.Timestamp)
        {
            java.sql.Timestamp tsData = (java.sql.Timestamp)data;
            BigDecimal secondWithoutNanos = dateTime.getSecond();
            int nanos = tsData.getNanos();
            // outside JDK 1.3 only the sub-millisecond part of the nanos is added
            if (!IS_JDK13)
            {
               nanos = nanos % 1000000;
            }

            // movePointLeft(9) turns nanos into seconds: nanos 123456789 becomes 456789, which is
            // added as 0.000456789 seconds.
            BigDecimal bdNanos = new BigDecimal(nanos);
            bdNanos = bdNanos.movePointLeft(9);

            BigDecimal sum = secondWithoutNanos.add(bdNanos);
            dateTime.setSecond(sum);
        }

        return dateTime;
    }

    /**
     * @see XMLSerializer#grabReferences
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
        throws MessageCreatingException
    {
        Member m = context.getCurrentMember();
        context.registerReference(data, m.getType());
    }
}
