package com.garnetor.wasp.tools.security.userstoretool;

import java.util.EventObject;

/**
 * The serializer of a property name of a user store was set.
 */
public class PropertySerializerEvent extends EventObject {

    private String propertyName;

    public PropertySerializerEvent(Object source, String propertyName) {
        super(source);
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
