/*
 * Serializes a List as one structure, with each element as a child written by the serialization
 * helper under the current schema member. grabReferences walks the same elements with the same
 * member stepping to register references. serialize tags the structure with the multiref id the
 * context gives for the list.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.xml.schema.Member;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

/**
 * Writes a list as a structure with one child per element, in list order.
 */
public class ListSerializer implements Serializer
{
    protected QName structType;

    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public ListSerializer()
    {
        // The no-argument form uses the default containers List struct type; subclasses pass their
        // own namespace and name through the protected constructor.
        this("http://garnetor.com/containers", "List");
    }

    protected ListSerializer(String structNamespace, String structName)
    {
        structType = new QName(structNamespace, structName);
    }

    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos, SerializationContext context,
        SerializationChain chain) throws MessageCreatingException
    {
        List dataList = (List)data;
        Member m = context.getCurrentMember();

        // The structure takes the current member's name and the list's multiref id from the
        // context.
        dataWriter.writeStructureStart(m.getName(), structType, arrayPos, context.getMultirefId(data));

        // Each element is written as the member of the list's type, like the elements of a set.
        for (Iterator it = dataList.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // Each element enters the current member, advances to the next member, is written, and
            // then the state is restored, so elements leave the caller's context unchanged.
            SchemaContext.State state = context.enterCurrentMember();
            context.nextMember();
            // Elements are written with no array position.
            SerializationHelper.serialize(dataWriter, o, null, context);
            context.leave(state);
        }

        dataWriter.writeStructureEnd();
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
        throws MessageCreatingException
    {
        Member m = context.getCurrentMember();
        // Elements are walked only the first time the list is seen.
        if (context.registerReference(data, m.getType()) == null)
        {
            // A repeated list, including one that holds itself, is not walked again, which keeps
            // the recursion finite.
            for (Iterator it = ((List)data).iterator(); it.hasNext();)
            {
                Object o = it.next();
                SchemaContext.State state = context.enterCurrentMember();
                context.nextMember();
                SerializationHelper.grabReferences(o, context);
                context.leave(state);
            }
        }
    }

    public void init(Configurable config)
    {
    }
}
