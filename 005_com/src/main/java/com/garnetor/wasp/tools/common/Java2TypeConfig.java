package com.garnetor.wasp.tools.common;

public interface Java2TypeConfig {
}
