/*
 * Wraps one ThreadLimit child element of a policy document, backed by the XMLBeans store from
 * get_store(). All three accessors lock monitor() and run check_orphaned() before any store call,
 * and they address the child through THREADLIMIT$0. The getter and setter both act on index 0: the
 * setter creates that child only when it is missing. addNewThreadLimit appends unconditionally, so
 * a second call adds a second child that the getter does not return.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * A document containing one ThreadLimit(@http://schemas.ixretia.com/ws/2005/04/policy) element.
 *
 * This is a complex type.
 */
public class ThreadLimitDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimitDocument
{
    
    public ThreadLimitDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The namespace and local part together identify the child, and both must match the XML for a
     * lookup to succeed.
     */
    private static final javax.xml.namespace.QName THREADLIMIT$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "ThreadLimit");
    
    
    /**
     * Gets the "ThreadLimit" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit getThreadLimit()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit target = null;
            // With no ThreadLimit child present the store returns null, and that null is what the
            // caller receives.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit)get_store().find_element_user(THREADLIMIT$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "ThreadLimit" element
     */
    public void setThreadLimit(com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit threadLimit)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit)get_store().find_element_user(THREADLIMIT$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit)get_store().add_element_user(THREADLIMIT$0);
            }
            // Copies the argument's content into the child via XmlObject.set rather than linking
            // the argument into the document.
            target.set(threadLimit);
        }
    }
    
    /**
     * Appends and returns a new empty "ThreadLimit" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit addNewThreadLimit()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit target = null;
            // The new, empty child is already part of the document, so the caller fills it through
            // the returned object.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit)get_store().add_element_user(THREADLIMIT$0);
            return target;
        }
    }
}
