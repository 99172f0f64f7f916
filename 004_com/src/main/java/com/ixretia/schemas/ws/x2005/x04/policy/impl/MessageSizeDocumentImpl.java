/*
 * Wraps one MessageSize child element of a policy document, held in the XMLBeans store that
 * get_store() returns. Each accessor first locks monitor() and calls check_orphaned(), so a bean
 * cut off from its store fails before it reads or writes anything. Then it finds or appends the
 * child by the MESSAGESIZE$0 name. The getter reads only the first match, and the setter reuses
 * that first match or creates it. addNewMessageSize appends without looking, so calling it twice
 * leaves two children, and the getter ignores the second one while the first exists.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

/**
 * A document containing one MessageSize(@http://schemas.ixretia.com/ws/2005/04/policy) element.
 *
 * This is a complex type.
 */
public class MessageSizeDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.ixretia.schemas.ws.x2005.x04.policy.MessageSizeDocument
{
    
    public MessageSizeDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Both the namespace and the local part must match the XML exactly for find_element_user to
     * see the child; all three accessors use this one name.
     */
    private static final javax.xml.namespace.QName MESSAGESIZE$0 = 
        new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "MessageSize");
    
    
    /**
     * Gets the "MessageSize" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.MessageSize getMessageSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.MessageSize target = null;
            // Index 0 picks the first MessageSize child. When none exists the store returns null,
            // so an empty document gives null here rather than an empty element.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize)get_store().find_element_user(MESSAGESIZE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "MessageSize" element
     */
    public void setMessageSize(com.ixretia.schemas.ws.x2005.x04.policy.MessageSize messageSize)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.MessageSize target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize)get_store().find_element_user(MESSAGESIZE$0, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize)get_store().add_element_user(MESSAGESIZE$0);
            }
            // XmlObject.set copies the argument's content into the found or newly added child; it
            // does not attach the argument object itself.
            target.set(messageSize);
        }
    }
    
    /**
     * Appends and returns a new empty "MessageSize" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.MessageSize addNewMessageSize()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.MessageSize target = null;
            // The returned element is empty and already part of this document, so the caller fills
            // it in place.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize)get_store().add_element_user(MESSAGESIZE$0);
            return target;
        }
    }
}
