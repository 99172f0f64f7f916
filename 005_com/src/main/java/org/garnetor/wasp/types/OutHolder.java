package org.garnetor.wasp.types;

/**
 * Holder of an out-only parameter: its value is not sent, only received.
 */
public interface OutHolder extends Holder {
}
