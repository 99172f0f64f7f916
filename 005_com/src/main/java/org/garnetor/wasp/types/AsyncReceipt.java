package org.garnetor.wasp.types;

/**
 * Receipt of an asynchronous call; the client can wait on a set of receipts until one of the
 * calls has finished.
 */
public interface AsyncReceipt {
}
