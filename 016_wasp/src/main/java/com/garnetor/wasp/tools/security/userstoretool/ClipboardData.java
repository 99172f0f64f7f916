package com.garnetor.wasp.tools.security.userstoretool;

import java.util.List;

/**
 * What was copied: its kind ("USER_STORE_ENTRY", "USER_STORE_USER_PROPERTY",
 * "KEY_STORE_ENTRY") and the copied items (java.util.Properties each).
 */
public class ClipboardData {

    private String name;
    private List items;

    public ClipboardData(String name, List items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List getItems() {
        return items;
    }
}
