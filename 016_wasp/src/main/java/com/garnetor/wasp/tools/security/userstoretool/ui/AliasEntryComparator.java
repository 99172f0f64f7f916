/*
 * Sorts AliasEntry objects by alias without regard to case, so "Bob" and "bob" compare equal.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import java.util.Comparator;

import org.garnetor.security.pstore.AliasEntry;

/**
 * Orders key store entries by alias, ignoring case.
 */
public class AliasEntryComparator implements Comparator {

    public int compare(Object a, Object b) {
        String x = ((AliasEntry) a).getAlias();
        String y = ((AliasEntry) b).getAlias();
        // A null alias counts as empty, so it sorts before every non-empty alias.
        return String.CASE_INSENSITIVE_ORDER.compare(x == null ? "" : x, y == null ? "" : y);
    }
}
