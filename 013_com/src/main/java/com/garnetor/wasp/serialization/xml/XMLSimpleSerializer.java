/*
 * Writes a boxed Java primitive or a String as a complete member element carrying an explicit
 * xsi:type. This happens only when the current construct is a member whose declared type is the
 * XML Schema built-in matching the value's class. Null values, non-member constructs, and values
 * whose class or schema type do not match go to the next serializer for the same mechanism.
 * grabReferences skips null values and values of the mapped classes, and passes everything else
 * on.
 */
package com.garnetor.wasp.serialization.xml;

import com.garnetor.wasp.serialization.PrimitiveTypeAccessor;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageCreatingException;

/** 
 * serializer for primitive types which can appear either as a member or array item.
 */
public final class XMLSimpleSerializer implements XMLSerializer {

	@Override
	public void init(Configurable c) {
	}

	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}

	@Override
	public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain serCh) throws MessageCreatingException {
		try {
			if (data == null) {
				XMLSerializer serializer = (XMLSerializer) serCh.getNextSerializerAs("ixretia:xmlser/1.0");
				serializer.serialize(dataWriter, data, context, serCh);
			} else {
				if (context.getCurrentConstructType() == SchemaConstruct.ConstructType.MEMBER) {
					QName schemaTypeQName = context.getCurrentConstructSchemaType().getName();
					// Looked up by exact runtime class; Character maps to "string" just as String
					// does.
					String schemaPrimitiveName = (String) primitives.get(data.getClass());

					// An Integer under a member typed xsd:int matches "int", while the same
					// Integer under xsd:long goes down the chain. An unmapped class gives null,
					// which never equals a local part.
					if ((schemaTypeQName != null) && ("http://www.w3.org/2001/XMLSchema".equals(schemaTypeQName.getNamespaceURI())) && schemaTypeQName.getLocalPart().equals(schemaPrimitiveName)) {
						// I need to write element because I inherited from schema type
						QName memberName = context.getCurrentConstructName();
						// The attribute must be written while the element is open and before its
						// content, so enter, writeAttribute, writeContent and leave keep this
						// order.
						dataWriter.enter(memberName.getNamespaceURI(), memberName.getLocalPart());
						String prefix = dataWriter.getPrefixForNamespace("http://www.w3.org/2001/XMLSchema");
						// No prefix in scope: "xsd" is bound here, so the type name stays qualified.
						if (prefix == null) {
							prefix = "xsd";
							dataWriter.setPrefixForNamespace(prefix, "http://www.w3.org/2001/XMLSchema");
						}
						// With an empty prefix, the schema namespace is the default namespace, so the
						// bare local name resolves to it.
						if (prefix.length() == 0) {
							// [xmlns="XMLSCHEMA_NAMESPACE"] [xsi:type="local"]
							dataWriter.writeAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", schemaPrimitiveName);
						} else {
							// [xmlns:xsd="XMLSCHEMA_NAMESPACE"] [xsi:type="xsd:local"]
							dataWriter.writeAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", prefix + ":" + schemaPrimitiveName);
						}
						String primitiveValue = PrimitiveTypeAccessor.writePrimitiveObject(data);
						dataWriter.writeContent(primitiveValue);
						dataWriter.leave();
						// The element is already complete here, so the chain is not called.
						return;
					}
				}
				XMLSerializer serializer = (XMLSerializer) serCh.getNextSerializerAs("ixretia:xmlser/1.0");
				serializer.serialize(dataWriter, data, context, serCh);
			} // if data!=null
		} catch (MessageCreatingException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new MessageCreatingException(e);
		}
	}

	@Override
	public void grabReferences(Object data, SerializationContext context, SerializationChain serCh) throws MessageCreatingException {
		// Null values and values of the mapped classes are not passed on.
		if (data != null && primitives.get(data.getClass()) == null) {
			XMLSerializer serializer = (XMLSerializer) serCh.getNextSerializerAs("ixretia:xmlser/1.0");
			serializer.grabReferences(data,context,serCh);
		} // if data!=null
	}

	/**
	 * Maps value classes to XML Schema local names; only wrapper classes appear, because runtime
	 * values are boxed.
	 */
	private static Map primitives = new HashMap(29);

	static {
		// JDK primitive types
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
}
