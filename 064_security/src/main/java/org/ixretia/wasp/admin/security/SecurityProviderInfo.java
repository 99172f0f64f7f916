package org.ixretia.wasp.admin.security;

/**
 * One security provider installed on a server, as the SecurityInfo service describes it: the
 * provider's name (the one a ServiceBinding names as accepting or initiating provider) and the
 * class that implements it. A bean, so it goes over SOAP as its properties.
 */
public class SecurityProviderInfo implements java.io.Serializable {

    private String name;
    private String providerClass;

    public SecurityProviderInfo() {
    }

    public SecurityProviderInfo(String name, String providerClass) {
        this.name = name;
        this.providerClass = providerClass;
    }

    /** The provider's name, e.g. HttpBasic. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The class implementing the provider. */
    public String getProviderClass() {
        return providerClass;
    }

    public void setProviderClass(String providerClass) {
        this.providerClass = providerClass;
    }

    public String toString() {
        return name;
    }
}
