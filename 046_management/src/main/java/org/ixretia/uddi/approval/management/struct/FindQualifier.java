/*
 * Represents a fixed set of find qualifiers for approval management requests. The private
 * constructor means only the six constants can be made through it. Each constant pairs a string
 * value with an int discriminator. Callers turn an XML string or a stored number back into a
 * constant with the two getFindQualifier lookups. Equality and hashing use the discriminator
 * alone.
 */
package org.ixretia.uddi.approval.management.struct;

import org.ixretia.uddi.InvalidParameterException;

/**
 * Qualifier of a find request of approval management. Type-safe enumeration: the constants below are its only instances, each a string value
 * with an int discriminator.
 */
public class FindQualifier extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    /**
     * Each constant's discriminator must equal the DISC_ field beside it, since the int lookup
     * compares against the DISC_ fields.
     */
    public static final FindQualifier approximateMatch = new FindQualifier("approximateMatch", 0);
    public static final int DISC_approximateMatch = 0;
    public static final FindQualifier exactMatch = new FindQualifier("exactMatch", 1);
    public static final int DISC_exactMatch = 1;
    public static final FindQualifier caseSensitiveMatch = new FindQualifier("caseSensitiveMatch", 2);
    public static final int DISC_caseSensitiveMatch = 2;
    public static final FindQualifier caseInsensitiveMatch = new FindQualifier("caseInsensitiveMatch", 3);
    public static final int DISC_caseInsensitiveMatch = 3;
    public static final FindQualifier sortByNameAsc = new FindQualifier("sortByNameAsc", 4);
    public static final int DISC_sortByNameAsc = 4;
    public static final FindQualifier sortByNameDesc = new FindQualifier("sortByNameDesc", 5);
    public static final int DISC_sortByNameDesc = 5;

    private String value;
    private int discriminator;

    /*
     * @return null if the enum doesn't exist
     */
    public static FindQualifier getFindQualifier(String value) {
        // The match is exact and case-sensitive, so "ExactMatch" returns null. A null value also
        // returns null, because each literal's equals(null) is false.
        if ("approximateMatch".equals(value)) return approximateMatch;
        if ("exactMatch".equals(value)) return exactMatch;
        if ("caseSensitiveMatch".equals(value)) return caseSensitiveMatch;
        if ("caseInsensitiveMatch".equals(value)) return caseInsensitiveMatch;
        if ("sortByNameAsc".equals(value)) return sortByNameAsc;
        if ("sortByNameDesc".equals(value)) return sortByNameDesc;
        return null;
    }

    /*
     * @return null if the enum doesn't exist
     */
    public static FindQualifier getFindQualifier(int value) {
        // For example, 4 returns sortByNameAsc, while 6 or -1 returns null. A new constant needs a
        // line here and in the string lookup, or one of them will return null for it.
        if (DISC_approximateMatch == value) return approximateMatch;
        if (DISC_exactMatch == value) return exactMatch;
        if (DISC_caseSensitiveMatch == value) return caseSensitiveMatch;
        if (DISC_caseInsensitiveMatch == value) return caseInsensitiveMatch;
        if (DISC_sortByNameAsc == value) return sortByNameAsc;
        if (DISC_sortByNameDesc == value) return sortByNameDesc;
        return null;
    }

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
        // For example, exactMatch prints as "enum:exactMatch[1]".
        return new StringBuffer().append("enum:").append(value).append("[").append(discriminator).append("]").toString();
    }

    /**
     * Nothing to validate, because any instance carries one of the fixed value and discriminator
     * pairs.
     */
    public void check() throws InvalidParameterException {
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof FindQualifier)) return false;
        // Comparing discriminators rather than identity keeps a copy made by Java serialization
        // equal to its constant. hashCode returns that same int, so the two stay consistent.
        return discriminator == ((FindQualifier) object).getDiscriminator();
    }

    public int hashCode() {
        return discriminator;
    }
}
