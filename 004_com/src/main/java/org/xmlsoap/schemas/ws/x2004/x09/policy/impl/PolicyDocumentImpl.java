/*
 * An XML document type.
 * Localname: Policy
 * Namespace: http://schemas.xmlsoap.org/ws/2004/09/policy
 * Java type: org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument
 *
 * Automatically generated - do not modify.
 */
package org.xmlsoap.schemas.ws.x2004.x09.policy.impl;
/**
 * A document containing one Policy(@http://schemas.xmlsoap.org/ws/2004/09/policy) element.
 *
 * This is a complex type.
 */
public class PolicyDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Hands the schema type to the superclass, which keeps it as the type of this value.
     */
    public PolicyDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified name used by every lookup, replace and append of the root element; a name or
     * namespace that differs from the schema makes the store find nothing.
     */
    private static final javax.xml.namespace.QName POLICY$0 = 
        new javax.xml.namespace.QName("http://schemas.xmlsoap.org/ws/2004/09/policy", "Policy");
    
    
    /**
     * Gets the "Policy" element
     */
    public org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy getPolicy()
    {
        // Every accessor here takes the store's monitor, so a read or change on one thread does
        // not interleave with another thread's change to the same document.
        synchronized (monitor())
        {
            // Fails when this object is no longer attached to a live store, so the store calls
            // below never act on a detached value.
            check_orphaned();
            org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy target = null;
            // Index 0 selects the first Policy child element; the store returns null when there is
            // none.
            target = (org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy)get_store().find_element_user(POLICY$0, 0);
            if (target == null)
            {
                // A document with no Policy element yields null rather than an empty element;
                // addNewPolicy or setPolicy creates one.
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "Policy" element
     */
    public void setPolicy(org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy policy)
    {
        // The singleton kind makes the helper replace the Policy element at index 0, or create it
        // when absent, instead of appending another.
        generatedSetterHelperImpl(policy, POLICY$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "Policy" element
     */
    public org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy addNewPolicy()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy target = null;
            // Unlike setPolicy, this never looks for an existing element: each call appends a
            // fresh empty Policy element and returns it for filling in.
            target = (org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy)get_store().add_element_user(POLICY$0);
            return target;
        }
    }
    /**
     * An XML Policy(@http://schemas.xmlsoap.org/ws/2004/09/policy).
     *
     * This is a complex type.
     */
    public static class PolicyImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements org.xmlsoap.schemas.ws.x2004.x09.policy.PolicyDocument.Policy
    {
        private static final long serialVersionUID = 1L;
        
        public PolicyImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * The empty namespace makes Name an unqualified attribute, so it matches a Name attribute
         * written without any prefix.
         */
        private static final javax.xml.namespace.QName NAME$0 = 
            new javax.xml.namespace.QName("", "Name");
        
        
        /**
         * Gets the "Name" attribute
         */
        public java.lang.String getName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(NAME$0);
                if (target == null)
                {
                    // Null here means the attribute is absent, which keeps it distinct from a Name
                    // attribute holding an empty string.
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "Name" attribute
         */
        public org.apache.xmlbeans.XmlAnyURI xgetName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlAnyURI target = null;
                // Returns the typed anyURI value from the store, or null when the attribute is
                // absent.
                target = (org.apache.xmlbeans.XmlAnyURI)get_store().find_attribute_user(NAME$0);
                return target;
            }
        }
        
        /**
         * True if has "Name" attribute
         */
        public boolean isSetName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // A pure presence test: an attribute whose value is an empty string still counts
                // as set.
                return get_store().find_attribute_user(NAME$0) != null;
            }
        }
        
        /**
         * Sets the "Name" attribute
         */
        public void setName(java.lang.String name)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(NAME$0);
                // Find-or-create means the first call adds the attribute and later calls overwrite
                // it, so there is never more than one Name attribute.
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(NAME$0);
                }
                target.setStringValue(name);
            }
        }
        
        /**
         * Sets (as xml) the "Name" attribute
         */
        public void xsetName(org.apache.xmlbeans.XmlAnyURI name)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlAnyURI target = null;
                target = (org.apache.xmlbeans.XmlAnyURI)get_store().find_attribute_user(NAME$0);
                // Same find-or-create step as setName, but the value is taken from the typed
                // anyURI object rather than from a string.
                if (target == null)
                {
                    target = (org.apache.xmlbeans.XmlAnyURI)get_store().add_attribute_user(NAME$0);
                }
                target.set(name);
            }
        }
        
        /**
         * Unsets the "Name" attribute
         */
        public void unsetName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Afterwards isSetName returns false and both getName and xgetName return null.
                get_store().remove_attribute(NAME$0);
            }
        }
    }
}
