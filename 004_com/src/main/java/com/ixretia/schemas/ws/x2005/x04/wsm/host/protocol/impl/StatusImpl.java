/*
 * Holds the enumerated string value of Status, with the allowed values supplied by the SchemaType
 * passed in.
 */
package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.impl;

import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.Status;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class StatusImpl extends JavaStringEnumerationHolderEx implements Status
{
    
    public StatusImpl(SchemaType sType)
    {
        super(sType, false);
    }
    
    protected StatusImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
