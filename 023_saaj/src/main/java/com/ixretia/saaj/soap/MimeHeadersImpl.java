/*
 * Keeps MIME headers case-insensitively for a SOAP message, reading them lazily from a
 * MimeHeadersSource. Until a call needs the full set, lookups go straight to the source. The first
 * call that changes or lists headers copies every source header into two maps keyed by the
 * lowercased name, one holding the value and one the spelling to report, and then drops the
 * source. Listing, filtering and writing to an OutputMessage all work from those maps afterwards.
 */
package com.ixretia.saaj.soap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;

import org.garnetor.transport.OutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.soap.MimeHeadersSource;

public class MimeHeadersImpl extends MimeHeaders {

    /**
     * Lowercased header name to its single value; a name never holds more than one value here.
     */
    private Map headers = new HashMap();
    /**
     * Lowercased header name to the spelling last used for it, which getAllHeaders and writeTo
     * report instead of the lowercased key.
     */
    private Map conversion = new HashMap();
    /**
     * Non-null only while the source headers have not yet been copied into the maps; in that state
     * getMimeHeader reads from the source instead of the maps.
     */
    private MimeHeadersSource source = null;

    /**
     * Resets the object for reuse: the maps are emptied so nothing from a previous message
     * survives, and the new source is read lazily.
     */
    public void init(MimeHeadersSource source) {
        this.source = source;
        headers.clear();
        conversion.clear();
    }

