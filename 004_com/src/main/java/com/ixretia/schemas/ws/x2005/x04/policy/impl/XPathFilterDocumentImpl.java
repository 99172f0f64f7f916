/*
 * Wraps a document whose root content is an XPathFilter element and gives access to it through the
 * XMLBeans store. The getter and the setter work only on the first XPathFilter child, under the
 * store's monitor and after an orphan check. The setter copies the given value into an existing or
 * newly created child, while addNewXPathFilter always appends a fresh empty one and returns it for
 * filling.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.XPathFilterDocument;

import org.apache.xmlbeans.SchemaType;

/**
 * A document containing one XPathFilter(@http://schemas.ixretia.com/ws/2005/04/policy) element.
 *
 * This is a complex type.
 */
public class XPathFilterDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements XPathFilterDocument
{
    
    public XPathFilterDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName XPATHFILTER = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "XPathFilter");
    
    /**
     * Gets the "XPathFilter" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter getXPathFilter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter target = null;
            // Returns the live child, or null when the document has no XPathFilter yet.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter)get_store().find_element_user(XPATHFILTER, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "XPathFilter" element
     */
    public void setXPathFilter(com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter xPathFilter)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter)get_store().find_element_user(XPATHFILTER, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter)get_store().add_element_user(XPATHFILTER);
            }
            // Copies the argument's content into the child, creating the child first if needed, so
            // repeated calls keep one element.
            target.set(xPathFilter);
        }
    }
    
    /**
     * Appends and returns a new empty "XPathFilter" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter addNewXPathFilter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter target = null;
            // Appends without checking for an existing child, so calling this when an XPathFilter
            // is already present adds a second one, which getXPathFilter (reading index 0) will
            // not return.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter)get_store().add_element_user(XPATHFILTER);
            return target;
        }
    }
}
