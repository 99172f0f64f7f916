/*
 * Backs one unprocessed-assertion entry that holds a qualified-name "name" and a free-text
 * "reason", both read and written through the XmlBeans store under the store's monitor. Each field
 * has a plain accessor that converts between a Java value (QName or String) and the element's
 * text. It also has an x-prefixed accessor that returns or copies the typed XML object itself.
 * Only reason can be tested for and removed.
 */
package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.impl;

import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.UnprocessedAssertionInfo;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlQName;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class UnprocessedAssertionInfoImpl extends XmlComplexContentImpl implements UnprocessedAssertionInfo
{
    
    public UnprocessedAssertionInfoImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * name has no isSet or unset pair, so once added it can be changed here but not removed.
     */
    private static final QName NAME$0 = 
        new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "name");
    private static final QName REASON$2 = 
        new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "reason");
    
    
    /**
     * Gets the "name" element
     */
    public QName getName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Only the first "name" child is read; null means the entry has no name element.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NAME$0, 0);
            if (target == null)
            {
                return null;
            }
            // The element's prefixed text is resolved against the namespace declarations in scope,
            // giving a QName with both namespace URI and local part.
            return target.getQNameValue();
        }
    }
    
    /**
     * Gets (as xml) the "name" element
     */
    public XmlQName xgetName()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlQName target = null;
            // Returns the stored XmlQName itself or null, so edits made through it go straight
            // into this entry.
            target = (XmlQName)get_store().find_element_user(NAME$0, 0);
            return target;
        }
    }
    
    /**
     * Sets the "name" element
     */
    public void setName(QName name)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(NAME$0, 0);
            if (target == null)
            {
                // Appends a name element only when none exists, so repeated calls keep a single
                // name child.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(NAME$0);
            }
            target.setQNameValue(name);
        }
    }
    
    /**
     * Sets (as xml) the "name" element
     */
    public void xsetName(XmlQName name)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlQName target = null;
            target = (XmlQName)get_store().find_element_user(NAME$0, 0);
            if (target == null)
            {
                target = (XmlQName)get_store().add_element_user(NAME$0);
            }
            // Copies the given XmlQName's content, leaving the argument detached from this entry.
            target.set(name);
        }
    }
    
    /**
     * Gets the "reason" element
     */
    public String getReason()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Absence gives null rather than an empty string, which lets callers tell a missing
            // reason from a present one.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(REASON$2, 0);
            if (target == null)
            {
                return null;
            }
            return target.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "reason" element
     */
    public XmlString xgetReason()
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(REASON$2, 0);
            return target;
        }
    }
    
    /**
     * True if has "reason" element
     */
    public boolean isSetReason()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // True for one or more reason children; because unsetReason removes only the first,
            // this can stay true after one unset.
            return get_store().count_elements(REASON$2) != 0;
        }
    }
    
    /**
     * Sets the "reason" element
     */
    public void setReason(String reason)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(REASON$2, 0);
            if (target == null)
            {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(REASON$2);
            }
            // Writes the text into the first reason child, appending one first when the entry has
            // none.
            target.setStringValue(reason);
        }
    }
    
    /**
     * Sets (as xml) the "reason" element
     */
    public void xsetReason(XmlString reason)
    {
        synchronized (monitor())
        {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_element_user(REASON$2, 0);
            if (target == null)
            {
                target = (XmlString)get_store().add_element_user(REASON$2);
            }
            // Copies the XmlString's content, so later changes to the argument do not reach this
            // entry.
            target.set(reason);
        }
    }
    
    /**
     * Unsets the "reason" element
     */
    public void unsetReason()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes the first reason child only; the name element is untouched.
            get_store().remove_element(REASON$2, 0);
        }
    }
}
