package com.garnetor.wasp.tools.security.userstoretool;

/**
 * A protected store as the tool shows it: its key store and user store.
 */
public interface IPStore {

    public IKeyStore getKeyStore();

    public IUserStore getUserStore();
}
