package org.garnetor.xml;

/**
 * A start element recorded by XMLWriterReader: its name, attributes and namespace declarations,
 * plus the positions the writer and the replaying reader need to unwind its scope.
 */
public class StartElementHolder {

    /** The local name. */
    public String localname;

    /** The namespace URI. */
    public String namespace;

    /** Writer side: index of the parent element, -1 for the root. */
    public int parentElementPos;

    /** Writer side: namespace stack positions at entry (local, overwritten). */
    public int[] parentNSStackPos = new int[2];

    /** Reader side: index of the parent element, -1 for the root. */
    public int rParentElementPos;

    /** Reader side: namespace stack positions at entry (local, overwritten). */
    public int[] rParentNSStackPos = new int[2];

    /** Declared namespaces as prefix, URI pairs. */
    public String[] definedNamespaces = new String[4];

    /** The number of strings used in definedNamespaces (two per declaration). */
    public int namespacesCount;

    /** The attributes. */
    public Attribute[] attributes = new Attribute[4];

    /** The number of attributes. */
    public int attributesCount;

    /**
     * Creates a holder for the element with the given local name and namespace.
     */
    public StartElementHolder(String localname, String namespace) {
        this.localname = localname;
        this.namespace = namespace;
    }

    /**
     * Adds an attribute; its qName is prefix:name when a prefix is given.
     */
    public void addAttribute(String name, String uri, String prefix, String value) {
        if (attributesCount == attributes.length) {
            Attribute[] n = new Attribute[attributes.length * 2];
            System.arraycopy(attributes, 0, n, 0, attributesCount);
            attributes = n;
        }
        Attribute a = new Attribute();
        a.localName = name;
        a.uri = uri;
        a.prefix = prefix;
        a.qName = (prefix == null || prefix.length() == 0) ? name : prefix + ":" + name;
        a.value = value;
        attributes[attributesCount++] = a;
    }

    /**
     * Records a namespace declaration on this element.
     */
    public void addNamespace(String prefix, String uri) {
        if (namespacesCount + 2 > definedNamespaces.length) {
            String[] n = new String[definedNamespaces.length * 2];
            System.arraycopy(definedNamespaces, 0, n, 0, namespacesCount);
            definedNamespaces = n;
        }
        definedNamespaces[namespacesCount++] = prefix;
        definedNamespaces[namespacesCount++] = uri;
    }
}
