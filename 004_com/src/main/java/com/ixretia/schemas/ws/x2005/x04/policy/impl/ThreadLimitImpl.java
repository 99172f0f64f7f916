/*
 * Adds a single maxThreads child to the content handled by GovernanceAssertionBaseImpl.
 * getMaxThreads and setMaxThreads convert between the element text and java.math.BigInteger
 * through SimpleValue. xgetMaxThreads and xsetMaxThreads pass the IntParam XML object. Every
 * accessor locks monitor() and calls check_orphaned() first. Both setters write into the first
 * maxThreads child, creating it on the first call, so repeated calls update one element instead of
 * adding more.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * An XML ThreadLimit(@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is a complex type.
 */
public class ThreadLimitImpl extends com.ixretia.schemas.ws.x2005.x04.policy.impl.GovernanceAssertionBaseImpl implements com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit
{
    
    public ThreadLimitImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * All four accessors find the maxThreads child by this qualified name, which shares its
     * parent's namespace.
     */
    private static final javax.xml.namespace.QName MAXTHREADS$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "maxThreads");
    
    
    /**
     * Gets the "maxThreads" element
     */
    public java.math.BigInteger getMaxThreads()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Only index 0 is read. When maxThreads is absent the getter returns null rather than
            // zero.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(MAXTHREADS$0, 0);
            if (target == null)
            {
                return null;
            }
            // SimpleValue converts the element text to a BigInteger, for example the text 16
            // becomes BigInteger 16.
            return target.getBigIntegerValue();
        }
    }
    
    /**
     * Gets (as xml) the "maxThreads" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.IntParam xgetMaxThreads()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.IntParam target = null;
            // Returns the IntParam that belongs to the document, or null when none exists. Changes
            // made through it change this document.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.IntParam)get_store().find_element_user(MAXTHREADS$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "maxThreads" element
     */
    public void setMaxThreads(java.math.BigInteger maxThreads)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(MAXTHREADS$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(MAXTHREADS$0);
            }
            // Writes the number as the element text and replaces any earlier limit.
            target.setBigIntegerValue(maxThreads);
        }
    }
    
    /**
     * Sets (as xml) the "maxThreads" element
     */
    public void xsetMaxThreads(com.ixretia.schemas.ws.x2005.x04.policy.IntParam maxThreads)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.IntParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.IntParam)get_store().find_element_user(MAXTHREADS$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.IntParam)get_store().add_element_user(MAXTHREADS$0);
            }
            // Copies the given IntParam into the child. setMaxThreads is the method that takes a
            // plain number.
            target.set(maxThreads);
        }
    }
}
