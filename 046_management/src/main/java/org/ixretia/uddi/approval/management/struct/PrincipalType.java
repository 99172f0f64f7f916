package org.ixretia.uddi.approval.management.struct;

import org.ixretia.uddi.InvalidParameterException;

/**
 * Kind of an approval principal. Type-safe enumeration: the constants below are its only instances, each a string value
 * with an int discriminator.
 */
public class PrincipalType extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {

    public static final PrincipalType user = new PrincipalType("user", 0);
    public static final int DISC_user = 0;
    public static final PrincipalType group = new PrincipalType("group", 1);
    public static final int DISC_group = 1;

    private String value;
    private int discriminator;

    /*
     * @return null if the enum doesn't exist
     */
    public static PrincipalType getPrincipalType(String value) {
        if ("user".equals(value)) return user;
        if ("group".equals(value)) return group;
        return null;
    }

    /*
     * @return null if the enum doesn't exist
     */
    public static PrincipalType getPrincipalType(int value) {
        if (DISC_user == value) return user;
        if (DISC_group == value) return group;
        return null;
    }

    private PrincipalType(String value, int discriminator) {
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
        return new StringBuffer().append("enum:").append(value).append("[").append(discriminator).append("]").toString();
    }

    public void check() throws InvalidParameterException {
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof PrincipalType)) return false;
        return discriminator == ((PrincipalType) object).getDiscriminator();
    }

    public int hashCode() {
        return discriminator;
    }
}
