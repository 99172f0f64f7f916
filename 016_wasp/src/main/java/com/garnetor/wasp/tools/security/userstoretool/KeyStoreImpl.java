/*
 * Adapts a pstore KeyStore to the tool's IKeyStore. Reads pass straight through to the wrapped
 * store, while the two set methods and deleteEntry also notify registered IKeyStoreListeners. Each
 * change is applied to the store first and the event is fired afterwards, so listeners see the new
 * state, and nothing is fired when the store throws. The set methods test the alias before writing
 * to decide between a CHANGED and an ADDED event.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import java.security.Key;
import java.security.cert.Certificate;
import java.util.Vector;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyEntry;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;

public class KeyStoreImpl implements IKeyStore {
    /**
     * Protected so subclasses can reach the wrapped store; every method here dereferences it, so
     * it must not be null.
     */
    protected KeyStore keyStore = null;
    /**
     * Holds listeners in registration order; a listener added twice is called twice, and remove
     * drops only its first occurrence.
     */
    private Vector listeners = new Vector();

    public KeyStoreImpl(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public void addKeyStoreListener(IKeyStoreListener l) {
        listeners.add(l);
    }

    public void removeKeyStoreListener(IKeyStoreListener l) {
        listeners.remove(l);
    }

    /**
     * Copies the listener list to an array before dispatch, so a listener can add or remove
     * listeners during its callback without disturbing the loop. One event object is shared by all
     * listeners.
     */
    protected void fireKeyStoreEntryAdded(java.lang.String alias) {
        if (!listeners.isEmpty()) {
            Object[] list = listeners.toArray();
            KeyStoreEvent event = new KeyStoreEvent(this, KeyStoreEvent.ADDED, alias);

            for (int i = 0; i < list.length; i++) {
                ((IKeyStoreListener) list[i]).keyStoreEntryAdded(event);
            }
        }
    }

    protected void fireKeyStoreEntryChanged(java.lang.String alias) {
        if (!listeners.isEmpty()) {
            Object[] list = listeners.toArray();
            KeyStoreEvent event = new KeyStoreEvent(this, KeyStoreEvent.CHANGED, alias);

            for (int i = 0; i < list.length; i++) {
                ((IKeyStoreListener) list[i]).keyStoreEntryChanged(event);
            }
        }
    }

    protected void fireKeyStoreEntryRemoved(java.lang.String alias) {
        if (!listeners.isEmpty()) {
            Object[] list = listeners.toArray();
            KeyStoreEvent event = new KeyStoreEvent(this, KeyStoreEvent.REMOVED, alias);

            for (int i = 0; i < list.length; i++) {
                ((IKeyStoreListener) list[i]).keyStoreEntryRemoved(event);
            }
        }
    }

    public boolean containsAlias(java.lang.String alias) {
        return keyStore.containsAlias(alias);
    }

    public void deleteEntry(java.lang.String alias) throws KeyStoreException {
        keyStore.deleteEntry(alias);
        fireKeyStoreEntryRemoved(alias);
    }

    public java.security.cert.Certificate[] getCertificateChain(java.lang.String alias) throws KeyStoreException {
        return keyStore.getCertificateChain(alias);
    }

    public KeyEntry getKeyEntry(java.lang.String alias) throws KeyStoreException {
        return keyStore.getKeyEntry(alias);
    }

    public String getAlias(Certificate cer) {
        return keyStore.getAlias(cer);
    }

    public String[] getAliases() {
        return keyStore.getAliases();
    }

    public AliasEntry[] getAliasEntries() {
        return keyStore.getAliasEntries();
    }

    public java.security.Key getKey(java.lang.String alias, java.lang.String password) throws KeyStoreException, BadPasswordException {
        return keyStore.getKey(alias, password);
    }

    public boolean isKeyEntry(java.lang.String alias) {
        return keyStore.isKeyEntry(alias);
    }

    /**
     * containsAlias must be read before the write, because afterwards it would always be true. For
     * example, a new alias gives false and fires ADDED, and a second call with the same alias
     * fires CHANGED.
     */
    public void setCertificateEntry(java.lang.String alias, java.security.cert.Certificate[] chain) throws KeyStoreException, BadPasswordException {
        boolean isContained = keyStore.containsAlias(alias);
        keyStore.setCertificateEntry(alias, chain);

        if (isContained) {
            fireKeyStoreEntryChanged(alias);
        } else {
            fireKeyStoreEntryAdded(alias);
        }
    }

    /**
     * Uses the same ADDED/CHANGED choice as setCertificateEntry; the password and key are handed
     * to the wrapped store unchanged.
     */
    public void setKeyEntry(java.lang.String alias, java.lang.String password, java.security.Key key, java.security.cert.Certificate[] chain) throws KeyStoreException, BadPasswordException {
        boolean isContained = keyStore.containsAlias(alias);
        keyStore.setKeyEntry(alias, password, key, chain);

        if (isContained) {
            fireKeyStoreEntryChanged(alias);
        } else {
            fireKeyStoreEntryAdded(alias);
        }
    }
}
