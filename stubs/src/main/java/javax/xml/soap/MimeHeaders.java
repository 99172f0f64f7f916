/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of MIME headers; names are compared without regard to case and a name may repeat.
 */
public class MimeHeaders {

    private List headers = new ArrayList();

    /** Creates an empty list of headers. */
    public MimeHeaders() {
    }

    /** Returns all values of the named header, or null when there is none. */
    public String[] getHeader(String name) {
        List values = new ArrayList();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader h = (MimeHeader) headers.get(i);
            if (h.getName().equalsIgnoreCase(name)) {
                values.add(h.getValue());
            }
        }
        if (values.size() == 0) {
            return null;
        }
        return (String[]) values.toArray(new String[values.size()]);
    }

    /** Replaces the first header of that name by the value, drops the others of that name, or adds it at the end. */
    public void setHeader(String name, String value) {
        checkName(name);
        boolean set = false;
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader h = (MimeHeader) headers.get(i);
            if (h.getName().equalsIgnoreCase(name)) {
                if (!set) {
                    headers.set(i, new MimeHeader(h.getName(), value));
                    set = true;
                } else {
                    headers.remove(i--);
                }
            }
        }
        if (!set) {
            headers.add(new MimeHeader(name, value));
        }
    }

    /** Adds a header after the last one of the same name, or at the end. */
    public void addHeader(String name, String value) {
        checkName(name);
        int pos = headers.size();
        for (int i = headers.size() - 1; i >= 0; i--) {
            MimeHeader h = (MimeHeader) headers.get(i);
            if (h.getName().equalsIgnoreCase(name)) {
                pos = i + 1;
                break;
            }
        }
        headers.add(pos, new MimeHeader(name, value));
    }

    /** Removes every header of that name. */
    public void removeHeader(String name) {
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader h = (MimeHeader) headers.get(i);
            if (h.getName().equalsIgnoreCase(name)) {
                headers.remove(i--);
            }
        }
    }

    /** Removes every header. */
    public void removeAllHeaders() {
        headers.clear();
    }

    /** Returns an iterator over all MimeHeader objects. */
    public Iterator getAllHeaders() {
        return headers.iterator();
    }

    /** Returns an iterator over the MimeHeader objects whose name is one of the given names. */
    public Iterator getMatchingHeaders(String[] names) {
        return select(names, true);
    }

    /** Returns an iterator over the MimeHeader objects whose name is none of the given names. */
    public Iterator getNonMatchingHeaders(String[] names) {
        return select(names, false);
    }

    private Iterator select(String[] names, boolean match) {
        List ret = new ArrayList();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader h = (MimeHeader) headers.get(i);
            boolean found = false;
            for (int j = 0; names != null && j < names.length; j++) {
                if (h.getName().equalsIgnoreCase(names[j])) {
                    found = true;
                    break;
                }
            }
            if (found == match) {
                ret.add(h);
            }
        }
        return ret.iterator();
    }

    private static void checkName(String name) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Illegal MimeHeader name");
        }
    }
}
