package com.ixretia.xml.schema.validation;

/**
 * Interface for the semantic value of an atom. The semantic value will be
 * returned as a result of the validation procedure and will be available as a
 * property of the wrapping Validator.
 *
 */
public interface SemanticValue {};
