/*
 * Decodes a map written as a run of item elements, each holding a key and then a value, into the
 * Map that createMap returns. When both sides of an item are already decoded objects, the pair
 * goes straight into the map. When either side is a multiref id or comes back as a Reference, a
 * MapReferenceHolder keeps the pair and its KeyReference and ValueReference put it into the map
 * once both sides are known. Every item is bracketed by enterCurrentMember and leave calls, so the
 * schema position moves in step with the tokenizer.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import com.garnetor.wasp.serialization.AbstractReference;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.HashMap;
import java.util.Map;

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

public class MapDeserializer implements Deserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass, DeserializationContext context,
        DeserializationChain chain) throws MessageProcessingException
    {
        // createMap is the only step subclasses change, for example to a TreeMap, so they all
        // share this decode loop.
        Map ret = createMap();

        while (true)
        {
            int token = dataTokenizer.next();

            // END_OF_NODE at this point closes the map element itself, so a map with no items
            // returns empty and no schema state is left open.
            if (token == EncodingTokenizer.END_OF_NODE)
                return ret;


            // Entered before the item's schema construct is looked up and left at the bottom of
            // the loop, or early when the item is empty.
            SchemaContext.State state = context.enterCurrentMember();

            // get item schema type
            if (context.nextSchemaConstruct(dataTokenizer.getTokenNamespaceURI(),
                dataTokenizer.getTokenName()) == null)
            {
                // An element name that the schema does not expect stops decoding, and the message
                // carries its {namespace}name and the context dump.
                throw new MessageProcessingException("Unexpected " + "{" +
                    dataTokenizer.getTokenNamespaceURI() + "}" + dataTokenizer.getTokenName() +
                    "\n" + context.toString());
            }

            // get first START Member element && check if is something inside
            token = dataTokenizer.next();
            // An item with no children adds no entry, and its state must still be left before the
            // next item is read.
            if (token == EncodingTokenizer.END_OF_NODE)
            {
                context.leave(state);
                continue;
            }

            // item entered, entry key, 0 and 1
            SchemaContext.State itemState = context.enterCurrentMember();
            // For each side exactly one of the object and its ref id is set, and a ref id stays
            // non-null until that side is resolved.
            Object key = null;
            Object value = null;
            String keyRef = null;
            String valueRef = null;

            // get keyRef
            if (token == EncodingTokenizer.REFERENCE)
                keyRef = dataTokenizer.getReference();
            else
                key = SerializationHelper.deserialize(dataTokenizer, Object.class, context);

            // get valRef
            token = dataTokenizer.next();
            // After the key is decoded, next() moves to the value element, which is handled the
            // same way as the key.
            if (token == EncodingTokenizer.REFERENCE)
                valueRef = dataTokenizer.getReference();
            else
                value = SerializationHelper.deserialize(dataTokenizer, Object.class, context);

            // The entry is put directly only when neither side is an id or a pending Reference; a
            // null key or value decoded as such is put as it is.
            if (keyRef == null && valueRef == null && !isReference(key) && !isReference(value))
                ret.put(key, value);
            else
            {
                try
                {
                    // The holder needs the xsd:anyType schema type for its references, and a
                    // failed lookup is wrapped at the catch below.
                    MapReferenceHolder holder = new MapReferenceHolder(key, value, keyRef, valueRef, ret,
                        context.getSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "anyType")));

                    // The id is tied to a KeyReference, whose setObjectValue later fills in the
                    // key.
                    if (keyRef != null)
                        context.addReference(keyRef, holder.getKeyReference());
                    if (valueRef != null)
                        context.addReference(valueRef, holder.getValueReference());
                }
                catch (SchemaException e)
                {
                    throw new MessageProcessingException(e);
                }
            }

            // check end of item
            token = dataTokenizer.next();
            // This next() consumes the item's closing token, and then the states are left with the
            // innermost first.
            context.leave(itemState);
            context.leave(state);
        }
    }

    protected Map createMap()
    {
        return new HashMap();
    }

    public void init(Configurable config)
    {
    }

    /**
     * True when deserialize returned a Reference instead of a finished object.
     */
    private boolean isReference(Object obj)
    {
        return obj != null && obj instanceof Reference;
    }

    /**
     * Holds one pending entry: keyRef or valueRef is non-null while that side is unresolved, and
     * whichever side resolves last puts the pair into map.
     */
    class MapReferenceHolder
    {
        // for Map entry
        Object key;
        Object value;

        // for reference tracking
        String keyRef;
        String valueRef;

        Map map;
        Type anyType;

        MapReferenceHolder(Object key, Object value, String keyRef, String valueRef, Map map, Type anyType)
        {
            this.key = key;
            this.value = value;
            this.keyRef = keyRef;
            this.valueRef = valueRef;
            this.map = map;
            this.anyType = anyType;

            // A key that came back as a Reference is marked pending with an empty keyRef, and a
            // KeyReference is chained after it so the key is filled in when that Reference is set.
            if (isReference(key))
            {
                Reference r = (Reference)key;
                this.key = null;
                this.keyRef = "";
                r.setNextReference(getKeyReference());
            }

            if (isReference(value))
            {
                Reference r = (Reference)value;
                this.value = null;
                this.valueRef = "";
                r.setNextReference(getValueReference());
            }
        }

        /**
         * Each call returns a new reference object, and all of them write into this same holder.
         */
        Reference getKeyReference()
        {
            return new KeyReference();
        }

        Reference getValueReference()
        {
            return new ValueReference();
        }

        class KeyReference extends AbstractReference
        {
            public KeyReference()
            {
                super(anyType);
            }

            /**
             * Example: when the key arrives first, keyRef becomes null while valueRef is still
             * set, so nothing is put; the ValueReference later sees keyRef null and puts the pair.
             */
            public void setObjectValue(Object value)
            {
                key = value;
                keyRef = null;
                // if null then value was already resolved (key after value)
                if (valueRef == null)
                    map.put(key, MapReferenceHolder.this.value);

                super.setObjectValue(value);
            }

            public Class getValueClass()
            {
                return Object.class;
            }

            public Object getObjectValue()
            {
                throw new UnsupportedOperationException("Not implemented");
            }
        }

        class ValueReference extends AbstractReference
        {
            public ValueReference()
            {
                super(anyType);
            }

            public void setObjectValue(Object value)
            {
                // The holder's field is qualified here because the parameter named value hides it.
                MapReferenceHolder.this.value = value;
                valueRef = null;
                // if null then key was already resolved (value after key)
                if (keyRef == null)
                    map.put(key, MapReferenceHolder.this.value);

                super.setObjectValue(value);
            }

            public Object getObjectValue()
            {
                throw new UnsupportedOperationException("Not implemented");
            }

            public Class getValueClass()
            {
                return Object.class;
            }
        }
    }// end MapReferenceHolder
}
