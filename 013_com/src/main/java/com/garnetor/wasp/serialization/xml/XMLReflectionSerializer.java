/*
 * Writes Java objects as XML through a TokenWriter, following the schema construct on top of the
 * SerializationContext stack. serializeStatic branches on that construct. An attribute becomes one
 * attribute string, a member becomes a whole element (an array, a structure or a nil), and a type
 * produces only content. Arrays, structures and choices recurse in the same way for each item or
 * child. They push a schema construct, fetch a serialization chain for the value's runtime class,
 * and hand the value to that chain's next XML serializer. Afterwards they leave the context state
 * and release the chain. Member values are read reflectively through property getters or fields,
 * and every push onto the context is paired with a leave.
 */
package com.garnetor.wasp.serialization.xml;

import com.garnetor.wasp.Constants;
import com.garnetor.wasp.serialization.ChoiceHelper;
import com.garnetor.wasp.serialization.EnumHelper;
import com.garnetor.wasp.serialization.PrimitiveTypeAccessor;
import com.garnetor.wasp.serialization.SerializationChainImpl;
import com.garnetor.wasp.serialization.SerializationException;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SimpleTypeEnumExtension;
import org.garnetor.xml.schema.SimpleTypeListExtension;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.xml.schema.validation.ValidationConfig;
import org.ixretia.xml.schema.validation.ValidationException;

/**
 * Holds no fields; each instance method either forwards to serializeStatic or does nothing, and
 * all helpers are static.
 */
