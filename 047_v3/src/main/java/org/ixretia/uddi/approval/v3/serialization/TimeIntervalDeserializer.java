/*
 * Reads a TimeInterval element from an XML token stream. The framework entry point picks a
 * deserialization table (endpoint context, overridden by client context, else the default table).
 * It then either hands the element to an override keyed by the expected and actual element names,
 * or calls the three-argument deserialize. That method copies the element's attributes, moves to
 * the first significant child token and runs the private worker. The worker rejects leftover
 * attributes, parses a choice of from optionally followed by to, or to alone, and requires at
 * least one of the two. Afterwards the caller demands END_TOKEN, so any other child element is an
 * error.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.TimeInterval;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class TimeIntervalDeserializer

  implements Deserializer, XMLDeserializer
{

  /**
   * The class has no instance fields, so this one instance returned by getInstance can serve every
   * call.
   */
  public static final TimeIntervalDeserializer deserializer =
      new TimeIntervalDeserializer();

  public static TimeIntervalDeserializer getInstance()
  {
    return deserializer;
  }

  public Object deserialize( Tokenizer dataTokenizer, Token token, Map mapping)
    throws MessageProcessingException
  {

    TimeInterval timeInterval = new TimeInterval();

    // Attributes in the XML Schema instance namespace are excluded, so xsi markers never count as
    // unexpected. Each remaining attribute is copied because the same Token object is refilled by
    // later readToken calls.
    Vector usedAttribute = new Vector();
    for (int i = 0; i < token.getAttributeCount(); i++)
    {
      Attribute attribute = token.getAttribute(i);

      if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri))
      {
        Attribute copy = new Attribute();
        attribute.writeTo(copy);
        usedAttribute.add(copy);
      }

    }
    try
    {
      // Skips whitespace so that tok holds the type of the first child element, or END_TOKEN for
      // an empty element.
      int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

      // Passes true, so any copied attribute makes the worker fail.
      tok = deserialize(dataTokenizer, token, mapping, timeInterval, usedAttribute, true, tok);

      // After the content is parsed, any remaining token whose type is not END_TOKEN is an element this
      // type does not accept.
      if (tok != Tokenizer.END_TOKEN)
      {
        throw new MessageProcessingException(
            "Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
      }

    }
    catch (IOException ex)
    {
      throw new MessageProcessingException(ex);
    }
    catch (TokenizerException ex)
    {
      throw new MessageProcessingException(ex);
    }
    catch (Exception ex)
    {
      throw new MessageProcessingException(ex);
    }

    return timeInterval;

  }


  /**
   * The worker fills timeInterval from the child elements. It returns the type of the token that
   * follows the last child it consumed, leaving the end-of-element check to the caller.
   */
  private int deserialize( Tokenizer dataTokenizer, Token token, Map mapping, TimeInterval timeInterval,
      Vector usedAttribute, boolean checkAttribute, int tok)
    throws MessageProcessingException
  {
    try
    {

      boolean isNotExtension = false;
      org.ixretia.uddi.approval.v3.struct.TimePoint from = null;
      org.ixretia.uddi.approval.v3.struct.TimePoint to = null;
      // Any non-xsi attribute is an error, and the message joins them with ", ". For example,
      // timeInterval with a and b attributes reports "a, b" along with the token text.
      if (checkAttribute && usedAttribute.size()!=0)
      {
         String attributes="";
         Iterator iterator = usedAttribute.iterator();
         while (iterator.hasNext())
         {
            Attribute attribute = (Attribute)iterator.next();
            if (attributes.length()!=0)
                attributes+= ", " + attribute.toString();
            else
                attributes+=attribute.toString();
         }
         throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
      }

      // Loads the current position into token so it can be passed on to the child deserializer.
      dataTokenizer.readToken(token);
      // isNotExtension is set inside the condition. It is true only for a literal from element in
      // the approval namespace, and because of short-circuiting the mapping is then not consulted.
      // Otherwise a mapping entry keyed by the expected from name and the actual element name lets
      // a differently named element stand in for from.
      if (!(tok==Tokenizer.END_TOKEN) && (((isNotExtension = "from".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "from"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))))
      {
           if (isNotExtension)
           {
              from = (org.ixretia.uddi.approval.v3.struct.TimePoint) TimePointDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
              timeInterval.setFrom(from);
              // After the child, this advances to the next significant token and reloads token so
              // the following check sees the next sibling.
              tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
              dataTokenizer.readToken(token);
           }
           else
           {
              from = (org.ixretia.uddi.approval.v3.struct.TimePoint) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "from"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
              timeInterval.setFrom(from);
              tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
              dataTokenizer.readToken(token);
           }  


           // to is optional once from has been read, and isNotExtension is reassigned for this
           // element.
           if ((!(tok==Tokenizer.END_TOKEN) && (((isNotExtension = "to".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "to"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))))
           {
                 if (isNotExtension)
                 {
                    to = (org.ixretia.uddi.approval.v3.struct.TimePoint) TimePointDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                    timeInterval.setTo(to);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                 }
                 else
                 {
                    to = (org.ixretia.uddi.approval.v3.struct.TimePoint) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "to"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    timeInterval.setTo(to);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                 }  
           }
          
      }
      else
      {
           // from is absent, so to may appear alone. For example, a timeInterval holding only a to
           // child sets to and leaves from null.
           if ((!(tok==Tokenizer.END_TOKEN)) && (((isNotExtension = "to".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "to"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))))
           {
                 if (isNotExtension)
                 {
                    to = (org.ixretia.uddi.approval.v3.struct.TimePoint) TimePointDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                    timeInterval.setTo(to);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                 }
                 else
                 {
                    to = (org.ixretia.uddi.approval.v3.struct.TimePoint) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "to"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    timeInterval.setTo(to);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                 }  
           }
      }
      // The choice needs at least one branch. An empty timeInterval reaches this point with
      // END_TOKEN and both values null, so it fails.
      if (from == null && to == null)
      {
        throw new MessageProcessingException("Missing required input element. The following elements from the choice must be set better ({http://ixretia.com/uddi/approval/6.0}from, {http://ixretia.com/uddi/approval/6.0}to).");
      }
      // If an unrecognized element follows, tok is not END_TOKEN and the three-argument caller
      // raises the unexpected-element error.
      return tok;
      
    }
    catch (TokenizerException ex)
    {
      throw new MessageProcessingException(ex);
    }
    catch (Exception ex)
    {
      throw new MessageProcessingException(ex);
    }

  }

  /**
   * Runs the worker with the attribute check off. This path does not check for END_TOKEN, so
   * callers must inspect the returned tok themselves.
   */
  public int deserialize( Tokenizer dataTokenizer, Token token, Map mapping,
                          TimeInterval timeInterval,
                          Vector usedAttribute,
                          int tok)
    throws MessageProcessingException
  {
    return deserialize(dataTokenizer, token, mapping, timeInterval, usedAttribute, false, tok);
  }

  public Object deserialize( Tokenizer dataTokenizer, Token token, Class targetClass,
      DeserializationContext context, DeserializationChain chain)
    throws MessageProcessingException
  {
    Map mapping = null;
    ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
    if (serviceEndpointContext != null)
    {
        mapping = (Map) serviceEndpointContext.getContextData().get("deserializationMapping");
    }
    ServiceClientContext serviceClientContext = Current.getServiceClientContext();
    if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null)
    {
        mapping = (Map) serviceClientContext.getContextData().get("deserializationMapping");
    }

    if (mapping == null)
    {
        mapping = ExtensionMapping.deserializationMapping;
    }
    
    try
    {
      // The key pairs the timeInterval name with the actual element's name, so an override can
      // take over an element with any name.
      if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "timeInterval"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
      {
        return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "timeInterval"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
      }
      else
      {
          // No override was found, so this class parses the element itself.
          return deserialize(dataTokenizer, token, mapping);
      }
    }
    catch (TokenizerException ex)
    {
      throw new MessageProcessingException(ex);
    }

  }

  public String getMechanismType()
  {
    return "ixretia:xmlser/1.0";
  }

  /**
   * A no-op, since the deserializer needs no configuration.
   */
  public void init( Configurable conf)
  {

  }

}
