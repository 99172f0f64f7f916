/*
 * Writes a Java object as encoded XML tokens by following the schema type of the context's current
 * member, and separately walks the same object graph to register references with the context
 * without writing anything. Both serializeViaSchema and grabReferencesViaSchema switch on the
 * type's kind. Some kinds become primitive text, one reads bean properties or fields by reflection
 * and recurses into each child, arrays are handled one dimension at a time, and two kinds are
 * rewritten as a cloned type or a synthetic array member and fed back into the same method. Every
 * enterCurrentMember or putMember is paired with a leave, so the context's member position is
 * restored after each recursion.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaHolder;
import org.garnetor.xml.schema.SimpleTypeEnumExtension;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

/**
 * This serializes complex objects using reflection, driven by the schema type
 * of the current member.
 * 
 * Currently supported field access method: - directly public field - getter
 * 
 * 
 */
public class ReflectionSerializer implements Serializer {

	public ReflectionSerializer() {
	}

	/**
	 * writeArray asks each element chain for a serializer under this same string, so array
	 * elements are written by serializers of this kind.
	 */
	public String getMechanismType() {
		return "ixretia:encser/1.0";
	}

	public void init(Configurable configurable) {
	}

	/**
	 * Serializes the data using reflection based object serialization.
	 * 
	 * 
	 */
	public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos,
			SerializationContext context, SerializationChain chain) throws MessageCreatingException {
		serializeViaSchema(dataWriter, data, arrayPos, context, chain);
	}

	public void grabReferences(Object data, SerializationContext context,
			SerializationChain chain) throws MessageCreatingException {
		grabReferencesViaSchema(data, context, chain);
	}

	/**
	 * The multiref id the context holds for data, if any, is passed as the id of whatever element
	 * this call writes. SerializationException and other runtime exceptions pass through
	 * unchanged, while checked exceptions, such as those from reflective invoke, are wrapped in
	 * SerializationException.
	 */
	protected void serializeViaSchema(EncodingTokenWriter dataWriter, Object data, int[] arrayPos,
			SerializationContext context, SerializationChain chain) throws MessageCreatingException {
		try {
			Member member = context.getCurrentMember();
			String idString = context.getMultirefId(data);
			Type type = member.getType();
			// A member without a schema type cannot be dispatched, so this fails before any token
			// is written.
			if (type == null) {
				throw new SerializationException("Can not serialize unknown type of member "
						+ member);
			}
			switch (type.getKind()) {
			case 16:
				// QName values get their own writer call; any other value is first converted by
				// PrimitiveTypeAccessor.writePrimitiveObject.
				if (data instanceof QName) {
					dataWriter.writeQName(member.getName(), type.getName(), (QName) data, arrayPos,
							idString);
				} else {
					dataWriter.writePrimitive(member.getName(), type.getName(),
							PrimitiveTypeAccessor.writePrimitiveObject(data), arrayPos, idString);
				}
				break;
			case 17:
				// The whole value is written as one primitive whose text comes from getListValue,
				// e.g. String[] {"a","b"} becomes "a b".
				dataWriter.writePrimitive(member.getName(), type.getName(), getListValue(data),
						arrayPos, idString);
				break;
			case 20:
				// The enum constant's field name from EnumHelper is mapped to its XML text through
				// the type's SimpleTypeEnumExtension.
				SimpleTypeEnumExtension ext = (SimpleTypeEnumExtension) type
						.getExtension("SimpleTypeEnumExtension");
				String enumField = EnumHelper.getEnumField(data);
				String value = ext.getXMLValue(enumField);
				dataWriter.writePrimitive(member.getName(), type.getName(), value, arrayPos, idString);
				break;
			case 33: {
				// The start element is written, then each child member is read from data and
				// written, then the end element. The context is entered on this member so that
				// nextMember iterates its children, and it is left again before the end tag.
				dataWriter.writeStructureStart(member.getName(), type.getName(), arrayPos, idString);
				Map props = WaspSerializationHelper.getProperties(data.getClass());
				SchemaContext.State state = context.enterCurrentMember();
				Object memberObject;
				// The update clause writes the value read in the body through
				// SerializationHelper.serialize, and the member it returns is the next child, so
				// the loop stops when it returns null.
				for (Member childMember = context.nextMember(); childMember != null; childMember = SerializationHelper
					.serialize(dataWriter, memberObject, null, context)) {
					// Lookup tries the Java member name, then the mapped element name, then the
					// decapitalized name. The last is kept only when it names a bean property, not
					// a field.
					String mName = WaspSerializationHelper.getConstructJavaMemberName(childMember);
					Object fieldOrMethod = props.get(mName);
					if (fieldOrMethod == null) {
						fieldOrMethod = props.get(WaspSerializationHelper.mapElementName(mName));
						if (fieldOrMethod == null) {
							fieldOrMethod = props.get(WaspSerializationHelper
								.decapitalizeName(mName));
							if (!(fieldOrMethod instanceof PropertyDescriptor)) {
								fieldOrMethod = null;
							}
						}
						if (fieldOrMethod == null) {
							throw new SerializationException("Member " + childMember
									+ " not found within " + data.getClass());
						}
					}
					if (fieldOrMethod instanceof PropertyDescriptor) {
						PropertyDescriptor pd = (PropertyDescriptor) fieldOrMethod;
						Method readMethod = pd.getReadMethod();
						// A property with no getter cannot be read, so serialization stops here.
						if (readMethod == null) {
							throw new SerializationException(
									"Don't have access to a read method for property "
											+ childMember + " in " + data.getClass());
						}
						memberObject = readMethod.invoke(data);
					} else {
						memberObject = WaspSerializationHelper.getField(data, (Field) fieldOrMethod);
					}
				}
				context.leave(state);
				dataWriter.writeStructureEnd();
				break;
			}
			case 34: {
				int dims = context.getCurrentMember().getType().getDimensions();
				SchemaContext.State state = context.enterCurrentMember();
				Member arrayMember = context.nextMember();
				// Each dimension's length is taken from the first element of the level above, e.g.
				// int[2][3] with dims 2 gives size {2,3}. A null or empty level makes every deeper
				// size 0, e.g. new int[0][] gives {0,0}.
				int size[] = new int[dims];
				Object d = data;
				for (int i = 0; i < dims; i++) {
					if (d == null) {
						size[i] = 0;
					} else {
						size[i] = Array.getLength(d);
					}

					if ((d == null) || (Array.getLength(d) == 0)) {
						d = null;
					} else {
						d = Array.get(d, 0);
					}
				}
				// arrayMember is the array type's child, and its type names the element type
				// written in the array start.
				Type arrayMemberType = arrayMember.getType();
				if (arrayMemberType != null) {
					dataWriter.writeArrayStart(member.getName(), arrayMemberType.getName(), size,
							arrayPos, (idString));
					// The context is restored before writeArray, which enters the current member
					// again on its own at the innermost dimension.
					context.leave(state);
					writeArray(dataWriter, data, arrayPos, size, 0, context);
					dataWriter.writeArrayEnd();
				} else {
					throw new SerializationException("Can not serialize arrays of unknown type");
				}
				break;
			}
			case 35: {
				if (XMLSchemaUtil.isArray(type)) {
					// this is in fact an array, though very strange ..
					Member nm = createArrayMember(member.getName(), type, context.getSchema());
					SchemaContext.State state = context.putMember(nm);
					serialize(dataWriter, data, arrayPos, context, chain);
					context.leave(state);
				} else {
					// this is nonanonymous complexType, serialize
					// it through its structure ...
					Type t = (Type) type.clone();
					t.setKind((short) 33);
					Member nm = new Member(member.getName(), t, true);
					SchemaContext.State state = context.putMember(nm);
					serialize(dataWriter, data, arrayPos, context, chain);
					context.leave(state);
				}
				break;
			}
			case 37: {
				// serialize it through its structure ...
				Type t = (Type) type.clone();
				t.setKind((short) 33);
				Member nm = new Member(member.getName(), t, true);
				SchemaContext.State state = context.putMember(nm);
				serialize(dataWriter, data, arrayPos, context, chain);
				context.leave(state);
				break;
			}
			default:
				throw new SerializationException("Serialization of " + type.toString()
						+ " not supported");
			}
		} catch (SerializationException e) {
			// SerializationException is rethrown before the generic catch so it is not wrapped a
			// second time.
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(e);
		}
	}

	/**
	 * Writes the elements of a possibly nested array in row-major order. Each call goes down one
	 * dimension, and only the innermost level writes tokens. Because size was taken from first
	 * elements, a row shorter than that raises ArrayIndexOutOfBoundsException, which is reported
	 * below as mismatched dimensions.
	 */
	private void writeArray(EncodingTokenWriter dataWriter, Object data, int[] arrayPos, int size[],
			int dimension, SerializationContext context) throws MessageCreatingException {
		try {
			int n = size.length;
			if (dimension == n - 1) {
				// Entering the array member and moving to its next construct makes
				// getCurrentConstructName return the element construct's name for every element.
				SchemaContext.State state = context.enterCurrentMember();
				context.nextSchemaConstruct();
				SerializationChain chain = null;
				Serializer serializer = null;
				Class previousObjectClass = null;

				boolean referencingMultirefs = !context.isSerializingMultirefs();
				boolean multirefsNotInline = !context.isMultirefsInline();
				for (int i = 0; i < size[dimension]; i++) {
					if (data == null) {
						// A null innermost row still writes size[dimension] nil elements, so the
						// count written matches the declared size.
						dataWriter.writeNil(context.getCurrentConstructName(), arrayPos);
					} else {
						Object object = Array.get(data, i);
						// Outside the multiref section, a non-null element becomes a reference
						// when multirefs are not inline or the object was already written. A null
						// ref falls through to normal serialization.
						if (referencingMultirefs && (object != null)
								&& (multirefsNotInline || context.isReferenceSerialized(object))) {
							String ref = context.getMultirefRef(object);
							if (ref != null) {
								dataWriter.writeReference(context.getCurrentConstructName(), null,
										ref);
								continue;
							}
						}
						// Null elements are served by the chain for Object.class.
						Class objectClass = object != null ? object.getClass() : Object.class;
						// A chain is reused for consecutive elements of the same class and
						// released when the class changes. An array of one class therefore uses a
						// single chain per row.
						if ((objectClass != previousObjectClass) || (chain == null)) {
							if (chain != null) {
								context.releaseSerializationChain(chain);
							}
							chain = context.getSerializationChain(objectClass);
							serializer = (Serializer) chain
								.getNextSerializerAs("ixretia:encser/1.0");
							previousObjectClass = objectClass;
						}
						// The chain's serializer position is saved and restored around each call,
						// so the serializer fetched once can be called again for the next element.
						int chainState = ((SerializationChainImpl) chain).getSerializerState();
						serializer.serialize(dataWriter, object, null, context, chain);
						((SerializationChainImpl) chain).setSerializerState(chainState);
					}
				}
				if (chain != null) {
					context.releaseSerializationChain(chain);
				}
				context.leave(state);
			} else {
				for (int i = 0; i < size[dimension]; i++) {
					writeArray(dataWriter, Array.get(data, i), arrayPos, size, dimension + 1,
							context);
				}
			}
		} catch (ArrayIndexOutOfBoundsException indexException) {
			throw new MessageCreatingException("All array dimensions must match "
					+ "prescribed size, i.e all arrays in array ([][]) must have " + "the same size.",
					indexException);
		} catch (MessageProcessingException e) {
			throw new MessageCreatingException(e);
		}

	}

	/**
	 * Registers data and what it contains with the context by following the same kinds as
	 * serializeViaSchema. A structure or array is walked into only when registerReference returns
	 * null for it.
	 */
	protected void grabReferencesViaSchema(Object data, SerializationContext context,
			SerializationChain chain) throws MessageCreatingException {
		try {
			// Unlike serializeViaSchema, the type comes from the current construct rather than
			// from the current member's type.
			Type type = context.getCurrentConstructSchemaType();

			if (type == null) {
				throw new SerializationException("Can not serialize unknown type of member "
						+ context.getCurrentMember());
			}

			switch (type.getKind()) {
			case (16):
			case (17):
				if (!PrimitiveTypeAccessor.isJavaLiteralType(data.getClass())) {
					context.registerReference(data, type);
				}
				// it is java literal type => it cannot have references inside => we do not
				// have to grab new references
				break;
			case (20):
				break;
			case (33): {
				if (context.registerReference(data, type) == null) {
					Map props = WaspSerializationHelper.getProperties(data.getClass());
					SchemaContext.State state = context.enterCurrentMember();
					Object memberObject;
					// Children are found with the same name fallbacks as in serializeViaSchema,
					// except that the first lookup uses the child's element local name. The next
					// child is read from the context's current member after the previous value's
					// references are grabbed.
					for (Member childMember = context.nextMember(); childMember != null; childMember = context
						.getCurrentMember()) {
						Object fieldOrMethod = props.get(childMember.getName().getLocalPart());
						if (fieldOrMethod == null) {
							fieldOrMethod = props.get(WaspSerializationHelper.mapElementName(childMember
								.getName().getLocalPart()));
							if (fieldOrMethod == null) {
								fieldOrMethod = props.get(WaspSerializationHelper
									.decapitalizeName(childMember.getName().getLocalPart()));
								if (!(fieldOrMethod instanceof PropertyDescriptor)) {
									fieldOrMethod = null;
								}
							}
							if (fieldOrMethod == null) {
								throw new SerializationException("Member " + childMember
										+ " not found in " + data.getClass());
							}
						}
						if (fieldOrMethod instanceof PropertyDescriptor) {
							PropertyDescriptor pd = (PropertyDescriptor) fieldOrMethod;
							Method readMethod = pd.getReadMethod();
							if (readMethod == null) {
								throw new SerializationException(
										"Don't have access to a read method for property "
												+ childMember + " in " + data.getClass());
							}
							memberObject = readMethod.invoke(data);
						} else {
							memberObject = WaspSerializationHelper.getField(data,
								(Field) fieldOrMethod);
						}
						SerializationHelper.grabReferences(memberObject, context);
					}
					context.leave(state);
				}
				break;
			}
			case (34): {
				if (context.registerReference(data, type) == null) {
					// Only a Java array is accepted here, so a collection or other object fails
					// before any element is visited.
					if (!data.getClass().isArray()) {
						throw new MessageCreatingException("Class " + data.getClass()
								+ " is not an array");
					}
					int dimensions = type.getDimensions();
					grabArray(data, context, dimensions);
				}
				break;
			}
			case (35): {
				// These are the same rewrites as in serializeViaSchema, except that the synthetic
				// structure member uses the two-argument Member constructor.
				if (XMLSchemaUtil.isArray(type)) {
					Member nm = createArrayMember(context.getCurrentConstructName(), type,
						context.getSchema());
					SchemaContext.State state = context.putMember(nm);
					grabReferences(data, context, chain);
					context.leave(state);
				} else {
					// this is nonanonymous complexType, serialize
					// it through its structure ...
					Type t = (Type) type.clone();
					t.setKind((short) 33);
					Member nm = new Member(context.getCurrentConstructName(), t);
					SchemaContext.State state = context.putMember(nm);
					grabReferences(data, context, chain);
					context.leave(state);
				}
				break;
			}
			case (37): {
				// serialize it through its structure ...
				Type t = (Type) type.clone();
				t.setKind((short) 33);
				Member nm = new Member(context.getCurrentConstructName(), t);
				SchemaContext.State state = context.putMember(nm);
				grabReferences(data, context, chain);
				context.leave(state);
				break;
			}
			default:
				throw new SerializationException("Serialization of "
						+ type.toIndentedString(0, new HashSet(0)) + " not supported");
			}
		} catch (SerializationException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new SerializationException(e);
		}
	}

	/**
	 * Builds a kind 34 member from an array-like named type. The clone takes its dimension count
	 * and element type from the schema, and its only child is an unqualified item member of that
	 * element type. The clone is changed after the Member is built, so the type passed in is left
	 * as it was.
	 */
	private Member createArrayMember(QName name, Type type, SchemaHolder schema)
			throws SchemaException {
		Type t = (Type) type.clone();
		Member m = new Member(name, t, true);
		t.setKind((short) 34);
		t.setDimensions(XMLSchemaUtil.getArrayDimensions(schema, type));
		Type ltype = XMLSchemaUtil.getArrayMemberType(schema, type);
		t.setSubconstructs(new Member[] { new Member(new QName(null, "item"), ltype, true) });
		return m;
	}

	/**
	 * Each call strips one dimension, and a null subarray returns at any level, so rows of
	 * different lengths are each walked by their own length.
	 */
	private void grabArray(Object data, SerializationContext context, int dimensions)
			throws MessageCreatingException {
		if (data == null) {
			return;
		}
		int n = Array.getLength(data);
		if (dimensions == 1) {
			SchemaContext.State state = context.enterCurrentMember();
			context.nextSchemaConstruct();
			SerializationChain chain = null;
			XMLSerializer serializer = null;
			Class previousValueClass = null;
			for (int i = 0; i < n; i++) {
				Object value = Array.get(data, i);
				// Nulls and values that already have a multiref id in the context are not walked
				// again.
				if ((value == null) || context.getMultirefId(value) != null) {
					continue;
				}
				Class valueClass = value.getClass();
				// Elements of Java literal types are skipped without fetching a chain.
				if (PrimitiveTypeAccessor.isJavaLiteralType(valueClass)) {
					// we do not need to create serialization chain when there
					// is no need to grab references ...
				} else {
					if ((valueClass != previousValueClass) || (chain == null)) {
						if (chain != null) {
							context.releaseSerializationChain(chain);
						}
						chain = context.getSerializationChain(valueClass);
						// Chains are cached by class and their serializer state is restored as in
						// writeArray, but here the serializer is taken as an XMLSerializer under
						// its own mechanism string.
						serializer = (XMLSerializer) chain
							.getNextSerializerAs("ixretia:xmlser/1.0");
						previousValueClass = valueClass;
					}
					int chainState = ((SerializationChainImpl) chain).getSerializerState();
					serializer.grabReferences(value, context, chain);
					((SerializationChainImpl) chain).setSerializerState(chainState);
				}
			}
			if (chain != null) {
				context.releaseSerializationChain(chain);
			}
			context.leave(state);
		} else {
			int subDim = dimensions - 1;
			for (int i = 0; i < n; i++) {
				grabArray(Array.get(data, i), context, subDim);
			}
		}
	}

	/**
	 * Joins an array's elements with single spaces using each element's string form, e.g.
	 * int[]{1,2,3} becomes "1 2 3". A String is returned unchanged, null stays null and an empty
	 * array gives "".
	 */
	private String getListValue(Object data) {
		if (data == null) {
			return null;
		}
		if (data instanceof String) {
			return (String) data;
		}
		int len = Array.getLength(data);
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < len; i++) {

			if (i > 0) {
				ret.append(' ');
			}
			ret.append(Array.get(data, i));
		}
		return ret.toString();
	}
}
