package com.garnetor.wasp.serialization.xml;

import com.garnetor.wasp.serialization.WaspSerializationHelper;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads the attributes a schema type declares from the start tag of an element into the
 * properties or fields of an object.
 */
public final class XMLAttributesDeserializationHelper {

    private XMLAttributesDeserializationHelper() {
    }

    /**
     * Sets the properties of the object from the attributes of the element the tokenizer stands
     * on; attributes the object has no property for are skipped.
     *
     * @param dataTokenizer the tokenizer standing on the start tag
     * @param token the start token
     * @param target the object to fill
     * @param context the deserialization context
     * @param chain the chain of the caller (not used for the attribute values)
     * @param type the schema type of the element
     * @throws MessageProcessingException if an attribute cannot be read or set
     */
    public static void deserializeAttributes(Tokenizer dataTokenizer, Token token, Object target,
            DeserializationContext context, DeserializationChain chain, Type type)
            throws MessageProcessingException {
        if (target == null || type == null) {
            return;
        }
        Attribute[] attributes = XMLAttributesSerializationHelper.collectAttributes(type);
        if (attributes.length == 0) {
            return;
        }
        try {
            Map props = WaspSerializationHelper.getProperties(target.getClass());
            for (int i = 0; i < attributes.length; i++) {
                Object accessor = XMLAttributesSerializationHelper.findAccessor(props, attributes[i]);
                if (accessor == null) {
                    continue;
                }
                Class valueClass;
                if (accessor instanceof PropertyDescriptor) {
                    valueClass = ((PropertyDescriptor) accessor).getPropertyType();
                } else {
                    valueClass = ((Field) accessor).getType();
                }
                SchemaContext.State state = context.putSchemaConstruct(attributes[i]);
                DeserializationChain attrChain = context.getDeserializationChain(valueClass);
                Object value;
                try {
                    XMLDeserializer deserializer = (XMLDeserializer) attrChain.getNextDeserializerAs("ixretia:xmlser/1.0");
                    value = deserializer.deserialize(dataTokenizer, token, valueClass, context, attrChain);
                } finally {
                    context.releaseDeserializationChain(attrChain);
                    context.leave(state);
                }
                if (value == null && valueClass.isPrimitive()) {
                    continue;
                }
                if (accessor instanceof PropertyDescriptor) {
                    Method write = ((PropertyDescriptor) accessor).getWriteMethod();
                    if (write != null) {
                        write.invoke(target, new Object[] { value });
                    }
                } else {
                    Field field = (Field) accessor;
                    if (WaspSerializationHelper.serializePrivateFields()) {
                        field.setAccessible(true);
                    }
                    field.set(target, value);
                }
            }
        } catch (MessageProcessingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }
}
