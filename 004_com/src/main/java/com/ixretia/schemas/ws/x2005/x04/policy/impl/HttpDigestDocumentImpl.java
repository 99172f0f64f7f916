/*
 * Wraps a document whose root is one HttpDigest element in the policy namespace and reads,
 * replaces or appends that element through the XmlBeans store. Every accessor locks the store
 * monitor, rejects a detached object, then finds or creates the child by the QName constant.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest;
import com.ixretia.schemas.ws.x2005.x04.policy.HttpDigestDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document type.
 * Localname: HttpDigest
 * Java type: com.ixretia.schemas.ws.x2005.x04.policy.HttpDigestDocument
 *
 * This is a complex type.
 */
public class HttpDigestDocumentImpl extends XmlComplexContentImpl implements HttpDigestDocument
{
	/**
	 * All three accessors look up the child by this name, so changing the namespace or local name
	 * makes existing documents read as having no HttpDigest.
	 */
	private static final QName HTTPDIGEST$0 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "HttpDigest"); //$NON-NLS-1$ //$NON-NLS-2$
	
    public HttpDigestDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "HttpDigest" element
     */
    public HttpDigest getHttpDigest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpDigest target = null;
            // Index 0 selects the first matching child; null means the document has no HttpDigest
            // yet.
            target = (HttpDigest)get_store().find_element_user(HTTPDIGEST$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "HttpDigest" element
     */
    public void setHttpDigest(HttpDigest httpDigest)
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpDigest target = null;
            target = (HttpDigest)get_store().find_element_user(HTTPDIGEST$0, 0);
            if (target == null)
            {
                // The element is created only when absent, so repeated calls rewrite one element
                // instead of adding siblings.
                target = (HttpDigest)get_store().add_element_user(HTTPDIGEST$0);
            }
            // set copies the argument's content into the stored element, so later edits to the
            // argument do not reach this document.
            target.set(httpDigest);
        }
    }
    
    /**
     * Appends and returns a new empty "HttpDigest" element
     */
    public HttpDigest addNewHttpDigest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpDigest target = null;
            // This always appends and never reuses an existing element: calling it twice leaves
            // two HttpDigest children, and getHttpDigest still returns only the first.
            target = (HttpDigest)get_store().add_element_user(HTTPDIGEST$0);
            return target;
        }
    }
}
