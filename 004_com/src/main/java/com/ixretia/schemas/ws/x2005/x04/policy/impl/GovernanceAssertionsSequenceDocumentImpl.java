/*
 * Wraps the document-level GovernanceAssertionsSequence element in the policy namespace and lets
 * callers read it, replace its content, or append a new empty one. Every accessor synchronizes on
 * the store monitor and checks for orphaning first.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionsSequence;
import com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionsSequenceDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class GovernanceAssertionsSequenceDocumentImpl extends XmlComplexContentImpl implements GovernanceAssertionsSequenceDocument
{
    private static final QName GOVERNANCEASSERTIONSSEQUENCE = new QName("http://schemas.ixretia.com/ws/2005/04/policy", "GovernanceAssertionsSequence");

    public GovernanceAssertionsSequenceDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    public GovernanceAssertionsSequence getGovernanceAssertionsSequence()
    {
        synchronized (monitor())
        {
            check_orphaned();
            GovernanceAssertionsSequence target = null;
            // Only the first matching element, at index 0, is looked at; the result is null when
            // the document has none.
            target = (GovernanceAssertionsSequence)get_store().find_element_user(GOVERNANCEASSERTIONSSEQUENCE, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }

    public void setGovernanceAssertionsSequence(GovernanceAssertionsSequence governanceAssertionsSequence)
    {
        synchronized (monitor())
        {
            check_orphaned();
            GovernanceAssertionsSequence target = null;
            target = (GovernanceAssertionsSequence)get_store().find_element_user(GOVERNANCEASSERTIONSSEQUENCE, 0);
            if (target == null)
            {
                // With no element yet, one is appended so the set below has a target.
                target = (GovernanceAssertionsSequence)get_store().add_element_user(GOVERNANCEASSERTIONSSEQUENCE);
            }
            // Overwrites the found or new element's content with the argument's.
            target.set(governanceAssertionsSequence);
        }
    }

    public GovernanceAssertionsSequence addNewGovernanceAssertionsSequence()
    {
        synchronized (monitor())
        {
            check_orphaned();
            GovernanceAssertionsSequence target = null;
            // Appends without looking for an existing element, so a second call leaves two
            // children while get and set still use index 0.
            target = (GovernanceAssertionsSequence)get_store().add_element_user(GOVERNANCEASSERTIONSSEQUENCE);
            return target;
        }
    }
}
