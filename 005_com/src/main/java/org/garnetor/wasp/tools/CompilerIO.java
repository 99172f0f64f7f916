package org.garnetor.wasp.tools;

public interface CompilerIO {
}
