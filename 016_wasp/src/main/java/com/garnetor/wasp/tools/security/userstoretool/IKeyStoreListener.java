package com.garnetor.wasp.tools.security.userstoretool;

import java.util.EventListener;

/**
 * Told of the changes of the entries of an IKeyStore.
 */
public interface IKeyStoreListener extends EventListener {

    public void keyStoreEntryAdded(KeyStoreEvent ev);

    public void keyStoreEntryRemoved(KeyStoreEvent ev);

    public void keyStoreEntryChanged(KeyStoreEvent ev);
}
