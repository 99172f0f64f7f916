package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * An XML MonitoringLevel(@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is an atomic type holding a string enumeration.
 */
public class MonitoringLevelImpl extends org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx implements com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel
{
    
    /**
     * The public constructor fixes the holder flag to false; the protected one lets subtypes
     * choose it.
     */
    public MonitoringLevelImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected MonitoringLevelImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
