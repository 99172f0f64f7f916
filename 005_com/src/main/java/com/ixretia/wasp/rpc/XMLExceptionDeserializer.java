/*
 * Turns an exception element into a Java exception instance. deserialize first checks the context,
 * any xsi:type and the target class, then gets a constructor from ExceptionDeserializerHelper and
 * collects constructor arguments. The arguments come either as one value, for a single
 * simple-typed member or an array type, or from child elements matched in order against the schema
 * constructs. All reading shares one DeserializationContext, whose schema position is entered and
 * left around each member.
 */
package com.ixretia.wasp.rpc;

import com.garnetor.wasp.serialization.PrimitiveTypeAccessor;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * This class contains the deserializer for exceptions.
 */
public final class XMLExceptionDeserializer implements XMLDeserializer {

    public void init(Configurable c) {}

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * All checks run before the constructor lookup. MessageProcessingException and runtime
     * exceptions pass through unchanged, and any other checked exception (schema, I/O, tokenizer)
     * is wrapped in a MessageProcessingException.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        try {
            checkCurrentConstructIsMember(context);
            checkXsiType(dataTokenizer, currentToken, context);
            checkTargetIsException(targetClass);

            Constructor constructor = ExceptionDeserializerHelper.getConstructor(targetClass);
            DeserializedParametersWithTypes params = deserializeParams(dataTokenizer, currentToken, targetClass, context, constructor);

            // javaTypes is null when the arguments came from the single-value path.
            return ExceptionDeserializerHelper.constructException(constructor, params.values, params.javaTypes, targetClass);

        } catch (MessageProcessingException e) {
            throw e;

        } catch (RuntimeException e) {
            throw e;

        } catch (Exception e) {
            throw new MessageProcessingException(e);

        }
    }

    private void checkCurrentConstructIsMember(DeserializationContext context) throws MessageProcessingException {
        if (context.getCurrentConstructType() != SchemaConstruct.ConstructType.MEMBER) {
            throw new MessageProcessingException("Internal error: current construct type is not member");
        }
    }

    private void checkXsiType(Tokenizer dataTokenizer, Token currentToken, DeserializationContext context) throws SchemaException, MessageProcessingException {
        QName xsiType = SerializationHelper.getXsiType(dataTokenizer, currentToken);
        if (xsiType != null && context.getSchemaType(xsiType) == null) {
            throw new MessageProcessingException("Unable to find schema type with name (xsi:type): " + xsiType);
        }
    }

    private void checkTargetIsException(Class targetClass) throws MessageProcessingException {
        if (!Exception.class.isAssignableFrom(targetClass)) {
            throw new MessageProcessingException("Unable to deserialize exception to class: '" + targetClass.getName() + "'. This class is not an subclass of java.lang.Exception!");
        }
    }

    /**
     * Holds the argument values and a parallel list of Java type names. The single-value
     * constructor uses an immutable list and leaves javaTypes null, so addParameter works only on
     * the no-argument form.
     */
    private static class DeserializedParametersWithTypes {
        DeserializedParametersWithTypes(List values, List javaTypes) {
            this.values = values;
            this.javaTypes = javaTypes;
        }

        DeserializedParametersWithTypes(Object deserializedParam) {
            this.values = Collections.singletonList(deserializedParam);
            this.javaTypes = null;
        }

        DeserializedParametersWithTypes() {
            this.values = new ArrayList();
            this.javaTypes = new ArrayList();
        }

        int getParametersCount() {
            return values.size();
        }

        void addParameter(Object value, String javaType) {
            values.add(value);
            javaTypes.add(javaType);
        }

        List values;
        List javaTypes;
    }

    /**
     * When the single-value path does not apply, this reads child elements until the end token.
     * Omitted optional constructs add null arguments, each element becomes one argument, and
     * consecutive elements of an array construct are gathered into a single array argument.
     */
    private DeserializedParametersWithTypes deserializeParams(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context, Constructor constructor) throws MessageProcessingException, IOException, TokenizerException {
        DeserializedParametersWithTypes result = deserializePrimitiveOrArray(dataTokenizer, currentToken, context, constructor);
        if (result != null) {
            return result;
        }

        SchemaContext.State state = context.enterCurrentMember();
        result = new DeserializedParametersWithTypes();
        // With no constructor, the parameter count is never checked.
        Class[] parameterTypes = constructor != null ? constructor.getParameterTypes() : null;
        ArrayList arrayValues = new ArrayList(11);

        boolean isArray = false;
        String arrayMemberNS = null;
        String arrayMemberLocal = null;
        Class memberClass = null;

        while (true) {
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            String tokenNs = dataTokenizer.getNamespace();
            String tokenLocal = dataTokenizer.getLocalName();

            // Flushes the gathered array once the element name changes. memberClass still holds
            // the component type from the previous pass. For example, with elements a, a, b where
            // a is an array construct, reading b adds a two-element array before b is handled.
            if (isArray) {
                String namespace = tokenNs;
                if ((arrayMemberNS != null && !arrayMemberNS.equals(namespace)) || (arrayMemberNS == null && namespace != null) || !arrayMemberLocal.equals(tokenLocal)) {
                    Object arrayParam = Array.newInstance(memberClass, arrayValues.size());
                    for (int i = 0; i < arrayValues.size(); i++) {
                        Array.set(arrayParam, i, arrayValues.get(i));
                    }
                    result.addParameter(arrayParam, null);
                    arrayValues.clear();
                }
            }

            // end of the enclosing element
            if (tok == Tokenizer.END_TOKEN) {
                // Restores the schema position entered before the loop.
                context.leave(state);
                return result;
            }
            // Moves the schema position to the construct that can start this element.
            skipOmittedOptionalSchemaConstructs(context, tokenNs, tokenLocal, result);

            QName currentConstructName = context.getCurrentConstructName();
            isArray = context.isCurrentConstructArray();
            SchemaContext.State arrayState = null;
            if (isArray) {
                arrayMemberNS = tokenNs;
                arrayMemberLocal = tokenLocal;
                // Pushes a single Member of the array's schema type, so each item is read as one
                // element; the matching leave follows the read.
                arrayState = context.putSchemaConstruct(new Member(currentConstructName, context.getCurrentConstructSchemaType()));
            }
            int curParameterCount = result.getParametersCount();
            // Example: with a two-parameter constructor, a third value gives curParameterCount 2,
            // which is not less than the length, so deserialization stops with an error.
            if (parameterTypes != null && parameterTypes.length <= curParameterCount) {
                throw new MessageProcessingException("Unable to deserialize exception " + targetClass + ". Constructor " + constructor + " has less parameters than" + (curParameterCount + 1) + ".");
            }
            // With no constructor, a member of a simple type is read as the class of that type (no
            // chain reads an element into Object), any other member as Object.
            memberClass = parameterTypes != null ? parameterTypes[curParameterCount] : getPrimitiveClass(context.getCurrentConstructSchemaType());
            if (memberClass == null) {
                memberClass = Object.class;
            }
            // A constructor parameter for an array construct is an array type, and each item is
            // read as its component type.
            if (isArray && parameterTypes != null) {
                memberClass = memberClass.getComponentType();
            }
            String currentJavaType = extractCurrentJavaType(context);

            DeserializationChain chain = context.getDeserializationChain(memberClass);
            final XMLDeserializer deserializer = (XMLDeserializer) chain.getNextDeserializerAs(getMechanismType());

            // Reads the member's start token into currentToken before handing it to the member
            // deserializer.
            dataTokenizer.readToken(currentToken);
            Object member = deserializer.deserialize(dataTokenizer, currentToken, memberClass, context, chain);
            // Each chain obtained here is released right after its single use.
            context.releaseDeserializationChain(chain);
            if (isArray) {
                context.leave(arrayState);
                arrayValues.add(member);
            } else {
                result.addParameter(member, currentJavaType);
            }
        }
    }

    /**
     * Steps through the schema constructs until one whose first set contains the element's local
     * name; the namespace is not compared. Each construct passed over must be repeatable with
     * minOccurs 0, or a non-repeatable construct. It adds a null argument with that construct's
     * Java type. Running out of constructs is an error.
     */
    private void skipOmittedOptionalSchemaConstructs(DeserializationContext context, String tokenNs, String tokenLocal, DeserializedParametersWithTypes result) throws MessageProcessingException {
        while (true) {
            SchemaConstruct nextSc = context.nextSchemaConstruct();
            if (nextSc == null)
                throw new MessageProcessingException("Unexpected input element {" + tokenNs + "}" + tokenLocal + context.getCurrentSchemaConstruct());
            if (nextSc.containsInFirst(tokenLocal)) {
                return;
            } else {
                if ((nextSc instanceof RepeatableSchemaConstruct) && ((RepeatableSchemaConstruct) nextSc).getMinOccurs() != 0) {
                    throw new MessageProcessingException("Mandatory schema construct " + nextSc + " missing. " + " Input was {" + tokenNs + "}" + tokenLocal);
                }
            }
            result.addParameter(null, extractCurrentJavaType(context));
        }
    }

    /**
     * Maps the current construct's schema type to a Java type name. It returns null when there is
     * no schema type or the lookup throws SchemaException.
     */
    private String extractCurrentJavaType(DeserializationContext context) {
        try {
            Type schemaType = context.getCurrentConstructSchemaType();
            if (schemaType == null) {
                return null;
            }
            String currentJavaType = context.getType(schemaType);
            return currentJavaType;
        } catch (SchemaException e) {
            return null;
        }
    }

    /**
     * Returns null when neither case applies, which sends the caller to element-by-element
     * reading.
     */
    private DeserializedParametersWithTypes deserializePrimitiveOrArray(
            Tokenizer dataTokenizer, Token currentToken, DeserializationContext context, Constructor constructor)
            throws MessageProcessingException {
        // deserialized as a single value if the construct is: 1) a single Member and
        // 2) of a primitive type (or derived from one) or of kind 0x10
        Type typeToDeserialize = context.getCurrentConstructSchemaType();
        if (context.getCurrentConstructType() == SchemaConstruct.ConstructType.MEMBER) { // 1)
            Member member = (Member) context.getCurrentSchemaConstruct();
            if (member.getMaxOccurs() == 1 && (getPrimitiveClass(typeToDeserialize) != null || (typeToDeserialize.getKind() & 0x10) != 0)) { // 2)
                Object deserializedParam = deserializeByChain(constructor, dataTokenizer, currentToken, context);
                return new DeserializedParametersWithTypes(deserializedParam);
            }
        }

        // Array schema types are also read whole in one call, whatever the construct type or
        // occurrence count.
        if (XMLSchemaUtil.isArray(typeToDeserialize) || XMLSchemaUtil.isMSArray(typeToDeserialize)) {
            Object deserializedParam = deserializeByChain(constructor, dataTokenizer, currentToken, context);
            return new DeserializedParametersWithTypes(deserializedParam);
        }

        return null;
    }

    /**
     * The constructor's parameter type is the target class only when it takes exactly one
     * parameter; otherwise the target passed on is null.
     */
    private Object deserializeByChain(Constructor constructor, Tokenizer dataTokenizer, Token currentToken, DeserializationContext context) throws MessageProcessingException {
        Class memberClass = null;
        if (constructor != null) {
            Class[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length == 1) {
                memberClass = parameterTypes[0];
            }
        }
        return SerializationHelper.deserializeElement(dataTokenizer, currentToken, memberClass, context);
    }

    /**
     * Searches for the Java class corresponding to the given type or to one of its base types.
     * @param type type to be checked
     * @return the primitive Java class found, or null if there is none
     */
    public static Class getPrimitiveClass(Type type) {
        // Walks from the type up its base types, and the first named type that
        // PrimitiveTypeAccessor maps wins. Unnamed types are passed over, but their bases are
        // still checked.
        for (; type != null; type = type.getBaseType()) {
            QName name = type.getName();
            if (name != null) {
                Class ret = PrimitiveTypeAccessor.getPrimitiveClass(name.getNamespaceURI(), name.getLocalPart());
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

}
