package com.garnetor.wasp.tools.ant;

/**
 * A nested element that carries one name, e.g. <code>&lt;class name="a.B"/&gt;</code>.
 */
public class NameElement {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
