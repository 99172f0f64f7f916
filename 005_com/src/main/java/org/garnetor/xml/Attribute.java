package org.garnetor.xml;

/**
 * One attribute of a start tag as a tokenizer reports it. The fields are filled in place and
 * reused from tag to tag.
 */
public class Attribute {

    /** The prefix of the attribute name, or null when it has none. */
    public String prefix;

    /** The name as written, prefix included. */
    public String qName;

    /** The local part of the name. */
    public String localName;

    /** The attribute value. */
    public String value;

    /** The namespace URI of the attribute, or null for an unprefixed attribute. */
    public String uri;

    /**
     * Copies every field of this attribute into the given one.
     */
    public void writeTo(Attribute target) {
        target.prefix = prefix;
        target.qName = qName;
        target.localName = localName;
        target.value = value;
        target.uri = uri;
    }

    /**
     * Returns the attribute as {uri}qName="value".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (uri != null) {
            sb.append('{').append(uri).append('}');
        }
        sb.append(qName != null ? qName : localName);
        sb.append("=\"").append(value).append('"');
        return sb.toString();
    }
}
