/*
 * Value holder for the AssertionEmplacement string enumeration on the XMLBeans enumeration holder;
 * subclasses use the protected constructor to pass the base flag.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class AssertionEmplacementImpl extends JavaStringEnumerationHolderEx implements AssertionEmplacement
{
    public AssertionEmplacementImpl(SchemaType sType)
    {
        // Public construction always passes false to the base.
        super(sType, false);
    }

    protected AssertionEmplacementImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
