package com.garnetor.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.LocatorImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A SAX filter that records the location of every start tag. The locations map gets, under the
 * key of each element name (see getKey), a list of locators in document order.
 */
public class LocationAwareXMLFilter extends XMLFilterImpl {

    private final Map locations;

    private Locator locator;

    /**
     * Creates a filter over the reader recording into the given map, which may be null.
     */
    public LocationAwareXMLFilter(XMLReader parent, Map locations) {
        super(parent);
        this.locations = locations;
    }

    /**
     * Returns the key elements with this name are recorded under. The namespace URI (null and ""
     * alike) and the local name are used; the qualified name stands in when there is no local
     * name.
     */
    public static Object getKey(String namespaceURI, String localName, String qName) {
        String ns = namespaceURI == null ? "" : namespaceURI;
        String name = (localName == null || localName.length() == 0) ? qName : localName;
        return "{" + ns + "}" + name;
    }

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        super.setDocumentLocator(locator);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        if (locations != null) {
            Object key = getKey(uri, localName, qName);
            List list = (List) locations.get(key);
            if (list == null) {
                list = new ArrayList();
                locations.put(key, list);
            }
            list.add(locator == null ? null : new LocatorImpl(locator));
        }
        super.startElement(uri, localName, qName, atts);
    }
}
