/*
 * Wraps one WS-Security child element of a policy document, kept in the XMLBeans store behind
 * get_store(). Each accessor holds monitor() while it runs and calls check_orphaned() before it
 * touches the store. Lookups use WSSECURITY$0 at index 0. The setter fills the first child or
 * creates one when there is none, while addNewWSSecurity always appends. As a result the getter
 * reports only the first of any repeated WS-Security children.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * A document containing one WS-Security(@http://schemas.ixretia.com/ws/2005/04/policy) element.
 *
 * This is a complex type.
 */
public class WSSecurityDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ixretia.schemas.ws.x2005.x04.policy.WSSecurityDocument
{
    
    public WSSecurityDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * The hyphenated local name must match the XML exactly. The Java method names drop the hyphen,
     * but lookups do not.
     */
    private static final javax.xml.namespace.QName WSSECURITY$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "WS-Security");
    
    
    /**
     * Gets the "WS-Security" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity getWSSecurity()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity target = null;
            // With no WS-Security child present the store gives null, and this method returns it
            // unchanged.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity)get_store().find_element_user(WSSECURITY$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "WS-Security" element
     */
    public void setWSSecurity(com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity wsSecurity)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity)get_store().find_element_user(WSSECURITY$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity)get_store().add_element_user(WSSECURITY$0);
            }
            // XmlObject.set copies the argument into the child instead of attaching the argument
            // to this document.
            target.set(wsSecurity);
        }
    }
    
    /**
     * Appends and returns a new empty "WS-Security" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity addNewWSSecurity()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity target = null;
            // The appended child starts empty and is already linked into the document, so the
            // caller fills it through the returned object.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity)get_store().add_element_user(WSSECURITY$0);
            return target;
        }
    }
}
