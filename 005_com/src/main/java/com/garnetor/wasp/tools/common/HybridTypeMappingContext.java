package com.garnetor.wasp.tools.common;

public class HybridTypeMappingContext {
}
