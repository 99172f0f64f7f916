/*
 * Holds one integer value for the IntParam type; the public constructor fixes the superclass flag
 * to false and the protected one forwards a subclass's flag.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.IntParam;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaIntegerHolderEx;

/**
 * An XML IntParam.
 *
 * This is an integer type.
 */
public class IntParamImpl extends JavaIntegerHolderEx implements IntParam
{

	public IntParamImpl(SchemaType sType) {
		super(sType, false);
	}
	
    protected IntParamImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
