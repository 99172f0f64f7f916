package org.garnetor.wasp.tools.validator;

/**
 * A kind of validator, registered with {@link ValidatorHelper} under its name.
 */
public interface ValidatorProvider {

    /** the name the provider is registered under */
    String getName();

    /** a label for users */
    String getDescription();

    /** returns a new validator of this kind */
    Validator getValidator();
}
