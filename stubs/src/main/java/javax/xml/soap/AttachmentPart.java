/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.util.Iterator;

import javax.activation.DataHandler;

/**
 * One attachment of a SOAP message: content with its MIME headers.
 */
public abstract class AttachmentPart {

    /** Creates an attachment part. */
    public AttachmentPart() {
    }

    /** Returns the size of the content in bytes, or -1 when it cannot be told. */
    public abstract int getSize() throws SOAPException;

    /** Drops the content, keeping the headers. */
    public abstract void clearContent();

    /** Returns the content as a Java object of the kind its content type maps to. */
    public abstract Object getContent() throws SOAPException;

    /** Sets the content and its content type. */
    public abstract void setContent(Object object, String contentType);

    /** Returns a data handler for the content. */
    public abstract DataHandler getDataHandler() throws SOAPException;

    /** Sets the content from a data handler. */
    public abstract void setDataHandler(DataHandler dataHandler);

    /** Returns the Content-Id header, or null. */
    public String getContentId() {
        return first(getMimeHeader("Content-Id"));
    }

    /** Returns the Content-Location header, or null. */
    public String getContentLocation() {
        return first(getMimeHeader("Content-Location"));
    }

    /** Returns the Content-Type header, or null. */
    public String getContentType() {
        return first(getMimeHeader("Content-Type"));
    }

    /** Sets the Content-Id header. */
    public void setContentId(String contentId) {
        setMimeHeader("Content-Id", contentId);
    }

    /** Sets the Content-Location header. */
    public void setContentLocation(String contentLocation) {
        setMimeHeader("Content-Location", contentLocation);
    }

    /** Sets the Content-Type header. */
    public void setContentType(String contentType) {
        setMimeHeader("Content-Type", contentType);
    }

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

    private static String first(String[] values) {
        return values == null || values.length == 0 ? null : values[0];
    }
}
