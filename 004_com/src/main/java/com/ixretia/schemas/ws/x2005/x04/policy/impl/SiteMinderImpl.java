package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * An XML SiteMinder(@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is a complex type.
 */
public class SiteMinderImpl extends com.ixretia.schemas.ws.x2005.x04.policy.impl.GovernanceAssertionBaseImpl implements com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder
{
    
    /**
     * Declares no elements of its own; all content comes from GovernanceAssertionBaseImpl.
     */
    public SiteMinderImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
}
