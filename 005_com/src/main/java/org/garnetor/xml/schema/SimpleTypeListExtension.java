package org.garnetor.xml.schema;

/**
 * Carried by a list simple type (kind 17) under the name "SimpleTypeListExtension": the type of
 * the list items.
 */
public class SimpleTypeListExtension extends Extension {

    /** The name the extension is stored under. */
    public static final String NAME = "SimpleTypeListExtension";

    private Type itemType;

    /**
     * Creates the extension for the given item type.
     */
    public SimpleTypeListExtension(Type itemType) {
        this.itemType = itemType;
    }

    public Type getItemType() {
        return itemType;
    }

    public void setItemType(Type itemType) {
        this.itemType = itemType;
    }

    public String toString() {
        return "list of " + (itemType == null ? null : itemType.getName());
    }
}
