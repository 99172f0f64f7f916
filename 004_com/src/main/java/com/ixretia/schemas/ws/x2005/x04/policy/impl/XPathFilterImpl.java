/*
 * Gives typed access to an XML policy assertion that holds a repeated xPath string element and an
 * optional namespaces element, with nested implementations for namespaces (a list of ns entries)
 * and for each ns entry (a uri and a prefix child). Every accessor first locks the object's
 * monitor and calls check_orphaned, then reads or edits child elements through the XmlBeans store,
 * which keeps them in document order and finds them by qualified name and position. Plain getters
 * and setters work on string values. The x-prefixed ones return or take the XmlBeans typed
 * objects, so edits through returned objects change the live document.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.StringParam;
import com.ixretia.schemas.ws.x2005.x04.policy.XPathFilter;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlNCName;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class XPathFilterImpl extends GovernanceAssertionBaseImpl implements XPathFilter
{
    /**
     * Child elements are found by these qualified names, so a child with the same local name in
     * another namespace is not matched.
     */
    private static final QName XPATH = new QName("http://schemas.ixretia.com/ws/2005/04/policy","xPath");
    private static final QName NAMESPACES = new QName("http://schemas.ixretia.com/ws/2005/04/policy","namespaces");
    
    public XPathFilterImpl(SchemaType sType)
    {
        super(sType);
    }
    
    
    /**
     * Collects every xPath child in document order and copies out its string value into a snapshot
     * array. With no xPath children the result is an empty array, not null.
     */
    public String[] getXPathArray()
    {
        // Holding the monitor keeps other threads from changing the children between the find and
        // the copy, and check_orphaned stops access once this object has been removed from its
        // document.
        synchronized (monitor())
        {
            check_orphaned();
            java.util.List targetList = new java.util.ArrayList();
            get_store().find_all_element_users(XPATH, targetList);
            String[] result = new String[targetList.size()];
            for (int i = 0, len = targetList.size() ; i < len ; i++)
                result[i] = ((SimpleValue)targetList.get(i)).getStringValue();
            return result;
        }
    }
    
    
    /**
     * Index counts from zero in document order, and the store returns null past the end, which
     * becomes IndexOutOfBoundsException; with two xPath children, i = 2 throws.
     */
    public String getXPathArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(XPATH, i);
            if (target == null)
                throw new IndexOutOfBoundsException();
            return target.getStringValue();
        }
    }
    
    
    /**
     * Unlike getXPathArray, the array holds the live StringParam elements themselves, so setting a
     * value on one changes the document.
     */
    public StringParam[] xgetXPathArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            java.util.List targetList = new java.util.ArrayList();
            get_store().find_all_element_users(XPATH, targetList);
            StringParam[] result = new StringParam[targetList.size()];
            // Because result already has exactly the list's size, toArray fills it in place.
            targetList.toArray(result);
            return result;
        }
    }
    
    
    public StringParam xgetXPathArray(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            StringParam target = null;
            target = (StringParam)get_store().find_element_user(XPATH, i);
            if (target == null)
                throw new IndexOutOfBoundsException();
            return target;
        }
    }
    
    
    /**
     * Counts in the store without building an array; valid indices for the indexed accessors run
     * from 0 to this value minus one.
     */
    public int sizeOfXPathArray()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(XPATH);
        }
    }
    
    
    /**
     * arraySetterHelper makes the xPath children match the given array: one child per entry, in
     * array order.
     */
    public void setXPathArray(String[] xPathArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(xPathArray, XPATH);
        }
    }
    
    
    /**
     * Overwrites an existing child only and never creates one, so writing past the last xPath
     * child throws instead of growing the list; insertXPath and addXPath do the growing.
     */
    public void setXPathArray(int i, String xPath)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_element_user(XPATH, i);
            if (target == null)
                throw new IndexOutOfBoundsException();
            target.setStringValue(xPath);
        }
    }
    
    
    public void xsetXPathArray(StringParam[] xPathArray)
    {
        synchronized (monitor())
        {
            check_orphaned();
            arraySetterHelper(xPathArray, XPATH);
        }
    }
    
    
    /**
     * The element already in the document takes on the value of xPath; the argument is not placed
     * into the document.
     */
    public void xsetXPathArray(int i, StringParam xPath)
    {
        synchronized (monitor())
        {
            check_orphaned();
            StringParam target = null;
            target = (StringParam)get_store().find_element_user(XPATH, i);
            if (target == null)
                throw new IndexOutOfBoundsException();
            target.set(xPath);
        }
    }
    
    
    
    /**
     * The new child takes position i and later ones shift back one place; inserting at 0 into [a,
     * b] gives [new, a, b]. The element exists before its string is set.
     */
    public void insertXPath(int i, String xPath)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target =
                    (SimpleValue)get_store().insert_element_user(XPATH, i);
            target.setStringValue(xPath);
        }
    }
    
    /**
     * Appends after the last xPath child, then stores the string in the new element.
     */
    public void addXPath(String xPath)
    {
        synchronized (monitor())
        {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().add_element_user(XPATH);
            target.setStringValue(xPath);
        }
    }
    
    
    /**
     * Later xPath children move down by one, so indices a caller held before this call point one
     * element further on.
     */
    public void removeXPath(int i)
    {
        synchronized (monitor())
        {
            check_orphaned();
            get_store().remove_element(XPATH, i);
        }
    }
    
    
    /**
     * Returns the first namespaces child, or null when none exists, so callers test for null or
     * ask isSetNamespaces first.
     */
    public Namespaces getNamespaces()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Namespaces target = null;
            target = (Namespaces)get_store().find_element_user(NAMESPACES, 0);
            if (target == null)
                return null;
            return target;
        }
    }
    
    
    /**
     * True when at least one namespaces child exists, whether or not it holds any ns entries.
     */
    public boolean isSetNamespaces()
    {
        synchronized (monitor())
        {
            check_orphaned();
            return get_store().count_elements(NAMESPACES) != 0;
        }
    }
    
    
    /**
     * Reuses the first namespaces child when present and appends one only when there is none, so
     * repeated calls keep a single element whose content is replaced by that of namespaces.
     */
    public void setNamespaces(Namespaces namespaces)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Namespaces target = null;
            target = (Namespaces)get_store().find_element_user(NAMESPACES, 0);
            if (target == null)
            {
                target = (Namespaces)get_store().add_element_user(NAMESPACES);
            }
            target.set(namespaces);
        }
    }
    
    
    /**
     * Appends a new empty namespaces element and returns it for the caller to fill; unlike
     * setNamespaces it does not look for an existing one first.
     */
    public Namespaces addNewNamespaces()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Namespaces target = null;
            target = (Namespaces)get_store().add_element_user(NAMESPACES);
            return target;
        }
    }
    
    
    public void unsetNamespaces()
    {
        synchronized (monitor())
        {
            check_orphaned();
            // Removes only the first namespaces child, at index 0.
            get_store().remove_element(NAMESPACES, 0);
        }
    }
    
    
    /**
     * The namespaces element: a list of ns children, each pairing a uri with a prefix, kept with
     * the same lock, check and store steps as the outer class.
     */
    public static class NamespacesImpl extends XmlComplexContentImpl implements Namespaces
    {
        private static final QName NS = new QName("http://schemas.ixretia.com/ws/2005/04/policy","ns");
        
        public NamespacesImpl(SchemaType sType)
        {
            super(sType);
        }
        
        
        /**
         * Returns the live ns elements in document order, in a new array of exactly their count;
         * empty when there are none.
         */
        public Ns[] getNsArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(NS, targetList);
                Ns[] result = new Ns[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        
        /**
         * Throws IndexOutOfBoundsException when i is not below sizeOfNsArray.
         */
        public Ns getNsArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                Ns target = null;
                target = (Ns)get_store().find_element_user(NS, i);
                if (target == null)
                    throw new IndexOutOfBoundsException();
                return target;
            }
        }
        
        
        public int sizeOfNsArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(NS);
            }
        }
        
        
        /**
         * Replaces the set of ns children so there is one per array entry, in array order.
         */
        public void setNsArray(Ns[] nsArray)
        {
            synchronized (monitor())
            {
                check_orphaned();
                arraySetterHelper(nsArray, NS);
            }
        }
        
        
        /**
         * Only overwrites an existing entry and never appends, so an index past the end throws.
         */
        public void setNsArray(int i, Ns ns)
        {
            synchronized (monitor())
            {
                check_orphaned();
                Ns target = null;
                target = (Ns)get_store().find_element_user(NS, i);
                if (target == null)
                    throw new IndexOutOfBoundsException();
                target.set(ns);
            }
        }
        
        
        /**
         * Returns an empty entry at position i for the caller to fill; until uri and prefix are
         * set, getUri and getPrefix on it return null.
         */
        public Ns insertNewNs(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                Ns target = null;
                target = (Ns)get_store().insert_element_user(NS, i);
                return target;
            }
        }
        
        
        public Ns addNewNs()
        {
            synchronized (monitor())
            {
                check_orphaned();
                Ns target = null;
                target = (Ns)get_store().add_element_user(NS);
                return target;
            }
        }
        
        
        /**
         * Later ns entries shift down by one index.
         */
        public void removeNs(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                get_store().remove_element(NS, i);
            }
        }
        
        
        /**
         * One ns entry, whose uri and prefix are single child elements rather than attributes,
         * each read and written at index 0.
         */
        public static class NsImpl extends XmlComplexContentImpl implements Ns
        {
            private static final QName URI = new QName("http://schemas.ixretia.com/ws/2005/04/policy","uri");
            private static final QName PREFIX = new QName("http://schemas.ixretia.com/ws/2005/04/policy","prefix");
            
            public NsImpl(SchemaType sType)
            {
                super(sType);
            }
            
            /**
             * Returns null when the entry has no uri child, for example straight after addNewNs.
             */
            public String getUri()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    target = (SimpleValue)get_store().find_element_user(URI, 0);
                    if (target == null)
                        return null;
                    return target.getStringValue();
                }
            }
            
            
            /**
             * Returns the live XmlString for uri, or null when absent, since no null check is
             * needed to pass null back.
             */
            public XmlString xgetUri()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlString target = null;
                    target = (XmlString)get_store().find_element_user(URI, 0);
                    return target;
                }
            }
            
            
            /**
             * Find-or-create: writes into the existing uri child, or appends one first, so
             * repeated calls through this method never produce a second uri child.
             */
            public void setUri(String uri)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    target = (SimpleValue)get_store().find_element_user(URI, 0);
                    if (target == null)
                    {
                        target = (SimpleValue)get_store().add_element_user(URI);
                    }
                    target.setStringValue(uri);
                }
            }
            
            
            /**
             * Same find-or-create steps as setUri, but the element takes on the value of the given
             * XmlString.
             */
            public void xsetUri(XmlString uri)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlString target = null;
                    target = (XmlString)get_store().find_element_user(URI, 0);
                    if (target == null)
                    {
                        target = (XmlString)get_store().add_element_user(URI);
                    }
                    target.set(uri);
                }
            }
            
            
            /**
             * Returns null when the entry has no prefix child.
             */
            public String getPrefix()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    target = (SimpleValue)get_store().find_element_user(PREFIX, 0);
                    if (target == null)
                        return null;
                    return target.getStringValue();
                }
            }
            
            
            /**
             * Typed as XmlNCName, the schema type for a name without a colon, as a namespace
             * prefix is.
             */
            public XmlNCName xgetPrefix()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlNCName target = null;
                    target = (XmlNCName)get_store().find_element_user(PREFIX, 0);
                    return target;
                }
            }
            
            
            /**
             * Same find-or-create steps as setUri, applied to the prefix child.
             */
            public void setPrefix(String prefix)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    SimpleValue target = null;
                    target = (SimpleValue)get_store().find_element_user(PREFIX, 0);
                    if (target == null)
                    {
                        target = (SimpleValue)get_store().add_element_user(PREFIX);
                    }
                    target.setStringValue(prefix);
                }
            }
            
            
            /**
             * The existing or newly appended prefix element takes on the value of the given
             * XmlNCName.
             */
            public void xsetPrefix(XmlNCName prefix)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    XmlNCName target = null;
                    target = (XmlNCName)get_store().find_element_user(PREFIX, 0);
                    if (target == null)
                    {
                        target = (XmlNCName)get_store().add_element_user(PREFIX);
                    }
                    target.set(prefix);
                }
            }
        }
    }
}
