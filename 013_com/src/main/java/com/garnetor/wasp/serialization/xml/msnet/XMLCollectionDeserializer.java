/*
 * Reads a collection element into a new Collection, where the element wraps a sequence of item
 * elements that may be followed by extra property elements. Attributes and trailing properties are
 * read only when the schema type lies outside the containers namespace checked by
 * XMLCollectionSerializer. The schema context moves in step with the tokenizer: enter the array
 * member, enter its item member, then deserialize one item per element until the end token.
 * createFromTargetClass and createCollectionImplementation choose the concrete collection, and
 * subclasses override the latter.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.xml.XMLAttributesDeserializationHelper;
import com.garnetor.wasp.serialization.xml.XMLReflectionDeserializer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/** 
 * deserializes elements created after MS.NET CollectionBase objects.
 */
public class XMLCollectionDeserializer implements XMLDeserializer {

  /* (non-Javadoc)
   * @see org.garnetor.wasp.serialization.Deserializer#deserialize(org.garnetor.xml.Tokenizer, org.garnetor.xml.Token, java.lang.Class, org.garnetor.wasp.serialization.DeserializationContext, org.garnetor.wasp.serialization.DeserializationChain)
   */
  @Override
  public Object deserialize(
      Tokenizer dataTokenizer,
      Token currentToken,
      Class targetClass,
      DeserializationContext context,
      DeserializationChain chain)
      throws MessageProcessingException {
    Collection co = null;
    try {
      Type currentType = context.getCurrentConstructSchemaType();
      // False when the schema type's name is in the containers namespace; only otherwise are
      // attributes and trailing properties processed.
      boolean deserializingUserCollectionExtension =
        !XMLCollectionSerializer.fromSystinetsNamespace(currentType);
      //create result collection
      co = createCollectionImplementation(targetClass);

      if (deserializingUserCollectionExtension) {
        // Attributes are read from the start token before the tokenizer moves into child content.
        XMLAttributesDeserializationHelper.deserializeAttributes(
            dataTokenizer,
            currentToken,
            co,
            context,
            chain,
            currentType);
      }

      //if we are in member
      SchemaConstruct currentSchemaConstruct = context.getCurrentSchemaConstruct();
      boolean member =  currentSchemaConstruct instanceof Member;
      // As a member, the collection element wraps the items element, so an immediate end token
      // means that wrapper is missing.
      if (member){
        // 3 is the end of an element
        if (SerializationHelper.nextNonWhitespace(dataTokenizer)==Tokenizer.END_TOKEN){
          throw new MessageProcessingException("<Items> element is expected");
        }
      }

      
      // Each enterCurrentMember is matched by a leave in reverse order: itemState is left before
      // arrayState.
      SchemaContext.State arrayState=context.enterCurrentMember();
      context.nextSchemaConstruct();
      
      //get the items state and schema construct
      SchemaContext.State itemState=context.enterCurrentMember();      
      // The item member is cloned and fixed to exactly one occurrence, so each loop pass reads a
      // single element without altering the construct held by the context.
      Member itemMember = (Member) context.nextSchemaConstruct().clone();
      itemMember.setMinOccurs(1);
      itemMember.setMaxOccurs(1);
      itemMember.getName();
      
      // Items are read until the items wrapper's end token; an empty wrapper yields an empty
      // collection.
      while (SerializationHelper.nextNonWhitespace(dataTokenizer)
          != Tokenizer.END_TOKEN) {
        // Pushing the clone for each item and leaving it afterwards restores the context for the
        // next pass.
        SchemaContext.State state = context.putSchemaConstruct(itemMember);
        Object item = SerializationHelper.deserializeCurrent(
            dataTokenizer,
            currentToken,
            Object.class,
            context);
        co.add(item);
        context.leave(state);
      }
      context.leave(itemState);
      context.leave(arrayState);


      //consume the end of items
      SerializationHelper.nextNonWhitespace(dataTokenizer);

      if (deserializingUserCollectionExtension) {
        // After the items end tag, a start token means the type's own property elements follow.
        int state = dataTokenizer.currentState();
        //custom properties follow only when another element starts here (2 is the start of an element)
        if (state == Tokenizer.START_TOKEN) {
          deserializeCustomProperties(
              dataTokenizer,
              context,
              currentType,
              targetClass,
              co);
        }
      }

      // For a member, the tokenizer must now sit on the collection element's end tag; anything
      // else is reported with the unexpected element's name.
      if (member && dataTokenizer.currentState() != Tokenizer.END_TOKEN){
        dataTokenizer.readToken(currentToken);
        throw new MessageProcessingException(
          "Unexpected token "
            + currentToken.getLocalName()
            + ", end token was expected");          
      }
      
      
      return co;
    } catch (RuntimeException rte) {
      throw rte;
    } catch (Exception e) {
      throw new MessageProcessingException(e);
    }
  }

