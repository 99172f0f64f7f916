package org.garnetor.xml;

/**
 * A start or end tag read from a tokenizer: its type, name and, for a start tag, its attributes.
 * The attribute array grows as needed and its Attribute objects are reused; only the first attEnd
 * entries are valid.
 */
public class Token {

    /** The event type, one of the Tokenizer constants. */
    public byte type;

    /** The namespace URI of the element. */
    public String uri;

    /** The local name of the element. */
    public String localName;

    /** The prefix of the element name, or null when it has none or it is not known. */
    public String prefix;

    /** The attribute slots; the first attEnd are in use. */
    public Attribute[] attArr;

    /** The number of attributes in use. */
    public int attEnd;

    /**
     * Returns the event type.
     */
    public byte getType() {
        return type;
    }

    /**
     * Returns the local name of the element.
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * Returns the namespace URI of the element.
     */
    public String getNamespace() {
        return uri;
    }

    /**
     * Returns the number of attributes.
     */
    public int getAttributeCount() {
        return attEnd;
    }

    /**
     * Returns the attribute at the given index.
     */
    public Attribute getAttribute(int index) {
        if (index < 0 || index >= attEnd) {
            throw new IndexOutOfBoundsException("attribute index " + index + " out of " + attEnd);
        }
        return attArr[index];
    }

    /**
     * Returns the value of the attribute at the given index.
     */
    public String getAttributeValue(int index) {
        return getAttribute(index).value;
    }

    /**
     * Returns the local name of the attribute at the given index.
     */
    public String getAttributeLocalName(int index) {
        return getAttribute(index).localName;
    }

    /**
     * Returns the namespace URI of the attribute at the given index.
     */
    public String getAttributeNamespace(int index) {
        return getAttribute(index).uri;
    }

    /**
     * Returns the value of the attribute with the given namespace (null for none) and local
     * name, or null when the tag has no such attribute.
     */
    public String getAttributeValue(String namespace, String localName) {
        for (int i = 0; i < attEnd; i++) {
            Attribute a = attArr[i];
            if (localName.equals(a.localName)) {
                if (namespace == null || namespace.length() == 0) {
                    if (a.uri == null || a.uri.length() == 0) {
                        return a.value;
                    }
                } else if (namespace.equals(a.uri)) {
                    return a.value;
                }
            }
        }
        return null;
    }

    /**
     * Makes room for at least size attributes, keeping the existing Attribute objects.
     */
    public void ensureCapacity(int size) {
        int old = attArr == null ? 0 : attArr.length;
        if (old >= size) {
            return;
        }
        int newSize = size < 8 ? 8 : size * 2;
        Attribute[] arr = new Attribute[newSize];
        if (attArr != null) {
            System.arraycopy(attArr, 0, arr, 0, old);
        }
        for (int i = old; i < newSize; i++) {
            arr[i] = new Attribute();
        }
        attArr = arr;
    }

    /**
     * Copies this token, attributes included, into the given one; the copy gets its own
     * Attribute objects.
     */
    public void writeTo(Token target) {
        target.type = type;
        target.uri = uri;
        target.localName = localName;
        target.prefix = prefix;
        target.ensureCapacity(attEnd);
        for (int i = 0; i < attEnd; i++) {
            attArr[i].writeTo(target.attArr[i]);
        }
        target.attEnd = attEnd;
    }

    /**
     * Resets the token to no type, no name and no attributes.
     */
    public void clear() {
        type = Tokenizer.UNKNOWN;
        uri = null;
        localName = null;
        prefix = null;
        attEnd = 0;
    }

    /**
     * Returns the token as its type name, {uri}localName and attributes.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (type >= 0 && type < Tokenizer.typeNames.length) {
            sb.append(Tokenizer.typeNames[type]);
        } else {
            sb.append("Token=").append(type);
        }
        sb.append(' ');
        if (uri != null) {
            sb.append('{').append(uri).append('}');
        }
        sb.append(localName);
        for (int i = 0; i < attEnd; i++) {
            sb.append(' ').append(attArr[i]);
        }
        return sb.toString();
    }
}
