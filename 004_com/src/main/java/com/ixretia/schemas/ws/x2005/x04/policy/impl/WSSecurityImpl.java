/*
 * Wraps one policy assertion element as an Apache XMLBeans object and exposes ten child elements
 * through paired accessors: nine boolean flags and one enumerated direction. Each accessor takes
 * the store's monitor, checks that this object is still attached, then looks up only the first
 * child with the matching qualified name. Getters never create anything: the boolean getters
 * return false and getDirection returns null when the child is missing, while the x-getters return
 * null. Setters create the child on first use and afterwards overwrite that same first occurrence,
 * so repeated sets leave a single element.
 */
package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity;

import org.apache.xmlbeans.SchemaType;

/**
 * Implementation of the WSSecurity assertion (@http://schemas.ixretia.com/ws/2005/04/policy).
 *
 * This is a complex type.
 */
public class WSSecurityImpl extends GovernanceAssertionBaseImpl implements WSSecurity
{
    
    /**
     * Takes the compiled schema type that describes this element's content and hands it unchanged
     * to the superclass; beyond the QName constants below, the class keeps no state of its own.
     */
    public WSSecurityImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Qualified names used to find and create the child elements. All ten share one namespace URI,
     * and lookups match namespace and local name exactly, so a child in another namespace or with
     * different letter case is treated as absent.
     */
    private static final javax.xml.namespace.QName ENCRYPTBODY = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "encryptBody");
    private static final javax.xml.namespace.QName ENCRYPTUSERNAMETOKEN = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "encryptUsernameToken");
    private static final javax.xml.namespace.QName SIGNBODY = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "signBody");
    private static final javax.xml.namespace.QName SIGNADDRESSING = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "signAddressing");
    private static final javax.xml.namespace.QName SIGNUSERNAMETOKEN = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "signUsernameToken");
    private static final javax.xml.namespace.QName SIGNX509TOKEN = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "signX509Token");
    /**
     * Unlike the flag names above, these two local names begin with a capital letter, and every
     * lookup depends on that exact spelling.
     */
    private static final javax.xml.namespace.QName X509TOKEN = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "X509Token");
    private static final javax.xml.namespace.QName USERNAMETOKEN = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "UsernameToken");
    private static final javax.xml.namespace.QName OBSERVEONLY = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "observeOnly");
    /**
     * The only non-boolean child; its accessors work with enumeration values rather than booleans.
     */
    private static final javax.xml.namespace.QName DIRECTION = new javax.xml.namespace.QName("http://schemas.ixretia.com/ws/2005/04/policy", "direction");
    
    /**
     * Gets the "encryptBody" element
     */
    public boolean getEncryptBody()
    {
        // The lookup and the read happen while holding the store's monitor, so they stay
        // consistent with setters running on other objects that share that monitor.
        synchronized (monitor())
        {
            // Runs before the store is touched, so a call on an object already detached from its
            // document fails with an exception here instead of reading stale content.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Index 0 selects only the first encryptBody child; if the document holds several,
            // this getter never reads the later ones.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENCRYPTBODY, 0);
            if (target == null)
            {
                // A missing element reads as false, so this getter cannot tell an absent flag from
                // an explicit false; xgetEncryptBody returns null in that case and tells the two
                // apart.
                return false;
            }
            // Reads the stored content as a boolean through the SimpleValue view of the same child
            // element.
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "encryptBody" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetEncryptBody()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Returns the live child object, so changes made through it write straight into this
            // document; null means the element is absent.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(ENCRYPTBODY, 0);
            return target;
        }
    }
    
    /**
     * Sets the "encryptBody" element
     */
    public void setEncryptBody(boolean encryptBody)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Looks for an existing child first so that repeated calls update one element instead
            // of appending duplicates.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENCRYPTBODY, 0);
            if (target == null)
            {
                // Reached only on first use, and the value is written just below. Example: on an
                // empty assertion, setEncryptBody(true) adds one encryptBody child holding true; a
                // later setEncryptBody(false) finds that child at index 0 and overwrites it,
                // leaving a single child.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(ENCRYPTBODY);
            }
            target.setBooleanValue(encryptBody);
        }
    }
    
    /**
     * Sets (as xml) the "encryptBody" element
     */
    public void xsetEncryptBody(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam encryptBody)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Uses the same find-or-create rule as setEncryptBody, but the target is typed as
            // BoolParam, so the whole XML value can be taken over rather than a bare boolean.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(ENCRYPTBODY, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(ENCRYPTBODY);
            }
            // XmlObject.set copies the argument's content into the existing child; the argument
            // object itself stays outside this document, so later edits to it do not show up here.
            target.set(encryptBody);
        }
    }
    
    /**
     * Gets the "encryptUsernameToken" element
     */
    public boolean getEncryptUsernameToken()
    {
        synchronized (monitor())
        {
            // The orphan check sits inside the lock, as in every accessor here, so detachment is
            // tested under the same monitor that guards the read.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENCRYPTUSERNAMETOKEN, 0);
            if (target == null)
            {
                // Absent means false, as for every boolean flag in this class; a fresh assertion
                // reports false for encryptUsernameToken until a setter adds the child.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "encryptUsernameToken" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetEncryptUsernameToken()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // A null here, unlike the false returned by getEncryptUsernameToken, shows that the
            // element has never been added.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(ENCRYPTUSERNAMETOKEN, 0);
            return target;
        }
    }
    
    /**
     * Sets the "encryptUsernameToken" element
     */
    public void setEncryptUsernameToken(boolean encryptUsernameToken)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(ENCRYPTUSERNAMETOKEN, 0);
            if (target == null)
            {
                // The child is created lazily on the first set; later sets reuse it instead of
                // adding another.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(ENCRYPTUSERNAMETOKEN);
            }
            target.setBooleanValue(encryptUsernameToken);
        }
    }
    
    /**
     * Sets (as xml) the "encryptUsernameToken" element
     */
    public void xsetEncryptUsernameToken(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam encryptUsernameToken)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(ENCRYPTUSERNAMETOKEN, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(ENCRYPTUSERNAMETOKEN);
            }
            // Copies the given BoolParam's content into the child that was found or created above.
            target.set(encryptUsernameToken);
        }
    }
    
    /**
     * Gets the "signBody" element
     */
    public boolean getSignBody()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Only the first signBody child is consulted; any duplicates that parsing may have
            // kept are ignored.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNBODY, 0);
            if (target == null)
            {
                // Example: with a signBody child holding false, the next line returns false; with
                // no child, this line also returns false, and only xgetSignBody separates the two
                // cases.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "signBody" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetSignBody()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Returns the live child or null; a caller can write through the returned object
            // without calling a setter.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNBODY, 0);
            return target;
        }
    }
    
    /**
     * Sets the "signBody" element
     */
    public void setSignBody(boolean signBody)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNBODY, 0);
            if (target == null)
            {
                // Appends the missing child so that the boolean write below always has a target.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNBODY);
            }
            target.setBooleanValue(signBody);
        }
    }
    
    /**
     * Sets (as xml) the "signBody" element
     */
    public void xsetSignBody(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam signBody)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNBODY, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(SIGNBODY);
            }
            // Replaces the content of the first signBody child with a copy of the argument's
            // value.
            target.set(signBody);
        }
    }
    
    /**
     * Gets the "signAddressing" element
     */
    public boolean getSignAddressing()
    {
        synchronized (monitor())
        {
            // Because the orphan check is repeated on every call, an object detached between two
            // calls fails on the second call rather than acting on the old tree.
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNADDRESSING, 0);
            if (target == null)
            {
                // An absent signAddressing element yields the same false as an explicit false
                // value.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "signAddressing" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetSignAddressing()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Null means the document has no signAddressing child yet; the call does not create
            // one.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNADDRESSING, 0);
            return target;
        }
    }
    
    /**
     * Sets the "signAddressing" element
     */
    public void setSignAddressing(boolean signAddressing)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNADDRESSING, 0);
            if (target == null)
            {
                // Created only when no signAddressing child exists yet, so exactly one element
                // results from any number of setter calls on an empty assertion.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNADDRESSING);
            }
            target.setBooleanValue(signAddressing);
        }
    }
    
    /**
     * Sets (as xml) the "signAddressing" element
     */
    public void xsetSignAddressing(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam signAddressing)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNADDRESSING, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(SIGNADDRESSING);
            }
            // Copies the value in; the signAddressing argument object is not inserted into the
            // document.
            target.set(signAddressing);
        }
    }
    
    /**
     * Gets the "signUsernameToken" element
     */
    public boolean getSignUsernameToken()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // The lookup is exact on the lower-case local name signUsernameToken, which is
            // distinct from the capitalised UsernameToken child handled further down.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNUSERNAMETOKEN, 0);
            if (target == null)
            {
                // Defaults to false when the child is missing.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "signUsernameToken" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetSignUsernameToken()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Returns the live BoolParam child, or null when the child is absent.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNUSERNAMETOKEN, 0);
            return target;
        }
    }
    
    /**
     * Sets the "signUsernameToken" element
     */
    public void setSignUsernameToken(boolean signUsernameToken)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNUSERNAMETOKEN, 0);
            if (target == null)
            {
                // Added on first use; the boolean is written on the next line.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNUSERNAMETOKEN);
            }
            target.setBooleanValue(signUsernameToken);
        }
    }
    
    /**
     * Sets (as xml) the "signUsernameToken" element
     */
    public void xsetSignUsernameToken(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam signUsernameToken)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNUSERNAMETOKEN, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(SIGNUSERNAMETOKEN);
            }
            // The content of signUsernameToken is copied into the found or newly created child.
            target.set(signUsernameToken);
        }
    }
    
    /**
     * Gets the "signX509Token" element
     */
    public boolean getSignX509Token()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Looks up signX509Token, a separate element from the capitalised X509Token child;
            // setting one leaves the other untouched.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNX509TOKEN, 0);
            if (target == null)
            {
                // A missing signX509Token child reads as false.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "signX509Token" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetSignX509Token()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Null result means no signX509Token child exists; it is not created here.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNX509TOKEN, 0);
            return target;
        }
    }
    
    /**
     * Sets the "signX509Token" element
     */
    public void setSignX509Token(boolean signX509Token)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(SIGNX509TOKEN, 0);
            if (target == null)
            {
                // Appended only when the first lookup found nothing.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(SIGNX509TOKEN);
            }
            target.setBooleanValue(signX509Token);
        }
    }
    
    /**
     * Sets (as xml) the "signX509Token" element
     */
    public void xsetSignX509Token(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam signX509Token)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(SIGNX509TOKEN, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(SIGNX509TOKEN);
            }
            // Copies the argument's value into the single signX509Token child.
            target.set(signX509Token);
        }
    }
    
    /**
     * Gets the "X509Token" element
     */
    public boolean getX509Token()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Matches the capitalised local name X509Token exactly.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(X509TOKEN, 0);
            if (target == null)
            {
                // Reports false when the X509Token child is absent, so presence cannot be inferred
                // from a false result.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "X509Token" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetX509Token()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Returns the live X509Token child or null.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(X509TOKEN, 0);
            return target;
        }
    }
    
    /**
     * Sets the "X509Token" element
     */
    public void setX509Token(boolean x509Token)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(X509TOKEN, 0);
            if (target == null)
            {
                // Created on the first set; later setX509Token calls overwrite this child.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(X509TOKEN);
            }
            target.setBooleanValue(x509Token);
        }
    }
    
    /**
     * Sets (as xml) the "X509Token" element
     */
    public void xsetX509Token(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam x509Token)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(X509TOKEN, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(X509TOKEN);
            }
            // Copies x509Token's content rather than attaching the argument.
            target.set(x509Token);
        }
    }
    
    /**
     * Gets the "UsernameToken" element
     */
    public boolean getUsernameToken()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Matches the capitalised local name UsernameToken, not signUsernameToken or
            // encryptUsernameToken.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(USERNAMETOKEN, 0);
            if (target == null)
            {
                // Absent UsernameToken reads as false.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "UsernameToken" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetUsernameToken()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Returns the live UsernameToken child, or null when the element is absent.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(USERNAMETOKEN, 0);
            return target;
        }
    }
    
    /**
     * Sets the "UsernameToken" element
     */
    public void setUsernameToken(boolean usernameToken)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(USERNAMETOKEN, 0);
            if (target == null)
            {
                // Appended only when no UsernameToken child exists, keeping a single element.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(USERNAMETOKEN);
            }
            target.setBooleanValue(usernameToken);
        }
    }
    
    /**
     * Sets (as xml) the "UsernameToken" element
     */
    public void xsetUsernameToken(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam usernameToken)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(USERNAMETOKEN, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(USERNAMETOKEN);
            }
            // Copies the argument's content into the UsernameToken child.
            target.set(usernameToken);
        }
    }
    
    /**
     * Gets the "observeOnly" element
     */
    public boolean getObserveOnly()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            // Reads only the first observeOnly child.
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(OBSERVEONLY, 0);
            if (target == null)
            {
                // A missing observeOnly element is reported as false, the same as an explicit
                // false.
                return false;
            }
            return target.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "observeOnly" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.BoolParam xgetObserveOnly()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            // Null distinguishes an absent observeOnly element from one holding false.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(OBSERVEONLY, 0);
            return target;
        }
    }
    
    /**
     * Sets the "observeOnly" element
     */
    public void setObserveOnly(boolean observeOnly)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(OBSERVEONLY, 0);
            if (target == null)
            {
                // Created on first use; later calls update the same child.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(OBSERVEONLY);
            }
            target.setBooleanValue(observeOnly);
        }
    }
    
    /**
     * Sets (as xml) the "observeOnly" element
     */
    public void xsetObserveOnly(com.ixretia.schemas.ws.x2005.x04.policy.BoolParam observeOnly)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.BoolParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().find_element_user(OBSERVEONLY, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam)get_store().add_element_user(OBSERVEONLY);
            }
            // Copies the value of observeOnly into the found or created child.
            target.set(observeOnly);
        }
    }
    
    /**
     * Gets the "direction" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam.Enum getDirection()
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(DIRECTION, 0);
            if (target == null)
            {
                // Unlike the boolean getters, an absent direction yields null, so callers must
                // check for null before comparing or switching on the result.
                return null;
            }
            // getEnumValue turns the stored text into an enumeration constant of the element's
            // schema type; the cast assumes that type is DirectionParam.
            return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam.Enum)target.getEnumValue();
        }
    }
    
    /**
     * Gets (as xml) the "direction" element
     */
    public com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam xgetDirection()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam target = null;
            // Returns the live DirectionParam child, or null when the element is absent.
            target = (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam)get_store().find_element_user(DIRECTION, 0);
            return target;
        }
    }
    
    /**
     * Sets the "direction" element
     */
    public void setDirection(com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam.Enum direction)
    {
        synchronized (monitor())
        {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(DIRECTION, 0);
            if (target == null)
            {
                // As with the flags, the element is created on first use, and later calls update
                // that same child.
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(DIRECTION);
            }
            // Writes the enumeration constant's value into the first direction child.
            target.setEnumValue(direction);
        }
    }
    
    /**
     * Sets (as xml) the "direction" element
     */
    public void xsetDirection(com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam direction)
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam target = null;
            target = (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam)get_store().find_element_user(DIRECTION, 0);
            if (target == null)
            {
                target = (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam)get_store().add_element_user(DIRECTION);
            }
            // Copies the whole DirectionParam value, so the argument object is not attached to
            // this document.
            target.set(direction);
        }
    }
}
