/*
 * Encodes a Set as a structure whose type is structType, writing each element as one child.
 * grabReferences walks the same elements with the same enter, nextMember and leave steps, so both
 * passes keep the same schema positions. Subclasses choose a different structure type through the
 * protected constructor.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.xml.schema.Member;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

public class SetSerializer implements Serializer
{
    protected QName structType;

    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public SetSerializer()
    {
        this("http://garnetor.com/containers", "Set");
    }

    protected SetSerializer(String structNamespace, String structName)
    {
        setStructParams(structNamespace, structName);
    }

    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos, SerializationContext context,
        SerializationChain chain) throws MessageCreatingException
    {
        Set dataSet = (Set)data;
        Iterator it;
        Member m = context.getCurrentMember();
        // The multiref id from the context is written on the start element, next to the structure
        // type.
        String id = context.getMultirefId(data);

        dataWriter.writeStructureStart(m.getName(), structType, arrayPos, id);

        for (it = dataSet.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // Each element has its own state, which is entered and moved to the element's member
            // before the element is written.
            SchemaContext.State state = context.enterCurrentMember();
            context.nextMember();

            SerializationHelper.serialize(dataWriter, o, null, context);
            context.leave(state);
        }

        dataWriter.writeStructureEnd();
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
        throws MessageCreatingException
    {
        Member m = context.getCurrentMember();
        // The elements are walked only when registerReference returns null.
        if (context.registerReference(data, m.getType()) == null)
        {
            Set dataSet = (Set)data;
            Iterator it;

            for (it = dataSet.iterator(); it.hasNext();)
            {
                Object o = it.next();
                SchemaContext.State state = context.enterCurrentMember();
                context.nextMember();
                SerializationHelper.grabReferences(o, context);
                context.leave(state);
            }
        }
    }

    protected void setStructParams(String structNamespace, String structName)
    {
        structType = new QName(structNamespace, structName);
    }

    public void init(Configurable config)
    {
    }
}
