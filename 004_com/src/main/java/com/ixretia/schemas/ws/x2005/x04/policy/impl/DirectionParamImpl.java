/*
 * String enumeration holder for the DirectionParam schema type; the public constructor passes
 * false to the XMLBeans base, and the protected one forwards the caller's flag.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class DirectionParamImpl extends JavaStringEnumerationHolderEx implements DirectionParam
{
    public DirectionParamImpl(SchemaType sType)
    {
        super(sType, false);
    }

    protected DirectionParamImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
