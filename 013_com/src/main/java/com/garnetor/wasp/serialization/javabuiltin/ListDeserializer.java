/*
 * Deserializes a list node one child at a time until the tokenizer reports the end of the node. A
 * child can still be a forward reference, either as a reference token or as a Reference object
 * returned by the helper. Such a child gets a null slot and a ListItemReference bound to that
 * slot's index. When the reference is resolved, the value is written into the list in place, so
 * element order matches the message.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import com.garnetor.wasp.serialization.AbstractReference;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Reads a list whose children are either values or references; a pending reference keeps its
 * place in the list (null until it is resolved).
 */
public class ListDeserializer implements Deserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass, DeserializationContext context,
        DeserializationChain chain) throws MessageProcessingException
    {
        List ret = createList();

        while (true)
        {
            // Entered for every child and for the end token; each path leaves the same state, so
            // the schema context stays balanced.
            SchemaContext.State state = context.enterCurrentMember();

            int token = dataTokenizer.next();

            if (token == EncodingTokenizer.END_OF_NODE)
            {
                context.leave(state);
                return ret;
            }

            if (token == EncodingTokenizer.REFERENCE)
            {
                try
                {
                    // The placeholder is added first so that ret.size() - 1 is its index: after
                    // two values, the reference takes index 2.
                    ret.add(null);
                    // The slot reference carries the XML Schema anyType rather than a declared
                    // item type.
                    context.addReference(dataTokenizer.getReference(), new ListItemReference(ret, ret.size() - 1,
                        context.getSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "anyType"))));
                }
                catch (SchemaException e)
                {
                    throw new MessageProcessingException(e);
                }
            }
            else
            {
                Object obj = SerializationHelper.deserialize(dataTokenizer, Object.class, context);
                if (obj != null && obj instanceof Reference)
                {
                    Reference r = (Reference)obj;
                    ret.add(null);
                    // The slot reference is chained after r and keeps r's schema type, so r's
                    // resolution can carry on to the list slot.
                    r.setNextReference(new ListItemReference(ret, ret.size() - 1, r.getSchemaType()));
                }
                else
                    ret.add(obj);
            }
            context.leave(state);
        }
    }

    /**
     * Subclasses override this to choose the list type that is filled.
     */
    protected List createList()
    {
        return new ArrayList();
    }

    /**
     * Puts the resolved value at its position in the list.
     */
    static class ListItemReference extends AbstractReference
    {
        List list;
        int index;

        ListItemReference(List list, int index, Type anyType)
        {
            super(anyType);
            this.list = list;
            this.index = index;
        }

        public void setObjectValue(Object value)
        {
            // Setting the list entry replaces the null placeholder; getObjectValue then reads from
            // the list, not from a copy held here.
            list.set(index, value);
            super.setObjectValue(value);
        }

        public Object getObjectValue()
        {
            return list.get(index);
        }

        public Class getValueClass()
        {
            return Object.class;
        }
    }

    public void init(Configurable config)
    {
    }
}