public class XMLReflectionSerializer implements XMLSerializer  {
    //~--- methods --------------------------------------------------------------


    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        // The same static routine is called recursively by the helpers below, with next passed on
        // unchanged.
        serializeStatic(dataWriter, data, context, next);
    }

    /**
     * The body is empty, so this serializer collects no references.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public String getMechanismType() {
        // The same mechanism string is passed to getNextSerializerAs throughout this class to pick
        // the next XML serializer from a chain, so both uses must stay identical.
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }

    /**
     * Branches on the construct type at the top of the context. ATTRIBUTE writes one attribute,
     * MEMBER writes a whole element, and TYPE writes only the content of an element that is
     * already open. Any other construct type is an error.
     */
    public static void serializeStatic(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        try {
            SchemaConstruct.ConstructType typeCt = context.getCurrentConstructType();
            Type type = context.getCurrentConstructSchemaType();
            // A null attribute value writes nothing; a non-null value is turned into text
            // according to the kind of the schema type.
            if (typeCt == SchemaConstruct.ConstructType.ATTRIBUTE) {
                if (data != null) {
                    String toWrite;
                    // Kind 20 reads the object's value member, kind 17 joins list items with
                    // spaces, and any other kind goes through the primitive writer.
                    if (type.getKind() == 20) {
                        toWrite = (String)getValueField(data);
                    } else
                    if (type.getKind() == 17) {
                        toWrite = getListValue(data, type);
                    } else {
                        toWrite = PrimitiveTypeAccessor.writePrimitiveObject(data);
                    }

                    // Null text means the value has no string form, so it is reported as an error
                    // rather than dropped.
                    if (toWrite != null) {
                        QName name = context.getCurrentConstructName();

                        dataWriter.writeAttribute(name.getNamespaceURI(),name.getLocalPart(), toWrite);
                        return;
                    }
                    throw new MessageCreatingException("No mapping for "+data+" into an attribute");
                }
                return;
            }

            if (typeCt == SchemaConstruct.ConstructType.MEMBER) {
                if (data != null) {
                    // Arrays go to writeArray, which chooses between repeating the element and
                    // wrapping all items in one element.
                    if (data.getClass().isArray()) {
                        writeArray(dataWriter, data, context);
                        return;
                    }
                    writeStructure(dataWriter, data, context, next);
                    return;
                }
                // A null member becomes a nil element only when it is required and single. For
                // example, minOccurs 1 with maxOccurs 1 writes nil, while minOccurs 0, or
                // maxOccurs 5, writes nothing.
                if (type.getMinOccurs() != 0 && type.getMaxOccurs() == 1) {
                    SerializationHelper.writeNil(dataWriter, context.getCurrentConstructName());
                }
                return;
            }
            if (typeCt == SchemaConstruct.ConstructType.TYPE) {
                // Here data must not be null, because its class is read directly.
                if (data.getClass().isArray()) {
                    writeArrayContent(dataWriter, data, context);
                    return;
                }
                writeStructureContent(dataWriter, data, context, next);
                return;
            }

            throw new MessageCreatingException("Can not serialize "+data.getClass().getName()+", unsupported schema construct on context stack: "+context.toString());
        } catch (MessageCreatingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException("Failed to serialize a class "+data.getClass().getName(),e);
        }
    }

    /**
     * Writes an array held by the current Member. A repeatable member writes one element per item.
     * Otherwise a single element wraps the items, or holds them as one text value for a base64
     * type name.
     */
    private static void writeArray(TokenWriter dataWriter, Object data, SerializationContext context) throws MessageCreatingException, IOException {
        Member member = (Member)context.getCurrentSchemaConstruct();

        // A maxOccurs of -1 counts as unbounded. For example, 5 or -1 takes this path, while 1
        // falls through to a single wrapping element.
        if (member.getMaxOccurs() > 1 || member.getMaxOccurs() == -1) {
            writeArrayContent(dataWriter, data, context);
            return;
        }

        QName typeName = member.getType().getName();
        // A base64 type name writes the whole array as one primitive text value instead of
        // per-item content.
        if (typeName != null && XMLSchemaUtil.isBase64SchemaTypeName(typeName)) {
            writeBase64(dataWriter, member, typeName, data);
            return;
        }

        QName elementName = member.getName();
            dataWriter.enter(elementName.getNamespaceURI(), elementName.getLocalPart());

            if (typeName != null) {
                // The xsi:type value is built as prefix:localPart, using the writer's prefix for
                // the type's namespace.
                dataWriter.writeAttribute(Constants.XSI_TYPE_QNAME.getNamespaceURI(), Constants.XSI_TYPE_QNAME.getLocalPart(), dataWriter.getPrefixForNamespace(typeName.getNamespaceURI()) + ":" + typeName.getLocalPart());
            }
            Type t = member.getType();

            // The member type's own occurrence bounds are checked next: a repeatable type writes
            // each item as an instance of that type inside the wrapper.
            if (t.getMaxOccurs() > 1 || t.getMaxOccurs() == -1) {
                writeRepeatedSequence(dataWriter, data, context);
            } else if (XMLSchemaUtil.isBase64Extension(t)) {
                dataWriter.writeContent(PrimitiveTypeAccessor.writePrimitiveObject(data));
            } else if (t.getKind() == 17) {
                String toWrite = getListValue(data, t);
                dataWriter.writeContent(toWrite);
            } else {
                // In any other case the type needs exactly one subconstruct to act as the item
                // construct. Zero or several leave the item element undecided, so this is an
                // error.
                SchemaConstruct[] subconstructs = XMLSchemaUtil.getAllSubconstructs(t);
                if (subconstructs == null || subconstructs.length != 1) {
                    throw new MessageCreatingException("Do not know how to serialize array to " + member.toIndentedString(0, new HashSet()));
                }
                // writeArrayContent reads the pushed subconstruct as the current construct; leave
                // restores the member afterwards.
                SchemaContext.State state = context.putSchemaConstruct(subconstructs[0]);
                writeArrayContent(dataWriter, data, context);
                context.leave(state);
            }
            // Closes the wrapper element entered above on every non-throwing branch.
            dataWriter.leave();
    }

    /**
     * Writes each array item against a copy of the current construct whose bounds are forced to
     * exactly one occurrence. The item serializer therefore writes a single value per item instead
     * of treating the item as an array again.
     */
    private static void writeArrayContent(TokenWriter dataWriter, Object data, SerializationContext context) throws MessageCreatingException {
        Type type = context.getCurrentConstructSchemaType();
        SchemaConstruct.ConstructType typeCt = context.getCurrentConstructType();
        if (typeCt != SchemaConstruct.ConstructType.MEMBER && typeCt != SchemaConstruct.ConstructType.TYPE) {
            throw new UnsupportedOperationException("Unhandler construct type in schema context: "+type.toString());
        }

        // The bounds are changed on a clone, so the construct stored in the context keeps its
        // original occurrences. The cast below requires the current construct to be a
        // RepeatableSchemaConstruct.
        SchemaConstruct arraySchemaConstruct = (SchemaConstruct)context.getCurrentSchemaConstruct().clone();

        RepeatableSchemaConstruct repeatableSchemaConstruct = (RepeatableSchemaConstruct)arraySchemaConstruct;
        // A short array fails only when outgoing minOccurs validation is enabled. For example,
        // minOccurs 3 with length 2 throws; with validation off, both items are written.
        if (data != null && repeatableSchemaConstruct.getMinOccurs() > Array.getLength(data) && shouldValidateMinOccursOut()) {
            throw new ValidationException("Unable to serialize array according to schema type " + repeatableSchemaConstruct + ". It declares minOccurs=" + repeatableSchemaConstruct.getMinOccurs() + " but length of an array is " + Array.getLength(data));
        }

        // Ensure that we will serialize only one item from within the array
        repeatableSchemaConstruct.setMinOccurs(1);
        repeatableSchemaConstruct.setMaxOccurs(1);

        // Serialize array repeatedly using an item type (so this code is
        // similar to writeRepeatedSequence)
        SerializationChain chain = null;
        XMLSerializer itemSerializer = null;
        Class previousObjectClass = null;
        for (int i = 0; i < Array.getLength(data); i++) {
            Object object = Array.get(data, i);
            // A null item looks up its chain under Object.class.
            Class objectClass = (object != null) ? object.getClass() : Object.class;

            // The item construct is pushed for each item and left at the end of that iteration.
            SchemaContext.State state = context.putSchemaConstruct(arraySchemaConstruct);

            // if class of object has changed or we do not have a serialization
            // chain get a new chain
            if (objectClass != previousObjectClass || chain == null) {
                if (chain != null) {
                    context.releaseSerializationChain(chain);
                }
                chain = context.getSerializationChain(objectClass);
                itemSerializer = (XMLSerializer) chain.getNextSerializerAs("ixretia:xmlser/1.0");
                previousObjectClass = objectClass;
            }
            // get current state of the serialization handlers
            int chainState = ((SerializationChainImpl) chain).getSerializerState();

            itemSerializer.serialize(dataWriter, object, context, chain);

            // set saved state back to handlers
            ((SerializationChainImpl) chain).setSerializerState(chainState);

            context.leave(state);
        }
        // Releases the chain still held after the last item; an empty array never fetches one.
        if (chain != null) {
            context.releaseSerializationChain(chain);
        }
    }

    /**
     * Writes each array item as one instance of the current type, using a clone of that type with
     * both bounds set to 1. Chains are fetched and reused per class, in the same way as in
     * writeArrayContent.
     */
    private static void writeRepeatedSequence(TokenWriter dataWriter, Object data, SerializationContext context) throws MessageCreatingException {
        Type currentType = context.getCurrentConstructSchemaType();
        Type memberType = (Type) currentType.clone();
        memberType.setMinOccurs(1);
        memberType.setMaxOccurs(1);

        SerializationChain chain = null;
        XMLSerializer schemaConstructSerializer = null;
        Class previousObjectClass = null;
        for (int i = 0; i < Array.getLength(data); i++) {
            Object object = Array.get(data, i);
            Class objectClass = (object != null) ? object.getClass() : Object.class;

            // The single-occurrence clone is pushed for each item so that the item serializer sees
            // one instance of the type.
            SchemaContext.State state = context.putSchemaConstruct(memberType);

            // if class of object has changed or we do not have a serialization
            // chain get a new chain
            if (objectClass != previousObjectClass || chain == null) {
                if (chain != null) {
                    context.releaseSerializationChain(chain);
                }
                chain = context.getSerializationChain(objectClass);
                schemaConstructSerializer = (XMLSerializer) chain.getNextSerializerAs("ixretia:xmlser/1.0");
                previousObjectClass = objectClass;
            }
            schemaConstructSerializer.serialize(dataWriter, object, context, chain);
            context.leave(state);
        }

        if (chain != null) {
            context.releaseSerializationChain(chain);
        }
    }

    /**
     * Writes one element for a non-array member value. It enters the element, adds xsi:type when a
     * type name can be found, and writes the attributes. The body is then written by kind as
     * simple text, a choice, or nested members, and the element is left.
     */
    private static void writeStructure(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        try {
            QName elementName = context.getCurrentConstructName();
            Type elementType = context.getCurrentConstructSchemaType();

            dataWriter.enter(elementName.getNamespaceURI(), elementName.getLocalPart());

            QName typeQName = elementType.getName();

            //For choice substitutions, when original type was replaced, it's
            //possible that we use inner type that doesn't have name (anonymous),
            // therefore we try to find first occurrence of name or unwind
            // substitution types.
            if (typeQName == null && context.typeOfCurrentConstructReplaced()) {
                Type type = elementType;
                // Walks up the base types until one has a name. For example, anonymous, then
                // anonymous, then named X gives xsi:type X; reaching a null base writes no
                // xsi:type.
                while (typeQName == null) {
                    type = type.getBaseType();
                    if (type == null) break;
                    typeQName = type.getName();
                }
            }

            if (typeQName != null) {
                dataWriter.writeAttribute(Constants.XSI_TYPE_QNAME.getNamespaceURI(), Constants.XSI_TYPE_QNAME.getLocalPart(), dataWriter.getPrefixForNamespace(typeQName.getNamespaceURI()) + ":" + typeQName.getLocalPart());
            }

            // Attributes are written right after the element is entered and before any content.
            XMLAttributesSerializationHelper.writeAttributes(dataWriter, data, context, next, elementType);

            // Any kind with bit 0x10 set takes the text path, including 17 (0x11), 19 (0x13) and
            // 20 (0x14). Kind 38 (0x26) has that bit clear and goes to the choice branch.
            if ((elementType.getKind() & 0x10) != 0) {
                String toWrite = null;
                StringBuffer buffer = new StringBuffer();

                // Kinds 17 and 20 are formatted first. Any other kind falls back to primitive
                // handling or value-member handling.
                if (writeSimpleTypeObject(elementType, data, buffer)) {
                    toWrite = buffer.toString();
                } else {
                    QName ptype = PrimitiveTypeAccessor.getPrimitiveType(data.getClass());
                    // A class with no primitive mapping is read through its value member instead.
                    if (ptype == null) { //Not a primitive type, may be a simple type stub class (class with value attribute)
                        Object dataValue = getValueField(data);
                        if (dataValue == null) {
                            // A null value member marks the element xsi:nil="true" and writes no
                            // content.
                            dataWriter.writeAttribute("http://www.w3.org/2001/XMLSchema-instance", "nil", "true");
                        } else {
                            boolean primitiveComplex = false;
                            // For kind 19, the base type's formatting is tried on the inner value
                            // first.
                            if (elementType.getKind() == 19) {
                                Type baseType = elementType.getBaseType();
                                if (baseType != null && writeSimpleTypeObject(baseType, dataValue, buffer)) {
                                    primitiveComplex = true;
                                    toWrite = buffer.toString();
                                }
                            }
                            // A Date value is always formatted with DateTime, even when the
                            // base-type step above has already produced text.
                            if (dataValue instanceof Date) {
                                toWrite = new DateTime((Date) dataValue).toString();
                            } else if (!primitiveComplex) {
                                toWrite = PrimitiveTypeAccessor.writePrimitiveObject(dataValue);
                            }
                        }
                    } else {
                        String nsURI = ptype.getNamespaceURI();
                        boolean xmlSchemaNs = "http://www.w3.org/2001/XMLSchema".equals(nsURI)
                                || "http://www.w3.org/2000/10/XMLSchema".equals(nsURI)
                                || "http://www.w3.org/1999/XMLSchema".equals(nsURI);
                        // A QName under any of the three schema namespaces is written as
                        // prefix:local using the writer's prefix. A null or empty prefix writes
                        // the local part alone. Content is written directly here, so toWrite stays
                        // null.
                        if ("QName".equals(ptype.getLocalPart()) && xmlSchemaNs) {
                            QName qName = (QName) data;
                            String prefix = dataWriter.getPrefixForNamespace(qName.getNamespaceURI());
                            if (prefix != null && prefix.length() > 0) {
                                dataWriter.writeContent(prefix + ":" + qName.getLocalPart());
                            } else {
                                dataWriter.writeContent(qName.getLocalPart());
                            }
                        } else {
                            toWrite = PrimitiveTypeAccessor.writePrimitiveObject(data);
                        }
                    }
                }
                // Null text, as on the nil and QName paths, adds no further content.
                if (toWrite != null) {
                    dataWriter.writeContent(toWrite);
                }
            } else if (elementType.getKind() == 38) {
                serializeChoice(data, elementType, context, dataWriter, next);
            } else {
                writeStructureContent(dataWriter, data, context, next);
            }
            dataWriter.leave();
        } catch (MessageCreatingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Appends the text for a kind 17 or kind 20 type to buffer and returns true. Any other kind
     * returns false and leaves buffer untouched.
     */
    private static boolean writeSimpleTypeObject(Type elementType, Object data, StringBuffer buffer) throws IllegalAccessException, MessageCreatingException {
        if (elementType.getKind() == 17) {
            buffer.append(getListValue(data, elementType));
            return true;
        } else if (elementType.getKind() == 20) {
            SimpleTypeEnumExtension ste = (SimpleTypeEnumExtension)elementType.getExtension("SimpleTypeEnumExtension");
            // The enum field name is looked up in the type's enum extension. If there is no match
            // and the name starts with "val", the lookup is retried without those three letters,
            // so "valRed" is retried as "Red".
            String enumField = EnumHelper.getEnumField(data);
            String toWrite = ste.getXMLValue(enumField);
            if (toWrite == null && enumField.startsWith("val")) {
              // remove val from beginning
              toWrite = ste.getXMLValue(enumField.substring(3));
            }
            // A name that matches in neither form is an error rather than empty text.
            if (toWrite == null) {
              throw new MessageCreatingException("Failed to serialize enumerated class " + data.getClass().getName() + ", type: " + elementType);
            }
            buffer.append(toWrite);
            return true;
        }
        return false;
    }

    /**
     * Writes the children of a structure. A choice type is handed to serializeChoice. Otherwise
     * the code steps into the current member's subconstructs, reads the matching Java member for
     * each one, and serializes it through a chain fetched for that value's class.
     */
    private static void writeStructureContent(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        try {
            int kind = context.getCurrentConstructSchemaType().getKind();
            if (kind == 38) {
                serializeChoice(data, context.getCurrentConstructSchemaType(), context, dataWriter, next);
                return;
            }

            Map props = WaspSerializationHelper.getProperties(data.getClass());

            // The state from enterCurrentMember is restored after the loop, so nextSchemaConstruct
            // walks only this member's subconstructs.
            SchemaContext.State state = context.enterCurrentMember();
            while (context.nextSchemaConstruct() != null) {
                String javaName = WaspSerializationHelper.getConstructJavaMemberName(context.getCurrentSchemaConstruct());
                Object toSerialize = data;
                if (javaName != null) {
                    toSerialize = getSerializedObject(data, props, javaName);

                      // A null child value looks up its chain under Object.class; each chain is
                      // released right after its child is written.
                      SerializationChain chain = context.getSerializationChain(toSerialize != null ? toSerialize.getClass() : Object.class);

                      XMLSerializer schemaConstructSerializer = (XMLSerializer) chain.getNextSerializerAs("ixretia:xmlser/1.0");
                    schemaConstructSerializer.serialize(dataWriter, toSerialize, context,chain);
                    context.releaseSerializationChain(chain);
                  } else {
                      // A subconstruct with no Java member name is written from the same data
                      // object and the outer chain by recursing into serializeStatic.
                      serializeStatic(dataWriter, data, context,next);
                }
            }
            context.leave(state);
        } catch (MessageCreatingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException("Couldn't serialize a class: "+data.getClass().getName(),e);
        }
    }

    // True when the current call's validation config asks for outgoing minOccurs checks
    private static boolean shouldValidateMinOccursOut() {
        CallContext callContext = Current.getCallContext();
        // Without a call context, or without a validation config in it, the check is off. Both the
        // direction bit 2 and the validation type bit 4 must be set for it to apply.
        if (callContext == null) return false;
        ValidationConfig conf = (ValidationConfig) callContext.getContextData().get("validation.config.key");
        return conf != null && (conf.getDirection() & 2) > 0 && (conf.getValidationType() & 4) > 0;
    }

    /**
     * Writes the content of a base type first, then only the selected branch of the choice. The
     * Java class comes from the context mapping; when no name is mapped or the class cannot be
     * loaded, the runtime class of data is used.
     */
    private static void serializeChoice(Object data, Type elementType, SerializationContext context, TokenWriter dataWriter, SerializationChain next) throws MessageCreatingException {
        try {
            if (elementType.getBaseType() != null) {
                // The base type is pushed and written through serializeStatic with a null chain,
                // then left before the branch is handled.
                SchemaContext.State baseState = context.putSchemaConstruct(elementType.getBaseType());
                serializeStatic(dataWriter, data, context, null);
                context.leave(baseState);
            }

            String javaName = context.getType(elementType);
            Class choiceClass = null;
            try {
                if (javaName != null)
                    choiceClass = data.getClass().getClassLoader().loadClass(javaName);
                else
                    choiceClass = data.getClass();
            } catch (ClassNotFoundException e) {
                choiceClass = data.getClass();
            }

            // An empty choice writes nothing beyond the base type content.
            boolean choiceEmpty = ChoiceHelper.isChoiceEmpty(data, javaName);

            if (!choiceEmpty) {
                // The discriminator string selects the branch construct, and that construct's Java
                // member name gives the value read from data.
                String discrString = ChoiceHelper.getChoiceDiscriminatorString(data, choiceClass);
                SchemaConstruct choiceConstruct = ChoiceHelper.getChoiceConstruct(elementType, discrString);
                Object choiceObject = ChoiceHelper.getChoiceValue(data, WaspSerializationHelper.getConstructJavaMemberName(choiceConstruct));
                SchemaContext.State state = context.putSchemaConstruct(choiceConstruct);

                // The incoming next is replaced by a chain for the branch value's class, which is
                // released after the write.
                next = context.getSerializationChain(choiceObject != null ? choiceObject.getClass() : Object.class);

                XMLSerializer serializer = (XMLSerializer) next.getNextSerializerAs("ixretia:xmlser/1.0");
                serializer.serialize(dataWriter, choiceObject, context, next);
                context.releaseSerializationChain(next);

                context.leave(state);
            }
        } catch (MessageCreatingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException("Couldn't serialize a choosable class", e);
        }

    }

    /**
     * Writes one element carrying xsi:type set to typeName, with the whole data object as its
     * text. An object without a primitive text form is an error.
     */
    private static void writeBase64(TokenWriter dataWriter, Member member, QName typeName, Object data) throws IOException, MessageCreatingException {
        dataWriter.enter(member.getName().getNamespaceURI(), member.getName().getLocalPart());
        dataWriter.writeAttribute(Constants.XSI_TYPE_QNAME.getNamespaceURI(), Constants.XSI_TYPE_QNAME.getLocalPart(), dataWriter.getPrefixForNamespace(typeName.getNamespaceURI()) + ":" + typeName.getLocalPart());
        String toWrite = PrimitiveTypeAccessor.writePrimitiveObject(data);
        if (toWrite == null)  {
            throw new MessageCreatingException("not a supported primitive type : " + data.getClass().getName());
        }
        dataWriter.writeContent(toWrite);
        dataWriter.leave();
    }

    //~--- get methods ----------------------------------------------------------

    static Object getSerializedObject(Object data, Map props, String javaName) throws SerializationException, InvocationTargetException, IllegalAccessException {
          // Resolves javaName to either a PropertyDescriptor or a Field. A property is read
          // through its getter, failing if it has none, and a field is read through getField. An
          // unknown name becomes a SerializationException.
          Object fieldOrMethod;
        try {
            fieldOrMethod = XMLReflectionDeserializer.getFieldAccessor(props, data.getClass(), javaName);
        } catch (NoSuchFieldException e) {
            throw new SerializationException("Member "+javaName+" not found within "+data.getClass(),e);
        }
        Object memberObject;
        if (fieldOrMethod instanceof PropertyDescriptor) {
            PropertyDescriptor pd = (PropertyDescriptor) fieldOrMethod;
            Method readMethod = pd.getReadMethod();
            if (readMethod == null) {
                throw new SerializationException("Don't have access to a read method for property " + javaName + " in " + data.getClass());
            }
            // Calls the getter with no arguments.
            memberObject = readMethod.invoke(data, (Object[])null);
        } else {
            memberObject = getField(data, (Field)fieldOrMethod);
        }
          return memberObject;
      }


    /**
     * When private fields are allowed and the field is not accessible, access is opened only for
     * the read and then closed again. The lock on the Field object keeps callers of this method
     * from interleaving those three steps on the same field.
     */
    private static Object getField(Object data, Field field) throws IllegalAccessException {
        if (WaspSerializationHelper.serializePrivateFields() && !field.isAccessible()) {
            Object memberObject;
            synchronized (field) {
                field.setAccessible(true);
                memberObject = field.get(data);
                field.setAccessible(false);
            }
            return memberObject;
        }
        return field.get(data);
    }

    /**
     * Reads the member named value. Null data, a missing member or a checked failure give null,
     * while runtime exceptions propagate.
     */
    private static Object getValueField(Object data) {
        if (data == null) return null;
        try {
            Map props = WaspSerializationHelper.getProperties(data.getClass());
            return getSerializedObject(data,props,"value");
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the space-separated text of a list type. A String passes through unchanged, a
     * Collection is turned into an array, and any other value must be an array. For example, three
     * items with texts a, b and c give "a b c".
     */
    private static String getListValue(Object listData, Type type) throws SerializationException {
        if (listData == null) return null;

        // The list extension is required before the String shortcut, so a type without one fails
        // even for String input.
        SimpleTypeListExtension listTypeExt = (SimpleTypeListExtension)type.getExtension("SimpleTypeListExtension");
        if (listTypeExt == null) {
            throw new SerializationException("Current type is not a list simple type: " + type);
        }
        // When the item type is kind 20, each item is written from its value member.
        boolean itemTypeIsEnum = listTypeExt.getItemType().getKind() == 20;

        if (listData instanceof String) return (String)listData;

        if (listData instanceof Collection) {
            Collection col = (Collection)listData;
            listData = col.toArray();
        }

        StringBuffer result = new StringBuffer();

        int len = Array.getLength(listData);
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                result.append(' ');
            }
            Object curItem = Array.get(listData, i);
            result.append(getListMemberValue(curItem, itemTypeIsEnum));
        }
        return result.toString();
    }

    /**
     * Enum items are written as the string of their value member; other items go through the
     * primitive writer.
     */
    private static String getListMemberValue(Object data, boolean enumeration) {
      if (enumeration) {
        return getValueField(data).toString();
      } else {
        return PrimitiveTypeAccessor.writePrimitiveObject(data);
      }
    }
}
