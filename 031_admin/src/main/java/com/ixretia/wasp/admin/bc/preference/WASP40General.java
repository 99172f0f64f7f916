/*
 * Shows the simple top-level values of a 4.0 server's preferences as attributes of one element.
 * Nested lists and structures, such as transports and security providers, are skipped by toElement
 * and served by their own groups.
 */
package com.ixretia.wasp.admin.bc.preference;

import java.util.Iterator;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValue;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

/**
 * The general preferences of a 4.0 server: the simple values at the top of its server
 * preferences.
 */
public class WASP40General extends WASP40ServerPreference {

    /**
     * The fixed name "General" means a server has exactly one such group.
     */
    private final PrefsMetadata metadata = new PrefsMetadata("General", "general", null, null);

    public WASP40General(com.ixretia.wasp.admin.AdminService refWASP40) {
        super(refWASP40);
    }

    public PrefsMetadata getWASP45PrefsMetada() {
        return metadata;
    }

    public Element getWASP45() throws AdminServiceException {
        return toElement(refWASP40.getServerPreferences(new TaggedStructure()));
    }

    public String[] setWASP45(Element elem) throws AdminServiceException {
        TaggedStructure all = refWASP40.getServerPreferences(new TaggedStructure());
        TaggedStructure general = new TaggedStructure();
        // Copies every top-level value, including the nested ones, so the request carries the
        // current values along with the edited ones, and a value with no attribute in the element
        // is sent unchanged.
        for (Iterator it = all.getMap().values().iterator(); it.hasNext();) {
            TaggedValue value = (TaggedValue) it.next();
            general.writeValue(value.template, value.value);
        }
        apply(general, elem);
        return messages(refWASP40.setServerPreferences(general));
    }
}
