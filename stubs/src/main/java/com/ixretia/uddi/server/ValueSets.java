/*
 * Stand-in for the checked value sets of the registry server (the outside UDDI registry program
 * is not in the tree): the values its value set validation accepts.
 */
package com.ixretia.uddi.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The checked value sets, by the key of their tModel (v1/v2 uuid: keys and v3 uddi: keys). The
 * one built in is the UDDI types value set (uddi-org:types); more are added by register.
 */
public final class ValueSets {

    public static final String UDDI_TYPES_V2 = "uuid:c1acf26d-9672-4404-9d70-39b756e62ab4";
    public static final String UDDI_TYPES_V3 = "uddi:uddi.org:categorization:types";

    private static final Map sets = new HashMap();

    static {
        String[] types = {"tModel", "identifier", "namespace", "categorization", "postalAddress", "specification",
                          "xmlSpec", "soapSpec", "wsdlSpec", "protocol", "transport", "signatureComponent",
                          "unvalidatable", "checked", "unchecked", "businessEntity", "businessService",
                          "bindingTemplate"};
        register(UDDI_TYPES_V2, types);
        register(UDDI_TYPES_V3, types);
    }

    private ValueSets() {
    }

    public static synchronized void register(String tModelKey, String[] values) {
        sets.put(tModelKey.toLowerCase(), new HashSet(Arrays.asList(values)));
    }

    /**
     * @return true when the tModel is a checked value set the registry knows
     */
    public static synchronized boolean isChecked(String tModelKey) {
        return tModelKey != null && sets.containsKey(tModelKey.toLowerCase());
    }

    /**
     * @return true when the value belongs to the checked value set of the tModel
     */
    public static synchronized boolean isValid(String tModelKey, String value) {
        Set set = (Set) sets.get(tModelKey.toLowerCase());
        return set != null && set.contains(value);
    }
}
