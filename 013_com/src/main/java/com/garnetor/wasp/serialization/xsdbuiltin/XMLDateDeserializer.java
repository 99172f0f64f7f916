package com.garnetor.wasp.serialization.xsdbuiltin;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * java.util.Date deserializer (deserializes XML format of the schema
 * dateTime type to the corresponding java type). Works on top of the default
 * XMLSerializer logic, which deserializes the schema primitive types to
 * the instances of {org.garnetor.wasp.serialization.xsdbuiltin.DateTime}.
 */
public class XMLDateDeserializer implements XMLDeserializer
{

   /**
    * Implementation of interface {@link SoapMechanism#getMechanismType}
    */
   public String getMechanismType()
   {
      return "ixretia:xmlser/1.0";
   }

   /**
    * Deserializes ths input stream produced by XMLTokenizer via two deserializers (with help of <code>chain</code>).
    *  First (currently the XMLDefaultDeserializer) deserializes the data into the schema primitive type -
    *  represented by {@link DateTime} instance. And then this deserializer deserializes
    *  org.garnetor.wasp.serialization.xsdbuiltin.DateTime instances into java.util.Date instances.
    *
    * @param dataTokenizer XMLTokenizer instance providing the input stream
    * @param token is first token
    * @param target instance of class Date
    * @param context
    * @param chain
    * @return java.util.Date handled by the Reference
    * @throws MessageProcessingException
    */
   public Object deserialize(Tokenizer dataTokenizer, Token token, Class target,
      DeserializationContext context, DeserializationChain chain) throws MessageProcessingException
   {
      // The next XML deserializer reads the primitive value; this class only converts its result.
      org.garnetor.wasp.serialization.XMLDeserializer deserializer = (org.garnetor.wasp.serialization.XMLDeserializer)chain.getNextDeserializerAs("ixretia:xmlser/1.0");
      Object ret = deserializer.deserialize(dataTokenizer, token, target, context, chain);
      // A null value is not converted.
      if (ret == null)
         return null;

      // Only a Reference is wrapped so the conversion runs when the value is resolved; a value
      // returned directly is passed through unchanged.
      if (ret instanceof Reference)
         return new DateReference((Reference)ret);

      return ret;
   }

   /**
    * Decorating Reference, which translate org.garnetor.wasp.serialization.xsdbuiltin.DateTime
    * object to java.util.Date instance.
    */
   class DateReference implements Reference
   {
      Reference prev;
      Reference next;
      Class valueClass;
      Type schemaType;
      Object value;

      /**
       * Registering as next of prev routes prev's resolved value through setObjectValue for
       * conversion.
       */
      DateReference(Reference prev)
      {
         this.prev = prev;
         this.valueClass = prev.getValueClass();
         this.schemaType = prev.getSchemaType();
         // Linking last keeps the captured class and schema type from being taken through this
         // reference itself.
         prev.setNextReference(this);
      }

      /**
       * Getters report the tail of the chain when linked, otherwise the values captured from prev.
       */
      public Type getSchemaType()
      {
         if (next != null)
            return next.getSchemaType();

         return schemaType;
      }

      /**
       * Appends at the tail, so decorators stack in registration order.
       */
      public void setNextReference(Reference nextReference)
      {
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

      /**
       * The incoming value must be a DateTime; any other type fails the cast, and null fails with
       * a NullPointerException.
       */
      public void setObjectValue(Object value)
      {
         // Downstream references receive the converted Date, not the DateTime.
         this.value = ((DateTime)value).toJavaUtilDate();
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
