package org.ixretia.wasp;

/* SHELL */
public interface ServiceManagerListener {
}
