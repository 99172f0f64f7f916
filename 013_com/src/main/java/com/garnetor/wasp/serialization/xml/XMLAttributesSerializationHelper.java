package com.garnetor.wasp.serialization.xml;

import com.garnetor.wasp.serialization.WaspSerializationHelper;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes the attributes a schema type declares (its own, those of its attribute groups and of its
 * base types) from the properties or fields of an object onto the element just opened.
 */
public final class XMLAttributesSerializationHelper {

    private XMLAttributesSerializationHelper() {
    }

    /**
     * Writes the attributes of the type whose values the object holds; null values are left out.
     *
     * @param dataWriter the writer, standing in the element just opened
     * @param data the object
     * @param context the serialization context
     * @param chain the chain of the caller (not used for the attribute values)
     * @param type the schema type of the element
     * @throws MessageCreatingException if an attribute cannot be written
     */
    public static void writeAttributes(TokenWriter dataWriter, Object data, SerializationContext context,
            SerializationChain chain, Type type) throws MessageCreatingException {
        if (data == null || type == null) {
            return;
        }
        Attribute[] attributes = collectAttributes(type);
        if (attributes.length == 0) {
            return;
        }
        try {
            Map props = WaspSerializationHelper.getProperties(data.getClass());
            for (int i = 0; i < attributes.length; i++) {
                Object accessor = findAccessor(props, attributes[i]);
                if (accessor == null) {
                    continue;
                }
                Object value;
                if (accessor instanceof PropertyDescriptor) {
                    Method read = ((PropertyDescriptor) accessor).getReadMethod();
                    if (read == null) {
                        continue;
                    }
                    value = read.invoke(data, new Object[0]);
                } else {
                    value = WaspSerializationHelper.getField(data, (Field) accessor);
                }
                if (value == null) {
                    continue;
                }
                SchemaContext.State state = context.putSchemaConstruct(attributes[i]);
                SerializationChain attrChain = context.getSerializationChain(value.getClass());
                try {
                    XMLSerializer serializer = (XMLSerializer) attrChain.getNextSerializerAs("ixretia:xmlser/1.0");
                    serializer.serialize(dataWriter, value, context, attrChain);
                } finally {
                    context.releaseSerializationChain(attrChain);
                    context.leave(state);
                }
            }
        } catch (MessageCreatingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Returns the property descriptor or field holding the attribute, or null.
     */
    static Object findAccessor(Map props, Attribute attribute) {
        String name = WaspSerializationHelper.getConstructJavaMemberName(attribute);
        if (name == null) {
            return null;
        }
        Object accessor = props.get(name);
        if (accessor == null) {
            accessor = props.get(WaspSerializationHelper.mapElementName(name));
        }
        return accessor;
    }

    /**
     * Returns the attributes the type declares, with those of its attribute groups and base
     * types.
     */
    static Attribute[] collectAttributes(Type type) {
        List ret = new ArrayList();
        for (Type t = type; t != null; t = t.getBaseType()) {
            addAttributes(ret, t.getAttributes(), t.getAttributeGroups());
        }
        return (Attribute[]) ret.toArray(new Attribute[ret.size()]);
    }

    private static void addAttributes(List ret, Attribute[] attributes, AttributeGroup[] groups) {
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i] != null) {
                    ret.add(attributes[i]);
                }
            }
        }
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                AttributeGroup group = groups[i];
                if (group != null && group.getReferencedConstruct() instanceof AttributeGroup) {
                    group = (AttributeGroup) group.getReferencedConstruct();
                }
                if (group != null) {
                    addAttributes(ret, group.getAttributes(), group.getAttributeGroups());
                }
            }
        }
    }
}