    private static String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Returns an empty array or a one-element array, never more, because each name keeps one
     * value; an IOException from the source is rethrown unchecked.
     */
    public String[] getHeader(String name) {
        try {
            String mimeHeaderValue = getMimeHeader(name.toLowerCase());
            if (mimeHeaderValue == null) {
                return EMPTY_STRING_ARRAY;
            } else {
                return new String[]{mimeHeaderValue};
            }
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public void setHeader(String name, String value) {
        if (name == null || name.equals("")) {
            throw new IllegalArgumentException("Illegal MimeHeader name");
        }
        // Copying first matters: if the source were kept, getMimeHeader would keep asking the
        // source and never see the value put below.
        loadAllHeaders();
        String lcName = name.toLowerCase();
        // The last spelling wins, so setHeader("Content-ID", "a") then setHeader("content-id",
        // "b") lists one header named "content-id" with value "b".
        conversion.put(lcName, name);
        headers.put(lcName, value);
    }

    /**
     * Runs its copy at most once per source, because the source is dropped at the end and later
     * calls return at once.
     */
    private void loadAllHeaders() {
        if (source == null) {
            return;
        }
        try {
            String hName, lcName;
            Iterator it = source.getHeaderNames().iterator();
            while (it.hasNext()) {
                hName = (String) it.next();
                lcName = hName.toLowerCase();
                headers.put(lcName, source.getMimeHeader(hName));
                conversion.put(lcName, hName);
            }
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
        source = null;
    }

    public void addHeader(String name, String value) {
        // replaces any existing value with the same name
        setHeader(name, value);
    }

    public void removeHeader(String name) {
        // Loading first lets a header that so far exists only in the source be removed.
        loadAllHeaders();
        String lcName = name.toLowerCase();
        headers.remove(lcName);
        conversion.remove(lcName);
    }

    public void removeAllHeaders() {
        // Drops the source without reading it, so its headers never reach the maps.
        source = null;
        headers.clear();
        conversion.clear();
    }

    /**
     * Builds a snapshot list, so later changes to the maps do not show up in the returned
     * iterator; the order follows HashMap iteration and is unspecified.
     */
    public Iterator getAllHeaders() {
        loadAllHeaders();
        Set set = headers.entrySet();
        int size = set.size();
        List resultHolder = new ArrayList(size);
        Iterator it = set.iterator();
        Map.Entry entry;
        String name;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            name = (String) entry.getKey();
            resultHolder.add(
                    new MimeHeader(
                            (String) conversion.get(name),
                            (String) entry.getValue()
                    )
            );
        }
        return resultHolder.iterator();
    }

    /**
     * Filters a snapshot iterator by header name, keeping one entry of lookahead in nextHeader so
     * hasNext can answer without losing an element.
     */
    private static class IteratorHelper implements Iterator {
        boolean match;
        String[] names;
        Iterator iterator;
        MimeHeader current;
        Object nextHeader;
        MimeHeadersImpl impl;

        IteratorHelper(MimeHeadersImpl impl,
                Iterator it, String[] names, boolean match) {
            this.match = match;
            this.names = names;
            iterator = it;
            this.impl = impl;
        }

        public boolean hasNext() {
            if (nextHeader == null) {
                nextHeader = nextEntry();
            }
            return nextHeader != null;
        }

        public Object next() {
            if (nextHeader != null) {
                current = (MimeHeader) nextHeader;
                nextHeader = null;
                return current;
            } else {
                if (hasNext()) {
                    current = (MimeHeader) nextHeader;
                    nextHeader = null;
                    return current;
                } else {
                    return null;
                }
            }
        }

        /**
         * Removes the last returned header both from the owning headers object and from the
         * snapshot list, so next must have been called first.
         */
        public void remove() {
            impl.removeHeader(current.getName());
            iterator.remove();
        }

        /**
         * With names {"content-type"}, match true yields only headers named Content-Type in any
         * case and match false yields all others; with names null, match yields nothing and
         * non-match yields every header.
         */
        private Object nextEntry() {
loop:
     while (iterator.hasNext()) {
                MimeHeader hdr = (MimeHeader) iterator.next();
                if (names == null) {
                    return match ? null : hdr;
                }
                for (int i = 0; i < names.length; i++) {
                    if (hdr.getName().equalsIgnoreCase(names[i])) {
                        if (match) {
                            return hdr;
                        } else {
                            // A matching name in non-match mode skips this header and moves to the
                            // next one in the snapshot.
                            continue loop;
                        }
                    }
                }
                if (!match) {
                    return hdr;
                }
            }
            return null;
        }
    }

    public Iterator getMatchingHeaders(String[] names) {
        return new IteratorHelper(this, getAllHeaders(), names, true);
    }

    public Iterator getNonMatchingHeaders(String[] names) {
        return new IteratorHelper(this, getAllHeaders(), names, false);
    }

    /**
     * Returns the live internal map keyed by lowercased names, so changes made through it change
     * these headers.
     */
    public Map getHeadersMap() {
        loadAllHeaders();
        return headers;
    }

    /**
     * The name must already be lowercase to be found in the map; before loading it is passed on to
     * the source unchanged.
     */
    public String getMimeHeader(String name) throws IOException {
        if (source == null) {
            return (String) headers.get(name);
        } else {
            return source.getMimeHeader(name);
        }
    }

    public void writeTo(OutputMessage message, boolean writeContentType) throws IOException {
        loadAllHeaders();
        String contentType = null;
        if (writeContentType) {
            // Content-Type is taken out of the map in both branches so the loop below never writes
            // it as an ordinary header; it is sent through setContentType only when asked.
            contentType = (String) headers.remove(MimeHeadersSource.CONTENT_TYPE_HEADER_LC);
            if (contentType != null) {
                message.setContentType(contentType);
            }
        } else {
            // When the content type is not written, the header is held out of the map while the
            // others are written.
            contentType = (String) headers.remove(MimeHeadersSource.CONTENT_TYPE_HEADER_LC);
        }
        Iterator it = headers.entrySet().iterator();
        Map.Entry entry;
        String lcName;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            lcName = (String) entry.getKey();
            message.setStringHeader(
                    (String) conversion.get(lcName),
                    (String) entry.getValue()
            );
        }
        // Puts Content-Type back so the map is the same after writing as before.
        if (contentType != null) {
            headers.put(MimeHeadersSource.CONTENT_TYPE_HEADER_LC, contentType);
        }
    }
}
