package org.ixretia.wasp.admin.preferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Preference values by their tag's name.
 */
public class TaggedStructure implements Serializable {

    public HashMap map = new HashMap();

    public TaggedStructure() {
    }

    /** Returns the values by tag name; each entry is a {@link TaggedValue}. */
    public Map getMap() {
        return map;
    }

    /** Stores the value under the tag, replacing an earlier one. */
    public void writeValue(TaggedValueTempl templ, Object value) {
        map.put(templ.name, new TaggedValue(templ, value));
    }

    /** Returns the value stored under the tag, or null. */
    public Object readValue(TaggedValueTempl templ) {
        TaggedValue value = (TaggedValue) map.get(templ.name);
        return value == null ? null : value.value;
    }

    public String toString() {
        return map.toString();
    }
}
