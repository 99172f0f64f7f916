/*
 * Backs a response document whose root "configurationResponse" element may hold an
 * "unprocessedAssertions" container, which in turn holds a repeating list of "assertion" entries
 * typed as UnprocessedAssertionInfo. The outer two levels use a single-child pattern: getters read
 * the first match or give null, setters copy into the first match or append one, and addNew
 * methods append unconditionally. The innermost level is a positional list: reads and replacements
 * at a missing index throw, while insert, append and remove change the count and shift later
 * indices. Every call locks the store's shared monitor and checks that the object is still
 * attached before touching children.
 */
package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.impl;

import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.ConfigurationResponseDocument;
import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.UnprocessedAssertionInfo;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class ConfigurationResponseDocumentImpl extends XmlComplexContentImpl implements ConfigurationResponseDocument
{
    
    public ConfigurationResponseDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Matched on namespace plus local name; the response root lives in the same protocol namespace
     * as the configuration request element.
     */
    private static final QName CONFIGURATIONRESPONSE$0 = 
        new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "configurationResponse");
    
    
    /**
     * Gets the "configurationResponse" element
     */
    public ConfigurationResponseDocument.ConfigurationResponse getConfigurationResponse()
    {
        // Holding the store's lock keeps the lookup consistent with concurrent edits made through
        // other objects of the same document.
        synchronized (monitor())
        {
            check_orphaned();
            ConfigurationResponseDocument.ConfigurationResponse target = null;
            // Only the first matching child is returned; null tells the caller the document has no
            // response body yet.
            target = (ConfigurationResponseDocument.ConfigurationResponse)get_store().find_element_user(CONFIGURATIONRESPONSE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "configurationResponse" element
     */
    public void setConfigurationResponse(ConfigurationResponseDocument.ConfigurationResponse configurationResponse)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConfigurationResponseDocument.ConfigurationResponse target = null;
            // Reusing an existing child means repeated calls never grow the document beyond one
            // response element.
            target = (ConfigurationResponseDocument.ConfigurationResponse)get_store().find_element_user(CONFIGURATIONRESPONSE$0, 0);
            if (target == null)
            {
                target = (ConfigurationResponseDocument.ConfigurationResponse)get_store().add_element_user(CONFIGURATIONRESPONSE$0);
            }
            // The argument's content is copied in; the caller's object stays separate from this
            // document.
            target.set(configurationResponse);
        }
    }
    
    /**
     * Appends and returns a new empty "configurationResponse" element
     */
    public ConfigurationResponseDocument.ConfigurationResponse addNewConfigurationResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ConfigurationResponseDocument.ConfigurationResponse target = null;
            // Appends without checking, so on a document that already has a response this leaves
            // two, and the getter still sees the first.
            target = (ConfigurationResponseDocument.ConfigurationResponse)get_store().add_element_user(CONFIGURATIONRESPONSE$0);
            return target;
        }
    }
    /**
     * An XML configurationResponse(@http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol).
     *
     * This is a complex type.
     */
    public static class ConfigurationResponseImpl extends XmlComplexContentImpl implements ConfigurationResponse
    {
        
        public ConfigurationResponseImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * The only child element handled by ConfigurationResponseImpl, and one that can be tested
         * for and removed.
         */
        private static final QName UNPROCESSEDASSERTIONS$0 = 
            new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "unprocessedAssertions");
        
        
        /**
         * Gets the "unprocessedAssertions" element
         */
        public ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions getUnprocessedAssertions()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions target = null;
                // Returns the stored container itself, so assertions added through it land
                // directly in this response.
                target = (ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions)get_store().find_element_user(UNPROCESSEDASSERTIONS$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * True if has "unprocessedAssertions" element
         */
        public boolean isSetUnprocessedAssertions()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Any count above zero reads as set, including duplicates left by repeated
                // addNewUnprocessedAssertions calls.
                return get_store().count_elements(UNPROCESSEDASSERTIONS$0) != 0;
            }
        }
        
        /**
         * Sets the "unprocessedAssertions" element
         */
        public void setUnprocessedAssertions(ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions unprocessedAssertions)
        {
            synchronized (monitor())
            {
                check_orphaned();
                ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions target = null;
                target = (ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions)get_store().find_element_user(UNPROCESSEDASSERTIONS$0, 0);
                if (target == null)
                {
                    target = (ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions)get_store().add_element_user(UNPROCESSEDASSERTIONS$0);
                }
                // Copies the given container's content, including its assertion list, into the
                // first existing or newly appended container.
                target.set(unprocessedAssertions);
            }
        }
        
        /**
         * Appends and returns a new empty "unprocessedAssertions" element
         */
        public ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions addNewUnprocessedAssertions()
        {
            synchronized (monitor())
            {
                check_orphaned();
                ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions target = null;
                // Appends a new empty container; if one already exists, getUnprocessedAssertions
                // keeps returning the older one.
                target = (ConfigurationResponseDocument.ConfigurationResponse.UnprocessedAssertions)get_store().add_element_user(UNPROCESSEDASSERTIONS$0);
                return target;
            }
        }
        
        /**
         * Unsets the "unprocessedAssertions" element
         */
        public void unsetUnprocessedAssertions()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes the first container and, because they are its children, every assertion
                // it holds.
                get_store().remove_element(UNPROCESSEDASSERTIONS$0, 0);
            }
        }
        /**
         * An XML unprocessedAssertions(@http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol).
         *
         * This is a complex type.
         */
        public static class UnprocessedAssertionsImpl extends XmlComplexContentImpl implements UnprocessedAssertions
        {
            
            public UnprocessedAssertionsImpl(SchemaType sType)
            {
                super(sType);
            }
            
            /**
             * Repeated element: every method below addresses entries by their position among
             * "assertion" children only, ignoring any other child.
             */
            private static final QName ASSERTION$0 = 
                new QName("http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol", "assertion");
            
            
            /**
             * Gets array of all "assertion" elements
             */
            public UnprocessedAssertionInfo[] getAssertionArray()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    // Collects the stored assertion objects in document order, then copies the
                    // references into a typed array; with no assertions the result has length 0,
                    // and resizing the array changes nothing in the document.
                    java.util.List targetList = new java.util.ArrayList();
                    get_store().find_all_element_users(ASSERTION$0, targetList);
                    UnprocessedAssertionInfo[] result = new UnprocessedAssertionInfo[targetList.size()];
                    targetList.toArray(result);
                    return result;
                }
            }
            
            /**
             * Gets ith "assertion" element
             */
            public UnprocessedAssertionInfo getAssertionArray(int i)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    UnprocessedAssertionInfo target = null;
                    // A missing position, for example index 3 when only entries 0 to 2 exist,
                    // comes back from the store as null and is turned into
                    // IndexOutOfBoundsException.
                    target = (UnprocessedAssertionInfo)get_store().find_element_user(ASSERTION$0, i);
                    if (target == null)
                    {
                        throw new IndexOutOfBoundsException();
                    }
                    return target;
                }
            }
            
            /**
             * Returns number of "assertion" element
             */
            public int sizeOfAssertionArray()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    // Counts only "assertion" children; valid indices for the positional getter
                    // and setter run from 0 to this value minus 1.
                    return get_store().count_elements(ASSERTION$0);
                }
            }
            
            /**
             * Sets array of all "assertion" element
             */
            public void setAssertionArray(UnprocessedAssertionInfo[] assertionArray)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    // arraySetterHelper makes the assertion children match the given array in
                    // length and content, so passing an empty array removes all of them.
                    arraySetterHelper(assertionArray, ASSERTION$0);
                }
            }
            
            /**
             * Sets ith "assertion" element
             */
            public void setAssertionArray(int i, UnprocessedAssertionInfo assertion)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    UnprocessedAssertionInfo target = null;
                    // Replaces an existing entry only and never extends the list, so setting index
                    // 3 on a three-entry list throws instead of appending.
                    target = (UnprocessedAssertionInfo)get_store().find_element_user(ASSERTION$0, i);
                    if (target == null)
                    {
                        throw new IndexOutOfBoundsException();
                    }
                    target.set(assertion);
                }
            }
            
            /**
             * Inserts and returns a new empty value (as xml) as the ith "assertion" element
             */
            public UnprocessedAssertionInfo insertNewAssertion(int i)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    UnprocessedAssertionInfo target = null;
                    // A new empty entry takes position i and later entries shift up; inserting at
                    // 1 into three entries gives four, and the entry formerly at 1 moves to 2.
                    target = (UnprocessedAssertionInfo)get_store().insert_element_user(ASSERTION$0, i);
                    return target;
                }
            }
            
            /**
             * Appends and returns a new empty value (as xml) as the last "assertion" element
             */
            public UnprocessedAssertionInfo addNewAssertion()
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    UnprocessedAssertionInfo target = null;
                    // Appends after the last assertion; with three entries, the new one is reached
                    // afterwards at index 3.
                    target = (UnprocessedAssertionInfo)get_store().add_element_user(ASSERTION$0);
                    return target;
                }
            }
            
            /**
             * Removes the ith "assertion" element
             */
            public void removeAssertion(int i)
            {
                synchronized (monitor())
                {
                    check_orphaned();
                    // Later entries shift down by one, so a loop that removes ascending indices
                    // skips every other entry, while removing from the highest index down avoids
                    // that.
                    get_store().remove_element(ASSERTION$0, i);
                }
            }
        }
    }
}
