/*
 * Stand-in for the TIBCO EMS admin API (com.tibco.tibjms.admin.DestinationType): the kinds of
 * destination a connection factory serves.
 */
package com.tibco.tibjms.admin;

/**
 * Destination kinds.
 */
public class DestinationType {
    public static final int TOPIC = 2;
}
