/*
 * Document wrapper for a top-level HttpBasic element in the policy namespace, offering get, set
 * and append access under the store monitor, with an orphan check on each call.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.HttpBasic;
import com.ixretia.schemas.ws.x2005.x04.policy.HttpBasicDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class HttpBasicDocumentImpl extends XmlComplexContentImpl implements HttpBasicDocument
{
    private static final QName HTTPBASIC = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "HttpBasic");

    public HttpBasicDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    public HttpBasic getHttpBasic()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpBasic target = null;
            // Only the first HttpBasic child is read; the result is null when the document is
            // empty.
            target = (HttpBasic)get_store().find_element_user(HTTPBASIC, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setHttpBasic(HttpBasic httpBasic)
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpBasic target = null;
            target = (HttpBasic)get_store().find_element_user(HTTPBASIC, 0);
            if (target == null)
            {
                // The element is appended when missing, so set works on a fresh document.
                target = (HttpBasic)get_store().add_element_user(HTTPBASIC);
            }
            // Overwrites the element's content with the argument's.
            target.set(httpBasic);
        }
    }

    public HttpBasic addNewHttpBasic()
    {
        synchronized (monitor())
        {
            check_orphaned();
            HttpBasic target = null;
            // Appends without checking for an existing HttpBasic, while get and set keep using
            // index 0.
            target = (HttpBasic)get_store().add_element_user(HTTPBASIC);
            return target;
        }
    }
}
