/*
 * Turns an element's text into a Java wrapper or String when the element's type is one of eight
 * XML Schema built-in names and the requested class has a parser in the primitives map. Every
 * other case goes to the next deserializer in the chain. The type name comes from the tokenizer,
 * or from the current construct's schema type when the element carries none. A parsed value with
 * an id is stored in the context so that references to that id resolve to it.
 */
package com.garnetor.wasp.serialization;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * This is a deserializer implementation, which "deserializes" simple types :
 * String, int, float, double, etc.
 * 
 * 
 */
public final class SimpleDeserializer implements Deserializer {

	/**
	 * One parser per target class, each taking the element's text.
	 */
	private interface Simple {
		Object deserialize(String text) throws DeserializationException;
	}

	static private class SimpleBoolean implements Simple {
		SimpleBoolean() {
		}

		public Object deserialize(String text) throws DeserializationException {
			// Only these four exact forms are accepted, so "TRUE" or " true" raises
			// DeserializationException.
			if ("true".equals(text) || "1".equals(text)) {
				return Boolean.TRUE;
			}
			if ("false".equals(text) || "0".equals(text)) {
				return Boolean.FALSE;
			}
			throw new DeserializationException("Unexpected boolean value : " + text);
		}
	}

	static private class SimpleByte implements Simple {
		SimpleByte() {
		}

		public Object deserialize(String text) throws DeserializationException {
			// Text that is non-numeric or out of range, such as "300", makes valueOf throw
			// NumberFormatException. That runtime exception leaves deserialize unwrapped, as it
			// also does for the Integer, Long and Short parsers.
			return Byte.valueOf(text);
		}
	}

	static private class SimpleCharacter implements Simple {
		SimpleCharacter() {
		}

		public Object deserialize(String text) {
			// Empty or null text is a space, as some peers send for ' '; from longer text only the
			// first character is kept.
			if ((text == null) || (text.length() == 0)) {
				return new Character(' ');
			}
			return new Character(text.charAt(0));
		}
	}

	static private class SimpleDouble implements Simple {
		SimpleDouble() {
		}

		public Object deserialize(String text) throws DeserializationException {
			// XML Schema spells these values INF, -INF and NaN, and Double.valueOf alone rejects
			// "INF", so they are matched first.
			if (text.equals("INF")) {
				return new Double(Double.POSITIVE_INFINITY);
			}
			if (text.equals("-INF")) {
				return new Double(Double.NEGATIVE_INFINITY);
			}
			if (text.equals("NaN")) {
				return new Double(Double.NaN);
			}
			try {
				return Double.valueOf(text);
			} catch (NumberFormatException e) {
				throw new DeserializationException("Unexpected double value : " + text, e);
			}
		}
	}

	static private class SimpleFloat implements Simple {
		SimpleFloat() {
		}

		public Object deserialize(String text) throws DeserializationException {
			// These are the same special values as in SimpleDouble, produced as Float.
			if (text.equals("INF")) {
				return new Float(Float.POSITIVE_INFINITY);
			}
			if (text.equals("-INF")) {
				return new Float(Float.NEGATIVE_INFINITY);
			}
			if (text.equals("NaN")) {
				return new Float(Float.NaN);
			}
			try {
				return Float.valueOf(text);
			} catch (NumberFormatException e) {
				throw new DeserializationException("Unexpected float value : " + text, e);
			}
		}
	}

	static private class SimpleInteger implements Simple {
		SimpleInteger() {
		}

		public Object deserialize(String text) {
			return Integer.valueOf(text);
		}
	}

	static private class SimpleLong implements Simple {
		SimpleLong() {
		}

		public Object deserialize(String text) {
			return Long.valueOf(text);
		}
	}

	static private class SimpleShort implements Simple {
		SimpleShort() {
		}

		public Object deserialize(String text) {
			return Short.valueOf(text);
		}
	}

	static private class SimpleString implements Simple {
		SimpleString() {
		}

		public Object deserialize(String text) {
			return text;
		}
	}

	/**
	 * Schema local names that allow the fast path. The parser itself is chosen separately by
	 * target class, so xsd:int read into String.class gives the raw text.
	 */
	static private Set schemaPrimitives = new HashSet(29);
	static {
		// serialized primitive types
		schemaPrimitives.add("boolean");
		schemaPrimitives.add("byte");
		schemaPrimitives.add("double");
		schemaPrimitives.add("float");
		schemaPrimitives.add("int");
		schemaPrimitives.add("long");
		schemaPrimitives.add("short");
		schemaPrimitives.add("string");
	}

