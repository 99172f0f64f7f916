package com.ixretia.web.invocation.dom;

/**
 * Text node of the invocation page tree. Its value is written escaped unless it was marked
 * unescaped (script bodies).
 */
public class Text {

    /** text value, may be null (written as nothing) */
    private String value;

    /** true when the value is written as it is */
    private boolean unEscaped = false;

    /**
     * Creates a text node.
     *
     * @param value text
     */
    public Text(String value) {
        this.value = value;
    }

    /**
     * Sets whether the value is written without escaping.
     *
     * @param unEscaped true to write the value as it is
     * @return this text node
     */
    public Text setUnEscaped(boolean unEscaped) {
        this.unEscaped = unEscaped;
        return this;
    }

    /**
     * Writes the text to the buffer.
     *
     * @param buffer output
     */
    void serialize(StringBuffer buffer) {
        if (value == null) {
            return;
        }
        if (unEscaped) {
            buffer.append(value);
        } else {
            Element.escape(buffer, value, false);
        }
    }
}
