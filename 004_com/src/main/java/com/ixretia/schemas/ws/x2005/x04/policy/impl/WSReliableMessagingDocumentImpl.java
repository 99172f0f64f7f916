/*
 * Wraps one WS-ReliableMessaging child element of a policy document, held in the XMLBeans store
 * that get_store() returns. Each accessor locks monitor() and calls check_orphaned() before it
 * uses the store. Every lookup goes through WSRELIABLEMESSAGING$0. The getter returns the first
 * such child or null. The setter copies into that first child, creating it if needed.
 * addNewWSReliableMessaging appends a fresh child each time it runs, so repeated calls leave extra
 * children that the getter does not see.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * A document containing one WS-ReliableMessaging(@http://schemas.ixretia.com/ws/2005/04/policy) element.
 *
 * This is a complex type.
 */
public class WSReliableMessagingDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessagingDocument
{
    
    public WSReliableMessagingDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The XML local name keeps its hyphen, which the Java identifiers drop. Lookups must use this
     * exact string, or the child is not found.
     */
    private static final javax.xml.namespace.QName WSRELIABLEMESSAGING$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "WS-ReliableMessaging");
    
    
    /**
     * Gets the "WS-ReliableMessaging" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging getWSReliableMessaging()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging target = null;
            // Index 0 selects the first matching child, and its absence shows up as null.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging)get_store().find_element_user(WSRELIABLEMESSAGING$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "WS-ReliableMessaging" element
     */
    public void setWSReliableMessaging(com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging wsReliableMessaging)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging)get_store().find_element_user(WSRELIABLEMESSAGING$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging)get_store().add_element_user(WSRELIABLEMESSAGING$0);
            }
            // XmlObject.set copies the argument's content into the existing or newly created
            // child, so the argument itself is not attached.
            target.set(wsReliableMessaging);
        }
    }
    
    /**
     * Appends and returns a new empty "WS-ReliableMessaging" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging addNewWSReliableMessaging()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging target = null;
            // Appends an empty child that is already part of the document, for the caller to fill
            // in place.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging)get_store().add_element_user(WSRELIABLEMESSAGING$0);
            return target;
        }
    }
}
