/*
 * Builds SAAJ elements, details and names from object pools instead of allocating them directly.
 * The string overloads of `createElement` first build a `Name` through `createName`, then take a
 * pooled `ELEMENT` node and give it a clone of that name. `createName` fills a pooled `NameImpl`;
 * the one-argument form uses empty prefix and URI. `createDetail` takes a pooled `DETAIL` node and
 * calls `initName` on it.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.pools.NamePool;
import com.ixretia.saaj.soap.pools.SAAJNodePool;

import javax.xml.soap.Detail;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

public class SOAPFactoryImpl extends SOAPFactory {

    public SOAPElement createElement(Name name) throws SOAPException {
        SOAPElementImpl element = (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
        // The element is given a clone, not the caller's `Name` instance; the cast requires the
        // argument to be a `NameImpl`.
        element.name = (Name) ((NameImpl)name).clone();
        return element;
    }

    public SOAPElement createElement(String localName) throws SOAPException {
        Name name = createName(localName);
        return createElement(name);
    }

    public SOAPElement createElement(String localName, String prefix, String uri) throws SOAPException {
        Name name = createName(localName, prefix, uri);
        return createElement(name);
    }

    public Detail createDetail() throws SOAPException {
        DetailImpl detail = (DetailImpl)SAAJNodePool.getNode(SAAJNodePool.DETAIL);
        detail.initName();
        return detail;
    }

    public Name createName(String localName, String prefix, String uri) throws SOAPException {
        NameImpl name = (NameImpl) NamePool.getName();
        name.localName = localName;
        name.uri = uri;
        name.prefix = prefix;
        return name;
    }

    /**
     * Gives the same result as `createName(localName, "", "")`.
     */
    public Name createName(String localName) throws SOAPException {
        NameImpl name = (NameImpl) NamePool.getName();
        name.localName = localName;
        name.uri = "";
        name.prefix = "";
        return name;
    }
}
