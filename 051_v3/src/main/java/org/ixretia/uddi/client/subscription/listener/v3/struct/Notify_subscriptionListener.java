/*
 * Holds the body of a notify_subscriptionListener message, made of a required subscription results
 * list and an optional authInfo string, and converts it to and from XML in the
 * urn:uddi-org:subr_v3 namespace. Every toXML and fromXML overload passes the same namespace,
 * element name and shared serializer or deserializer instance to Helper, which merges extension
 * mappings and checks the root element. A null list is rejected both by its setter and by check(),
 * so an instance made with the no-argument constructor fails check() until
 * setSubscriptionResultsList is called. equals compares both fields, hashCode combines them, and
 * clone copies the list deeply.
 */
package org.ixretia.uddi.client.subscription.listener.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.subscription.listener.v3.serialization.Notify_subscriptionListenerDeserializer;
import org.ixretia.uddi.client.subscription.listener.v3.serialization.Notify_subscriptionListenerSerializer;
import org.ixretia.uddi.client.subscription.listener.v3.util.Helper;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Structure is used in notify_subscriptionListener message.
 */
public class Notify_subscriptionListener  extends UDDIObject implements Cloneable, Serializable
{
    
    /**
     * Optional: setAuthInfo stores any value without checks, so null is allowed.
     */
    protected String authInfo;
    
    /**
     * Required element: null is rejected by the setter and by check().
     */
    protected SubscriptionResultsList subscriptionResultsList;


        /**
         * Leaves subscriptionResultsList null, so check() throws until a list is set.
         */
        public Notify_subscriptionListener()
    {
                    }

    public Notify_subscriptionListener(SubscriptionResultsList subscriptionResultsList) throws InvalidParameterException
    {
        setSubscriptionResultsList(subscriptionResultsList);
    }

    /**
     * Sets the list first, so a null list throws before authInfo is stored.
     */
    public Notify_subscriptionListener(SubscriptionResultsList subscriptionResultsList, String authInfo) throws InvalidParameterException
    {
        setSubscriptionResultsList(subscriptionResultsList);
        setAuthInfo(authInfo);
    }

        public String getAuthInfo()
    {
        return authInfo;
    }

    
        public void setAuthInfo(String authInfo)
    {
                this.authInfo = authInfo;
            }

    
        public SubscriptionResultsList getSubscriptionResultsList()
    {
        return subscriptionResultsList;
    }

