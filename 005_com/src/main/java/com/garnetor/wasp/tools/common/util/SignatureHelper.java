package com.garnetor.wasp.tools.common.util;

public class SignatureHelper {
}
