package com.garnetor.wasp.tools.security.userstoretool;

import java.util.EventObject;

/**
 * A change of a user of a user store: type 0 added, 1 removed, 2 changed.
 */
public class UserStoreEvent extends EventObject {

    public static final int ADDED = 0;
    public static final int REMOVED = 1;
    public static final int CHANGED = 2;

    private int type;
    private String userId;

    public UserStoreEvent(Object source, int type, String userId) {
        super(source);
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
