package com.garnetor.wasp.serialization.xml;

import com.garnetor.wasp.serialization.ChoiceHelper;
import com.garnetor.wasp.serialization.DeserializationChainImpl;
import com.garnetor.wasp.serialization.DeserializationException;
import com.garnetor.wasp.serialization.EnumHelper;
import com.garnetor.wasp.serialization.PrimitiveTypeAccessor;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct.ConstructType;
import org.garnetor.xml.schema.SimpleTypeListExtension;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.xml.schema.validation.ValidationConfig;
import org.ixretia.xml.schema.validation.ValidationException;

/**
 * Converting from xml serialized objects to java objects. Supports only simple java
 * objects.
 */
public class XMLReflectionDeserializer implements org.garnetor.wasp.serialization.XMLDeserializer
{
   /**
    * One empty array serves both as the constructor parameter types and as its arguments.
    */
   private static Class[] noArgs = new Class[0];

   /**
    * @see org.garnetor.wasp.serialization.Deserializer#deserialize(org.garnetor.xml.Tokenizer, org.garnetor.xml.Token, java.lang.Class,
    *                                                            org.garnetor.wasp.serialization.DeserializationContext,
    *                                                            org.garnetor.wasp.serialization.DeserializationChain)
    */
   public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain)
           throws MessageProcessingException
   {
      // The given chain is not used and no stub is passed, so a new instance is always allocated.
      return deserializeStatic(dataTokenizer, token, targetClass, context, null);
   }

   public String getMechanismType()
   {
      // This is the same mechanism string used to pick the next deserializer from a chain.
      return "ixretia:xmlser/1.0";
   }

   public void init(Configurable conf)
   {
   }

   /**
    * Static version of deserialize method.
    * @param dataTokenizer tokenizer
    * @param token current token
    * @param targetClass class to deserialize to
    * @param context deserialization context
    * @param stub instance of a class that will be deserialized into. When set to <code>null</code> this method will create it.
    * @return deserialized object
    * @throws MessageProcessingException thrown when error occurs
    */
   public static Object deserializeStatic(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, Object stub) throws MessageProcessingException
   {
      try
      {
         Type typeToDeserialize = context.getCurrentConstructSchemaType();
         ConstructType constructType = context.getCurrentConstructType();
         if (constructType == ConstructType.ATTRIBUTE)
         {
            return deserializeAttribute(dataTokenizer, token, targetClass, context);
         }
         if (constructType == ConstructType.MEMBER)
         {
            Member member = (Member)context.getCurrentSchemaConstruct();
            // Only single-occurrence members can go straight to primitive handling. Repeated
            // members fall through to the array or structure path.
            if (member.getMaxOccurs() == 1)
            {
               Type memberType = typeToDeserialize;
               if (getPrimitiveClass(memberType) != null ||    // the member has a primitive type
                  (memberType.getKind() & 0x10) != 0)// the current type is a complex type but the class is a primitive
               {
                  return deserializePrimitive(dataTokenizer, token, targetClass, context);
               }
               // a nil element of a structure or array type is null, not an empty instance
               if (SerializationHelper.isNil(token))
               {
                  SerializationHelper.assertCanBeNil(member, token);
                  int tok;
                  while ((tok = dataTokenizer.next()) != Tokenizer.END_TOKEN)
                  {
                     if (tok == Tokenizer.START_TOKEN)
                        throw new MessageProcessingException("Bad message : nil element {" + token.getNamespace() + "}" + token.getLocalName() + " has content");
                  }
                  return null;
               }
            }
         }   // end if

         if (targetClass.isArray())
         {
            return deserializeArray(dataTokenizer, token, targetClass, context);
         }
         else
         {
            return deserializeStructure(dataTokenizer, token, targetClass, typeToDeserialize, context, stub);
         }
      }
      catch (MessageProcessingException ex)
      {
         throw ex;
      }
      catch (RuntimeException ex)
      {
         throw ex;
      }
      catch (Exception ex)
      {
         throw new MessageProcessingException("Failed to deserialize target class " + targetClass.getName(), ex);
      }
   }

   /**
    * Deserializes the choosable class.
    *
    * @param dataTokenizer tokenizer
    * @param token current token
    * @param targetClass targetClass
    * @param typeToDeserialize typeToDeserialize
    * @param context deserialization context
    * @return deserialized object
    * @throws MessageProcessingException thrown when error occurs while deserializing
    */
   private static Object deserializeChoice(Tokenizer dataTokenizer, Token token, Class targetClass, Type typeToDeserialize, DeserializationContext context) throws MessageProcessingException
   {
      Object instance = null;
      try
      {
         SerializationHelper.nextNonWhitespace(dataTokenizer);
         dataTokenizer.readToken(token);

         // Whole choice could be filled by "nil" elements
         String tokenName = null;

         while (token.getType() == Tokenizer.START_TOKEN) // the choices (or the nil ones) can be more than one element
         {
            // If filled by "nil", treat it like it wasn't there at all, i.e. iterate to the next (sub)element.
            if (SerializationHelper.isNil(token))
            {
               SchemaConstruct choiceMember = ChoiceHelper.getChoiceConstruct(typeToDeserialize, token.getLocalName());
               SerializationHelper.assertCanBeNil(choiceMember, token);

               // use the first nil member
               if (tokenName == null)
                  tokenName = token.getLocalName();

               // Ok, it can be nil, try with the next one
               dataTokenizer.next();
               // Step past the nil element's start, then skip until the next start or end state,
               // so the loop re-checks the following element.
               do
               {
                  dataTokenizer.next();
               }
               while (dataTokenizer.currentState() != Tokenizer.START_TOKEN && dataTokenizer.currentState() != Tokenizer.END_TOKEN);
               dataTokenizer.readToken(token);
            }
            else
            {
               tokenName = token.getLocalName();
               break; // from the while(...) cycle
            }
         }

         // No element was found at all, so an empty choice instance is built.
         if (tokenName == null)
         {
            instance = ChoiceHelper.newEmptyInstance(targetClass);
         }
         else  // unlike the case above: tokenName != null:
         {
            // A type-3 token after the loop means every element was nil. The first nil name
            // chooses the discriminator, with a null value.
            if (token.getType() == Tokenizer.END_TOKEN) // the case with "nil" choice (only ONE nil element)
            {
               instance = ChoiceHelper.newInstance(targetClass, ChoiceHelper.getChoiceClassDiscriminator(targetClass, tokenName), null);
            }
            else
            {
               SchemaConstruct choiceMember = ChoiceHelper.getChoiceConstruct(typeToDeserialize, tokenName);
               Class choiceClass = ChoiceHelper.getChoiceClass(targetClass, tokenName, null);

               // The chosen member's construct must be current while its deserializer runs. The
               // state is left and the chain released right after.
               SchemaContext.State state = context.putSchemaConstruct(choiceMember);
               DeserializationChain next = context.getDeserializationChain(choiceClass);
               XMLDeserializer deserializer = (XMLDeserializer)next.getNextDeserializerAs("ixretia:xmlser/1.0");
               Object o = deserializer.deserialize(dataTokenizer, token, choiceClass, context, next);
               context.releaseDeserializationChain(next);
               context.leave(state);

               // Move past the chosen element before skipping to the end of the enclosing element.
               SerializationHelper.nextNonWhitespace(dataTokenizer);
               instance = ChoiceHelper.newInstance(targetClass, ChoiceHelper.getChoiceClassDiscriminator(targetClass, tokenName), o);
            }
         }

         // Skip to the end of the enclosing element, accepting any (and as many as possible)
         // elements inside the <choice> element.
         int level = 0;
         while (!(level == 0 && dataTokenizer.currentState() == Tokenizer.END_TOKEN))
         {
            if (dataTokenizer.currentState() == Tokenizer.START_TOKEN)
               ++level;
            else if (dataTokenizer.currentState() == Tokenizer.END_TOKEN)
               --level;
            dataTokenizer.next();
         }

         // Read the end token
         dataTokenizer.readToken(token);

         return instance;
      }
      catch (MessageProcessingException ex)
      {
         throw ex;
      }
      catch (RuntimeException ex)
      {
         throw ex;
      }
      catch (Exception ex)
      {
         throw new MessageProcessingException("Couldn't deserialize a choosable class " + targetClass.getName(), ex);
      }
   }

   /**
    * Walks up the base-type chain and returns the first primitive mapping found. Returns null when
    * no named ancestor has one, and also for a null type.
    */
   private static Class getPrimitiveClass(Type type)
   {
      while (type != null)
      {
         QName name = type.getName();
         if (name != null)
         {
            Class ret = PrimitiveTypeAccessor.getPrimitiveClass(name.getNamespaceURI(), name.getLocalPart());
            if (ret != null)
            {
               return ret;
            }
         }
         type = type.getBaseType();
      }
      return null;
   }

   /**
    * Deserializes an attribute located in argument <code>typeToDeserialize</code>. The attribute missing is
    * tolerated and after parsing default value or returning null information about missing go on.
    *
    * @param dataTokenizer  text source
    * @param targetClass    target class
    * @param context        context
    * @param currentToken   token
    * @return deserialized object
    * @throws MessageProcessingException
    * @throws IOException
    * @throws TokenizerException
    */
   private static Object deserializeAttribute(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context) throws MessageProcessingException, IOException, TokenizerException
   {
      Attribute attrType = (Attribute)context.getCurrentSchemaConstruct();
      dataTokenizer.readToken(currentToken);

      QName attributeName = attrType.getName();
      String value = currentToken.getAttributeValue(attributeName.getNamespaceURI(), attributeName.getLocalPart());

      // missing attribute: fall back to the default value, if there is none return null
      if (value == null)
      {
         value = DefaultValueHelper.getDefaultValue(attrType);
         if (value == null)
            return null;
      }

      if (targetClass == javax.xml.namespace.QName.class)
      {
         return dataTokenizer.parseQName(value);
      }
      else
      {
         Type contextType = context.getCurrentConstructSchemaType();
         // Kind 20 goes through EnumHelper, kind 17 is split as a list, and anything else becomes
         // a primitive value.
         if (contextType.getKind() == 20)
         {
            return EnumHelper.deserializeEnumeration(targetClass, value, contextType);
         }
         else if (contextType.getKind() == 17)
         {
            return deserializeList(targetClass, contextType, value);
         }
         else
         {
            return PrimitiveTypeAccessor.getPrimitiveObject(targetClass, value);
         }
      }
   }

   /**
    * A String target gets the raw text. Any other target must be an array class, whose component
    * type receives the items.
    */
   private static Object deserializeList(Class targetClass, Type type, String value) throws MessageProcessingException
   {
      if (value == null)
         return null;

      if (String.class.equals(targetClass))
         return value;

      SimpleTypeListExtension ext = (SimpleTypeListExtension)type.getExtension("SimpleTypeListExtension");
      Type itemType = ext.getItemType();
      // Items are split on whitespace. For example, "1  2\t3" into int[] gives three elements, and
      // a blank value gives a zero-length array.
      StringTokenizer tokenizer = new StringTokenizer(value);

      int tokens = tokenizer.countTokens();
      Class componentClass = targetClass.getComponentType();
      Object ret = Array.newInstance(componentClass, tokens);
      for (int i = 0; i < tokens; i++)
      {
         String processedToken = tokenizer.nextToken();
         Object compValue;
         if (itemType.getKind() == 20)
         {
            compValue = EnumHelper.deserializeEnumeration(componentClass, processedToken, itemType);
         }
         else
         {
            compValue = PrimitiveTypeAccessor.getPrimitiveObject(componentClass, processedToken);
         }
         Array.set(ret, i, compValue);
      }

      return ret;
   }

   /**
    * Deserializes a primitive. It can have primitive type in xsd or it can be constructed
    * from xsd complex construct, but the member in target class has only
    * one String accesor called "value".
    *
    * @param dataTokenizer parser.
    * @param currentToken current token.
    * @param targetClass target class.
    * @param context deserialization context
    * @return
    * @throws MessageProcessingException
    * @throws IOException
    * @throws TokenizerException
    * @throws IntrospectionException
    * @throws IllegalAccessException
    * @throws NoSuchFieldException
    * @throws InstantiationException
    * @throws NoSuchMethodException
    * @throws InvocationTargetException
    */
   private static Object deserializePrimitive(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context) throws MessageProcessingException, IOException, TokenizerException, IntrospectionException, IllegalAccessException, NoSuchFieldException, InstantiationException, NoSuchMethodException, InvocationTargetException

   {
      Class classToDeserialize;
      // Enumerations and lists are always handled as primitives, so no "value" wrapper is looked
      // up for them.
      boolean primitive = PrimitiveTypeAccessor.getPrimitiveType(targetClass) != null;

      //we likely deserialize into a wrapper class here, we need to create an for usually "value" property and set deserialized
      //value to it
      Object ret = null;
      Type typeToDeserialize = context.getCurrentConstructSchemaType();
      boolean deserializingEnumeration = false;
      Type enumTypeToDeserialize = typeToDeserialize;

      if (typeToDeserialize.getKind() == 20)
      {
         deserializingEnumeration = true;
         primitive = true;
      }
      else if (typeToDeserialize.getKind() == 19)
      {
         enumTypeToDeserialize = typeToDeserialize.getBaseType();
         if (enumTypeToDeserialize != null && enumTypeToDeserialize.getKind() == 20)
            deserializingEnumeration = true;
      }

      boolean deserializingList = false;
      Type listTypeToDeserialize = typeToDeserialize;

      if (typeToDeserialize.getKind() == 17)
      {
         deserializingList = true;
         primitive = true;
      }
      else if (typeToDeserialize.getKind() == 19)
      {
         listTypeToDeserialize = typeToDeserialize.getBaseType();
         if (listTypeToDeserialize != null && listTypeToDeserialize.getKind() == 17)
            deserializingList = true;
      }

      Map props = null;
      PropertyDescriptor prop = null;
      Field field = null;
      if (!primitive)
      {
         // A wrapper class must expose "value", directly or under its mapped name, as a property
         // or a field. Otherwise deserialization fails.
         props = WaspSerializationHelper.getProperties(targetClass);
         Object accessor = props.get("value");
         if (accessor == null) // try mapped name
         {
            accessor = props.get(WaspSerializationHelper.mapElementName("value"));
            if (accessor == null)
               throw new NoSuchFieldException("Don't know how to map <value> in " + targetClass);
         }
         if (accessor instanceof PropertyDescriptor)
         {
            prop = (PropertyDescriptor)accessor;
            classToDeserialize = prop.getPropertyType();
         }
         else    // field
         {
            field = (Field)accessor;
            classToDeserialize = field.getType();
         }
         ret = allocate(targetClass);

         // The wrapper's attributes are read before the tokenizer moves into the content.
         XMLAttributesDeserializationHelper.deserializeAttributes(dataTokenizer, currentToken, ret, context, null, typeToDeserialize);
      }
      else
      {
         classToDeserialize = targetClass;
      }

      String value = null;

      // if the element is "nil" and the target type should have some data in the element, throw exception,
      if (SerializationHelper.isNil(currentToken))
      {
         // A nil element must be allowed to be nil. Its content is skipped up to the end, a child
         // element is an error, and value stays null.
         SchemaConstruct currentSchemaConstruct = context.getCurrentSchemaConstruct();
         SerializationHelper.assertCanBeNil(currentSchemaConstruct, currentToken);

         // Ok, it can be nil
         int tok;
         while (true)
         {
            tok = dataTokenizer.next();
            switch (tok)
            {
               case Tokenizer.START_TOKEN:
                  throw new MessageProcessingException("Bad message : expected text, got start of element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
               case Tokenizer.CONTENT:
                  break;
            }
            if (tok == Tokenizer.END_TOKEN)
            {
               break;
            }
         }
      }
      else
      {
         int tok;
         // Text can arrive in several chunks that are joined. For example, "ab" split as "a" and
         // "b" becomes "ab". A child element is an error.
         while (true)
         {
            tok = dataTokenizer.next();
            switch (tok)
            {
               case Tokenizer.START_TOKEN:
                  throw new MessageProcessingException("Bad message : expected text, got start of element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
               case Tokenizer.CONTENT:
                  if (value != null)
                     value += dataTokenizer.readContent();
                  else
                     value = dataTokenizer.readContent();
                  break;
            }
            if (tok == Tokenizer.END_TOKEN)
            {
               break;
            }
         }

         // An element with no text yields "" instead of null, which keeps it apart from a nil
         // element.
         if (value == null)
         {
            value = "";
         }
      }

      // Default-value handling is applied to both the nil and the empty case before conversion.
      value = DefaultValueHelper.usageOfDefaultValue(value, typeToDeserialize, context);

      Object result;
      if (deserializingEnumeration)
      {
         result = EnumHelper.deserializeEnumeration(classToDeserialize, value, enumTypeToDeserialize);
      }
      else if (deserializingList)
      {
         result = deserializeList(classToDeserialize, listTypeToDeserialize, value);
      }
      else if (classToDeserialize == javax.xml.namespace.QName.class)
      {
         result = dataTokenizer.parseQName(value);
      }
      else
      {

         result = PrimitiveTypeAccessor.getPrimitiveObject(classToDeserialize, value);
      }

      // A primitive target returns the converted value itself. A wrapper gets the value through
      // its property or field and is returned.
      if (primitive)
      {
         return result;
      }
      else
      {
         // set through the property's write method if there is a property, otherwise directly into the field
         if (prop != null)
         {
            Method writeMethod = prop.getWriteMethod();

            if (writeMethod == null)
               throw new DeserializationException("No write method for property " + prop.getName() + ", class " + targetClass);

            // Failures from the write method are collected and rethrown as one
            // MessageProcessingException naming the value's class.
            Exception exc = null;
            try
            {
               writeMethod.invoke(ret, result);
            }
            catch (IllegalAccessException ex)
            {
               exc = ex;
            }
            catch (IllegalArgumentException ex)
            {
               exc = ex;
            }
			catch (InvocationTargetException ex)
			{
			   exc = ex;
			}
            if (exc != null)
               throw new MessageProcessingException("Exception thrown while setting value of class " + (result != null ? result.getClass().getName() : "<null>") + " into " + writeMethod, exc);
         }
         else
         {
            Exception exc = null;
            try
            {
               setField(ret, field, result);
            }
            catch (IllegalAccessException ex)
            {
               exc = ex;
            }
            catch (MessageProcessingException ex)
            {
               exc = ex;
            }
            if (exc != null)
               throw new MessageProcessingException("Exception thrown while setting value of class " + (result != null ? result.getClass().getName() : "<null>") + " into " + field, exc);
         }
         return ret;
      }
   }

   /**
     * Deserializes an xsd:element. It is considered structure - it have subelements.
     * Then it gets value of each member from tokenizer and sets corresponding
     * field in target data (should be primitive).
     *
     * @param dataTokenizer tokenizer to use
     * @param currentToken current token
     * @param targetClass target class.
     * @param typeToDeserialize typeToDeserialize
     * @param context deserialization context
     * @param allocatedStructure instance of a class that should be deserialized into. When
     *        set to <code>null</code> deserializer will create a new instance.
     * @return
     * @throws MessageProcessingException
     * @throws IOException
     * @throws TokenizerException
     * @throws IntrospectionException
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     * @throws InvocationTargetException
     */
   private static Object deserializeStructure(Tokenizer dataTokenizer, Token currentToken, Class targetClass, Type typeToDeserialize, DeserializationContext context, Object allocatedStructure) throws MessageProcessingException, IOException, TokenizerException, IntrospectionException, IllegalAccessException, NoSuchFieldException, InvocationTargetException
   {
      Object ret = allocatedStructure;
      if (ret == null)
      {

         Exception exc = null;
         try
         {
            ret = allocate(targetClass);
         }
         catch (IllegalAccessException ex)
         {
            exc = ex;
         }
         catch (InstantiationException ex)
         {
            exc = ex;
         }
         catch (NoSuchMethodException ex)
         {
            exc = ex;
         }
         catch (InvocationTargetException ex)
         {
            exc = ex;
         }

         if (exc != null)
         {
            // If allocation fails and the schema kind is 38, the class is built through
            // ChoiceHelper instead of a no-arg constructor. For any other kind, the allocation
            // failure is reported.
            if (context.getCurrentConstructSchemaType().getKind() == 38)
            {
               return deserializeChoice(dataTokenizer, currentToken, targetClass, typeToDeserialize, context);
            }
            else
            {
               throw new MessageProcessingException("Failed to create an instance of class '" + targetClass + "'", exc);
            }
         }
      }

      int tok;
      // A member element has its attributes read, then moves past its start tag. Otherwise the
      // tokenizer is assumed to already sit at the content.
      boolean deserializingMember = (context.getCurrentConstructType() == ConstructType.MEMBER);
      if (deserializingMember)
      {
         XMLAttributesDeserializationHelper.deserializeAttributes(dataTokenizer, currentToken, ret, context, null, typeToDeserialize);
         tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
      }
      else
      {
         tok = dataTokenizer.currentState();
      }

      // Handle well situation when the element is empty but it has to have at least one subelement or text content
      dataTokenizer.readToken(currentToken);
      // An empty element is rejected only when validation asks for it and the construct, or a
      // member's type, cannot start with nothing.
      if (currentToken.getType() == Tokenizer.END_TOKEN)
      {
         if (shouldValidateMinOccursIn())
         {
            SchemaConstruct currentSchemaConstruct = context.getCurrentSchemaConstruct();
            if (currentSchemaConstruct.getConstructType() == ConstructType.MEMBER)
               currentSchemaConstruct = ((Member)currentSchemaConstruct).getType();
            if (!currentSchemaConstruct.containsInFirst(null))
            {
               String namespace = currentToken.getNamespace();
               if (namespace == null)
                  namespace = "";
               String tokenName = "{" + namespace + "}" + currentToken.getLocalName();
               throw new ValidationException("Element \"" + tokenName + "\" is empty but it cannot be according " +
                  "to XML Schema definition: " + currentSchemaConstruct);
            }
         }
      }

      List states = new ArrayList(2);
      states.add(context.enterCurrentMember());
      // Each enterCurrentMember is paired with one leave. The outer loop keeps leaving levels
      // until every level entered, including those added for constructs without a Java member, has
      // been left.
      while (states.size() > 0)
      {
         while (tok != Tokenizer.END_TOKEN)
         {
            SchemaConstruct nextSchemaConstruct = context.nextSchemaConstruct(dataTokenizer.getNamespace(), dataTokenizer.getLocalName());
            if (nextSchemaConstruct == null)    // no more schema constructs in the current context
            {
               break;
            }

            Object fieldAccessor = getFieldAccessor(targetClass, context);
            if (fieldAccessor == null)    // we have element for which we have nothing in target class
            {
               // This construct has no matching member in the target class. Descend into it
               // instead of skipping it, since a nested construct may still map to a member.
               states.add(context.enterCurrentMember());  //something could be in a leaf of the tree
               continue;
            }

            // Only a single-occurrence element moves on to the next non-whitespace token
            // afterwards. For repeated constructs, the called deserializer has already left the
            // tokenizer where the next construct starts.
            boolean gotoNextToken = XMLSchemaUtil.representsElement(context.getCurrentSchemaConstruct());
            if (gotoNextToken)
            {
               gotoNextToken = ((RepeatableSchemaConstruct)context.getCurrentSchemaConstruct()).getMaxOccurs() == 1;
            }

            deserializeField(fieldAccessor, context, dataTokenizer, currentToken, targetClass, ret);

            if (gotoNextToken)
            {
               tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            }
            else
            {
               tok = dataTokenizer.currentState();
            }
         }

         context.leave((SchemaContext.State)states.remove(states.size() - 1));
      }

      // we should be at the end of the element
      if (deserializingMember && tok != Tokenizer.END_TOKEN)
      {
         throw new MessageProcessingException("Unexpected input element: {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName() + " in " + context);
      }

      return ret;
   }

   /**
    * Without a call context, or without a validation config, this check is off. Both the direction
    * bit and the validation-type bit must be set.
    */
   private static boolean shouldValidateMinOccursIn()
   {
      CallContext callContext = Current.getCallContext();
      if (callContext == null)
         return false;

      ValidationConfig conf = (ValidationConfig)callContext.getContextData().get("validation.config.key");
      return conf != null && (conf.getDirection() & 1) > 0
              && (conf.getValidationType() & 4) > 0;
   }

   private static void deserializeField(Object fieldAccessor, DeserializationContext context, Tokenizer dataTokenizer, Token currentToken, Class targetClass, Object deserializeInto) throws TokenizerException, IOException, MessageProcessingException, IllegalAccessException, InvocationTargetException
   {
      PropertyDescriptor prop = null;
      Field field = null;
      if (fieldAccessor instanceof PropertyDescriptor)
         prop = (PropertyDescriptor)fieldAccessor;
      else
         field = (Field)fieldAccessor;
      Class memberClass;
      if (prop == null)
         memberClass = field.getType();
      else
         memberClass = prop.getPropertyType();
      // A chain is fetched for every field and released once that field's value has been read.
      DeserializationChain chain = context.getDeserializationChain(memberClass);
      XMLDeserializer deserializer = (XMLDeserializer)chain.getNextDeserializerAs("ixretia:xmlser/1.0");

      // The current token is read before delegating, so the member deserializer starts at the
      // field's element.
      dataTokenizer.readToken(currentToken);
      Object member = deserializer.deserialize(dataTokenizer, currentToken, memberClass, context, chain);
      context.releaseDeserializationChain(chain);

      if (prop != null)
      {
         Method writeMethod = prop.getWriteMethod();
         if (writeMethod == null)
            throw new DeserializationException("No write method for property " + prop.getName() + ", class " + targetClass);
         writeMethod.invoke(deserializeInto, member);
      }
      else
      {
         setField(deserializeInto, field, member);
      }
   }

   private static Object getFieldAccessor(Class targetClass, DeserializationContext context) throws IntrospectionException, NoSuchFieldException
   {
      Map props = WaspSerializationHelper.getProperties(targetClass);
      return getFieldAccessor(props, targetClass, context.getCurrentSchemaConstruct());
   }

   static Object getFieldAccessor(Map props, Class targetClass, SchemaConstruct construct) throws NoSuchFieldException
   {
      String name = WaspSerializationHelper.getConstructJavaMemberName(construct);
      return getFieldAccessor(props, targetClass, name);
   }

   /**
    * A null name means the construct has no Java member, and null is returned rather than an
    * error.
    */
   static Object getFieldAccessor(Map props, Class targetClass, String constructName) throws NoSuchFieldException
   {
      if (constructName == null)
      {
         return null;
      }

      // try to find the property by mapped xml name, use java name as a last resort
      Object accessor = props.get(constructName);
      if (accessor == null)
      {
         accessor = props.get(WaspSerializationHelper.mapElementNameForJava5(constructName));
         if (accessor == null)
         {
            accessor = props.get(WaspSerializationHelper.decapitalizeName(constructName));
            // it might be field and not a property ==> set it back to null
            if (!(accessor instanceof PropertyDescriptor))
               accessor = null;
         }
         if (accessor == null)
         {
            char[] chars = constructName.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            accessor = props.get(WaspSerializationHelper.mapElementName(new String(chars)));
            if (accessor == null)
            {
               accessor = props.get(WaspSerializationHelper.mapElementNameForJava5(new String(chars)));
            }
         }
         //throw the exception only if neither plain name nor a name with the first letter capitalized can be found ==> accessor == null      
         if (accessor == null)
         {
            throw new NoSuchFieldException("Don't know how to map <" + constructName + "> in " + targetClass);
         }
      }
      return accessor;
   }

   private static Object deserializeArray(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context) throws MessageProcessingException, IOException, TokenizerException
   {
      ConstructType t = context.getCurrentConstructType();
      SchemaConstruct topConstruct = context.getCurrentSchemaConstruct();

      SchemaContext.State state = null;
      int tok;
      // A single-occurrence member holding an array wraps its items in its own element. Enter that
      // member and step past its start so the loop sees the items.
      if (t == ConstructType.MEMBER && (((RepeatableSchemaConstruct)topConstruct).getMaxOccurs() == 1))
      {
         state = context.enterCurrentMember();   // nested <xsd:element name="foo"> tags

         topConstruct = context.nextSchemaConstruct();
         tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
      }
      else
      {
         tok = dataTokenizer.currentState();
      }

      ArrayList values = new ArrayList();
      Class memberClass = targetClass.getComponentType();
      DeserializationChain chain = null;
      XMLDeserializer deserializer = null;

      boolean gotoNextToken = false;
      // The item construct is a clone forced to minOccurs 1 and maxOccurs 1, so each item is read
      // as a single occurrence and the shared construct is left unchanged. With maxOccurs 1, a
      // member item can reach the primitive branch in deserializeStatic instead of recursing back
      // into deserializeArray.
      SchemaConstruct arraySchemaItem = (SchemaConstruct)context.getCurrentSchemaConstruct().clone();
      ((RepeatableSchemaConstruct)arraySchemaItem).setMinOccurs(1);
      ((RepeatableSchemaConstruct)arraySchemaItem).setMaxOccurs(1);
      if (XMLSchemaUtil.representsElement(arraySchemaItem))
      {
         gotoNextToken = true;
      }

      SchemaContext.State arrayState;
      while (tok != Tokenizer.END_TOKEN)
      {
         // Collection stops at the first element that cannot begin the construct. If no element
         // matches, the result is a zero-length array.
         if (!topConstruct.containsInFirst(dataTokenizer.getLocalName()))
         {
            break;
         }
         arrayState = context.putSchemaConstruct(arraySchemaItem);
         if (chain == null)
         {
            chain = context.getDeserializationChain(memberClass);
            deserializer = (XMLDeserializer)chain.getNextDeserializerAs("ixretia:xmlser/1.0");
         }

         dataTokenizer.readToken(currentToken);
         // The member deserializer may move the chain's state on. Restoring the saved state lets
         // the one reused chain start every item from the same deserializer.
         int chainState = ((DeserializationChainImpl)chain).getDeserializerState();
         Object member = deserializer.deserialize(dataTokenizer, currentToken, memberClass, context, chain);
         ((DeserializationChainImpl)chain).setDeserializerState(chainState);
         context.leave(arrayState);
         values.add(member);

         if (gotoNextToken)
         {
            tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
         }
         else
         {
            tok = dataTokenizer.currentState();
         }
      }

      // The chain exists only if at least one item was read.
      if (chain != null)
      {
         context.releaseDeserializationChain(chain);
      }

      if (state != null)
      {
         context.leave(state);   // nested <xsd:element name="foo"> tags
      }

      // Collected items are copied into an array of the component type. If none were read, the
      // array is empty.
      int count = values.size();
      Object array = Array.newInstance(memberClass, count);
      for (int index = 0; index < count; index++)
      {
         Array.set(array, index, values.get(index));
      }

      return array;
   }

   /**
    * Creates an instance of the class using default constructor.
    *
    * @param deserializedClass class to deserialize to
    * @return instance of a class
    * @throws IllegalAccessException
    * @throws InstantiationException
    * @throws NoSuchMethodException
    * @throws InvocationTargetException
    */
   private static Object allocate(Class deserializedClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
   {

      // With private access enabled, the declared no-arg constructor is used even if it is not
      // public. The lock covers switching accessibility on, the call and switching it back.
      if (WaspSerializationHelper.serializePrivateFields())
      {
         // slow way (private allowed)
         Constructor constructor = deserializedClass.getDeclaredConstructor(noArgs);
         Object ret;
         synchronized (constructor)
         {
            if (!constructor.isAccessible())
            {
               constructor.setAccessible(true);
               ret = constructor.newInstance(noArgs);
               constructor.setAccessible(false);
            }
            else
            {
               ret = constructor.newInstance(noArgs);
            }
         }
         return ret;
      }
      else
      {
         // Otherwise only an accessible no-arg constructor can be used.
         return deserializedClass.newInstance();
      }
   }

   /**
    * When private fields are enabled and the field is inaccessible, access is opened only for this
    * one set. The lock on the field covers the switch on, the set and the switch back.
    */
   static void setField(Object data, Field field, Object value) throws IllegalAccessException, MessageProcessingException
   {
      try
      {
         if (WaspSerializationHelper.serializePrivateFields())
         {
            synchronized (field)
            {
               if (!field.isAccessible())
               {
                  // private access enabled
                  field.setAccessible(true);
                  field.set(data, value);
                  field.setAccessible(false);
                  return;
               }
            }
         }
         field.set(data, value);
      }
      catch (IllegalArgumentException ex)
      {
         // a primitive field that could not be set (e.g. null value) keeps its default value;
         // for a non primitive field rethrow the exception
         if (!field.getType().isPrimitive())
         {
            throw new MessageProcessingException("Error setting field " + field + " to " + (value != null ? value.getClass().getName() : "<null>") + " : " + ex.getMessage(), ex);
         }
      }
   }
}
