package com.garnetor.wasp.serialization.wsdl;

public class SchemaHandler {
}
