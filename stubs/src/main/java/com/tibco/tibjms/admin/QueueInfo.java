/*
 * Stand-in for the TIBCO EMS admin API (com.tibco.tibjms.admin.QueueInfo): the name of a
 * destination to create.
 */
package com.tibco.tibjms.admin;

/**
 * A destination's description.
 */
public class QueueInfo {
    private String name;

    public QueueInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
