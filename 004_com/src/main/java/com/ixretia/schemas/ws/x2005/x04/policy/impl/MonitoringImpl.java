/*
 * Adds a level child, whose value comes from the MonitoringLevel string enumeration, to the
 * content handled by GovernanceAssertionBaseImpl. getLevel and setLevel exchange
 * MonitoringLevel.Enum constants through SimpleValue's enum conversion. xgetLevel and xsetLevel
 * exchange the MonitoringLevel XML object itself. Each accessor locks monitor() and calls
 * check_orphaned() before it reaches the store. Both setters create the level child on first use
 * and overwrite the first one afterwards, so the document keeps one level no matter how often they
 * are called.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * An XML Monitoring(@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is a complex type.
 */
public class MonitoringImpl extends com.ixretia.schemas.ws.x2005.x04.policy.impl.GovernanceAssertionBaseImpl implements com.ixretia.schemas.ws.x2005.x04.policy.Monitoring
{
    
    public MonitoringImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * All four accessors look up the level child by this one qualified name.
     */
    private static final javax.xml.namespace.QName LEVEL$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "level");
    
    
    /**
     * Gets the "level" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel.Enum getLevel()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Only the first level child is looked at. When there is none the method returns null,
            // not a default level.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(LEVEL$0, 0);
            if (target == null)
            {
                return null;
            }
            // getEnumValue gives the enumeration constant matching the element text, and the cast
            // narrows it to the MonitoringLevel.Enum type that callers use.
            return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel.Enum)target.getEnumValue();
        }
    }
    
    /**
     * Gets (as xml) the "level" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel xgetLevel()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel target = null;
            // Gives the MonitoringLevel holder that belongs to the document, or null when level is
            // missing. Changes made through it change this document.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel)get_store().find_element_user(LEVEL$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "level" element
     */
    public void setLevel(com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel.Enum level)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(LEVEL$0, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(LEVEL$0);
            }
            // The constant's string form becomes the element text and replaces any earlier level.
            target.setEnumValue(level);
        }
    }
    
    /**
     * Sets (as xml) the "level" element
     */
    public void xsetLevel(com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel level)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel)get_store().find_element_user(LEVEL$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel)get_store().add_element_user(LEVEL$0);
            }
            // Copies the given MonitoringLevel's content into the child rather than attaching that
            // object.
            target.set(level);
        }
    }
}
