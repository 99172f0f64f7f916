package org.garnetor.wasp.serialization;

/**
 * A handler registered with a serialization context to be told when its serialization ends.
 */
public interface PostSerializationHandler {
}
