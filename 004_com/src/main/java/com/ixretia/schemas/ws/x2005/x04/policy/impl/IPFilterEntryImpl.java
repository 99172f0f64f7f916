/*
 * Models one filter rule with three children: an action enumeration value and two IPAddress
 * structures, netmask and address. Every accessor holds the store monitor, rejects a detached
 * object, then finds the child by its QName. The action has a plain form that returns the
 * enumeration constant and an XML form that returns the stored IPFilterAction object; the two
 * addresses are set by copying or built in place through addNew.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.IPAddress;
import com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction;
import com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML IPFilterEntry.
 *
 * This is a complex type.
 */
public class IPFilterEntryImpl extends XmlComplexContentImpl implements IPFilterEntry
{
	/**
	 * Children are located by these names, not by their order in the element, so each getter reads
	 * the right child whatever the document order.
	 */
	private static final QName ACTION$0 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "action"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final QName NETMASK$2 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "netmask"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final QName ADDRESS$4 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "address"); //$NON-NLS-1$ //$NON-NLS-2$
	
    public IPFilterEntryImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "action" element
     */
    public IPFilterAction.Enum getAction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Index 0 takes the first action child if several are present.
            target = (SimpleValue)get_store().find_element_user(ACTION$0, 0);
            if (target == null)
            {
                // A rule without an action reports null rather than a default constant.
                return null;
            }
            // The stored value is cast to the IPFilterAction enumeration; getEnumValue yields the
            // constant matching the element's text.
            return (IPFilterAction.Enum)target.getEnumValue();
        }
    }
    
    /**
     * Gets (as xml) the "action" element
     */
    public IPFilterAction xgetAction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterAction target = null;
            target = (IPFilterAction)get_store().find_element_user(ACTION$0, 0);
            // Returns the live stored object or null, so edits made through it change this entry
            // directly.
            return target;
        }
    }
    
    /**
     * Sets the "action" element
     */
    public void setAction(IPFilterAction.Enum action)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(ACTION$0, 0);
            if (target == null)
            {
                // Added only when missing, so the entry keeps one action child.
                target = (SimpleValue)get_store().add_element_user(ACTION$0);
            }
            // Stores the constant's string form as the element text.
            target.setEnumValue(action);
        }
    }
    
    /**
     * Sets (as xml) the "action" element
     */
    public void xsetAction(IPFilterAction action)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterAction target = null;
            target = (IPFilterAction)get_store().find_element_user(ACTION$0, 0);
            if (target == null)
            {
                target = (IPFilterAction)get_store().add_element_user(ACTION$0);
            }
            // Copies the XML value in rather than sharing the argument.
            target.set(action);
        }
    }
    
    /**
     * Gets the "netmask" element
     */
    public IPAddress getNetmask()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPAddress target = null;
            // Null here means no netmask child exists; callers must check before reading octets.
            target = (IPAddress)get_store().find_element_user(NETMASK$2, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "netmask" element
     */
    public void setNetmask(IPAddress netmask)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPAddress target = null;
            target = (IPAddress)get_store().find_element_user(NETMASK$2, 0);
            if (target == null)
            {
                // Created only when absent, keeping a single netmask.
                target = (IPAddress)get_store().add_element_user(NETMASK$2);
            }
            // Copies all four octets from the argument into the stored netmask.
            target.set(netmask);
        }
    }
    
    /**
     * Appends and returns a new empty "netmask" element
     */
    public IPAddress addNewNetmask()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPAddress target = null;
            // Always appends, so use this only on an entry without a netmask, or getNetmask will
            // still return the older first one.
            target = (IPAddress)get_store().add_element_user(NETMASK$2);
            return target;
        }
    }
    
    /**
     * Gets the "address" element
     */
    public IPAddress getAddress()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPAddress target = null;
            // Null when the entry has no address child.
            target = (IPAddress)get_store().find_element_user(ADDRESS$4, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "address" element
     */
    public void setAddress(IPAddress address)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPAddress target = null;
            target = (IPAddress)get_store().find_element_user(ADDRESS$4, 0);
            if (target == null)
            {
                target = (IPAddress)get_store().add_element_user(ADDRESS$4);
            }
            // The argument's octets are copied into the stored address.
            target.set(address);
        }
    }
    
    /**
     * Appends and returns a new empty "address" element
     */
    public IPAddress addNewAddress()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPAddress target = null;
            // Appends a new empty address whose octets read as 0 until set; an existing address is
            // left in place and stays the one getAddress returns.
            target = (IPAddress)get_store().add_element_user(ADDRESS$4);
            return target;
        }
    }
}
