package com.garnetor.wasp.tools.security.userstoretool;

/**
 * Shared objects of the PStore tool: the store provider and the visualizer registries
 * used by all its windows.
 */
public class MainTool {

    /** Entry type of a key entry (see AliasEntry.getEntryType). */
    public static final int KEY_ENTRY = 1;

    /** Entry type of a trusted certificate entry. */
    public static final int TRUSTED_CERTIFICATE_ENTRY = 2;

    private static PStoreProvider pstoreProvider;
    private static IPropertyVisualizerRegistry propertyVisualizerRegistry;
    private static IPropertyVisualizerRegistry keyStoreEntryVisualizerRegistry;

    public static synchronized PStoreProvider getPStoreProvider() {
        if (pstoreProvider == null) {
            pstoreProvider = new PStoreProvider();
        }
        return pstoreProvider;
    }

    /** Visualizers of user properties (password, certificate, chain, image). */
    public static synchronized IPropertyVisualizerRegistry getPropertyVisualizerRegistry() {
        if (propertyVisualizerRegistry == null) {
            propertyVisualizerRegistry = new PropertyVisualizerRegistryImpl();
        }
        return propertyVisualizerRegistry;
    }

    /** Visualizers of key store entries, registered under their entry type names. */
    public static synchronized IPropertyVisualizerRegistry getKeyStoreEntryVisualizerRegistry() {
        if (keyStoreEntryVisualizerRegistry == null) {
            keyStoreEntryVisualizerRegistry = new KeyStoreEntryVisualizerRegistryImpl();
        }
        return keyStoreEntryVisualizerRegistry;
    }

    /**
     * The name shown for a key store entry type: 1 key entry, 2 trusted certificate.
     */
    public static String getNameForEntryType(int entryType) {
        switch (entryType) {
            case KEY_ENTRY:
                return "Key Entry";
            case TRUSTED_CERTIFICATE_ENTRY:
                return "Trusted Certificate";
            default:
                return "Unknown Entry";
        }
    }
}
