package com.ixretia.wasp.client;

/* SHELL */
public class ClientAttachments {
}
