package com.garnetor.wasp.tools.security.ui;

/**
 * One row of the security provider table: the provider's name and whether it is the
 * initiating provider and one of the accepting providers.
 */
public class SecurityProviderData {

    public String name;

    public boolean initiating;

    public boolean accepting;
}
