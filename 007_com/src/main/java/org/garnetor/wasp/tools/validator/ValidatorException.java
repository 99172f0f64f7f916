package org.garnetor.wasp.tools.validator;

/**
 * A validation could not be carried out (the document or the validation server cannot be
 * reached); findings of the validation itself are in the {@link ValidatorReport}.
 */
public class ValidatorException extends Exception {

    public ValidatorException(String message) {
        super(message);
    }

    public ValidatorException(String message, Throwable cause) {
        super(message, cause);
    }
}
