package org.ixretia.wasp.client;

/* SHELL */
public class XMLInvocationHelper {
}
