/*
 * Holds an address as four child elements, octet1 to octet4, each typed xs:unsignedByte, with a
 * plain short accessor and an XML-typed accessor per octet. Every method holds the store monitor
 * and first rejects a detached object. Plain getters return 0 for a missing element while the
 * x-getters return null, so only the x-getters tell "unset" from 0. Setters reuse the first
 * matching child or append one, so an address built by four setter calls, such as 192, 168, 0, 1,
 * ends up with exactly four children.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.IPAddress;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlUnsignedByte;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML IPAddress.
 *
 * This is a complex type.
 */
public class IPAddressImpl extends XmlComplexContentImpl implements IPAddress
{
	/**
	 * Octets are found by name, not by position among the children, so the order of the four
	 * elements in the XML does not affect which getter returns which value.
	 */
	private static final QName OCTET1$0 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "octet1"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final QName OCTET2$2 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "octet2"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final QName OCTET3$4 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "octet3"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final QName OCTET4$6 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "octet4"); //$NON-NLS-1$ //$NON-NLS-2$
	
    /**
     * The schema type is passed straight to the superclass, which ties this instance to its
     * XmlBeans store.
     */
    public IPAddressImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "octet1" element
     */
    public short getOctet1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET1$0, 0);
            if (target == null)
            {
                // A missing octet1 reads as 0, the same as a stored 0; call xgetOctet1 and test
                // for null to tell them apart.
                return 0;
            }
            // short covers the unsignedByte range 0..255, which Java's signed byte (max 127)
            // cannot: a stored 200 comes back as 200.
            return target.getShortValue();
        }
    }
    
    /**
     * Gets (as xml) the "octet1" element
     */
    public XmlUnsignedByte xgetOctet1()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET1$0, 0);
            // No default here: absence yields null, and a non-null result is the live stored
            // object, so changing it changes this address.
            return target;
        }
    }
    
    /**
     * Sets the "octet1" element
     */
    public void setOctet1(short octet1)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET1$0, 0);
            if (target == null)
            {
                // Created only if missing, so a fresh address needs just this one call per octet
                // and a filled one keeps a single octet1.
                target = (SimpleValue)get_store().add_element_user(OCTET1$0);
            }
            // The short is written as the element's value; callers are expected to stay within
            // 0..255 for the unsignedByte type.
            target.setShortValue(octet1);
        }
    }
    
    /**
     * Sets (as xml) the "octet1" element
     */
    public void xsetOctet1(XmlUnsignedByte octet1)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET1$0, 0);
            if (target == null)
            {
                target = (XmlUnsignedByte)get_store().add_element_user(OCTET1$0);
            }
            // Copies the typed value in, leaving the argument independent of this address.
            target.set(octet1);
        }
    }
    
    /**
     * Gets the "octet2" element
     */
    public short getOctet2()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET2$2, 0);
            if (target == null)
            {
                // As with octet1, an absent octet2 is reported as 0 rather than signalled.
                return 0;
            }
            return target.getShortValue();
        }
    }
    
    /**
     * Gets (as xml) the "octet2" element
     */
    public XmlUnsignedByte xgetOctet2()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET2$2, 0);
            // Null when octet2 is missing; otherwise the live stored element.
            return target;
        }
    }
    
    /**
     * Sets the "octet2" element
     */
    public void setOctet2(short octet2)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET2$2, 0);
            if (target == null)
            {
                // Appended only when absent, keeping one octet2 child.
                target = (SimpleValue)get_store().add_element_user(OCTET2$2);
            }
            target.setShortValue(octet2);
        }
    }
    
    /**
     * Sets (as xml) the "octet2" element
     */
    public void xsetOctet2(XmlUnsignedByte octet2)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET2$2, 0);
            if (target == null)
            {
                target = (XmlUnsignedByte)get_store().add_element_user(OCTET2$2);
            }
            // The value is copied from the argument into the stored octet2.
            target.set(octet2);
        }
    }
    
    /**
     * Gets the "octet3" element
     */
    public short getOctet3()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET3$4, 0);
            if (target == null)
            {
                // Absent octet3 reads as 0.
                return 0;
            }
            return target.getShortValue();
        }
    }
    
    /**
     * Gets (as xml) the "octet3" element
     */
    public XmlUnsignedByte xgetOctet3()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET3$4, 0);
            // Null distinguishes a missing octet3 from a stored 0.
            return target;
        }
    }
    
    /**
     * Sets the "octet3" element
     */
    public void setOctet3(short octet3)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET3$4, 0);
            if (target == null)
            {
                // Appended only when no octet3 exists yet.
                target = (SimpleValue)get_store().add_element_user(OCTET3$4);
            }
            target.setShortValue(octet3);
        }
    }
    
    /**
     * Sets (as xml) the "octet3" element
     */
    public void xsetOctet3(XmlUnsignedByte octet3)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET3$4, 0);
            if (target == null)
            {
                target = (XmlUnsignedByte)get_store().add_element_user(OCTET3$4);
            }
            // Copies the given value rather than keeping the reference.
            target.set(octet3);
        }
    }
    
    /**
     * Gets the "octet4" element
     */
    public short getOctet4()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET4$6, 0);
            if (target == null)
            {
                // Absent octet4 reads as 0, so an address with only three octets set still yields
                // four numbers from the plain getters.
                return 0;
            }
            return target.getShortValue();
        }
    }
    
    /**
     * Gets (as xml) the "octet4" element
     */
    public XmlUnsignedByte xgetOctet4()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET4$6, 0);
            // Returns null for a missing octet4, the one way to detect an incomplete address.
            return target;
        }
    }
    
    /**
     * Sets the "octet4" element
     */
    public void setOctet4(short octet4)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(OCTET4$6, 0);
            if (target == null)
            {
                // Created on demand so that a single call suffices on a new address.
                target = (SimpleValue)get_store().add_element_user(OCTET4$6);
            }
            target.setShortValue(octet4);
        }
    }
    
    /**
     * Sets (as xml) the "octet4" element
     */
    public void xsetOctet4(XmlUnsignedByte octet4)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlUnsignedByte target = null;
            target = (XmlUnsignedByte)get_store().find_element_user(OCTET4$6, 0);
            if (target == null)
            {
                target = (XmlUnsignedByte)get_store().add_element_user(OCTET4$6);
            }
            // Copies the typed value into the stored octet4.
            target.set(octet4);
        }
    }
}
