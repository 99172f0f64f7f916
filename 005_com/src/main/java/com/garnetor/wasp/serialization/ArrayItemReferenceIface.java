package com.garnetor.wasp.serialization;

/**
 * Marks the references that fill an item of an array.
 */
public interface ArrayItemReferenceIface {
}
