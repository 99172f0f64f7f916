package com.ixretia.web.webbean;

import com.ixretia.web.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A table: one row (a group) for each item of its property object (an array, a collection or a
 * map's values), each row holding copies of the pattern web beans initialized with the item.
 */
public class GroupList extends Group {

    protected List patterns = new ArrayList();
    private boolean multipage;
    private int pageSize = 20;

    public GroupList(Context context) {
        super(context);
    }

    /** A web bean copied into every row. */
    public void addPaternWebBean(WebBean webbean) {
        patterns.add(webbean);
    }

    public void setMultipage(boolean multipage) {
        this.multipage = multipage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        childList.clear();
        initializePropertyObject(context, obj);
        List items = toList(getPropertyObject());
        sort(items);
        for (int i = 0; i < items.size(); i++) {
            Group row = new Group(context);
            row.setName("row" + i);
            addWebBean(row);
            for (int j = 0; j < patterns.size(); j++) {
                try {
                    row.addWebBean((WebBean) ((WebBean) patterns.get(j)).clone());
                } catch (CloneNotSupportedException e) {
                    throw new InitializationException("Can't copy column", e);
                }
            }
            row.initialize(context, items.get(i));
        }
    }

    /** Orders the items (subclasses sort). */
    protected void sort(List items) {
    }

    static List toList(Object o) {
        if (o == null) {
            return new ArrayList();
        }
        if (o instanceof Object[]) {
            return new ArrayList(Arrays.asList((Object[]) o));
        }
        if (o instanceof Collection) {
            return new ArrayList((Collection) o);
        }
        if (o instanceof Map) {
            return new ArrayList(((Map) o).values());
        }
        List l = new ArrayList();
        l.add(o);
        return l;
    }
}
