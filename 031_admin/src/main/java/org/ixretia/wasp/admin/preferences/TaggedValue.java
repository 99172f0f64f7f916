package org.ixretia.wasp.admin.preferences;

import java.io.Serializable;

/**
 * A preference value with its tag.
 */
public class TaggedValue implements Serializable {

    public TaggedValueTempl template;
    public Object value;

    public TaggedValue() {
    }

    public TaggedValue(TaggedValueTempl template, Object value) {
        this.template = template;
        this.value = value;
    }

    /**
     * Returns the value when it carries the given tag, else null.
     */
    public Object getValue(TaggedValueTempl templ) {
        if (templ == null || !templ.equals(template)) {
            return null;
        }
        return value;
    }

    public Object getValue() {
        return value;
    }

    public TaggedValueTempl getTemplate() {
        return template;
    }
}
