package org.ixretia.wasp.admin.preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of tagged preference values.
 */
public class TaggedList implements Serializable {

    public ArrayList list = new ArrayList();

    public TaggedList() {
    }

    public void add(TaggedValueTempl templ, Object value) {
        list.add(new TaggedValue(templ, value));
    }

    /** Returns the {@link TaggedValue}s, in the order added. */
    public List getList() {
        return list;
    }
}
