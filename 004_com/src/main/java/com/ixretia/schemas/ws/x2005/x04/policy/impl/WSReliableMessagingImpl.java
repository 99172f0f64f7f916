/*
 * Adds a boolean enforce child to the content handled by GovernanceAssertionBaseImpl. getEnforce
 * and setEnforce convert between the element text and a Java boolean through SimpleValue.
 * xgetEnforce and xsetEnforce pass the BoolParam XML object. Each accessor locks monitor() and
 * calls check_orphaned() first. Both setters write into the first enforce child, appending it on
 * the first call, so the document keeps a single enforce value however often they run.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * An XML WS-ReliableMessaging(@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is a complex type.
 */
public class WSReliableMessagingImpl extends com.ixretia.schemas.ws.x2005.x04.policy.impl.GovernanceAssertionBaseImpl implements com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging
{
    
    public WSReliableMessagingImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * All four accessors find the enforce child by this qualified name.
     */
    private static final javax.xml.namespace.QName ENFORCE$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "enforce");
    
    
    /**
     * Gets the "enforce" element
     */
    public boolean getEnforce()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENFORCE$0, 0);
            if (target == null)
            {
                // A missing enforce element reads as false, so this getter cannot tell an unset
                // flag from an explicit false. xgetEnforce can, because it returns null instead.
                return false;
            }
            // SimpleValue turns the element text into a Java boolean.
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "enforce" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetEnforce()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Returns the BoolParam that belongs to the document, or null when enforce is absent.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(ENFORCE$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "enforce" element
     */
    public void setEnforce(boolean enforce)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENFORCE$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(ENFORCE$0);
            }
            // Writes the flag as the element text and replaces any earlier value. After
            // setEnforce(true), getEnforce returns true.
            target.setBooleanValue(enforce);
        }
    }
    
    /**
     * Sets (as xml) the "enforce" element
     */
    public void xsetEnforce(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam enforce)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(ENFORCE$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(ENFORCE$0);
            }
            // Copies the given BoolParam's content into the child rather than linking that object
            // into the document.
            target.set(enforce);
        }
    }
}
