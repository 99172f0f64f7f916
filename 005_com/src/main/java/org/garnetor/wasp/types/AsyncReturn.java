package org.garnetor.wasp.types;

/**
 * Marks the first parameter of an asynchronous service method; the method returns its result
 * through it later instead of returning it.
 */
public interface AsyncReturn {
}
