/*
 * Boolean value holder for the BoolParam schema type on the XMLBeans boolean holder; the public
 * constructor fixes the base flag to false.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.BoolParam;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaBooleanHolderEx;

public class BoolParamImpl extends JavaBooleanHolderEx implements BoolParam
{
    public BoolParamImpl(SchemaType sType)
    {
        super(sType, false);
    }

    protected BoolParamImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
