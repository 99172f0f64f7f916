/*
 * Decodes a set written as a flat run of child elements and adds each decoded value to the Set
 * that createSet returns. A child that is a multiref id, or that decodes to a Reference, gets a
 * SetValueReference, which adds the value to the set when it is set. Such elements can therefore
 * join the set after deserialize has returned. Each child is bracketed by enterCurrentMember and
 * leave.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import com.garnetor.wasp.serialization.AbstractReference;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.HashSet;
import java.util.Set;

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

public class SetDeserializer implements Deserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    /**
     * Deserialize data into a Set
     *
     * @param dataTokenizer a EncodingTokenizer from which to read encoded data
     * @param targetClass   target class for deserialization
     *
     * @return the filled set
     *
     * @throws MessageProcessingException if there was an error during deserialization
     */
    public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass, DeserializationContext context,
        DeserializationChain chain) throws MessageProcessingException
    {
        Set ret = createSet();

        while (true)
        {
            // The state is entered before the token is read, so it is left on both the return path
            // and at the end of the loop.
            SchemaContext.State state = context.enterCurrentMember();

            int token = dataTokenizer.next();

            // END_OF_NODE closes the set element, so a set with no children returns empty.
            if (token == EncodingTokenizer.END_OF_NODE)
            {
                context.leave(state);
                return ret;
            }

            if (token == EncodingTokenizer.REFERENCE)
            {
                try
                {
                    // The id is tied to a reference that adds the resolved object to ret, using
                    // xsd:anyType as its schema type.
                    context.addReference(dataTokenizer.getReference(), new SetValueReference(ret,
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
                // A pending Reference gets the set-adding reference chained after it, and that
                // reference keeps the schema type of the pending one.
                if (obj != null && obj instanceof Reference)
                {
                    Reference r = (Reference)obj;
                    r.setNextReference(new SetValueReference(ret, r.getSchemaType()));
                }
                else
                    ret.add(obj);
            }
            context.leave(state);
        }
    }

    protected Set createSet()
    {
        return new HashSet();
    }

    /**
     * Adds the resolved value to the set it holds; equal values collapse into one, as Set.add
     * does.
     */
    class SetValueReference extends AbstractReference
    {
        Set set;

        SetValueReference(Set set, Type anyType)
        {
            super(anyType);
            this.set = set;
        }

        public void setObjectValue(Object value)
        {
            set.add(value);
            super.setObjectValue(value);
        }

        public Object getObjectValue()
        {
            throw new UnsupportedOperationException("not implemented");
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