  /**
   * Pushes a type built by createArtificalType from currentType, then reads trailing property
   * elements into co reflectively and pops the type. Expects the tokenizer on a property start
   * element.
   */
  static void deserializeCustomProperties(
      Tokenizer dataTokenizer,
      DeserializationContext context,
      Type currentType,
      Class targetClass,
      Object co)
      throws MessageProcessingException, IOException, TokenizerException {
    Type newCoType =
      XMLCollectionSerializer.createArtificalType(currentType);

    SchemaContext.State state = context.putSchemaConstruct(newCoType);

    // A fresh Token is filled from the current start element for the reflective deserializer.
    Token currentToken = new Token();
    dataTokenizer.readToken(currentToken);
    //Deserialize member reflectively here.
    XMLReflectionDeserializer.deserializeStatic(
      dataTokenizer,
      currentToken,
      targetClass,
      context,
      co);

    context.leave(state);

  }

  /*
   * (non-Javadoc)
   * @see org.garnetor.wasp.serialization.Mechanism#getMechanismType()
   */

  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }

  /**
   * Shared empty arrays select and invoke the public no-argument constructor.
   */
  private static final Class[] EMPTY_CLASS_ARRAY = new Class[0];
  private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  /**
   * Returns a new instance only for a concrete targetClass assignable to homeClass whose public
   * no-argument constructor succeeds. Each reflective failure yields null, so callers fall back to
   * a default.
   */
  protected static final Object createFromTargetClass(
      Class targetClass,
      Class homeClass) {
    if (targetClass.isInterface()) {
      return null;
    }
    if (!homeClass.isAssignableFrom(targetClass)) {
      return null;
    }
    try {
      Constructor constructor = targetClass.getConstructor(EMPTY_CLASS_ARRAY);
      return constructor.newInstance(EMPTY_OBJECT_ARRAY);
    } catch (NoSuchMethodException e) {
      //It has no empty constructor. Creation of new instance is impossible.
    } catch (SecurityException e) {
      //Access to constructor forbidden. Creation of new instance is impossible.
    } catch (InstantiationException e) {
      // Abstract class.
    } catch (IllegalAccessException e) {
      // Constructor not accessible.
    } catch (IllegalArgumentException e) {
      // Impossible.
    } catch (InvocationTargetException e) {
      // Exception in constructor.
    }
    return null;
  }

  private static final Class ARRAY_LIST_CLASS = ArrayList.class;

  protected Collection createCollectionImplementation(Class targetClass) {
    // ArrayList itself skips reflection. A LinkedList target is created reflectively, while an
    // interface such as List or an abstract class falls back to ArrayList.
    if (targetClass != ARRAY_LIST_CLASS) {
      Collection fromTargetClass =
        (Collection) createFromTargetClass(targetClass, Collection.class);
      if (fromTargetClass != null) {
        return fromTargetClass;
      }
    }
    return new ArrayList();
  }

  @Override
  public void init(Configurable conf) {

  }

}
