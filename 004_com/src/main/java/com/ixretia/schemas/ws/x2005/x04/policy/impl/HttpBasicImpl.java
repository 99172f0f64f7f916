/*
 * Gives the HttpBasic element type the emplacement attribute accessors of
 * GovernanceAssertionBaseImpl, adding nothing of its own.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.HttpBasic;

import org.apache.xmlbeans.SchemaType;

public class HttpBasicImpl extends GovernanceAssertionBaseImpl implements HttpBasic
{
    public HttpBasicImpl(SchemaType sType)
    {
        super(sType);
    }
}
