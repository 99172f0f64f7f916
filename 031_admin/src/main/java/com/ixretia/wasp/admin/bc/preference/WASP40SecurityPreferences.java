/*
 * Maps each entry of a 4.0 server's security provider list to a preference group named by the
 * entry's name value. getSecurityPreferences reads the server preferences once to create the
 * groups. Each later get or set reads them again and finds its entry by name, so a group whose
 * provider has gone from the server fails with AdminServiceException. A change is sent as a list
 * that holds only the edited provider structure.
 */
package com.ixretia.wasp.admin.bc.preference;

import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.TaggedList;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValue;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

/**
 * The preferences of one security provider of a 4.0 server, an entry of its "securityPrefs"
 * list, named by its "name" value.
 */
public class WASP40SecurityPreferences extends WASP40ServerPreference {

    /** The list of security provider preferences of a 4.0 server. */
    public static final TaggedValueTempl tvSECURITY = new TaggedValueTempl("securityPrefs", TaggedValueTempl.LIST, "Security Preferences");

    /** One security provider's preferences. */
    public static final TaggedValueTempl tvPROVIDER = new TaggedValueTempl("securityProviderPrefs", TaggedValueTempl.STRUCTURE, "Security Provider Preferences");

    private final PrefsMetadata metadata;

    /**
     * Returns one preference group per security provider entry of the 4.0 server.
     */
    public static WASP40ServerPreference[] getSecurityPreferences(com.ixretia.wasp.admin.AdminService refWASP40) {
        List result = new ArrayList();
        try {
            TaggedStructure all = refWASP40.getServerPreferences(new TaggedStructure());
            TaggedList list = (TaggedList) all.readValue(tvSECURITY);
            // A missing list is treated as empty, and entries that hold no provider structure are
            // skipped.
            for (Iterator it = list == null ? new ArrayList().iterator() : list.getList().iterator(); it.hasNext();) {
                TaggedStructure provider = (TaggedStructure) ((TaggedValue) it.next()).getValue(tvPROVIDER);
                if (provider != null) {
                    // The name is null when the entry has no name value; find never matches such a
                    // group.
                    result.add(new WASP40SecurityPreferences(refWASP40, (String) provider.readValue(TransportPrefs.tvNAME)));
                }
            }
        } catch (AdminServiceException e) {
            // a server that gives no preferences has no security groups
        }
        return (WASP40ServerPreference[]) result.toArray(new WASP40ServerPreference[result.size()]);
    }

    public WASP40SecurityPreferences(com.ixretia.wasp.admin.AdminService refWASP40, String name) {
        super(refWASP40);
        this.metadata = new PrefsMetadata(name, "security", null, null);
    }

    public PrefsMetadata getWASP45PrefsMetada() {
        return metadata;
    }

    /**
     * Never returns null, so callers can iterate over the result without a check.
     */
    private TaggedList list(TaggedStructure all) {
        TaggedList list = (TaggedList) all.readValue(tvSECURITY);
        return list == null ? new TaggedList() : list;
    }

    /**
     * Returns the first provider whose name equals this group's name, so with duplicate names the
     * later entries can't be reached. It throws when nothing matches or when the name is null.
     */
    private TaggedStructure find(TaggedStructure all) throws AdminServiceException {
        for (Iterator it = list(all).getList().iterator(); it.hasNext();) {
            TaggedStructure provider = (TaggedStructure) ((TaggedValue) it.next()).getValue(tvPROVIDER);
            if (provider != null && metadata.name != null && metadata.name.equals(provider.readValue(TransportPrefs.tvNAME))) {
                return provider;
            }
        }
        throw new AdminServiceException("unknown server preference " + metadata.name);
    }

    public Element getWASP45() throws AdminServiceException {
        return toElement(find(refWASP40.getServerPreferences(new TaggedStructure())));
    }

    public String[] setWASP45(Element elem) throws AdminServiceException {
        TaggedStructure provider = find(refWASP40.getServerPreferences(new TaggedStructure()));
        // Edits the freshly read structure in place, and only its simple values that have a
        // matching attribute.
        apply(provider, elem);
        // Only this provider is sent, in a one-entry list under the security key; the other
        // providers are not part of the request.
        TaggedList list = new TaggedList();
        list.add(tvPROVIDER, provider);
        TaggedStructure prefs = new TaggedStructure();
        prefs.writeValue(tvSECURITY, list);
        return messages(refWASP40.setServerPreferences(prefs));
    }
}
