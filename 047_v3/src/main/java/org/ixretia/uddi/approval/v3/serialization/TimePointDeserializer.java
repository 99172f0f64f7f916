/*
 * Reads a timePoint XML element into a TimePoint. It reads an unqualified "inclusive" attribute as
 * a boolean and parses the element's text as an XSD dateTime for the value. The framework entry
 * point, the five-argument deserialize, first picks a mapping: the client context's
 * "deserializationMapping" wins over the endpoint context's, and ExtensionMapping's default is the
 * fallback. It hands the element to a Deserializer registered for the current element name, or
 * else to the three-argument method. That method collects the attributes, advances the tokenizer
 * and calls the private core, which fills the object and returns the next token type. Failures
 * inside the methods' try blocks reach the caller as MessageProcessingException.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.TimePoint;
import org.ixretia.uddi.client.serialization.BooleanDeserializer;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class TimePointDeserializer implements XMLDeserializer, Deserializer {
   /**
    * Shared instance; the deserialize methods read and write no instance fields, so one object can
    * serve every call.
    */
   public static final TimePointDeserializer deserializer = new TimePointDeserializer();

   public static TimePointDeserializer getInstance(){
      return deserializer;
   }

   /**
    * Expects the tokenizer to sit on the start tag described by token; on success the tokenizer is
    * left on the element's end tag.
    */
   public Object deserialize(final Tokenizer dataTokenizer, final Token token, final Map mapping)
      throws MessageProcessingException
   {
      TimePoint object = new TimePoint();
      Vector vect = new Vector();
      // Attributes in the XMLSchema-instance namespace are skipped here, so they are never
      // reported as unexpected; each other attribute is copied into a new Attribute, giving the
      // core its own list to remove from.
      for (int loop = 0; loop < token.getAttributeCount(); loop++) {
         Attribute attr = token.getAttribute(loop);
         if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attr.uri)) {
            Attribute attr1 = new Attribute();
            attr.writeTo(attr1);
            vect.add(attr1);
         }
      }
      try {
         // Steps past the start tag; current now holds the type of the next event, which the core
         // uses to decide whether text is present.
         int current = dataTokenizer.next();
         current = deserialize(dataTokenizer, token, mapping, object, vect, true, current);

         // 3 = end of element
         if(current != 3){
            throw new MessageProcessingException("Unexpected input element {"+dataTokenizer.getNamespace()+"}"+dataTokenizer.getLocalName());
         }

         return object;

      }
      catch (IOException ioe) {
         throw new MessageProcessingException(ioe);
      }
      catch (TokenizerException te) {
         throw new MessageProcessingException(te);
      }
      catch (Exception e) {
         throw new MessageProcessingException(e);
      }
   }


  /**
   * With checkAttr true, any attribute left in vect after "inclusive" is taken makes the call
   * fail. The returned int is the token type after the content, expected to be the end tag.
   */
  private int deserialize(final Tokenizer dataTokenizer, final Token token, final Map mapping, final TimePoint object, final Vector vect, final boolean checkAttr, int current)
      throws MessageProcessingException
   {
      try {
      Deserializer deserializer = null;

      boolean inclusive = false;
      java.util.Date value = null;
      for(Iterator i = vect.iterator(); i.hasNext(); ){
        Attribute attr = (Attribute)i.next();
        // the attribute matches when it has no namespace (null or "")
        if(attr.value!=null && "inclusive".equals(attr.localName) && ((attr.uri==null || attr.uri.length()==0) && "".length()==0 || (attr.uri!=null && attr.uri.equals("")))){
          // If no matching attribute exists, setInclusive is never called and the TimePoint keeps
          // its own default. Removing the match and breaking means a second "inclusive" attribute
          // stays in vect.
          inclusive=BooleanDeserializer.deserialize(attr.value);
          object.setInclusive(inclusive);
          i.remove();
          break;
        }
      }

      // Only the three-argument entry passes true; the public six-argument variant passes false,
      // so unknown attributes are tolerated there.
      if (checkAttr) {
      if(vect.size() != 0){
         String attrPrint ="";
         for(Iterator i = vect.iterator(); i.hasNext(); ){
           Attribute attr = (Attribute)i.next();
           // Builds a comma-separated list: for leftover attributes a and b the text is "a, b". On
           // the first pass attrPrint is still empty, so the += yields just the first attribute.
           if (attrPrint.length() == 0){
             attrPrint += attrPrint+attr.toString();
             continue;
           }
           attrPrint = attrPrint+", "+attr.toString();
         }
         throw new MessageProcessingException("Unexpected input attribute(s) "+ attrPrint +" in "+token.toString());
       }
       }

       // 4 = character content
       if(current==4){
        // The whole text content is parsed as an XSD dateTime and converted to a java.util.Date.
        value = new DateTime(dataTokenizer.readContent()).toJavaUtilDate();
        object.setValue(value);
        // Skips trailing whitespace so the caller sees the end-tag event rather than blank text.
        current = SerializationHelper.nextNonWhitespace(dataTokenizer);
       }

       // An element with no text content leaves value null and is rejected here.
       if(value==null){
         throw new MessageProcessingException("Missing required input attribute (value).");
       }

        return current;
      }
      catch (TokenizerException te) {
         throw new MessageProcessingException(te);
      }
      catch (Exception e) {
         throw new MessageProcessingException(e);
      }
  }

  /**
   * Lets another deserializer fill a TimePoint it already created, with the tokenizer already
   * advanced, without the leftover-attribute check.
   */
  public int deserialize(final Tokenizer dataTokenizer, final Token token, final Map mapping, final TimePoint object, final java.util.Vector vect, int current)
         throws MessageProcessingException
   {
    return deserialize(dataTokenizer, token, mapping, object, vect, false, current);
   }

   public String getMechanismType(){
      return "ixretia:xmlser/1.0";
   }

   public void init(final Configurable conf) {}

  public Object deserialize(final Tokenizer dataTokenizer, final Token token, final Class clazz, final DeserializationContext context, final DeserializationChain chain)
      throws MessageProcessingException
   {
      Map mapping = null;

      final ServiceEndpointContext seCtx = Current.getServiceEndpointContext();
      if (seCtx != null)
         mapping = (Map)seCtx.getContextData().get("deserializationMapping");

      // Checked after the endpoint context, so a client mapping replaces an endpoint mapping; a
      // client context without the key leaves the endpoint choice in place.
      final ServiceClientContext scCtx = Current.getServiceClientContext();
      if (scCtx != null && scCtx.getContextData().get("deserializationMapping") != null)
         mapping = (Map)scCtx.getContextData().get("deserializationMapping");

      if (mapping == null) mapping = ExtensionMapping.deserializationMapping;

     try{
      // The key pairs the fixed timePoint type name with the element actually being read; a
      // registered Deserializer receives the same mapping, so nested lookups stay consistent.
      if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "timePoint"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
         return ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "timePoint"),new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
      else
         return deserialize(dataTokenizer, token, mapping);
      }
      catch(TokenizerException te){
          throw new MessageProcessingException(te);
      }
   }
}
