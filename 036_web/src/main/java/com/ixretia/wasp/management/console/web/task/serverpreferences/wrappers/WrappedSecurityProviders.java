package com.ixretia.wasp.management.console.web.task.serverpreferences.wrappers;

/**
 * The security providers preference as the preference screens edit it: the providers, each with
 * a flag whether it is accepting, and the initiating provider chosen from a list of their
 * names (SecurityProvidersWrapper maps it to the stored preference).
 */
public interface WrappedSecurityProviders {

    public String getInitiatingSecurityProvider();

    public void setInitiatingSecurityProvider(String initiatingSecurityProvider);

    /** The names the initiating provider can take (none first). */
    public String[] listInitiatingSecurityProvider();

    public SecurityProvider[] getSecurityProviders();

    public void setSecurityProviders(SecurityProvider[] securityProviders);

    public SecurityProvider newSecurityProvider();

    /**
     * A security provider: its name, class and whether it accepts calls.
     */
    public interface SecurityProvider {

        public String getProviderName();

        public void setProviderName(String providerName);

        public String getProviderClass();

        public void setProviderClass(String providerClass);

        public boolean getAccepting();

        public void setAccepting(boolean accepting);
    }
}
