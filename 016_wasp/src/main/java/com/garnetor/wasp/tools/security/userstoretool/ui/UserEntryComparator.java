/*
 * Orders user entry strings alphabetically, ignoring case; non-String arguments cause
 * ClassCastException, and equals is true only for the same comparator instance.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import java.util.Comparator;

class UserEntryComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        String entry1, entry2;
        entry1 = (String) o1;
        entry2 = (String) o2;
        return entry1.compareToIgnoreCase(entry2);
    }

    public boolean equals(Object obj)
    {
        return (this == obj);
    }
}
