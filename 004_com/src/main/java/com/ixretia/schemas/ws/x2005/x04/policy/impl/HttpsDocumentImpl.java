/*
 * Wraps a document whose root is a single Https element and gives get, replace and append access
 * to it through the XmlBeans store. Each method holds the store monitor and calls check_orphaned
 * before touching the store, so reads and writes on one document do not interleave.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.Https;
import com.ixretia.schemas.ws.x2005.x04.policy.HttpsDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document type.
 * Localname: Https
 * Java type: com.ixretia.schemas.ws.x2005.x04.policy.HttpsDocument
 *
 * This is a complex type.
 */
public class HttpsDocumentImpl extends XmlComplexContentImpl implements HttpsDocument
{
	/**
	 * Every lookup and insertion keys on this qualified name; a mismatch with the schema makes
	 * getHttps return null for valid documents.
	 */
	private static final QName HTTPS$0 = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "Https"); //$NON-NLS-1$ //$NON-NLS-2$
	
    public HttpsDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Gets the "Https" element
     */
    public Https getHttps()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Https target = null;
            // The first matching child is taken, and a missing element is reported as null.
            target = (Https)get_store().find_element_user(HTTPS$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "Https" element
     */
    public void setHttps(Https https)
    {
        synchronized (monitor())
        {
            check_orphaned();
            Https target = null;
            target = (Https)get_store().find_element_user(HTTPS$0, 0);
            if (target == null)
            {
                // Creating only on absence keeps the document at one Https child however often
                // setHttps is called.
                target = (Https)get_store().add_element_user(HTTPS$0);
            }
            // The argument's content is copied in, not the reference stored.
            target.set(https);
        }
    }
    
    /**
     * Appends and returns a new empty "Https" element
     */
    public Https addNewHttps()
    {
        synchronized (monitor())
        {
            check_orphaned();
            Https target = null;
            // Appends unconditionally; with an existing Https this yields a second one, which
            // getHttps and setHttps never see.
            target = (Https)get_store().add_element_user(HTTPS$0);
            return target;
        }
    }
}
