/*
 * Wraps a document whose root is one IPFilter element and reads, replaces or appends it through
 * the XmlBeans store. Each method holds the store monitor and calls check_orphaned first, then
 * finds the child by the IPFILTER$0 name. Getting returns the first match or null, setting
 * overwrites the first match or creates it, and adding always appends.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.IPFilter;
import com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document type.
 * Localname: IPFilter
 * Java type: com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument
 *
 * This is a complex type.
 */
public class IPFilterDocumentImpl extends XmlComplexContentImpl implements IPFilterDocument
{
	/**
	 * Lookups and inserts depend on this exact namespace and local name.
	 */
	private static final QName IPFILTER$0 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "IPFilter"); //$NON-NLS-1$ //$NON-NLS-2$

    public IPFilterDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "IPFilter" element
     */
    public IPFilter getIPFilter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilter target = null;
            // Only the first IPFilter child is considered; null signals there is none.
            target = (IPFilter)get_store().find_element_user(IPFILTER$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "IPFilter" element
     */
    public void setIPFilter(IPFilter ipFilter)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilter target = null;
            target = (IPFilter)get_store().find_element_user(IPFILTER$0, 0);
            if (target == null)
            {
                // Creating only when absent means repeated setIPFilter calls update one element.
                target = (IPFilter)get_store().add_element_user(IPFILTER$0);
            }
            // Copies the argument's content into the stored element, so the argument stays
            // separate from this document.
            target.set(ipFilter);
        }
    }
    
    /**
     * Appends and returns a new empty "IPFilter" element
     */
    public IPFilter addNewIPFilter()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilter target = null;
            // Always appends, even if an IPFilter already exists, so a second call leaves two
            // children and getIPFilter keeps returning the first.
            target = (IPFilter)get_store().add_element_user(IPFILTER$0);
            return target;
        }
    }
}
