/*
 * Exposes each transport entry of a 4.0 server's preferences as a preference group. entries reads
 * the server preferences and pulls out the transport structures. getTransports turns each one into
 * a group keyed by its name and dispatcher class. find repeats that read on every get or set to
 * locate the current structure by those keys. A change sends back only the edited transport, in a
 * one-entry list.
 */
package com.ixretia.wasp.admin.bc.preference;

import com.ixretia.wasp.admin.preferences.dispatch.transport.TransportPrefsDispatcher;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.TaggedList;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValue;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

/**
 * The preferences of one transport of a 4.0 server, an entry of its "transportsPrefs" list.
 */
public class WASP40TransportPreferences extends WASP40ServerPreference {

    private final PrefsMetadata metadata;

    /**
     * Kept beside the metadata so find can match on it; null matches any dispatcher class.
     */
    private final String dispatcherClass;

    /**
     * Returns one preference group per transport entry of the 4.0 server.
     */
    public static WASP40ServerPreference[] getTransports(com.ixretia.wasp.admin.AdminService refWASP40) {
        List result = new ArrayList();
        try {
            for (Iterator it = entries(refWASP40).iterator(); it.hasNext();) {
                TaggedStructure transport = (TaggedStructure) it.next();
                // Name and dispatcher class are read from the entry and may be null when the entry
                // lacks them; find calls equals on the name, so a usable group needs a name.
                result.add(new WASP40TransportPreferences(refWASP40, (String) transport.readValue(TransportPrefs.tvNAME),
                    (String) transport.readValue(TransportPrefs.tvDISPATCHER_CLASS)));
            }
        } catch (AdminServiceException e) {
            // a server that gives no preferences has no transport groups
        }
        // When the preferences can't be read, the caught exception leaves the result empty, so
        // this returns an empty array rather than failing.
        return (WASP40ServerPreference[]) result.toArray(new WASP40ServerPreference[result.size()]);
    }

    private static List entries(com.ixretia.wasp.admin.AdminService refWASP40) throws AdminServiceException {
        TaggedStructure all = refWASP40.getServerPreferences(new TaggedStructure());
        TaggedList list = (TaggedList) all.readValue(TransportPrefsDispatcher.tvTRANSPORTS);
        List result = new ArrayList();
        // A missing list gives no entries, and list items that hold no transport structure are
        // dropped.
        for (Iterator it = list == null ? new ArrayList().iterator() : list.getList().iterator(); it.hasNext();) {
            Object transport = ((TaggedValue) it.next()).getValue(TransportPrefsDispatcher.tvTRANSPORT);
            if (transport != null) {
                result.add(transport);
            }
        }
        return result;
    }

    public WASP40TransportPreferences(com.ixretia.wasp.admin.AdminService refWASP40, String name, String dispatcherClass) {
        super(refWASP40);
        this.metadata = new PrefsMetadata(name, "transport", null, dispatcherClass);
        this.dispatcherClass = dispatcherClass;
    }

    public PrefsMetadata getWASP45PrefsMetada() {
        return metadata;
    }

    private TaggedStructure find() throws AdminServiceException {
        for (Iterator it = entries(refWASP40).iterator(); it.hasNext();) {
            TaggedStructure transport = (TaggedStructure) it.next();
            // Matches the first entry with the same name and, when a dispatcher class was given,
            // the same dispatcher class, so two transports of one name stay apart by their
            // dispatchers.
            if (metadata.name.equals(transport.readValue(TransportPrefs.tvNAME))
                && (dispatcherClass == null || dispatcherClass.equals(transport.readValue(TransportPrefs.tvDISPATCHER_CLASS)))) {
                return transport;
            }
        }
        throw new AdminServiceException("unknown server preference " + metadata.name);
    }

    public Element getWASP45() throws AdminServiceException {
        return toElement(find());
    }

    public String[] setWASP45(Element elem) throws AdminServiceException {
        TaggedStructure transport = find();
        // Applies the element to a freshly read structure, so values the element doesn't name keep
        // the server's current values.
        apply(transport, elem);
        TaggedList list = new TaggedList();
        // The request holds only this transport in a one-entry list; the other transports are not
        // sent.
        list.add(TransportPrefsDispatcher.tvTRANSPORT, transport);
        TaggedStructure prefs = new TaggedStructure();
        prefs.writeValue(TransportPrefsDispatcher.tvTRANSPORTS, list);
        return messages(refWASP40.setServerPreferences(prefs));
    }
}
