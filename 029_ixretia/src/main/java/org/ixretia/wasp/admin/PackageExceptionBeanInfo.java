package org.ixretia.wasp.admin;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The bean properties of {@link PackageException}: none of its own. The exception it wraps
 * (getException, getRootException) is no property, so that the exception is mapped to a schema
 * structure of its message, not to xsd:anyType, and reaches a client of the deploy service as its
 * class.
 */
public class PackageExceptionBeanInfo extends SimpleBeanInfo {

    /**
     * Returns no property descriptors.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return new PropertyDescriptor[0];
    }

}
