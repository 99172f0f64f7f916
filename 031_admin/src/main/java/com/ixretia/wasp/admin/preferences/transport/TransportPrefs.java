/*
 * Holds four strings for one side of a transport: key, name, class name and class space. They are
 * filled from a TaggedStructure, from a key with PrefsMetadata and a config object, or given
 * directly. toTaggedStructure writes them back, and subclasses call it first before adding their
 * own values. equals compares all four with null-safe checks, while hashCode uses only the name.
 */
package com.ixretia.wasp.admin.preferences.transport;

import org.garnetor.transport.config.TransportConfig;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * The preferences of one side of a transport: its preference name, the dispatcher class that
 * reads and applies them, and the class and class space of the transport.
 */
public class TransportPrefs {

    public static final TaggedValueTempl tvNAME = new TaggedValueTempl("name", TaggedValueTempl.STRING, "Name");
    public static final TaggedValueTempl tvDISPATCHER_CLASS = new TaggedValueTempl("dispatcherClass", TaggedValueTempl.STRING, "Dispatcher Class");
    public static final TaggedValueTempl tvCLASS_NAME = new TaggedValueTempl("className", TaggedValueTempl.STRING, "Class Name");
    public static final TaggedValueTempl tvCLASS_SPACE = new TaggedValueTempl("classSpace", TaggedValueTempl.STRING, "Class Space");

    String key;
    String name;
    String className;
    String classSpace;

    public TransportPrefs() {
    }

    public TransportPrefs(TaggedStructure prefs) throws PreferencesException {
        // The key is stored under the dispatcherClass tag, and toTaggedStructure writes it back
        // there, so a round trip keeps it.
        this.key = (String) prefs.readValue(tvDISPATCHER_CLASS);
        this.name = (String) prefs.readValue(tvNAME);
        this.className = (String) prefs.readValue(tvCLASS_NAME);
        this.classSpace = (String) prefs.readValue(tvCLASS_SPACE);
    }

    /**
     * Reads the transport's class and class space from its configuration.
     */
    public TransportPrefs(String key, PrefsMetadata md, Object config) {
        this.key = key;
        // md must not be null; its name becomes the preference name.
        this.name = md.name;
        // Any other config, null included, leaves className and classSpace null.
        if (config instanceof TransportConfig) {
            // If getClassName throws, both stay null; if only getClassSpaceName throws, className
            // is kept and classSpace stays null.
            try {
                this.className = ((TransportConfig) config).getClassName();
                this.classSpace = ((TransportConfig) config).getClassSpaceName();
            } catch (Exception e) {
            }
        }
    }

    public TransportPrefs(String key, String name, String className, String classSpace) {
        this.key = key;
        this.name = name;
        this.className = className;
        this.classSpace = classSpace;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getClassSpace() {
        return classSpace;
    }

    public TaggedStructure toTaggedStructure(TaggedStructure prefs) {
        // A null structure is replaced by a new one; otherwise the values go into the caller's
        // structure, which is also returned.
        if (prefs == null) {
            prefs = new TaggedStructure();
        }
        prefs.writeValue(tvDISPATCHER_CLASS, key);
        prefs.writeValue(tvNAME, name);
        prefs.writeValue(tvCLASS_NAME, className);
        prefs.writeValue(tvCLASS_SPACE, classSpace);
        return prefs;
    }

    public String toString() {
        // Null fields print as "null": name "jms" with no class name gives "jms (null)".
        return name + " (" + className + ")";
    }

    public boolean equals(Object o) {
        if (!(o instanceof TransportPrefs)) {
            return false;
        }
        TransportPrefs t = (TransportPrefs) o;
        return same(key, t.key) && same(name, t.name) && same(className, t.className) && same(classSpace, t.classSpace);
    }

    public int hashCode() {
        // Uses the name only, which keeps the contract because equal objects have equal names; a
        // null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
