package com.garnetor.wasp.tools.ant;

/**
 * A nested element that maps a key to a value, e.g.
 * <code>&lt;package2TargetNamespace key="com.x" value="urn:x"/&gt;</code>.
 */
public class MapElement {

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
