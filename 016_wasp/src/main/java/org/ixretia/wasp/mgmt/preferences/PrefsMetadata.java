package org.ixretia.wasp.mgmt.preferences;

import java.io.Serializable;

/**
 * Describes one group of preferences that the administration service reads and writes as a
 * document: its name, its kind, the interface its bean view implements and data of its kind.
 * Two metadata are equal when their name, type and interface are.
 */
public class PrefsMetadata implements Serializable {

    /** Name of the preference group, unique within one server, e.g. "TransportHTTPServer". */
    public String name;

    /** Kind of the preference group, e.g. "general", "security" or "transport". */
    public String type;

    /** Name of the interface a bean over the preference document implements. */
    public String configurationIface;

    /** Data of the kind, e.g. the transport name of a transport preference. */
    public String typeSpecific;

    public PrefsMetadata() {
    }

    public PrefsMetadata(String name, String type, String configurationIface, String typeSpecific) {
        this.name = name;
        this.type = type;
        this.configurationIface = configurationIface;
        this.typeSpecific = typeSpecific;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrefsMetadata)) {
            return false;
        }
        PrefsMetadata m = (PrefsMetadata) o;
        return same(name, m.name) && same(type, m.type) && same(configurationIface, m.configurationIface);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return name + " [" + type + "]";
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
