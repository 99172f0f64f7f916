package org.ixretia.wasp.dd;

/**
 * Author or vendor who packaged the descriptor.
 */
public interface Packager extends NamedPart, DocumentablePart {
}
