/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

/**
 * One MIME header: a name and its value.
 */
public class MimeHeader {

    private String name;
    private String value;

    /** Creates a header with the given name and value. */
    public MimeHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Returns the header name. */
    public String getName() {
        return name;
    }

    /** Returns the header value. */
    public String getValue() {
        return value;
    }
}
