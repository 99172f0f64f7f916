package org.garnetor.wasp;

/**
 * Marks the message factory of an XML protocol (such as SOAP 1.1 or SOAP 1.2) that can be
 * registered in the protocol repository.
 */
public interface ProtocolHandler {
}
