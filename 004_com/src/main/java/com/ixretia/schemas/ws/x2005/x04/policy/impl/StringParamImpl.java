package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * An XML StringParam(@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is an atomic type holding a string.
 */
public class StringParamImpl extends org.apache.xmlbeans.impl.values.JavaStringHolderEx implements com.ixretia.schemas.ws.x2005.x04.policy.StringParam
{
    
    /**
     * The public constructor passes false for the holder flag; subclasses use the protected
     * constructor to choose it.
     */
    public StringParamImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType, false);
    }
    
    protected StringParamImpl(org.apache.xmlbeans.SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
