/*
 * Backs a document whose root child is a "configuration" element, and that element's body, on top
 * of the XmlBeans store. The body holds a "status" value, a "chunking" value that can be tested
 * for and removed, and a WS-Policy "Policy" element that can also be tested for and removed. Every
 * accessor follows the same path: take the store's monitor, check that this object is still
 * attached, then find, append or remove children by qualified name. Reads and setters act only on
 * the first matching child, and a setter appends a child when none exists. Enumerated values pass
 * through SimpleValue enum calls, while element values are copied in with set.
 */
package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.impl;

import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.ConfigurationDocument;
import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.Status;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument;

public class ConfigurationDocumentImpl extends XmlComplexContentImpl implements ConfigurationDocument
{
    
    public ConfigurationDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Child lookups match namespace and local name together, so a "configuration" element in any
     * other namespace is invisible to these accessors.
     */
    private static final QName CONFIGURATION$0 = 
        new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "configuration");
    
    
    /**
     * Gets the "configuration" element
     */
    public ConfigurationDocument.Configuration getConfiguration()
    {
        // The monitor is the store's lock, so this read cannot interleave with a change made
        // through another object in the same document.
        synchronized (monitor())
        {
            // check_orphaned fails when this object is no longer attached to its store, so a stale
            // reference cannot read from a removed element.
            check_orphaned();
            ConfigurationDocument.Configuration target = null;
            // Index 0 means only the first "configuration" child is seen; after two
            // addNewConfiguration calls the second child is not reachable through this getter.
            target = (ConfigurationDocument.Configuration)get_store().find_element_user(CONFIGURATION$0, 0);
            // Absence gives null rather than an exception, so callers must check the result before
            // use.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "configuration" element
     */
    public void setConfiguration(ConfigurationDocument.Configuration configuration)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConfigurationDocument.Configuration target = null;
            // Looking up first makes this a replace in place: a document with one configuration
            // keeps exactly one, and only a document with none gains one.
            target = (ConfigurationDocument.Configuration)get_store().find_element_user(CONFIGURATION$0, 0);
            if (target == null)
            {
                target = (ConfigurationDocument.Configuration)get_store().add_element_user(CONFIGURATION$0);
            }
            // set copies the argument's content into the stored element, so later changes to the
            // argument do not show up in this document.
            target.set(configuration);
        }
    }
    
    /**
     * Appends and returns a new empty "configuration" element
     */
    public ConfigurationDocument.Configuration addNewConfiguration()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConfigurationDocument.Configuration target = null;
            // Unlike setConfiguration this appends without looking, so on a document that already
            // has a configuration the count goes from 1 to 2 while getConfiguration still returns
            // the first.
            target = (ConfigurationDocument.Configuration)get_store().add_element_user(CONFIGURATION$0);
            return target;
        }
    }
    /**
     * An XML configuration(@http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol).
     *
     * This is a complex type.
     */
    public static class ConfigurationImpl extends XmlComplexContentImpl implements Configuration
    {
        
        public ConfigurationImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Status has no isSet or unset pair in this class, unlike chunking and Policy, so it can
         * be read and written here but not removed.
         */
        private static final QName STATUS$0 = 
            new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "status");
        private static final QName CHUNKING$2 = 
            new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "chunking");
        /**
         * Policy is matched in the WS-Policy namespace rather than the protocol namespace, so a
         * "Policy" element in the protocol namespace would not be found.
         */
        private static final QName POLICY$4 = 
            new QName("http://schemas.xmlsoap.org/ws/2004/09/policy", "Policy");
        
        
        /**
         * Gets the "status" element
         */
        public Status.Enum getStatus()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Only the first "status" child is read; its text comes back as the matching
                // enumeration constant, which is cast to the Status type declared for this
                // element.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(STATUS$0, 0);
                if (target == null)
                {
                    return null;
                }
                return (Status.Enum)target.getEnumValue();
            }
        }
        
        /**
         * Gets (as xml) the "status" element
         */
        public Status xgetStatus()
        {
            synchronized (monitor())
            {
                check_orphaned();
                Status target = null;
                // The typed XML object itself is returned, or null when absent, so edits made
                // through it change the document directly.
                target = (Status)get_store().find_element_user(STATUS$0, 0);
                return target;
            }
        }
        
        /**
         * Sets the "status" element
         */
        public void setStatus(Status.Enum status)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(STATUS$0, 0);
                if (target == null)
                {
                    // The enum constant is written as element text into the existing or newly
                    // appended element; any later status children are left alone.
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(STATUS$0);
                }
                target.setEnumValue(status);
            }
        }
        
        /**
         * Sets (as xml) the "status" element
         */
        public void xsetStatus(Status status)
        {
            synchronized (monitor())
            {
                check_orphaned();
                Status target = null;
                target = (Status)get_store().find_element_user(STATUS$0, 0);
                if (target == null)
                {
                    target = (Status)get_store().add_element_user(STATUS$0);
                }
                // Copies the content of another Status object rather than taking an enum constant,
                // for callers that already hold the value as XML.
                target.set(status);
            }
        }
        
        /**
         * Gets the "chunking" element
         */
        public Status.Enum getChunking()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                // Chunking is typed with the same Status enumeration as status, so both accept the
                // same set of values.
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(CHUNKING$2, 0);
                if (target == null)
                {
                    return null;
                }
                return (Status.Enum)target.getEnumValue();
            }
        }
        
        /**
         * Gets (as xml) the "chunking" element
         */
        public Status xgetChunking()
        {
            synchronized (monitor())
            {
                check_orphaned();
                Status target = null;
                target = (Status)get_store().find_element_user(CHUNKING$2, 0);
                return target;
            }
        }
        
        /**
         * True if has "chunking" element
         */
        public boolean isSetChunking()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts rather than finds, so duplicates still read as set; for example, two
                // chunking children give a count of 2 and true.
                return get_store().count_elements(CHUNKING$2) != 0;
            }
        }
        
        /**
         * Sets the "chunking" element
         */
        public void setChunking(Status.Enum chunking)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(CHUNKING$2, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(CHUNKING$2);
                }
                target.setEnumValue(chunking);
            }
        }
        
        /**
         * Sets (as xml) the "chunking" element
         */
        public void xsetChunking(Status chunking)
        {
            synchronized (monitor())
            {
                check_orphaned();
                Status target = null;
                target = (Status)get_store().find_element_user(CHUNKING$2, 0);
                if (target == null)
                {
                    target = (Status)get_store().add_element_user(CHUNKING$2);
                }
                target.set(chunking);
            }
        }
        
        /**
         * Unsets the "chunking" element
         */
        public void unsetChunking()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes only the first chunking child; if more were added, isSetChunking still
                // returns true afterwards.
                get_store().remove_element(CHUNKING$2, 0);
            }
        }
        
        /**
         * Gets the "Policy" element
         */
        public PolicyDocument.Policy getPolicy()
        {
            synchronized (monitor())
            {
                check_orphaned();
                PolicyDocument.Policy target = null;
                // Returns the stored Policy element itself, so its contents can be edited in place
                // after this call.
                target = (PolicyDocument.Policy)get_store().find_element_user(POLICY$4, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "Policy" element
         */
        public boolean isSetPolicy()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(POLICY$4) != 0;
            }
        }
        
        /**
         * Sets the "Policy" element
         */
        public void setPolicy(PolicyDocument.Policy policy)
        {
            synchronized (monitor())
            {
                check_orphaned();
                PolicyDocument.Policy target = null;
                target = (PolicyDocument.Policy)get_store().find_element_user(POLICY$4, 0);
                if (target == null)
                {
                    target = (PolicyDocument.Policy)get_store().add_element_user(POLICY$4);
                }
                // Copies the given policy's content into the first Policy child, replacing what it
                // held.
                target.set(policy);
            }
        }
        
        /**
         * Appends and returns a new empty "Policy" element
         */
        public PolicyDocument.Policy addNewPolicy()
        {
            synchronized (monitor())
            {
                check_orphaned();
                PolicyDocument.Policy target = null;
                // Appends even when a Policy already exists, so a second call leaves two and
                // getPolicy keeps returning the first.
                target = (PolicyDocument.Policy)get_store().add_element_user(POLICY$4);
                return target;
            }
        }
        
        /**
         * Unsets the "Policy" element
         */
        public void unsetPolicy()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes the first Policy child together with everything nested inside it.
                get_store().remove_element(POLICY$4, 0);
            }
        }
    }
}
