/*
 * Writes boxed primitives and strings as plain typed values in the encoded serializer chain, and
 * hands everything else on. A null becomes a nil element. A non-null object is written directly
 * only when the context has no multiref reference for it yet, the current construct is a member,
 * and the member's schema type is the XSD type mapped to the object's class. All other cases, and
 * reference grabbing, go to the next serializer of the same mechanism type in the chain.
 */
package com.garnetor.wasp.serialization;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

public final class SimpleSerializer implements Serializer {
    /**
     * Maps each wrapper class, and String, to the local part of its XSD type name; Character
     * shares "string" with String. Classes not in the map yield null here, so they never match a
     * member type and are always delegated.
     */
    private static Map primitives = new HashMap(29);

    static {
        primitives.put(Boolean.class, "boolean");
        primitives.put(Byte.class, "byte");
        primitives.put(Character.class, "string");
        primitives.put(Double.class, "double");
        primitives.put(Float.class, "float");
        primitives.put(Integer.class, "int");
        primitives.put(Long.class, "long");
        primitives.put(Short.class, "short");
        primitives.put(String.class, "string");
    }


    // implements Serializer

    public void serialize(final EncodingTokenWriter dataWriter, final Object data, int[] arrayPos, final SerializationContext context, final SerializationChain chain) throws MessageCreatingException {
        // MessageCreatingException and unchecked exceptions pass through unchanged; only other
        // checked exceptions from the writer or the chain are wrapped.
        try {
            if (data == null) { // null value
                dataWriter.writeNil(context.getCurrentConstructName(), arrayPos);
                // nothing more to do
            } else {
                if (context.getMultirefRef(data) == null && context.getCurrentConstructType() == SchemaConstruct.ConstructType.MEMBER) { // first time to see this object and serializing a member
                    final QName memberType = context.getCurrentConstructSchemaType().getName();
                    final String schemaLocalPart = (String) primitives.get(data.getClass());
                    // Example: an Integer member typed xsd:int matches "int" and is written
                    // inline, while the same Integer typed xsd:long, or a member whose schema type
                    // has no name, goes to the chain.
                    if (memberType != null &&
                            ("http://www.w3.org/2001/XMLSchema".equals(memberType.getNamespaceURI()) &&
                            memberType.getLocalPart().equals(schemaLocalPart))) { // serialize primitive only if proxy and XSD types coincide
                        final QName memberName = context.getCurrentConstructName();
                        final String primitiveValue = PrimitiveTypeAccessor.writePrimitiveObject(data);
                        dataWriter.writePrimitive(memberName, memberType, primitiveValue, arrayPos, context.getMultirefId(data));
                    } else { // delegate to the next serializer in the chain
                        final Serializer serializer = (Serializer)chain.getNextSerializerAs("ixretia:encser/1.0");
                        serializer.serialize(dataWriter, data, arrayPos, context, chain);
                    }
                } else { // delegate to the next serializer in the chain
                    final Serializer serializer = (Serializer)chain.getNextSerializerAs("ixretia:encser/1.0");
                    serializer.serialize(dataWriter, data, arrayPos, context, chain);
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


    public void grabReferences(final Object data, final SerializationContext context, final SerializationChain chain) throws MessageCreatingException {
        // No references are collected here at all; that work is left entirely to the next
        // serializer of the same mechanism.
        final Serializer serializer = (Serializer)chain.getNextSerializerAs("ixretia:encser/1.0");
        serializer.grabReferences(data, context, chain);
    }




    public void init(final Configurable configurable) {
    }




    public String getMechanismType() {
        return "ixretia:encser/1.0";
    }

}
