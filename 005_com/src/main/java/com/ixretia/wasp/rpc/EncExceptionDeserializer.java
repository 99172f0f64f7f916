/*
 * Turns an encoded XML structure or simple value into a Java exception. It collects constructor
 * arguments and invokes a constructor reflectively through ExceptionDeserializerHelper.
 * deserialize checks that the target is an Exception subclass, takes the sole constructor if there
 * is exactly one, and gathers arguments via deserializeParams. deserializeParams reads either one
 * element through the serialization chain or a structure member by member. A member that arrives
 * as a reference gets a placeholder slot in the shared argument list, tracked by a
 * ConstructorParameterReference. If any slot is still unresolved at the end of the structure, an
 * ExceptionReference is returned instead of a list; it builds the exception and hands it to its
 * outer reference once the last slot is filled.
 */
package com.ixretia.wasp.rpc;

import com.garnetor.wasp.serialization.DeserializationException;
import com.garnetor.wasp.serialization.PrimitiveTypeAccessor;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingToken;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Keeps no fields; all state lives in the per-call argument list and its reference objects.
 */
public class EncExceptionDeserializer implements Deserializer {

    public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass, DeserializationContext context,
            DeserializationChain chain) throws MessageProcessingException {
        try {
            // Only valid while the schema context is positioned on a member construct; any other
            // construct type aborts before the tokenizer is read.
            if (context.getCurrentConstructType() != SchemaConstruct.ConstructType.MEMBER) { throw new MessageProcessingException("Internall error"); }
            if (!(Exception.class.isAssignableFrom(targetClass))) { throw new MessageProcessingException(
                    "Unable to deserialize exception to class:" + targetClass.getName()
                            + ". It does not inherit from java.lang.Exception!"); }
            // Null here means the class has several constructors, so the choice is made later from
            // the collected argument values.
            Constructor constructor = ExceptionDeserializerHelper.getConstructor(targetClass);
            Object params = deserializeParams(dataTokenizer, targetClass, context, constructor);
            // A pending reference is returned unbuilt so the caller can chain onto it; the
            // exception is constructed only when every slot resolves.
            if (params instanceof ExceptionReference) { return params; }
            return ExceptionDeserializerHelper.constructException(constructor, (List) params, targetClass);
        } catch (MessageProcessingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * No configuration is read.
     */
    public void init(Configurable context) {

    }

    /**
     * Returns the constant from the Deserializer interface, since this class declares none of its
     * own.
     */
    public String getMechanismType() {
        return MECHANISM_TYPE;
    }

    /**
     * Dispatches on the tokenizer's current token and returns either a List of constructor
     * arguments or an ExceptionReference. Any token other than a structure, a simple value or an
     * array raises DeserializationException naming the token and its schema type.
     */
    public Object deserializeParams(EncodingTokenizer dataTokenizer, Class targetClass, DeserializationContext context,
            Constructor constructor) throws MessageProcessingException {
        try {
            List params = new ArrayList(11);
            int token = dataTokenizer.getCurrentToken();
            if (PrimitiveTypeAccessor.isPrimitive(targetClass.getName())) { throw new MessageProcessingException(
                    "Unable to deserialize exception. Target class '" + targetClass + "' is primitive."); }
            // A structure read into byte[] is skipped by one token and yields a single empty array
            // argument.
            if (token == EncodingToken.UNKNOWN_STRUCT) {
                if (targetClass == byte[].class) {
                    dataTokenizer.next();
                    params.add(new byte[] {});
                    return params;
                } else {
                    return processStructure(targetClass, dataTokenizer, context, constructor);
                }
            }
            // A simple value becomes the single argument, for example the text for a one-String
            // constructor.
            if (token == EncodingToken.UNKNOWN_SIMPLE) {
                params = deserializeByChain(constructor, params, dataTokenizer, context);
                return params;
            }
            if (token == EncodingToken.ARRAY) {
            params = deserializeByChain(constructor, params, dataTokenizer, context);
                return params;
            } else {
                throw new DeserializationException("Can not deserialize " + EncodingToken.tokenNames[token] + ", type {"
                        + dataTokenizer.getTokenTypeNamespaceURI() + "}" + dataTokenizer.getTokenTypeName() + " to "
                        + targetClass + ": not supported");
            }

        } catch (DeserializationException e) {
            throw e;
        } catch (MessageProcessingException e) {
            // Checked failures are converted so callers see DeserializationException, and one that
            // is already a DeserializationException is rethrown above without extra wrapping.
            throw new DeserializationException(e);
        } catch (SchemaException e) {
            throw new DeserializationException(e);
        }
    }

    /**
     * Reads members until END_OF_NODE and pairs the n-th member with the n-th constructor
     * parameter type. Each member is added in order, or a placeholder is added in its place when
     * its value is not yet available.
     */
    private final Object processStructure(Class targetClass, EncodingTokenizer dataTokenizer,
            DeserializationContext context, Constructor constructor) throws MessageProcessingException, SchemaException
    {
        // Enters the member's schema scope so nested element names resolve against it; the saved
        // state is restored at END_OF_NODE.
        SchemaContext.State state = context.enterCurrentMember();
        List params = new ArrayList(11);
            int index = 0;
            // Stays null when several constructors exist; each member is then decoded as Object
            // and matched later by its runtime type.
            Class[] parameterTypes = null;
            if (constructor != null) {
                parameterTypes = constructor.getParameterTypes();
            }
            boolean containsReference = false;
            // Holds the most recent parameter reference; an ExceptionReference delegates to it and
            // reads the shared argument list through it.
            ConstructorParameterReference reference = null;
            List references = new ArrayList();
            System.out.println("new");
            while (true) {
                int token = dataTokenizer.nextToken();
            // end of the structure
            if (token == EncodingToken.END_OF_NODE) {
                    context.leave(state);
                    if (containsReference) {
                        ExceptionReference exceptionReference = new ExceptionReference(constructor, reference, targetClass);
                        // Only references still unresolved after the whole structure has been read
                        // count as pending. References resolved during reading have no owner yet
                        // and notify nobody.
                        int pending = 0;
                        for (int i = 0; i < references.size(); i++) {
                            ConstructorParameterReference parameterReference = (ConstructorParameterReference) references.get(i);
                            parameterReference.owner = exceptionReference;
                            if (!parameterReference.resolved) {
                                pending++;
                            }
                        }
                        exceptionReference.pending = pending;
                        // references resolved while reading leave a complete argument list
                        if (pending > 0) return exceptionReference;
                    }

                    // Reached when there were no references, or all of them resolved while
                    // reading, so the list is complete.
                    return params;
                }
                // Guards against more members than parameters: with a (String, Throwable)
                // constructor, a third member finds index 2 and length 2, and decoding fails.
                if (parameterTypes != null && parameterTypes.length <= index) { throw new MessageProcessingException(
                        "Unable to deserialize exception " + targetClass + ". Constructor " + constructor
                                + " has less parameters than" + (index + 1) + "."); }
                Class memberClass;
                if (parameterTypes != null) {
                    memberClass = parameterTypes[index++];
                } else {
                    memberClass = Object.class;
                }
     
                // member given by a reference, its value is filled in later
                if (token == EncodingToken.REFERENCE) {
                    // Advances the schema context to this member's element; null means the element
                    // is not expected here.
                    if (context.nextSchemaConstruct(dataTokenizer.getTokenNamespaceURI(), dataTokenizer.getTokenName()) == null) {
                        throw new MessageProcessingException("Unexpected element {"
                                + dataTokenizer.getTokenNamespaceURI() + "}" + dataTokenizer.getTokenName());
                    }
                    Type compType = context.getCurrentConstructSchemaType();
                    // An explicit type on the token overrides the schema-declared member type.
                    if (dataTokenizer.getTokenTypeName() != null) {
                        QName typeName = new QName(dataTokenizer.getTokenTypeNamespaceURI(), dataTokenizer
                                .getTokenTypeName());
                        compType = XMLSchemaUtil.getSchemaType(context.getSchema(), typeName);
                    }
                    // The placeholder holds the member's position, so later members keep their
                    // correct indexes.
                    params.add(new Object());
                    reference = new ConstructorParameterReference(params, params.size() - 1, compType, memberClass);
                    references.add(reference);
                    // Registers the slot under the token's reference id so it can be filled when
                    // that value is decoded.
                    context.addReference(dataTokenizer.getReference(), reference);
                    containsReference = true;
                } else {
                    Object member = SerializationHelper.deserialize(dataTokenizer, memberClass, context, null);
                    // The helper may return an unfinished Reference, such as a nested exception
                    // with pending slots; our slot is then chained onto it for the final value.
                    if (member != null && member instanceof Reference) {
                        Reference rMember = (Reference) member;
                        params.add(new Object());
                        reference = new ConstructorParameterReference(params, params.size() - 1, context
                                .getCurrentConstructSchemaType(), memberClass);
                        references.add(reference);
                        rMember.setNextReference(reference);
                        containsReference = true;
                    } else {
                        params.add(member);
                    }
                }

            }
    }

    /**
     * Uses the parameter type only for a one-parameter constructor. For example, a (String)
     * constructor gives String, while a null constructor or one with two parameters passes null
     * and lets the helper choose.
     */
    private List deserializeByChain(Constructor constructor, List ret, EncodingTokenizer dataTokenizer,
                DeserializationContext context) throws MessageProcessingException {
        Class memberClass = null;
        if (constructor != null) {
            Class[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length == 1) {
                memberClass = parameterTypes[0];
            }
        }
        ret.add(SerializationHelper.deserializeElement(dataTokenizer, memberClass, context, false));
        return ret;
    }

    /**
     * Tracks one placeholder slot in the shared argument list. It also forwards the resolved value
     * to any references chained after it.
     */
    private static class ConstructorParameterReference implements Reference {
        private Type schemaType;

        private Reference nextReference;

        private List params;

        private int position;

        private Class valueClass;

        /**
         * Set only for structures that returned or considered an ExceptionReference.
         */
        private ExceptionReference owner;

        private boolean resolved;

        public ConstructorParameterReference(List params, int position,
                Type schemaType, Class valueClass) {
            this.params = params;
            this.position = position;
            this.schemaType = schemaType;
            this.valueClass = valueClass;
        }

        public void setNextReference(Reference nextReference) {
            // Appends to the end of the chain, so every waiting reference receives the value in
            // the order it was attached.
            if (this.nextReference != null) {
        this.nextReference.setNextReference(nextReference);
            } else {
        this.nextReference = nextReference;
            }
        }

        public Type getSchemaType() {

            return schemaType;

        }

        /**
         * Remove-then-add swaps the placeholder at the same index without changing the list size.
         * The owner is notified last, so the list already holds the value when the exception is
         * built.
         */
        public void setObjectValue(Object value) {
            params.remove(position);
            params.add(position, value);
            if (this.nextReference != null) {
        this.nextReference.setObjectValue(value);
            }
            resolved = true;
            if (owner != null) {
                owner.parameterResolved();
            }
        }

        /**
         * Returns the whole shared list rather than this slot's value;
         * ExceptionReference.getObjectValue depends on that.
         */
        public Object getObjectValue() {
            return params;
        }

        public Class getValueClass() {
            return valueClass;
        }
    }

    /**
     * Stands in for an exception whose constructor arguments are not all known yet.
     */
    public static class ExceptionReference implements Reference {
        private Reference nextReference;

        private Constructor constructor;

        private Class targetClass;

        private Reference outerReference;

        /**
         * Count of unresolved slots, set by processStructure after the structure ends.
         */
        private int pending;

        public ExceptionReference(Constructor constructor, ConstructorParameterReference reference, Class targetClass) {
            this.constructor = constructor;
            this.nextReference = reference;
            this.targetClass = targetClass;
        }

        /**
         * Outer references form their own chain, separate from the parameter reference stored in
         * nextReference.
         */
        public void setNextReference(Reference nextReference) {
            if (this.outerReference != null) {
                this.outerReference.setNextReference(nextReference);
            } else {
                this.outerReference = nextReference;
            }
        }

        private void parameterResolved() {
            // With pending 2, the first resolution leaves 1 and the second reaches 0, which builds
            // the exception and passes it outward. If no outer reference is set at that point,
            // nothing is delivered.
            if (--pending == 0 && outerReference != null) {
                outerReference.setObjectValue(getObjectValue());
            }
        }

        public Type getSchemaType() {
            return this.nextReference.getSchemaType();
        }

        public void setObjectValue(Object value) {
            // Delegates to the last parameter reference, so the value lands in that slot of the
            // argument list.
            this.nextReference.setObjectValue(value);
        }

        public Object getObjectValue() {
            List params = (List) this.nextReference.getObjectValue();
            // getObjectValue declares no checked exceptions, so reflection failures are rethrown
            // wrapped in RuntimeWrappedException.
            try {
                return ExceptionDeserializerHelper.constructException(constructor, params, targetClass);
            } catch (InstantiationException e) {
                throw new RuntimeWrappedException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeWrappedException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeWrappedException(e);
            }
        }

        public Class getValueClass() {
            return nextReference.getValueClass();
        }
    }
}
