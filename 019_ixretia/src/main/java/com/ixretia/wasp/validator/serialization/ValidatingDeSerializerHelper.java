/*
 * Validates single simple-type values and uses of xsi:nil in both directions of XML data binding,
 * sharing one SimpleTypeValidator and ValidationFactory that init() creates. The public overloads
 * take a serialization or deserialization context, read the current construct and its schema type
 * from it, and pass them to one private validate method with a direction flag. The isValidable
 * methods let callers decide first whether a construct is checked at all. Failures throw
 * ValidationException, except during server-side serializing, where they are logged on the service
 * instance and the data goes on.
 */
package com.ixretia.wasp.validator.serialization;

import com.ixretia.xml.schema.validation.ValidationContextImpl;

import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.xml.schema.validation.SimpleTypeValidator;
import org.ixretia.xml.schema.validation.ValidationContext;
import org.ixretia.xml.schema.validation.ValidationException;
import org.ixretia.xml.schema.validation.ValidationFactory;

public class ValidatingDeSerializerHelper {
    /**
     * Both fields stay null until init() runs, so init() must be called before any validate,
     * validateXmlAttribute or validateContent call.
     */
    SimpleTypeValidator validator = null;
    ValidationFactory factory;

    public void init() {
        factory = ValidationFactory.newInstance();
        validator = factory.newSimpleTypeValidator();
    }

    /**
     * Validates one simple-type value against type. An invalid value throws ValidationException,
     * except when serializing while Current.getProcessingType() is SERVER_PROCESSING; then the failure is logged
     * on the service instance and the value passes. Deserializing always throws.
     */
    private void validate(String toValidate, Type type, boolean isSerializing) {
        String messagePrefix = null;
        String operation = null;

        // Each call takes a new context, and clear() below empties it before use, so failure
        // details such as the failing type come only from this validation.
        ValidationContext validationContext = factory.newValidationContext();
        try {
            if (isSerializing) {
                messagePrefix = "ValidatingSerializer";
                operation = "serialize";
            } else {
                messagePrefix = "ValidatingDeserializer";
                operation = "deserialize";
            }

            validationContext.clear();

            if (!validator.validate(validationContext, toValidate, type)) {
                String excMsg = messagePrefix + ": incorrect content: '" + toValidate + "' intrinsic type is: : " + type;
                // The validator may record the type that failed under FAILING_TYPE_KEY. When one
                // is present it is added to the message; otherwise the message names only the
                // declared type.
                Type failingType = (Type)validationContext.getContextData().get(ValidationContextImpl.FAILING_TYPE_KEY);
                if (failingType != null) {
                    excMsg += ", critical type causing validation failure: " + failingType;
                }
                ValidationException exc = new ValidationException(excMsg);

                // Throws unless both server processing and serializing hold. A client that is
                // deserializing or serializing gets the exception, and so does a server that is
                // deserializing; a server that is serializing only logs it.
                if (!(Current.getProcessingType() == Current.SERVER_PROCESSING && isSerializing)) {
                    throw exc;
                } else {
                    Current.getServiceInstanceContext().getServiceInstance().log("trying to " + operation + " invalid message, passing", exc);
                }
            }
        } catch (SchemaException e) {
            // Schema errors from the validator also become ValidationException, so callers handle
            // one exception type; the prefix is already set by this point.
            throw new ValidationException(messagePrefix + ": incorrect schema: " + e);
        }
    }

    /**
     * Serialization contexts pass true and deserialization contexts pass false as the direction
     * flag, which decides the message wording and whether a failure can be reduced to a log entry.
     */
    public void validateXmlAttribute(String attValue, SerializationContext context) {
        validateXmlAttribute(attValue, context.getCurrentConstructType(), context.getCurrentConstructSchemaType(), true);
    }

    public void validateXmlAttribute(String attValue, DeserializationContext context) {
        validateXmlAttribute(attValue, context.getCurrentConstructType(), context.getCurrentConstructSchemaType(), false);
    }

    private void validateXmlAttribute(String attValue, SchemaConstruct.ConstructType constructType, Type type, boolean serializing) {
        validate(attValue, type, serializing);
    }

    /**
     * The current schema construct must be a Member, as the cast requires; only the value and the
     * schema type reach validate.
     */
    public void validateContent(String content, SerializationContext context) {
        validateContent(content, context.getCurrentConstructType(), context.getCurrentConstructSchemaType(), (Member) context.getCurrentSchemaConstruct(), true);
    }

    public void validateContent(String content, DeserializationContext context) {
        validateContent(content, context.getCurrentConstructType(), context.getCurrentConstructSchemaType(), (Member) context.getCurrentSchemaConstruct(), false);
    }

    private void validateContent(String content, SchemaConstruct.ConstructType constructType, Type type, Member member, boolean serializing) {
        validate(content, type, serializing);
    }

    public boolean isValidableAttribute(SchemaConstruct.ConstructType constructType, Type type) {
        // attribute values which are of simple type are to be validated
        return (constructType == SchemaConstruct.ConstructType.ATTRIBUTE) && (type.getKind()&0x10)!=0;
    }

    /**
     * The occurrence check accepts a maxOccurs of 0 or 1 and rejects larger values and -1:
     * maxOccurs 1 gives true, while 5 and -1 give false. Bit 0x10 of the type kind must also be
     * set.
     */
    public boolean isValidableContent(SchemaConstruct.ConstructType constructType, Type type, RepeatableSchemaConstruct schemaConstruct) {
        // elements which are of simple type and only occurs once
        return (constructType == SchemaConstruct.ConstructType.MEMBER) && ((type.getKind()&0x10)!=0) && schemaConstruct.getMaxOccurs() <= 1 && schemaConstruct.getMaxOccurs() != -1;
    }

    public void checkNilContent(SerializationContext context) {
        checkNilContent(context.getCurrentSchemaConstruct(), true);
    }

    public void checkNilContent(DeserializationContext context) {
        checkNilContent(context.getCurrentSchemaConstruct(), false);
    }

    private void checkNilContent(SchemaConstruct schemaConstruct, boolean isSerializing) {
        // Passes without a message only for a nillable Member. The MEMBER test runs first, so the
        // cast to Member is never reached for attributes or other constructs; any other construct
        // gets the same throw-or-log rule as validate.
        if (!(schemaConstruct.getConstructType() == SchemaConstruct.ConstructType.MEMBER && ((Member)schemaConstruct).isNillable())) {
            String messagePrefix = null;
            String operation = null;
            if (isSerializing) {
                messagePrefix = "ValidatingSerializer";
                operation = "serialize";
            } else {
                messagePrefix = "ValidatingDeserializer";
                operation = "deserialize";
            }
            String msg = messagePrefix + ": invalid content, trying to " + operation + " xsi:nil, critical element causing validation failure: " + schemaConstruct;
            ValidationException exc = new ValidationException(msg);

            if (!(Current.getProcessingType() == Current.SERVER_PROCESSING && isSerializing)) {
                throw exc;
            } else {
                Current.getServiceInstanceContext().getServiceInstance().log(msg, exc);
            }
        }

    }

}
