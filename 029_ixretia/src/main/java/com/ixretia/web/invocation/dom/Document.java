package com.ixretia.web.invocation.dom;

/**
 * Document of the invocation page tree: a root element serialized to markup.
 */
public class Document {

    /** root element */
    private Element root;

    /**
     * Creates a document with the given root element.
     *
     * @param root root element
     */
    public Document(Element root) {
        this.root = root;
    }

    /**
     * Returns the root element.
     *
     * @return root element
     */
    public Element getRoot() {
        return root;
    }

    /**
     * Serializes the document.
     *
     * @return markup of the whole tree
     */
    public String serialize() {
        StringBuffer buffer = new StringBuffer();
        root.serialize(buffer);
        return buffer.toString();
    }
}
