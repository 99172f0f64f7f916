/*
 * Encodes a Map as a structure whose type is structType, with one "item" child per entry that
 * holds the key and then the value. grabReferences walks the same entries beforehand, with the
 * same enterCurrentMember, nextMember and leave sequence as serialize, so the schema positions
 * line up in both passes. Subclasses choose a different structure type through the protected
 * constructor.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.xml.schema.Member;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

public class MapSerializer implements Serializer
{
    /**
     * The qualified type written on the outer structure element, set only through setStructParams.
     */
    protected QName structType;
    /**
     * Element name used for every entry wrapper, with no namespace.
     */
    static QName itemQName = new QName(null, "item");

    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public MapSerializer()
    {
        this("http://xml.apache.org/xml-soap", "Map");
    }

    protected MapSerializer(String structNamespace, String structName)
    {
        setStructParams(structNamespace, structName);
    }

    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos, SerializationContext context,
        SerializationChain chain) throws MessageCreatingException
    {

        Map dataMap = (Map)data;

        Iterator it = dataMap.entrySet().iterator();
        Member m = context.getCurrentMember();
        // The multiref id from the context goes onto the start element, so other places can refer
        // to this map.
        String id = context.getMultirefId(data);

        dataWriter.writeStructureStart(m.getName(), structType, arrayPos, id);

        // The map's member is entered and advanced to its first child before any item is written,
        // and it is left only after the loop.
        SchemaContext.State state = context.enterCurrentMember();
        Member nextMember = context.nextMember();

        while (it.hasNext())
        {
            // The item wrapper is written with nullQName as its type and with no array position or
            // id.
            dataWriter.writeStructureStart(itemQName, com.garnetor.wasp.Constants.nullQName, null, null);

            Map.Entry me = (Map.Entry)it.next();
            // Each entry has its own state, which is left after the item's end tag, so one entry's
            // schema position does not carry into the next.
            SchemaContext.State itemState = context.enterCurrentMember();

            //get key
            nextMember = context.nextMember();
            Object key = me.getKey();
            SerializationHelper.serialize(dataWriter, key, null, context);

            // get value
            Object value = me.getValue();
            SerializationHelper.serialize(dataWriter, value, null, context);

            // end item
            dataWriter.writeStructureEnd();
            context.leave(itemState);
        }
        context.leave(state);
        dataWriter.writeStructureEnd();
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
        throws MessageCreatingException
    {
        Member m = context.getCurrentMember();
        // The entries are walked only when registerReference returns null, and they are walked
        // with the same state steps as serialize.
        if (context.registerReference(data, m.getType()) == null)
        {
            Map dataMap = (Map)data;

            Iterator it = dataMap.entrySet().iterator();

            SchemaContext.State state = context.enterCurrentMember();
            Member nextMember = context.nextMember();

            while (it.hasNext())
            {
                Map.Entry me = (Map.Entry)it.next();
                SchemaContext.State internalState = context.enterCurrentMember();

                // get key
                nextMember = context.nextMember();
                Object key = me.getKey();
                SerializationHelper.grabReferences(key, context);

                // get value
                Object value = me.getValue();
                SerializationHelper.grabReferences(value, context);

                context.leave(internalState);
            }

            context.leave(state);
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
