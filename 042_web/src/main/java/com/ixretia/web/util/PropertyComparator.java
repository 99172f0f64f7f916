/*
 * Compares two objects by the value read at a property path, through one ReflectionHelper shared
 * by all instances. A failed read counts as null.
 */
package com.ixretia.web.util;

import com.ixretia.web.webbean.datatype.DataType;

import java.util.Comparator;

/**
 * Orders objects by the value of a property path (as text through a data type when one is
 * given; comparable values by their order, others by their text).
 */
public class PropertyComparator implements Comparator {

    /**
     * The order is multiplied into every result, so descending just flips the sign.
     */
    public static final int SORT_ORDER_ASCENDING = 1;
    public static final int SORT_ORDER_DESCENDING = -1;

    private static final ReflectionHelper helper = new ReflectionHelper();

    private String property;
    private int order = SORT_ORDER_ASCENDING;
    private DataType dataType;

    public PropertyComparator(String property) {
        this.property = property;
    }

    public PropertyComparator(String property, int order) {
        this.property = property;
        this.order = order;
    }

    public PropertyComparator(String property, int order, DataType dataType) {
        this.property = property;
        this.order = order;
        this.dataType = dataType;
    }

    public int compare(Object o1, Object o2) {
        Object v1 = value(o1);
        Object v2 = value(o2);
        int r;
        // Null sorts before any value: v1 null and v2 set gives 0 - 1 = -1, and two nulls are
        // equal. Descending then puts nulls last.
        if (v1 == null || v2 == null) {
            r = (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
        } else if (dataType != null) {
            r = String.valueOf(dataType.objectToWeb(v1)).compareToIgnoreCase(String.valueOf(dataType.objectToWeb(v2)));
        } else if (v1 instanceof Comparable && v1.getClass() == v2.getClass() && !(v1 instanceof String)) {
            r = ((Comparable) v1).compareTo(v2);
        } else {
            r = v1.toString().compareToIgnoreCase(v2.toString());
        }
        return r * order;
    }

    private Object value(Object o) {
        try {
            return helper.readPropertyObject(o, property);
        } catch (PropertyAccessException e) {
            return null;
        }
    }
}
