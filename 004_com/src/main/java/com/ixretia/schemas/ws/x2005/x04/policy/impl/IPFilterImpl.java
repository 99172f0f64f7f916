/*
 * Extends the shared assertion base with a filter made of one defaultAction value and an ordered
 * list of ipFilterEntry children. All methods hold the store monitor and call check_orphaned
 * before using the store. The default action has plain and XML accessors; the entries are reached
 * by index, counted, replaced as a whole, inserted, appended or removed. Index-based get and set
 * throw IndexOutOfBoundsException when no entry exists at that position, whereas insert and add
 * create new entries, so build a list with addNew or insertNew and then fill each returned entry.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.IPFilter;
import com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction;
import com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;

/**
 * An XML IPFilter.
 *
 * This is a complex type.
 */
public class IPFilterImpl extends GovernanceAssertionBaseImpl implements IPFilter
{
	/**
	 * The defaultAction and entry children are told apart only by these two names.
	 */
	private static final QName DEFAULTACTION$0 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "defaultAction"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final QName IPFILTERENTRY$2 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "ipFilterEntry"); //$NON-NLS-1$ //$NON-NLS-2$
	
    public IPFilterImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "defaultAction" element
     */
    public IPFilterAction.Enum getDefaultAction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            // Only the first defaultAction child is read.
            target = (SimpleValue)get_store().find_element_user(DEFAULTACTION$0, 0);
            if (target == null)
            {
                // No default action yields null, not a fallback constant.
                return null;
            }
            return (IPFilterAction.Enum)target.getEnumValue();
        }
    }
    
    /**
     * Gets (as xml) the "defaultAction" element
     */
    public IPFilterAction xgetDefaultAction()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterAction target = null;
            target = (IPFilterAction)get_store().find_element_user(DEFAULTACTION$0, 0);
            // Returns the stored object itself, or null if absent.
            return target;
        }
    }
    
    /**
     * Sets the "defaultAction" element
     */
    public void setDefaultAction(IPFilterAction.Enum defaultAction)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(DEFAULTACTION$0, 0);
            if (target == null)
            {
                // Created on first set so later sets overwrite the same element.
                target = (SimpleValue)get_store().add_element_user(DEFAULTACTION$0);
            }
            // Writes the constant's string form as the element text.
            target.setEnumValue(defaultAction);
        }
    }
    
    /**
     * Sets (as xml) the "defaultAction" element
     */
    public void xsetDefaultAction(IPFilterAction defaultAction)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterAction target = null;
            target = (IPFilterAction)get_store().find_element_user(DEFAULTACTION$0, 0);
            if (target == null)
            {
                target = (IPFilterAction)get_store().add_element_user(DEFAULTACTION$0);
            }
            // Copies the XML value into the stored defaultAction.
            target.set(defaultAction);
        }
    }
    
    /**
     * Gets array of all "ipFilterEntry" elements
     */
    public IPFilterEntry[] getIpFilterEntryArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // The store fills this list in document order with every matching child.
            List targetList = new ArrayList();
            get_store().find_all_element_users(IPFILTERENTRY$2, targetList);
            IPFilterEntry[] result = new IPFilterEntry[targetList.size()];
            // The array is a snapshot sized at call time: adding entries later does not grow it,
            // but its elements are the live stored entries.
            targetList.toArray(result);
            return result;
        }
    }
    
    /**
     * Gets ith "ipFilterEntry" element
     */
    public IPFilterEntry getIpFilterEntryArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterEntry target = null;
            target = (IPFilterEntry)get_store().find_element_user(IPFILTERENTRY$2, i);
            if (target == null)
            {
                // A missing ith entry throws instead of returning null; with two entries, i == 2
                // throws.
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }
    
    /**
     * Returns number of "ipFilterEntry" element
     */
    public int sizeOfIpFilterEntryArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Counts only ipFilterEntry children; defaultAction does not add to it.
            return get_store().count_elements(IPFILTERENTRY$2);
        }
    }
    
    /**
     * Sets array of all "ipFilterEntry" element
     */
    public void setIpFilterEntryArray(IPFilterEntry[] ipFilterEntryArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Replaces the entire entry list with copies of the array's items, dropping surplus
            // children or adding new ones so the count equals the array length.
            arraySetterHelper(ipFilterEntryArray, IPFILTERENTRY$2);
        }
    }
    
    /**
     * Sets ith "ipFilterEntry" element
     */
    public void setIpFilterEntryArray(int i, IPFilterEntry ipFilterEntry)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterEntry target = null;
            target = (IPFilterEntry)get_store().find_element_user(IPFILTERENTRY$2, i);
            if (target == null)
            {
                // Setting cannot extend the list; use addNewIpFilterEntry or
                // insertNewIpFilterEntry for a new position.
                throw new IndexOutOfBoundsException();
            }
            // Copies the argument's content over the existing ith entry.
            target.set(ipFilterEntry);
        }
    }
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "ipFilterEntry" element
     */
    public IPFilterEntry insertNewIpFilterEntry(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterEntry target = null;
            // Inserts before the current ith entry: with entries [A, B], inserting at 1 gives [A,
            // new, B].
            target = (IPFilterEntry)get_store().insert_element_user(IPFILTERENTRY$2, i);
            return target;
        }
    }
    
    /**
     * Appends and returns a new empty value (as xml) as the last "ipFilterEntry" element
     */
    public IPFilterEntry addNewIpFilterEntry()
    {
        synchronized (monitor())
        {
            check_orphaned();
            IPFilterEntry target = null;
            // The new entry goes last, so its index equals the count before the call.
            target = (IPFilterEntry)get_store().add_element_user(IPFILTERENTRY$2);
            return target;
        }
    }
    
    /**
     * Removes the ith "ipFilterEntry" element
     */
    public void removeIpFilterEntry(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Later entries move down by one: removing index 0 from [A, B, C] leaves [B, C].
            get_store().remove_element(IPFILTERENTRY$2, i);
        }
    }
}
