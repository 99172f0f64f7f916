/*
 * Adds a single maxSize child to the assertion content that GovernanceAssertionBaseImpl handles.
 * It offers two views of that child. get/setMaxSize convert to and from java.math.BigInteger
 * through SimpleValue, while xget/xsetMaxSize pass the IntParam XML object. Every accessor locks
 * monitor() and calls check_orphaned() first. Both setters reuse the first maxSize child or append
 * one when there is none, so the first call creates the element and later calls overwrite it
 * instead of adding more.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * An XML MessageSize(@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is a complex type.
 */
public class MessageSizeImpl extends com.ixretia.schemas.ws.x2005.x04.policy.impl.GovernanceAssertionBaseImpl implements com.ixretia.schemas.ws.x2005.x04.policy.MessageSize
{
    
    public MessageSizeImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The child shares the namespace of its parent assertion, and all four accessors look it up by
     * this name.
     */
    private static final javax.xml.namespace.QName MAXSIZE$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "maxSize");
    
    
    /**
     * Gets the "maxSize" element
     */
    public java.math.BigInteger getMaxSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // A missing element gives null rather than zero, so callers can tell an unset limit
            // from a limit of 0.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(MAXSIZE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target.getBigIntegerValue();
        }
    }
    
    /**
     * Gets (as xml) the "maxSize" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.IntParam xgetMaxSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.IntParam target = null;
            // Returns the IntParam that belongs to this document, or null when maxSize is absent.
            // Changes made through it change this document.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.IntParam)get_store().find_element_user(MAXSIZE$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "maxSize" element
     */
    public void setMaxSize(java.math.BigInteger maxSize)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(MAXSIZE$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(MAXSIZE$0);
            }
            // The number is written as the element's text, so 2048 is stored as the text 2048 and
            // replaces any earlier value.
            target.setBigIntegerValue(maxSize);
        }
    }
    
    /**
     * Sets (as xml) the "maxSize" element
     */
    public void xsetMaxSize(com.ixretia.schemas.ws.x2005.x04.policy.IntParam maxSize)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.IntParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.IntParam)get_store().find_element_user(MAXSIZE$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.IntParam)get_store().add_element_user(MAXSIZE$0);
            }
            // Copies the given IntParam's content into the child. setMaxSize takes a plain number
            // instead.
            target.set(maxSize);
        }
    }
}
