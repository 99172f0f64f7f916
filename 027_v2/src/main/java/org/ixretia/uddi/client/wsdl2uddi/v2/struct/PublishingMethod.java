package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.Serializable;

/**
 * How a WSDL entity is published: create a new registry entity, reuse the one the mapping
 * names (or finds), rewrite the existing one with the WSDL's content, or ignore the entity.
 */
public class PublishingMethod implements Serializable {

    public static final PublishingMethod create = new PublishingMethod("create");
    public static final PublishingMethod reuse = new PublishingMethod("reuse");
    public static final PublishingMethod rewrite = new PublishingMethod("rewrite");
    public static final PublishingMethod ignore = new PublishingMethod("ignore");

    private final String value;

    private PublishingMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the method of that name, or null for an unknown name
     */
    public static PublishingMethod fromValue(String value) {
        PublishingMethod[] all = {create, reuse, rewrite, ignore};
        for (int i = 0; i < all.length; i++) {
            if (all[i].value.equals(value)) {
                return all[i];
            }
        }
        return null;
    }

    public boolean equals(Object obj) {
        return obj instanceof PublishingMethod && value.equals(((PublishingMethod) obj).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
