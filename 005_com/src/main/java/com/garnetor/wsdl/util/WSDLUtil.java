package com.garnetor.wsdl.util;

public final class WSDLUtil {
}
