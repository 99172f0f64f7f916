/*
 * Holds the three synchronization kinds as constants, each a string value with an int
 * discriminator, and converts a string or an int back to the matching constant. Lookups return the
 * shared constant or null, and equals and hashCode use only the discriminator.
 */
package org.ixretia.uddi.approval.v3.struct;

import org.ixretia.uddi.InvalidParameterException;

/**
 * What a synchronize request takes over from the production registry. Type-safe enumeration: the constants below are its only instances, each a string value
 * with an int discriminator.
 */
public class SynchronizationType extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    public static final SynchronizationType all = new SynchronizationType("all", 0);
    public static final int DISC_all = 0;
    public static final SynchronizationType saved = new SynchronizationType("saved", 1);
    public static final int DISC_saved = 1;
    public static final SynchronizationType deleted = new SynchronizationType("deleted", 2);
    public static final int DISC_deleted = 2;

    private String value;
    private int discriminator;

    /*
     * @return null if the enum doesn't exist
     */
    public static SynchronizationType getSynchronizationType(String value) {
        // Matching is exact and case-sensitive; an unknown string or null gives null, so callers
        // must check the result before using it.
        if ("all".equals(value)) return all;
        if ("saved".equals(value)) return saved;
        if ("deleted".equals(value)) return deleted;
        return null;
    }

    /*
     * @return null if the enum doesn't exist
     */
    public static SynchronizationType getSynchronizationType(int value) {
        // Only 0, 1 and 2 map to a constant; any other int gives null.
        if (DISC_all == value) return all;
        if (DISC_saved == value) return saved;
        if (DISC_deleted == value) return deleted;
        return null;
    }

    private SynchronizationType(String value, int discriminator) {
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
        // For example, deleted prints as enum:deleted[2].
        return new StringBuffer().append("enum:").append(value).append("[").append(discriminator).append("]").toString();
    }

    public void check() throws InvalidParameterException {
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof SynchronizationType)) return false;
        // Comparing discriminators lets a cloned or deserialized copy, built without the private
        // constructor, equal its constant.
        return discriminator == ((SynchronizationType) object).getDiscriminator();
    }

    public int hashCode() {
        // Equal instances share a discriminator and therefore a hash code.
        return discriminator;
    }
}
