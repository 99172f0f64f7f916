package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.PropertyComparator;

import java.util.Collections;
import java.util.List;

/**
 * A table whose rows are sorted by a property of the items (the default sorting field, or the
 * one the request names by the list's id plus ".sort").
 */
public class SortedGroupList extends GroupList {

    private String defaultSortingField;

    public SortedGroupList(Context context) {
        super(context);
    }

    public void setDefaultSortingField(String field) {
        this.defaultSortingField = field;
    }

    protected void sort(List items) {
        String field = defaultSortingField;
        try {
            String requested = getContext().getParams().getParameter(getId() + ".sort");
            if (requested != null && requested.length() > 0) {
                field = requested;
            }
        } catch (InitializationException e) {
        }
        if (field != null && items.size() > 1) {
            Collections.sort(items, new PropertyComparator(field));
        }
    }
}
