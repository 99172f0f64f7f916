/*
 * Carries which alias changed and how, for IKeyStoreListener callbacks; the source is the object
 * passed to the constructor.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import java.util.EventObject;

/**
 * A change of a key store entry: type 0 added, 1 removed, 2 changed.
 */
public class KeyStoreEvent extends EventObject {

    public static final int ADDED = 0;
    public static final int REMOVED = 1;
    public static final int CHANGED = 2;

    private int type;
    private String alias;

    /**
     * The type is stored as given, without a check against the three constants.
     */
    public KeyStoreEvent(Object source, int type, String alias) {
        super(source);
        this.type = type;
        this.alias = alias;
    }

    public int getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }
}
