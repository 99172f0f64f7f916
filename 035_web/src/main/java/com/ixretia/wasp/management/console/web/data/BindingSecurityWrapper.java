package com.ixretia.wasp.management.console.web.data;

import com.ixretia.web.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.ixretia.wasp.admin.security.SecurityProviderInfo;

/**
 * The security settings of a service endpoint for its security screen: the security providers
 * available on the server, the names of those accepting calls of the endpoint, the initiating
 * provider and whether authorization is required. In default mode the endpoint uses the server's
 * default providers. NONE_PROVIDER stands for "no initiating provider" in the choice of names.
 */
public class BindingSecurityWrapper implements Serializable {

    /** The name shown for no initiating provider. */
    public static final String NONE_PROVIDER = "none";

    private final SecurityProviderInfo[] allProviders;
    private String[] acceptingSecurityProviders;
    private String initiatingProviderName;
    private boolean authorizationRequired;
    private boolean isDefault;

    /**
     * @param allProviders the providers available on the server
     * @param acceptingProviderNames the names of the accepting providers, or null
     * @param initiatingProviderName the name of the initiating provider, or null
     * @param authorizationRequired whether the endpoint requires authorization
     * @param context the console context the wrapper is made in
     */
    public BindingSecurityWrapper(SecurityProviderInfo[] allProviders, String[] acceptingProviderNames,
                                  String initiatingProviderName, boolean authorizationRequired, Context context) {
        this.allProviders = allProviders == null ? new SecurityProviderInfo[0] : allProviders;
        this.acceptingSecurityProviders = acceptingProviderNames;
        setInitiatingProviderName(initiatingProviderName);
        this.authorizationRequired = authorizationRequired;
    }

    /** The providers available on the server. */
    public SecurityProviderInfo[] getAllProviders() {
        return allProviders;
    }

    /** NONE_PROVIDER followed by the names of all available providers. */
    public String[] getAllProviderNames() {
        String[] names = new String[allProviders.length + 1];
        names[0] = NONE_PROVIDER;
        for (int i = 0; i < allProviders.length; i++) {
            names[i + 1] = allProviders[i].getName();
        }
        return names;
    }

    public String[] getAcceptingSecurityProviders() {
        return acceptingSecurityProviders;
    }

    public void setAcceptingSecurityProviders(String[] acceptingSecurityProviders) {
        this.acceptingSecurityProviders = acceptingSecurityProviders;
    }

    /** The accepting provider names comma separated, as a multiple choice keeps them. */
    public String getAcceptingProviderNames() {
        if (acceptingSecurityProviders == null) {
            return null;
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < acceptingSecurityProviders.length; i++) {
            if (i > 0) {
                buff.append(',');
            }
            buff.append(acceptingSecurityProviders[i]);
        }
        return buff.toString();
    }

    public void setAcceptingProviderNames(String names) {
        List list = new ArrayList();
        if (names != null) {
            StringTokenizer st = new StringTokenizer(names, ",");
            while (st.hasMoreTokens()) {
                String name = st.nextToken().trim();
                if (name.length() > 0) {
                    list.add(name);
                }
            }
        }
        acceptingSecurityProviders = (String[]) list.toArray(new String[list.size()]);
    }

    /** Whether the named provider accepts calls of the endpoint. */
    public boolean isAccepting(String providerName) {
        if (acceptingSecurityProviders == null || providerName == null) {
            return false;
        }
        for (int i = 0; i < acceptingSecurityProviders.length; i++) {
            if (providerName.equals(acceptingSecurityProviders[i])) {
                return true;
            }
        }
        return false;
    }

    /** The initiating provider's name, or null for none. */
    public String getInitiatingProviderName() {
        return initiatingProviderName;
    }

    /** Takes null, an empty name or NONE_PROVIDER as no initiating provider. */
    public void setInitiatingProviderName(String initiatingProviderName) {
        if (initiatingProviderName == null || initiatingProviderName.length() == 0
                || NONE_PROVIDER.equals(initiatingProviderName)) {
            this.initiatingProviderName = null;
        } else {
            this.initiatingProviderName = initiatingProviderName;
        }
    }

    public boolean getAuthorizationRequired() {
        return authorizationRequired;
    }

    public void setAuthorizationRequired(boolean authorizationRequired) {
        this.authorizationRequired = authorizationRequired;
    }

    /** Whether the endpoint uses the default security providers. */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
