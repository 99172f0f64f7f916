/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.util.Iterator;

import javax.xml.transform.Source;

/**
 * The XML part of a SOAP message, which holds the envelope.
 */
public abstract class SOAPPart {

    /** Creates a SOAP part. */
    public SOAPPart() {
    }

    /** Returns the envelope of this part. */
    public abstract SOAPEnvelope getEnvelope() throws SOAPException;

    /** Removes every header of that name. */
    public abstract void removeMimeHeader(String header);

    /** Removes every header. */
    public abstract void removeAllMimeHeaders();

    /** Returns all values of the named header, or null. */
    public abstract String[] getMimeHeader(String name);

    /** Replaces the named header by the value. */
    public abstract void setMimeHeader(String name, String value);

    /** Adds a header. */
    public abstract void addMimeHeader(String name, String value);

    /** Returns an iterator over all MimeHeader objects. */
    public abstract Iterator getAllMimeHeaders();

    /** Returns an iterator over the MimeHeader objects with one of the names. */
    public abstract Iterator getMatchingMimeHeaders(String[] names);

    /** Returns an iterator over the MimeHeader objects with none of the names. */
    public abstract Iterator getNonMatchingMimeHeaders(String[] names);

    /** Replaces the envelope by the XML the source holds. */
    public abstract void setContent(Source source) throws SOAPException;

    /** Returns the envelope as an XML source. */
    public abstract Source getContent() throws SOAPException;
}
