/*
 * Holds one value of the IPFilterAction string enumeration; the public constructor fixes the
 * superclass flag to false, while the protected one forwards whatever flag a subclass passes.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

/**
 * An XML IPFilterAction.
 *
 * This is a string enumeration type.
 */
public class IPFilterActionImpl extends JavaStringEnumerationHolderEx implements IPFilterAction
{

	public IPFilterActionImpl(SchemaType sType) {
		super(sType, false);
	}
	
    protected IPFilterActionImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
