/*
 * Body element whose child elements are taken from the shared node pool and given their own copy
 * of the requested name.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.pools.SAAJNodePool;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public class SOAPBodyElementImpl extends SOAPElementImpl
        implements SOAPBodyElement {
 /**
  * The name must be a NameImpl or the cast fails; cloning keeps the new element from sharing the
  * caller's instance.
  */
 public SOAPElement getSOAPElement(Name name) {
     SOAPElementImpl element = newElement();
     element.name = (Name) ((NameImpl)name).clone();
     return element;
  }

    /**
     * Overridable so a subclass can take a different kind of pooled node.
     */
    protected SOAPElementImpl newElement() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
    }
}