	/**
	 * Keyed by target class. Character has a parser although no matching schema name is listed, so
	 * it is reached only through a listed type such as string.
	 */
	static private Map primitives = new HashMap(29);
	static {
		primitives.put(Boolean.class, new SimpleBoolean());
		primitives.put(Byte.class, new SimpleByte());
		primitives.put(Character.class, new SimpleCharacter());
		primitives.put(Double.class, new SimpleDouble());
		primitives.put(Float.class, new SimpleFloat());
		primitives.put(Integer.class, new SimpleInteger());
		primitives.put(Long.class, new SimpleLong());
		primitives.put(Short.class, new SimpleShort());
		primitives.put(String.class, new SimpleString());
	}

	public SimpleDeserializer() {
	}

	/**
	 * {@inheritDoc}
	 */
	public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass,
			DeserializationContext context, DeserializationChain chain)
			throws MessageProcessingException {
		try {
			int token = dataTokenizer.getCurrentToken();
			// A nil element yields null, and its id, if any, is bound to null so later references
			// to it also resolve to null.
			if (token == EncodingTokenizer.NULL) {
				String id = dataTokenizer.getID();
				if (id != null) {
					context.setReferencedValue(id, null);
				}
				return null;
			}
			// References always go down the chain, and the fast path is tried only while the
			// context is positioned at a member construct.
			if ((token != EncodingTokenizer.REFERENCE)
					&& (context.getCurrentConstructType() == SchemaConstruct.ConstructType.MEMBER)) {
				String typeNamespace = dataTokenizer.getTokenTypeNamespaceURI();
				String typeName = dataTokenizer.getTokenTypeName();
				if (typeName == null) {
					Type currentConstructSchemaType = context.getCurrentConstructSchemaType();
					if (currentConstructSchemaType != null) {
						QName typeQName = currentConstructSchemaType.getName();
						if (typeQName != null) {
							typeNamespace = typeQName.getNamespaceURI();
							typeName = typeQName.getLocalPart();
						}
					}
				}
				// A type in another namespace, or a local name outside schemaPrimitives, falls
				// through to the chain.
				if ((typeName != null) && "http://www.w3.org/2001/XMLSchema".equals(typeNamespace)
						&& schemaPrimitives.contains(typeName)) {
					Simple simpleSerializer = (Simple) primitives.get(targetClass);
					if (simpleSerializer != null) {
						String id = dataTokenizer.getID();
						Object toRet;
						// Text content is parsed directly, e.g. "42" with an Integer target gives
						// 42.
						if (token == EncodingTokenizer.UNKNOWN_SIMPLE) {
							toRet = simpleSerializer.deserialize(dataTokenizer
								.getPrimitiveTokenValue());
						} else if (token == EncodingTokenizer.UNKNOWN_STRUCT) {
							// empty element: its end must follow immediately
							if (dataTokenizer.next() != EncodingTokenizer.END_OF_NODE) {
								throw new MessageProcessingException("Unexpected XML token: "
										+ token + ", primitive content or ending token was "
										+ "expected instead");
							}
							// An empty element is parsed as "". That gives "" for String and a
							// space for Character, a DeserializationException for Boolean and a
							// NumberFormatException for integer targets.
							toRet = simpleSerializer.deserialize("");
						} else {
							throw new MessageProcessingException("Unexpected XML token: " + token
									+ ", primitive content was expected instead");
						}
						if (id != null) {
							context.setReferencedValue(id, toRet);
						}
						return toRet;
					}
				}
			}
			// The next deserializer gets the tokenizer at its current position, with the same
			// target class and context.
			Deserializer deserializer = (Deserializer) chain
				.getNextDeserializerAs(Deserializer.MECHANISM_TYPE);
			return deserializer.deserialize(dataTokenizer, targetClass, context, chain);
		} catch (MessageProcessingException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions are wrapped, while MessageProcessingException and runtime
			// exceptions were rethrown unchanged above.
			throw new MessageProcessingException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(Configurable configurable) {
	}

	public String getMechanismType() {
		return Deserializer.MECHANISM_TYPE;
	}
}
