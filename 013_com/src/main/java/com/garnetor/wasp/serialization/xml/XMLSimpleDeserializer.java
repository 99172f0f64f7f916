/*
 * Turns the text of an XML element into a boxed Java primitive or a String. This happens only when
 * the current schema construct is a member whose xsi:type, or failing that its declared schema
 * type, is one of eight XML Schema built-in types, and the target class has a registered
 * converter. In every other case deserialize hands the same tokenizer, token and context to the
 * next deserializer in the chain. useSimpleSerializer reads the element's content and passes it
 * through default-value handling. It then hands the result to a per-type Simple converter, held in
 * a static map that is filled once at class load.
 */
package com.garnetor.wasp.serialization.xml;

import com.garnetor.wasp.serialization.DeserializationException;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageProcessingException;

/** 
 * deserializer for primitive types which can appear either as a member or array item.
 */
public final class XMLSimpleDeserializer implements XMLDeserializer {

	@Override
	public void init(Configurable c) {
	}

	/**
	 * The chain lookup in deserialize asks for the next deserializer by this same mechanism
	 * string.
	 */
	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}

	@Override
	public Object deserialize(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
		try {
			// members of simple schema types are read directly, everything else goes down the chain
			if (context.getCurrentConstructType() == SchemaConstruct.ConstructType.MEMBER) {
				// An explicit xsi:type on the element takes precedence; the declared type of the
				// current construct is used only when the element has none.
				QName xsiType = SerializationHelper.getXsiType(dataTokenizer, currentToken);
				if (xsiType == null) {
					xsiType = context.getCurrentConstructSchemaType().getName();
				}
				// Both lookups must succeed. For example, xsd:int with targetClass int.class picks
				// SimpleInteger, while xsd:int with targetClass Object.class finds no converter
				// and falls through to the chain.
				if (schemaPrimitives.contains(xsiType)) {
					Simple simpleSerializer = (Simple) primitives.get(targetClass);
					if (simpleSerializer != null) {
						return useSimpleSerializer(simpleSerializer, dataTokenizer, currentToken, context);
					}
				}
			}
			// Reached for non-member constructs, for schema types outside schemaPrimitives, and
			// for target classes without a converter.
			XMLDeserializer deserializer = (XMLDeserializer) chain.getNextDeserializerAs("ixretia:xmlser/1.0");
			return deserializer.deserialize(dataTokenizer, currentToken, targetClass,
				context, chain);
		} catch (MessageProcessingException e) {
			// MessageProcessingException and runtime exceptions pass through unchanged; only other
			// checked exceptions, such as TokenizerException or IOException, get wrapped.
			throw e;
		} catch (RuntimeException rte) {
			throw rte;
		} catch (Exception e) {
			throw new MessageProcessingException(e);
		}
	}

	/**
	 * Expects the tokenizer on the member's start element and consumes it through its end tag.
	 * Returns the converted value, or null for a nil element.
	 */
	private static Object useSimpleSerializer(Simple simpleSerializer, Tokenizer dataTokenizer, Token currentToken, DeserializationContext context) throws TokenizerException, MessageProcessingException, IOException {
		String valueToDeserialize;
		// The start token is read first so that the nil marker can be checked on it.
		dataTokenizer.readToken(currentToken);
		if (SerializationHelper.isNil(currentToken)) {
			// value is null
			SchemaConstruct currCnstr = context.getCurrentSchemaConstruct();
			// Throws if the current construct does not allow nil; otherwise the tokenizer moves
			// past the start tag and null is returned without calling the converter.
			SerializationHelper.assertCanBeNil(currCnstr, currentToken);
			dataTokenizer.next();
			return null;
		} else {
			// The state after the start tag picks the value. An immediate end tag means empty
			// content, and text is read before moving to the end tag. A nested start element is
			// rejected.
			switch (dataTokenizer.next()) {
				case 3 : // end of element, empty value
					valueToDeserialize="";
					break;
				case 4 : // text
					valueToDeserialize = dataTokenizer.readContent();
					dataTokenizer.next(); // go to end tag
					break;
				default :
					throw new MessageProcessingException("Bad message : expected text, got start of element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
			}
		}

		// Both the empty string and read text go through DefaultValueHelper with the current
		// schema type, so the converter sees its result rather than the raw text.
		valueToDeserialize=DefaultValueHelper.usageOfDefaultValue(valueToDeserialize, context.getCurrentConstructSchemaType(), context);
		return simpleSerializer.deserialize(valueToDeserialize);

	}

	/**
	 * Only these eight names fill schemaPrimitives, so any other schema type, such as xsd:decimal,
	 * always goes down the chain.
	 */
	private static QName booleanQName = new QName("http://www.w3.org/2001/XMLSchema", "boolean");
	private static QName byteQName = new QName("http://www.w3.org/2001/XMLSchema", "byte");
	private static QName doubleQName = new QName("http://www.w3.org/2001/XMLSchema", "double");
	private static QName floatQName = new QName("http://www.w3.org/2001/XMLSchema", "float");
	private static QName integerQName = new QName("http://www.w3.org/2001/XMLSchema", "int");
	private static QName longQName = new QName("http://www.w3.org/2001/XMLSchema", "long");
	private static QName shortQName = new QName("http://www.w3.org/2001/XMLSchema", "short");
	private static QName stringQName = new QName("http://www.w3.org/2001/XMLSchema", "string");

	private static Set schemaPrimitives = new HashSet(29);
	/**
	 * Keyed by both wrapper and primitive Class, so int.class and Integer.class share one
	 * converter instance, while String has only its class entry. A char target is reached only
	 * through xsd:string, since no character schema name is listed.
	 */
	private static Map primitives = new HashMap(37);
	static {
		// JDK primitive types
		SimpleBoolean booleanDes = new SimpleBoolean();
		primitives.put(Boolean.class, booleanDes);
		primitives.put(boolean.class, booleanDes);

		SimpleByte byteDes = new SimpleByte();
		primitives.put(Byte.class, byteDes);
		primitives.put(byte.class, byteDes);

		SimpleCharacter characterDes = new SimpleCharacter();
		primitives.put(Character.class, characterDes);
		primitives.put(char.class, characterDes);

		SimpleDouble doubleDes = new SimpleDouble();
		primitives.put(Double.class, doubleDes);
		primitives.put(double.class, doubleDes);

		SimpleFloat floatDes = new SimpleFloat();
		primitives.put(Float.class, floatDes);
		primitives.put(float.class, floatDes);

		SimpleInteger intDes = new SimpleInteger();
		primitives.put(Integer.class, intDes);
		primitives.put(int.class, intDes);

		SimpleLong longDes = new SimpleLong();
		primitives.put(Long.class, longDes);
		primitives.put(long.class, longDes);

		SimpleShort shortDes = new SimpleShort();
		primitives.put(Short.class, shortDes);
		primitives.put(short.class, shortDes);

		SimpleString stringDes = new SimpleString();
		primitives.put(String.class, stringDes);

		schemaPrimitives.add(booleanQName);
		schemaPrimitives.add(byteQName);
		schemaPrimitives.add(doubleQName);
		schemaPrimitives.add(floatQName);
		schemaPrimitives.add(integerQName);
		schemaPrimitives.add(longQName);
		schemaPrimitives.add(shortQName);
		schemaPrimitives.add(stringQName);
	}

	/**
	 * Strips one leading '+', so "+42" becomes "42" and "++4" becomes "+4". An empty string is
	 * returned unchanged.
	 */
	private static final String removeLeadingPlusChar(String s) {
		if (s.length() > 0 && s.charAt(0) == '+')
			return s.substring(1, s.length());
		return s;
	}

	private static class SimpleBoolean implements Simple {
		@Override
		public Object deserialize(String value) throws DeserializationException {
			// Accepts exactly the four lexical forms true, false, 1 and 0. Any other text,
			// including an empty value or "TRUE", throws.
			if ("true".equals(value) || "1".equals(value)) {
				return Boolean.TRUE;
			} else if ("false".equals(value) || "0".equals(value)) {
				return Boolean.FALSE;
			} else {
				throw new DeserializationException("Unexpected boolean value : " + value);
			}
		}
	}

	private static class SimpleByte implements Simple {
		@Override
		public Object deserialize(String value) throws DeserializationException {
			// Out-of-range or non-numeric text, such as "128" or an empty value, makes
			// Byte.valueOf throw NumberFormatException, which reaches the caller unwrapped.
			return Byte.valueOf(removeLeadingPlusChar(value));
		}
	}

	private static class SimpleCharacter implements Simple {
		@Override
		public Object deserialize(String value) {
			if (value == null || value.length() == 0) {
				// SOAP::RPC::Serializer::String for example creates
				// <item xsi:type="xsd:string"></item>
				// instead of
				// <item xsi:type="xsd:string"> </item>
				// when serializing character ' ' 
				return new Character(' ');
			}
			// Only the first character is kept, so "ab" yields 'a'.
			return new Character(value.charAt(0));
		}
	}

	private static class SimpleDouble implements Simple {
		@Override
		public Object deserialize(String value) throws DeserializationException {
			// INF, -INF and NaN are matched case-sensitively before parsing. Other text goes to
			// Double.valueOf, and its NumberFormatException is wrapped.
			if (value.equals("INF")) {
				return new Double(Double.POSITIVE_INFINITY);
			} else if (value.equals("-INF")) {
				return new Double(Double.NEGATIVE_INFINITY);
			} else if (value.equals("NaN")) {
				return new Double(Double.NaN);
			}
			try {
				return Double.valueOf(value);
			}catch(NumberFormatException e){
				throw new DeserializationException("Unexpected double value : " + value,e);
			}
		}
	}

	private static class SimpleFloat implements Simple {
		@Override
		public Object deserialize(String value) throws DeserializationException {
			// Same special lexical forms as the double converter, parsed with float precision.
			if (value.equals("INF")) {
				return new Float(Float.POSITIVE_INFINITY);
			} else if (value.equals("-INF")) {
				return new Float(Float.NEGATIVE_INFINITY);
			} else if (value.equals("NaN")) {
				return new Float(Float.NaN);
			}
			try {
				return Float.valueOf(value);
			}catch(NumberFormatException e){
				throw new DeserializationException("Unexpected float value : " + value,e);
			}
		}
	}

	private static class SimpleInteger implements Simple {
		@Override
		public Object deserialize(String value) {
			// Parse failures such as "2147483648" surface from deserialize as
			// NumberFormatException.
			return Integer.valueOf(removeLeadingPlusChar(value));
		}
	}

	private static class SimpleLong implements Simple {
		@Override
		public Object deserialize(String value) {
			return Long.valueOf(removeLeadingPlusChar(value));
		}
	}

	private static class SimpleShort implements Simple {
		@Override
		public Object deserialize(String value) {
			return Short.valueOf(removeLeadingPlusChar(value));
		}
	}

	private static class SimpleString implements Simple {
		@Override
		public Object deserialize(String value) {
			// Returns the text unchanged, so an empty element yields "" unless default-value
			// handling replaced it.
			return value;
		}
	}

	/**
	 * Each implementation turns the element text into one boxed value or throws.
	 */
	private static interface Simple {
		public Object deserialize(String value) throws DeserializationException;
	}

}
