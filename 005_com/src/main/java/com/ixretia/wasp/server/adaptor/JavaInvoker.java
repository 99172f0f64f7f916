package com.ixretia.wasp.server.adaptor;

/* SHELL */
public class JavaInvoker {
}