        public void setSubscriptionResultsList(SubscriptionResultsList subscriptionResultsList) throws InvalidParameterException
    {
        // Rejects null with E_MISSING_REQUIRED_ELEMENT and leaves the previous value in place.
        if (null == subscriptionResultsList)
        {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Notify_subscriptionListener.subscriptionResultsList"));
        }
        this.subscriptionResultsList = subscriptionResultsList;
            }

        
    /**
     * Builds the whole document in a new string through Helper, which turns any failure into a
     * RuntimeWrappedException.
     */
    public String toXML()
    {
        return Helper.serialize(this, "urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerSerializer.getInstance());
    }


    /**
     * Helper builds the complete XML string first and then appends it, so the buffer is unchanged
     * if serialization throws.
     */
    public void toXML (StringBuffer stringBuffer)
    {
        Helper.serialize(this, "urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerSerializer.getInstance(), stringBuffer);
    }


    /**
     * Returns the first root element that Helper builds in the given document.
     */
    public Element toXML (Document document)
    {
        return Helper.serialize(this, "urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerSerializer.getInstance(), document);
    }


    public void toXML (Writer writer)
    {
        Helper.serialize(this, "urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerSerializer.getInstance(), writer);
    }


    public void toXML (TokenWriter tokenWriter)
    {
        Helper.serialize(this, "urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerSerializer.getInstance(), tokenWriter);
    }


    /**
     * Entries in mapping are laid over the global ExtensionMapping.serializationMapping for this
     * call only.
     */
    public void toXML (TokenWriter tokenWriter, Map mapping)
    {
        Helper.serialize(this, "urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerSerializer.getInstance(), tokenWriter, mapping);
    }


    /**
     * The root must be notify_subscriptionListener in urn:uddi-org:subr_v3 unless an extension
     * deserializer is registered for the element actually read. An InvalidParameterException from
     * inside is rethrown as it is, and other failures are wrapped.
     */
    public static Notify_subscriptionListener fromXML(String xmlText) throws InvalidParameterException, WrappedException
    {
        return (Notify_subscriptionListener)Helper.deserialize("urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerDeserializer.getInstance(), xmlText);
    }


    public static Notify_subscriptionListener fromXML(Element element) throws InvalidParameterException, WrappedException
    {
        return (Notify_subscriptionListener)Helper.deserialize("urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerDeserializer.getInstance(), element);
    }


    public static Notify_subscriptionListener fromXML(Reader reader) throws InvalidParameterException, WrappedException
    {
        return (Notify_subscriptionListener)Helper.deserialize("urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerDeserializer.getInstance(), reader);
    }


    public static Notify_subscriptionListener fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException
    {
        return (Notify_subscriptionListener)Helper.deserialize("urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerDeserializer.getInstance(), tokenizer);
    }


    public static Notify_subscriptionListener fromXML(Tokenizer tokenizer, Map mapping) throws InvalidParameterException, WrappedException
    {
        return (Notify_subscriptionListener)Helper.deserialize("urn:uddi-org:subr_v3", "notify_subscriptionListener", Notify_subscriptionListenerDeserializer.getInstance(), tokenizer, mapping);
    }


    /**
     * Runs the superclass check, then requires a non-null list and delegates to the list's own
     * check, so validation errors from nested content propagate.
     */
    public void check() throws InvalidParameterException
    {
        super.check();
        if (null == subscriptionResultsList)
        {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Notify_subscriptionListener.subscriptionResultsList"));
        }
        subscriptionResultsList.check();
            }


    /**
     * Returns true only when both fields are null. Any present field makes the result false, and
     * the list is normalized in place. Example: authInfo set and list null gives false.
     */
    public boolean normalize()
    {
        boolean normalized = true;
        if (null != authInfo)
        {
            normalized = false;
        }
        if (null != subscriptionResultsList)
        {
            subscriptionResultsList.normalize();
            normalized = false;
        }
        return normalized;
    }


    /**
     * Clones the results list so that changes to the clone's list do not reach the original.
     * authInfo is a String and stays shared.
     */
    public Object clone() throws CloneNotSupportedException
    {
        Notify_subscriptionListener theClone = (Notify_subscriptionListener) super.clone();
        if (null != subscriptionResultsList)
        {
            theClone.subscriptionResultsList = (SubscriptionResultsList)subscriptionResultsList.clone();
        }
        return theClone;
    }


    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Notify_subscriptionListener))
        {
            return false;
        }

        final Notify_subscriptionListener notify_subscriptionListener = (Notify_subscriptionListener) o;

        // Null-safe comparison: two null authInfo values count as equal, and null against non-null
        // does not.
        if (authInfo != null ? !authInfo.equals(notify_subscriptionListener.authInfo) : notify_subscriptionListener.authInfo != null)
        {
            return false;
        }
        if (subscriptionResultsList != null ? !subscriptionResultsList.equals(notify_subscriptionListener.subscriptionResultsList) : notify_subscriptionListener.subscriptionResultsList != null)
        {
            return false;
        }

        return true;
    }


    public int hashCode()
    {
        int result;
        result = super.hashCode();
        // Folds in each field with multiplier 29. With superclass hash h and both fields null, the
        // result is 29 * 29 * h = 841 * h.
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (subscriptionResultsList != null ? subscriptionResultsList.hashCode() : 0);
        return result;
    }

}
