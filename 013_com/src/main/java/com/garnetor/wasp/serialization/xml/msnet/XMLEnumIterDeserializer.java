/*
 * Rebuilds a value that works as both an Enumeration and an Iterator from an XML element holding
 * an object array. deserialize enters the current schema member and reads the array as Object[].
 * If the array comes back as an unresolved Reference, it chains a DataReference that fills the
 * same EnumIter once the array is known, so the returned object may gain its items only after this
 * call returns.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import com.garnetor.wasp.serialization.AbstractReference;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserializes standard Java Enumerator and Iterator for encoding format
 * according the .NET SDK.
 * 
 */
public class XMLEnumIterDeserializer implements XMLDeserializer {

    public void init(Configurable conf) {
        // nothing to init
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public Object deserialize(Tokenizer dataTokenizer, Token currentToken, Class objectClass,
                              DeserializationContext context, DeserializationChain next)
            throws MessageProcessingException {
        try {
            EnumIter ret = new EnumIter();
            SchemaContext.State state;
            state = context.enterCurrentMember();

            // An end token right away means the element is empty; the EnumIter is then returned
            // with null items and reports no elements.
            byte token = SerializationHelper.nextNonWhitespace(dataTokenizer);

            if (token != Tokenizer.END_TOKEN) {
                // must be array
                dataTokenizer.readToken(currentToken);
                // A multi-referenced array can come back as a Reference instead of the array
                // itself, which is why the result is type-checked below.
                Object obj = SerializationHelper.deserialize(dataTokenizer, currentToken, Object[].class, context);
                if (obj != null && obj instanceof Reference) {
                    Reference ref = (Reference) obj;
                    // The chained DataReference pushes the resolved array into ret later, through
                    // setObjectValue.
                    ref.setNextReference(new DataReference(ret, ref.getSchemaType()));
                } else {
                    ret.setItems((Object[]) obj);
                }
                // Moves the tokenizer past the array toward the element's end; the returned token
                // is not examined.
                token = SerializationHelper.nextNonWhitespace(dataTokenizer);
            }

            // Must pair with the enterCurrentMember above so the schema context is back at the
            // caller's level.
            context.leave(state);
            return ret;
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged; only checked exceptions are wrapped
            // below.
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }

    }

    /**
     * This class does not provide functionality for judging equality of two
     * instances properly; it does not take into account real data stored in
     * 'items'.
     */
    private static class EnumIter implements Enumeration, Iterator {

        /**
         * Stays null until setItems runs, which can happen after deserialize has returned.
         */
        Object[] items = null;
        /**
         * Both the Enumeration and Iterator methods share this one cursor, so mixing them advances
         * the same position.
         */
        int getIndex = 0;

        protected void setItems(Object[] items) {
            this.items = items;
        }

        public boolean hasMoreElements() {
            return (items != null && getIndex < items.length);
        }

        public Object nextElement() {
            // A null items array or an exhausted cursor raises NoSuchElementException instead of
            // an array error.
            if (!hasMoreElements()) throw new NoSuchElementException();
            return items[getIndex++];
        }

        public boolean hasNext() {
            return hasMoreElements();
        }

        public Object next() {
            return nextElement();
        }

        public void remove() {
            // removal is not supported; does nothing
        }
    }

    private static class DataReference extends AbstractReference {

        /**
         * This is the EnumIter that deserialize returned; the reference fills it rather than
         * replacing it.
         */
        private EnumIter items;

        DataReference(EnumIter items, Type anyType) {
            super(anyType);
            this.items = items;
        }

        public void setObjectValue(Object value) {
            // The shared EnumIter is filled before the superclass records the value.
            items.setItems((Object[]) value);
            super.setObjectValue(value);
        }

        public Object getObjectValue() {
            // Returns the EnumIter, not the raw array, so holders of this reference see the same
            // object the caller got.
            return items;
        }

        public Class getValueClass() {
            // Tells the resolver to expect an Object array, which is the type setObjectValue casts
            // to.
            return Object[].class;
        }

    }

}
