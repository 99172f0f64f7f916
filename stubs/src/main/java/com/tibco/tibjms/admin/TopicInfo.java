/*
 * Stand-in for the TIBCO EMS admin API (com.tibco.tibjms.admin.TopicInfo): the name of a
 * destination to create.
 */
package com.tibco.tibjms.admin;

/**
 * A destination's description.
 */
public class TopicInfo {
    private String name;

    public TopicInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
