/*
 * Defines a closed set of eight qualifier constants, each pairing a string name with an integer
 * discriminator from 0 to 7. The constructor is private, so these static instances are the only
 * ones that exist. Two lookup methods map a name or a discriminator back to its constant and
 * return null for anything unknown. Equality compares only the discriminator.
 */
package org.ixretia.uddi.permission.struct;

import org.ixretia.uddi.InvalidParameterException;

public class FindQualifier extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * The int given to each constant must match the DISC_ value declared next to it, because the
     * int lookup and equals both rely on the discriminator alone.
     */
    public static final FindQualifier sortByNameAsc = new FindQualifier("sortByNameAsc", 0);
    public static final int DISC_sortByNameAsc = 0;
    public static final FindQualifier sortByNameDesc = new FindQualifier("sortByNameDesc", 1);
    public static final int DISC_sortByNameDesc = 1;
    public static final FindQualifier caseInsensitiveMatch = new FindQualifier("caseInsensitiveMatch", 2);
    public static final int DISC_caseInsensitiveMatch = 2;
    public static final FindQualifier caseSensitiveMatch = new FindQualifier("caseSensitiveMatch", 3);
    public static final int DISC_caseSensitiveMatch = 3;
    public static final FindQualifier approximateMatch = new FindQualifier("approximateMatch", 4);
    public static final int DISC_approximateMatch = 4;
    public static final FindQualifier findUsers = new FindQualifier("findUsers", 5);
    public static final int DISC_findUsers = 5;
    public static final FindQualifier exactMatch = new FindQualifier("exactMatch", 6);
    public static final int DISC_exactMatch = 6;
    public static final FindQualifier findGroups = new FindQualifier("findGroups", 7);
    public static final int DISC_findGroups = 7;

    private String value;
    private int discriminator;

    /*
    * @return null if the enum doesn't exist
    */
    public static FindQualifier getFindQualifier(String value) {
        // Matching calls equals on the literal and is case-sensitive, so "SortByNameAsc" returns
        // null. A null argument fails every test and also returns null.
        if ("sortByNameAsc".equals(value)) return sortByNameAsc;
        if ("sortByNameDesc".equals(value)) return sortByNameDesc;
        if ("caseInsensitiveMatch".equals(value)) return caseInsensitiveMatch;
        if ("caseSensitiveMatch".equals(value)) return caseSensitiveMatch;
        if ("approximateMatch".equals(value)) return approximateMatch;
        if ("findUsers".equals(value)) return findUsers;
        if ("exactMatch".equals(value)) return exactMatch;
        if ("findGroups".equals(value)) return findGroups;
        return null;
    }

    /*
     * @return null if the enum doesn't exist
     */
    public static FindQualifier getFindQualifier(int value) {
        // Example: getFindQualifier(5) returns findUsers, while 8 or -1 matches nothing and
        // returns null.
        if (DISC_sortByNameAsc == value) return sortByNameAsc;
        if (DISC_sortByNameDesc == value) return sortByNameDesc;
        if (DISC_caseInsensitiveMatch == value) return caseInsensitiveMatch;
        if (DISC_caseSensitiveMatch == value) return caseSensitiveMatch;
        if (DISC_approximateMatch == value) return approximateMatch;
        if (DISC_findUsers == value) return findUsers;
        if (DISC_exactMatch == value) return exactMatch;
        if (DISC_findGroups == value) return findGroups;
        return null;
    }

    /**
     * Only the constants above call this constructor, and value and discriminator are never
     * changed after construction.
     */
    private FindQualifier(String value, int discriminator) {
        this.value = value;
        this.discriminator = discriminator;
    }

    public String getValue() {
        return value;
    }

    public int getDiscriminator() {
        return discriminator;
    }

    public String toString() {
        // For example, exactMatch prints as enum:exactMatch[6].
        return new StringBuffer().append("enum:").append(value).append("[").append(discriminator).append("]").toString();
    }

    /**
     * Empty body: a constant has nothing to validate, so this never throws.
     */
    public void check() throws InvalidParameterException {
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof FindQualifier)) return false;
        // Two qualifiers are equal when their discriminators match, whatever their string value.
        return discriminator == ((FindQualifier) object).getDiscriminator();
    }


} // FindQualifier
