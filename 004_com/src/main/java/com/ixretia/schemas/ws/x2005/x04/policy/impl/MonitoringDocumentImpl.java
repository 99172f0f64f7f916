/*
 * Wraps one Monitoring child element of a policy document, kept in the XMLBeans store behind
 * get_store(). Every accessor holds monitor() for its whole body and calls check_orphaned() before
 * it touches the store. Lookups use MONITORING$0 and index 0. The setter writes into the first
 * existing child or appends a new one, while addNewMonitoring always appends. Mixing the two can
 * therefore leave several Monitoring children, of which the getter returns only the first.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * A document containing one Monitoring(@http://schemas.ixretia.com/ws/2005/04/policy) element.
 *
 * This is a complex type.
 */
public class MonitoringDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument
{
    
    public MonitoringDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Lookups are by qualified name, so an element with this local name in another namespace is
     * not found.
     */
    private static final javax.xml.namespace.QName MONITORING$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "Monitoring");
    
    
    /**
     * Gets the "Monitoring" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.Monitoring getMonitoring()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.Monitoring target = null;
            // The store returns null when the document has no Monitoring child yet, and the getter
            // passes that null on.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.Monitoring)get_store().find_element_user(MONITORING$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "Monitoring" element
     */
    public void setMonitoring(com.ixretia.schemas.ws.x2005.x04.policy.Monitoring monitoring)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.Monitoring target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.Monitoring)get_store().find_element_user(MONITORING$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.Monitoring)get_store().add_element_user(MONITORING$0);
            }
            // The argument's content is copied into the child via XmlObject.set, so the argument
            // stays separate from this document.
            target.set(monitoring);
        }
    }
    
    /**
     * Appends and returns a new empty "Monitoring" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.Monitoring addNewMonitoring()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.Monitoring target = null;
            // A fresh, empty child is appended to the document and handed back for the caller to
            // populate.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.Monitoring)get_store().add_element_user(MONITORING$0);
            return target;
        }
    }
}
