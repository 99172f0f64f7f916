package org.garnetor.wasp;

/* SHELL */
public class RequestMessageAttachment {
}
