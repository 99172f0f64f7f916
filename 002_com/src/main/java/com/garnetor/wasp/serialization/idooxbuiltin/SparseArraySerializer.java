/*
 * Writes a SparseArray to the token writer as an array element with its dimensions, emitting only
 * the filled positions, each tagged with its position. Before writing, the schema context is
 * changed to an array member. Entering that member and stepping once gives the item member, whose
 * type name becomes the array's item type. Each item is written, or scanned for references, after
 * the same enter, nextMember, leave sequence. grabReferences walks the same positions, so that
 * items reached through the array are registered too.
 */
package com.garnetor.wasp.serialization.idooxbuiltin;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.SparseArray;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

/**
 * An implementation of Serializer which is
 * able to serialize SparseArray object.
 */
public class SparseArraySerializer implements Serializer {

    public String getMechanismType() {
        return "ixretia:encser/1.0";
    }

    public void serialize(EncodingTokenWriter dataWriter, Object data, int position[], SerializationContext context, SerializationChain chain) throws MessageCreatingException {
        SparseArray array = (SparseArray) data;
        Iterator iter = array.getPositions();
        SchemaContext.State arrayState = putArrayMember(context);

        // The outer member is read before entering, because its name becomes the array element's
        // name.
        Member m = context.getCurrentMember();
        SchemaContext.State state = context.enterCurrentMember();
        Member innerMember;

        // The first item member is looked at only to learn the item type. The state is left
        // straight away so that the loop below starts again from the first item.
        innerMember = context.nextMember();

        QName itemType = innerMember.getType().getName();

        context.leave(state);

        dataWriter.writeArrayStart(m.getName(), itemType, array.getDimensions(), position, null);
        while (iter.hasNext()) {
            int pos[] = (int[]) iter.next();
            state = context.enterCurrentMember();
            context.nextMember();

            // Each item gets its own position, so the writer can mark where it sits in the sparse
            // array.
            SerializationHelper.serialize(dataWriter, array.getItem(pos), pos, context);
            context.leave(state);
        }
        dataWriter.writeArrayEnd();
        // Null means the member was already of kind 34 and nothing was pushed.
        if (arrayState != null) {
            context.leave(arrayState);
        }
    }

    /**
     * A schema array type (a restriction of soapenc:Array) is written as an array member of its
     * item type, as ReflectionSerializer writes it; null when the current member is one already.
     */
    static SchemaContext.State putArrayMember(SchemaContext context) throws MessageProcessingException {
        Member m = context.getCurrentMember();
        // A member already of kind 34 is used unchanged.
        if (m.getType().getKind() == 34) {
            return null;
        }
        try {
            // Only the clone is changed, so the member's own type keeps its kind. Its dimensions
            // and item type are taken from the original through XMLSchemaUtil.
            Type t = (Type) m.getType().clone();
            t.setKind((short) 34);
            t.setDimensions(XMLSchemaUtil.getArrayDimensions(context.getSchema(), m.getType()));
            // The array type gets a single sub-member named item, typed with the array's item
            // type. This is the member that nextMember steps to for each item.
            t.setSubconstructs(new Member[] {new Member(new QName(null, "item"),
                    XMLSchemaUtil.getArrayMemberType(context.getSchema(), m.getType()), true)});
            return context.putMember(new Member(m.getName(), t, true));
        } catch (SchemaException e) {
            throw new MessageProcessingException(e);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) throws MessageCreatingException {

        Member m = context.getCurrentMember();

        // A non-null result means this object is already registered, so its items are not walked
        // again. This also stops repeated or cyclic visits.
        if (context.registerReference(data, m.getType()) != null) {
            return;
        }


        SparseArray array = (SparseArray) data;
        Iterator iter = array.getPositions();
        SchemaContext.State arrayState = putArrayMember(context);

        m.getType().getName();

        while (iter.hasNext()) {
            int pos[] = (int[]) iter.next();
            SchemaContext.State state = context.enterCurrentMember();
            context.nextMember();
            SerializationHelper.grabReferences(array.getItem(pos), context);
            context.leave(state);
        }
        if (arrayState != null) {
            context.leave(arrayState);
        }
    }

    public void init(Configurable c) {
    }
}
