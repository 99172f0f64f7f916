package com.garnetor.wasp.tools.common.util;

public class CaseInsensitiveHashMap extends java.util.HashMap {
}
