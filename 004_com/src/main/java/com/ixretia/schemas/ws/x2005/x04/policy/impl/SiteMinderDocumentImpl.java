/*
 * Wraps one SiteMinder child element of a policy document, held in the XMLBeans store reached
 * through get_store(). Each accessor locks monitor() and calls check_orphaned() so it never works
 * on a bean that has been detached. Lookups go through SITEMINDER$0 at index 0. The setter reuses
 * the first child or creates it, and addNewSiteMinder always appends, so the getter only ever
 * reports the first of any repeated children.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * A document containing one SiteMinder(@http://schemas.ixretia.com/ws/2005/04/policy) element.
 *
 * This is a complex type.
 */
public class SiteMinderDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument
{
    
    public SiteMinderDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * This qualified name is the only key that the three accessors use to find or create the
     * child.
     */
    private static final javax.xml.namespace.QName SITEMINDER$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "SiteMinder");
    
    
    /**
     * Gets the "SiteMinder" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder getSiteMinder()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder target = null;
            // An absent child gives null, so callers must check for it before using the result.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder)get_store().find_element_user(SITEMINDER$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "SiteMinder" element
     */
    public void setSiteMinder(com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder siteMinder)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder)get_store().find_element_user(SITEMINDER$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder)get_store().add_element_user(SITEMINDER$0);
            }
            // XmlObject.set copies the argument into the found or new child, so the argument is
            // not attached to this document.
            target.set(siteMinder);
        }
    }
    
    /**
     * Appends and returns a new empty "SiteMinder" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder addNewSiteMinder()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder target = null;
            // The appended element starts empty and belongs to this document, so the caller builds
            // its content in place.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder)get_store().add_element_user(SITEMINDER$0);
            return target;
        }
    }
}
