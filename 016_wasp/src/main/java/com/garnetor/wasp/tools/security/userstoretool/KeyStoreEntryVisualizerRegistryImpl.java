/*
 * Registry that overrides the default registration, so it holds only the key entry and trusted
 * certificate entry visualizers.
 */
package com.garnetor.wasp.tools.security.userstoretool;

public class KeyStoreEntryVisualizerRegistryImpl extends PropertyVisualizerRegistryImpl {
    protected void registerPropertyVisualizers() {
        addPropertyVisualizer(new KeyEntryPropertyVisualizer());
        addPropertyVisualizer(new TrustedCertificateEntryPropertyVisualizer());
    }

}
