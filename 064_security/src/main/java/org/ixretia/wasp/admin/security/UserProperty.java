package org.ixretia.wasp.admin.security;

import java.util.Iterator;
import java.util.Map;

/**
 * One user property as it travels to and from the PStore service: its name and its value
 * encoded by the property serializer of that name.
 */
public class UserProperty {

    private String propertyName;
    private byte[] propertyValue;

    public UserProperty() {
    }

    public UserProperty(String propertyName, byte[] propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public byte[] getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(byte[] propertyValue) {
        this.propertyValue = propertyValue;
    }

    /**
     * Turns a map of property names to already encoded values (byte[]) into an array.
     * A null map gives an empty array.
     */
    public static UserProperty[] mapToArray(Map map) {
        if (map == null) {
            return new UserProperty[0];
        }
        UserProperty[] result = new UserProperty[map.size()];
        int i = 0;
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry entry = (Map.Entry)it.next();
            result[i] = new UserProperty((String)entry.getKey(), (byte[])entry.getValue());
        }
        return result;
    }
}
