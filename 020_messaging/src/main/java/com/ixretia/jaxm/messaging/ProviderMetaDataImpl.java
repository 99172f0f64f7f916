/*
 * Reports a fixed provider name and version numbers, plus the profile list given at construction.
 */
package com.ixretia.jaxm.messaging;

import javax.xml.messaging.ProviderMetaData;

public class ProviderMetaDataImpl implements ProviderMetaData {

    private String[] profiles;

    public ProviderMetaDataImpl(String[] profiles) {
        this.profiles = profiles;
    }

    public String getName() {
        return "WSO2 SOA Enablement Server for Java";
    }

    public int getMajorVersion() {
        // The major version is the text before the first dot: "6.6" gives pos 1, and substring "6"
        // parses to 6. A parse failure yields 0.
        int pos = "6.6".indexOf('.');
        try {
            if (pos == -1) {
                return Integer.parseInt("6.6");
            } else {
                return Integer.parseInt("6.6".substring(0, pos));
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getMinorVersion() {
        int pos = "6.6".indexOf('.');
        try {
            if (pos == -1) {
                return 0;
            } else {
                // Only the single character after the dot is read, so "6.6" gives 6.
                return Integer.parseInt("6.6".substring(pos + 1, pos + 2));
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String[] getSupportedProfiles() {
        return profiles;
    }

}
