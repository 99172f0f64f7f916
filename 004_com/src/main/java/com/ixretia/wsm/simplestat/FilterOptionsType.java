/*
 * Typesafe enumeration with two shared instances, after (discriminator 0) and before (1). Their
 * discriminators match the DISC_ constants, so callers can switch on getDiscriminator(). It is
 * Serializable so it can travel inside the serializable filter beans that hold it.
 */
package com.ixretia.wsm.simplestat;

import java.io.Serializable;

/**
 * Generated from XML schema simple type FilterOptionsType
 *
 */
public class FilterOptionsType implements Serializable {
    public final static FilterOptionsType after = new FilterOptionsType("after", 0);
    public static final int DISC_after = 0;
    public final static FilterOptionsType before = new FilterOptionsType("before", 1);
    public static final int DISC_before = 1;

    private String value;                      // Generated from simple type definition
    protected int discriminator;
    
    private FilterOptionsType(String value, int discriminator) {
        this.value = value;
        this.discriminator = discriminator;
    }
    
    public String getValue() {
		return value;
    }

    public int getDiscriminator() {
		return discriminator;
    }

    /**
     * For before this yields enum:before[1].
     */
    public String toString() {
        return new StringBuffer().append("enum:").append(value).append("[").append(discriminator).append("]").toString();
    }
}
