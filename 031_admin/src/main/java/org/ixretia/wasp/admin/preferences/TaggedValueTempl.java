package org.ixretia.wasp.admin.preferences;

import java.io.Serializable;

/**
 * The tag of a preference value: its name, the kind of value it holds, a text for people and
 * whether the value may be changed. Two templates are equal when their names are.
 */
public class TaggedValueTempl implements Serializable {

    /** A {@link TaggedStructure}. */
    public static final int STRUCTURE = 0;
    /** A {@link TaggedList}. */
    public static final int LIST = 1;
    /** A Boolean. */
    public static final int BOOLEAN = 2;
    /** An Integer. */
    public static final int INTEGER = 3;
    /** A Long. */
    public static final int LONG = 4;
    /** A Double. */
    public static final int DOUBLE = 5;
    /** A String. */
    public static final int STRING = 6;

    public String name;
    public int type;
    public String description;
    public boolean editable;

    public TaggedValueTempl() {
    }

    public TaggedValueTempl(String name, int type, String description) {
        this(name, type, description, false);
    }

    public TaggedValueTempl(String name, int type, String description, boolean editable) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.editable = editable;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean equals(Object o) {
        return o instanceof TaggedValueTempl && name != null && name.equals(((TaggedValueTempl) o).name);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return name;
    }
}
