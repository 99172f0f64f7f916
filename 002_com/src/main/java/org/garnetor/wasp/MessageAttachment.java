package org.garnetor.wasp;

/* SHELL */
public abstract class MessageAttachment {
}
