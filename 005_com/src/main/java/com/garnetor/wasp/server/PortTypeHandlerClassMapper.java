package com.garnetor.wasp.server;

/* SHELL */
public class PortTypeHandlerClassMapper {
}
