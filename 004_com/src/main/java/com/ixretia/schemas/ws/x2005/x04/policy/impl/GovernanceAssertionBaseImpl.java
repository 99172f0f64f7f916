/*
 * Gives policy assertion elements read and write access to an optional, unqualified emplacement
 * attribute whose values come from the AssertionEmplacement enumeration. Every accessor locks the
 * store's monitor and calls check_orphaned before it touches the attribute, so reads and writes on
 * one tree are serialized. The Enum methods work on the enumeration constant, and the x-methods
 * work on the typed holder object.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement;
import com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class GovernanceAssertionBaseImpl extends XmlComplexContentImpl implements GovernanceAssertionBase
{
    /**
     * The empty namespace URI means the attribute is matched unqualified, not in the policy
     * namespace.
     */
    private static final QName EMPLACEMENT = new QName("", "emplacement");

    public GovernanceAssertionBaseImpl(SchemaType sType)
    {
        super(sType);
    }

    public AssertionEmplacement.Enum getEmplacement()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(EMPLACEMENT);
            // An absent attribute yields null rather than a default constant.
            if (target == null)
            {
                return null;
            }
            return (AssertionEmplacement.Enum)target.getEnumValue();
        }
    }

    public AssertionEmplacement xgetEmplacement()
    {
        synchronized (monitor())
        {
            check_orphaned();
            AssertionEmplacement target = null;
            // Returns the live attribute holder, or null when it is absent; nothing is created
            // here.
            target = (AssertionEmplacement)get_store().find_attribute_user(EMPLACEMENT);
            return target;
        }
    }

    public boolean isSetEmplacement()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().find_attribute_user(EMPLACEMENT) != null;
        }
    }

    public void setEmplacement(AssertionEmplacement.Enum emplacement)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(EMPLACEMENT);
            // The attribute is created on first set, so calling the setter alone is enough to add
            // it.
            if (target == null)
            {
                target = (SimpleValue)get_store().add_attribute_user(EMPLACEMENT);
            }
            target.setEnumValue(emplacement);
        }
    }

    public void xsetEmplacement(AssertionEmplacement emplacement)
    {
        synchronized (monitor())
        {
            check_orphaned();
            AssertionEmplacement target = null;
            target = (AssertionEmplacement)get_store().find_attribute_user(EMPLACEMENT);
            if (target == null)
            {
                target = (AssertionEmplacement)get_store().add_attribute_user(EMPLACEMENT);
            }
            target.set(emplacement);
        }
    }

    public void unsetEmplacement()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Afterwards isSetEmplacement returns false and getEmplacement returns null.
            get_store().remove_attribute(EMPLACEMENT);
        }
    }
}
