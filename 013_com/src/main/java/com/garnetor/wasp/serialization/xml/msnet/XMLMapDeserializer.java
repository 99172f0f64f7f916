/*
 * Reads a map element written as a Keys array followed by a Values array, then pairs the two by
 * position into a Map. deserialize creates the map through createMapImplementation, which
 * subclasses override to choose other defaults. It reads both arrays with deserializeArray and
 * puts key i with value i. When the schema type counts as a user extension, it also reads XML
 * attributes before the arrays and custom properties after them.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.xml.XMLAttributesDeserializationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserializes java.util.Map classes and sets up all the keys
 * and values in correct manner.
 * 
 */
public class XMLMapDeserializer implements XMLDeserializer
{

    public Object deserialize(Tokenizer dataTokenizer, Token currentToken, Class targetClass,
                              DeserializationContext context, DeserializationChain next)
            throws MessageProcessingException
    {
        try
        {
            // Read once up front so the same type drives both the attribute step and the
            // custom-property step at the end.
            Type currentType = context.getCurrentConstructSchemaType();

            // create new instance
            boolean deserializingUserCollectionExtension
                    = !XMLCollectionSerializer.fromSystinetsNamespace(currentType);
            // The map is created before the attributes are read because the attribute helper
            // stores them onto this object.
            Map map = createMapImplementation(targetClass);

            if (deserializingUserCollectionExtension)
            {
                // Get stored attributes
                XMLAttributesDeserializationHelper.deserializeAttributes(dataTokenizer,
                        currentToken, map, context, next, currentType);
            }

            // Skips whitespace so the tokenizer reaches the Keys element.
            SerializationHelper.nextNonWhitespace(dataTokenizer);

            SchemaContext.State mapState;
            // Entering the map member and stepping once lands the context on the Keys member; the
            // second nextMember below moves it on to Values.
            mapState = context.enterCurrentMember();
            context.nextMember();

            Object[] arrayOfKeys = deserializeArray(
                    dataTokenizer, currentToken, context, next);

            context.nextMember();
            Object[] arrayOfValues = deserializeArray(
                    dataTokenizer, currentToken, context, next);

            context.leave(mapState);

            // Pairing by index needs equal counts. With 3 keys and 2 values the loop would overrun
            // the values array, and with 2 keys and 3 values it would silently drop one.
            if (arrayOfKeys.length != arrayOfValues.length)
                throw new MessageProcessingException(
                        "Number of Keys is different from Values. " +
                        "#Keys=" + arrayOfKeys.length + 
                        ", #Values=" + arrayOfValues.length );

            // Duplicate keys collapse, with the later value replacing the earlier one, so the map
            // can end with fewer entries than keys.
            for (int i = 0; i < arrayOfKeys.length; i++)
                map.put(arrayOfKeys[i], arrayOfValues[i]);

            // Custom properties are read only if a start token follows the Values array; an end
            // token there means there are none.
            if (deserializingUserCollectionExtension && 
                    dataTokenizer.currentState() == Tokenizer.START_TOKEN)
            {
                XMLCollectionDeserializer.deserializeCustomProperties(
                        dataTokenizer, context, currentType, targetClass, map);
            }
            
            return map;
        } catch (RuntimeException e)
        {
            throw e;
        } catch (Exception e)
        {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Deserializes an array of data items of any type; each item is read
     * with a single-occurrence copy of the array's item member.
     */
    protected Object[] deserializeArray(Tokenizer dataTokenizer, Token currentToken,
                                        DeserializationContext context, DeserializationChain next)
            throws MessageProcessingException
    {
        try
        {
            List valueArray = new ArrayList();

            SchemaContext.State arrayState;
            arrayState = context.enterCurrentMember();
            // The item member is cloned before its occurrence bounds are forced to exactly one.
            // This keeps the shared schema member's own bounds and has each item read as a single
            // element.
            Member member = (Member)context.nextMember().clone();
            member.setMinOccurs(1);
            member.setMaxOccurs(1);
            // Reads items until the array's closing token; an empty Keys or Values element gives a
            // zero-length array.
            while (SerializationHelper.nextNonWhitespace(dataTokenizer) != Tokenizer.END_TOKEN)
            {
                SchemaContext.State itemState = context.putSchemaConstruct(member);
                Object o = SerializationHelper.deserializeCurrent(
                        dataTokenizer, currentToken, Object.class, context);
                valueArray.add(o);
                context.leave(itemState);
            }
            context.leave(arrayState);
            // Moves the tokenizer on from the array's end so the caller finds the next element or
            // the map's end.
            SerializationHelper.nextNonWhitespace(dataTokenizer);
            return valueArray.toArray();
        } catch (RuntimeException e)
        {
            throw e;
        } catch (Exception e)
        {
            // Checked failures are wrapped with a message naming the Map parse; runtime exceptions
            // above pass through as they are.
            throw new MessageProcessingException("Exception occured while parsing Map structure",
                    e);
        }
    }

    /**
     * Returns the HashMap implementation.
     * 
     * @param targetClass the java.lang.Class instance of Map, which we want to
     * create is supplied only for checking.
     * @return the HashMap implementation
     */
    protected Map createMapImplementation(Class targetClass) {
        // Only a requested class other than HashMap is tried. A null from createFromTargetClass
        // falls back to a plain HashMap.
        if (targetClass != HASH_MAP_CLASS) {
            // try to instantiate the requested Map implementation
            Map fromTargetClass = (Map) XMLCollectionDeserializer.createFromTargetClass(
                                                  targetClass, Map.class);
            if (fromTargetClass != null) {
                return fromTargetClass;
            }
        }
        return new HashMap();
    }

    private static final Class HASH_MAP_CLASS = HashMap.class;

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
        // nothing to init
    }
}
