/*
 * Bundles a key store and a user store behind IPStore, wrapping each once at construction, so the
 * getters always return the same wrapper instances.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.UserStore;
import org.ixretia.wasp.admin.security.PStoreService;

public class PStoreImpl implements IPStore {
    private IUserStore userStore;
    private IKeyStore keyStore;

    public PStoreImpl(PStore pStore) {
        this.keyStore = new KeyStoreImpl(pStore.getKeyStore());
        this.userStore = new UserStoreImpl(pStore.getUserStore());
    }

    /**
     * The remote service object itself serves as the wrapped key store.
     */
    public PStoreImpl(PStoreService ks, UserStore us) {
        this.keyStore = new KeyStoreImpl(ks);
        this.userStore = new UserStoreImpl(us);
    }

    public IKeyStore getKeyStore() {
        return keyStore;
    }

    public IUserStore getUserStore() {
        return userStore;
    }
}
