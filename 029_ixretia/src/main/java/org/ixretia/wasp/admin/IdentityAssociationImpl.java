package org.ixretia.wasp.admin;

import com.garnetor.wasp.server.config.ServiceBindingConfig;

/**
 * Identity an endpoint uses with one security provider: the provider name, the identity name
 * and its password.
 */
public class IdentityAssociationImpl implements ServiceBindingConfig.IdentityAssociation, java.io.Serializable {

    private String providerName;

    private String identityName;

    private byte[] password;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    /**
     * Copies provider and identity name into another association, and the password too when
     * withPassword is set.
     */
    public void copy(ServiceBindingConfig.IdentityAssociation target, boolean withPassword) {
        target.setProviderName(providerName);
        target.setIdentityName(identityName);
        if (withPassword) {
            target.setPassword(password);
        }
    }
}
