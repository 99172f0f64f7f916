/*
 * Deserializes a date by delegating to the next encoding deserializer in the chain and, when that
 * returns a Reference, wrapping it in an inner decorator. The decorator links itself as the next
 * reference of the one it wraps. Afterwards each getter and setter forwards along the chain of
 * next references, so the last linked reference supplies the schema type, value class and value.
 */
package com.garnetor.wasp.serialization.xsdbuiltin;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Deserializes the java.util.Date instances.
 *
 */
public class DateDeserializer implements Deserializer
{

   public String getMechanismType()
   {
      return MECHANISM_TYPE;
   }

   /**
    * Reads java.util.Date (given as the schema dateTime type) from the
    * <code>dataTokenizer</code> following
    * {@link org.garnetor.wasp.serialization.Deserializer SPI}.
    *
    * @param dataTokenizer
    * @param target is a Date or Reference to Date
    * @return java.util.Date or some Reference
    */
   public Object deserialize(EncodingTokenizer dataTokenizer, Class target, DeserializationContext
       context, DeserializationChain chain) throws MessageProcessingException
   {
      // The chain does the real parsing; this class only adds the Reference wrapper around its
      // result.
      Deserializer deserializer = (Deserializer)chain.getNextDeserializerAs(Deserializer.MECHANISM_TYPE);
      Object ret = deserializer.deserialize(dataTokenizer, target, context, chain);
      // Null and already built values are returned as they are; only a Reference, whose value is
      // set later, gets wrapped.
      if ((ret == null) || !(ret instanceof Reference))
         return ret;

      return new DateReference((Reference)ret);
   }

   /**
    * Decorating Reference, which passes the value on to the next reference.
    */
   class DateReference implements Reference
   {
      Reference prev;
      Reference next;
      Class valueClass;
      Type schemaType;
      Object value;

      DateReference(Reference prev)
      {
         this.prev = prev;
         this.valueClass = prev.getValueClass();
         this.schemaType = prev.getSchemaType();
         // Links this wrapper behind prev in the reference chain while the value class and schema
         // type are copied from prev as defaults.
         prev.setNextReference(this);
      }

      public Type getSchemaType()
      {
         if (next != null)
            return next.getSchemaType();

         return schemaType;
      }

      public void setNextReference(Reference nextReference)
      {
         // Appends at the tail: once next is set, a new reference is handed down the chain instead
         // of replacing next.
         if (next != null)
            next.setNextReference(nextReference);
         else
            next = nextReference;
      }

      public Object getObjectValue()
      {
         if (next != null)
            return next.getObjectValue();

         return value;
      }

      public void setObjectValue(Object value)
      {
         // The value is stored unchanged and also forwarded, so every later reference in the chain
         // holds the same object.
         this.value = value;
         if (next != null)
            next.setObjectValue(this.value);
      }

      public Class getValueClass()
      {
         if (next != null)
            return next.getValueClass();

         return valueClass;
      }
   }

    public void init(Configurable conf)
    {
        // Nothing to do
    }
}
