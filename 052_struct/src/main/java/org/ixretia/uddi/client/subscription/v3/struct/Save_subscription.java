package org.ixretia.uddi.client.subscription.v3.struct;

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
import org.ixretia.uddi.client.subscription.v3.serialization.Save_subscriptionDeserializer;
import org.ixretia.uddi.client.subscription.v3.serialization.Save_subscriptionSerializer;
import org.ixretia.uddi.client.subscription.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Request body for the save_subscription call in the urn:uddi-org:sub_v3 namespace. It carries an
 * optional authInfo and the subscriptions to create or update. The list field can be null after
 * the no-arg constructor or after normalize(), so callers of getSubscriptionArrayList() must
 * handle null.
 */
public class Save_subscription extends UDDIObject implements Cloneable, Serializable {
    /**
     * An optional attribute containing the authentication token (required if <authInfo> header is not used).
     */
    protected String authInfo;
    /**
     * A list of <subscription> objects that will be used by a UDDI node to create or update subscription data.
     */
    protected SubscriptionArrayList subscriptionArrayList;

    /**
     * Constructs an uninitialized <code>Save_subscription</code> object.
     */
    public Save_subscription() {
    }

    /**
     * Constructs a <code>Save_subscription</code> object with specified attributes.
     * Attributes <code>authInfo</code> is set to <code>null</code>
     *
     * @param subscriptionArrayList a list of <code>Subscription</code> objects
     * @throws org.ixretia.uddi.InvalidParameterException
     *          thrown if <code>subscriptionArrayList</code> is <code>null</code>
     * @see #setSubscriptionArrayList
     */
    public Save_subscription(SubscriptionArrayList subscriptionArrayList) throws InvalidParameterException {
        // Goes through the setter, so a null list is rejected here with InvalidParameterException;
        // authInfo stays null.
        setSubscriptionArrayList(subscriptionArrayList);
    }

    /**
     * Constructs a <code>Save_subscription</code> object with specified attributes.
     *
     * @param subscriptionArrayList a list of <code>Subscription</code> objects
     * @param authInfo              the authentication token
     * @throws org.ixretia.uddi.InvalidParameterException
     *          thrown if <code>subscriptionArrayList</code> is <code>null</code>
     * @see #setSubscriptionArrayList
     * @see #setAuthInfo
     */
    public Save_subscription(SubscriptionArrayList subscriptionArrayList, String authInfo) throws InvalidParameterException {
        // The list is validated first, so a null list throws before authInfo is assigned.
        setSubscriptionArrayList(subscriptionArrayList);
        setAuthInfo(authInfo);
    }

    /**
     * Returns the authentication token.
     *
     * @return the authentication token
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * Sets the authentication token.
     *
     * @param authInfo the authentication token
     */
    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Add a <code>Subscription</code> object.
     *
     * @param item a <code>Subscription</code> to be added in the subscription list.
     */
    public void addSubscription(Subscription item) {
        // The list is created on first use, so subscriptions can be added to an object built with
        // the no-arg constructor.
        if (subscriptionArrayList == null) {
            subscriptionArrayList = new SubscriptionArrayList();
        }
        subscriptionArrayList.add(item);
    }

    /**
     * Returns a list of <code>Subscription</code> objects to be saved by an UDDI registry.
     *
     * @return a list of <code>Subscription</code> objects
     */
    public SubscriptionArrayList getSubscriptionArrayList() {
        return subscriptionArrayList;
    }

    /**
     * Sets list of <code>Subscription</code> objects to be saved by an UDDI registry.
     *
     * @param subscriptionArrayList a list of <code>Subscription</code> objects
     * @throws org.ixretia.uddi.InvalidParameterException
     *          thrown if the list is <code>null</code>
     */
    public void setSubscriptionArrayList(SubscriptionArrayList subscriptionArrayList) throws InvalidParameterException {
        // Only null is rejected; an empty list is accepted here and caught later by check().
        if (subscriptionArrayList == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "subscriptionArrayList"));
        this.subscriptionArrayList = subscriptionArrayList;
    }

    /**
     * Serializes <code>Save_subscription</code> to XML string.
     *
     * @return the XML string representation of the <code>Save_subscription</code>
     */
    public String toXML() {
        // Every toXML overload uses the same namespace and element name as the fromXML overloads,
        // which lets output from one be read back by the other; change them together.
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionSerializer.getInstance());
    }

    /**
     * Serializes <code>Save_subscription</code> to the <code>StringBuffer</code>.
     *
     * @param buffer the string buffer where result is appended to
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionSerializer.getInstance(), buffer);
    }

    /**
     * Serializes <code>Save_subscription</code> to the DOM element.
     *
     * @param document the owner document of the result node
     * @return the element representation of the <code>Save_subscription</code>
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionSerializer.getInstance(), document);
    }

    /**
     * Serializes <code>Save_subscription</code> to the <code>Writer</code>.
     *
     * @param writer the writer that is used to serialize the <code>Save_subscription</code>
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionSerializer.getInstance(), writer);
    }

    /**
     * Serializes <code>Save_subscription</code> using <code>TokenWriter</code>.
     *
     * @param tokenWriter the token writer used for serialization
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionSerializer.getInstance(), tokenWriter);
    }

    /**
     * Serializes <code>Save_subscription</code> using <code>TokenWriter</code>.
     *
     * @param tokenWriter      the token writer used for serialization
     * @param prefixToUriTable the map where namespace prefix to namespace URI mapping is stored
     */
    public void toXML(TokenWriter tokenWriter, Map prefixToUriTable) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionSerializer.getInstance(), tokenWriter, prefixToUriTable);
    }

    /**
     * Constructs a <code>Save_subscription</code> from XML string.
     *
     * @param xml an XML document (as a string) containing <code>save_subscription</code>
     * @return a new instance of the <code>Save_subscription</code>
     */
    public static Save_subscription fromXML(String xml) throws InvalidParameterException, WrappedException {
        // The cast relies on Save_subscriptionDeserializer producing a Save_subscription for this
        // element.
        return (Save_subscription) Helper.deserialize("urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionDeserializer.getInstance(), xml);
    }

    /**
     * Constructs a <code>Save_subscription</code> from DOM element.
     *
     * @param element the DOM element representing the <code>save_subscription</code>
     * @return a new instance of the <code>Save_subscription</code>
     */
    public static Save_subscription fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Save_subscription) Helper.deserialize("urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionDeserializer.getInstance(), element);
    }

    /**
     * Constructs a <code>Save_subscription</code> from the reader.
     *
     * @param reader the reader that contains XML document representing <code>save_subscription</code>
     * @return a new instance of the <code>Save_subscription</code>
     */
    public static Save_subscription fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Save_subscription) Helper.deserialize("urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionDeserializer.getInstance(), reader);
    }

    /**
     * Constructs a <code>Save_subscription</code> using given <code>Tokenizer</code>
     *
     * @param tokenizer a tokenizer that is used for deserialization
     * @return a new instance of the <code>Save_subscription</code>
     */
    public static Save_subscription fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Save_subscription) Helper.deserialize("urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionDeserializer.getInstance(), tokenizer);
    }

    /**
     * Constructs a <code>Save_subscription</code> using given <code>Tokenizer</code>
     *
     * @param tokenizer        a tokenizer that is used for deserialization
     * @param prefixToUriTable the map where namespace prefix to namespace URI mapping is stored
     * @return a new instance of the <code>Save_subscription</code>
     */
    public static Save_subscription fromXML(Tokenizer tokenizer, Map prefixToUriTable) throws InvalidParameterException, WrappedException {
        return (Save_subscription) Helper.deserialize("urn:uddi-org:sub_v3", "save_subscription", Save_subscriptionDeserializer.getInstance(), tokenizer, prefixToUriTable);
    }


    /**
     * Checks the object for errors
     *
     * @throws org.ixretia.uddi.InvalidParameterException
     *          thrown if the object contains invalid data
     */
    public void check() throws InvalidParameterException {
        super.check();
        // Null and empty lists both count as a missing required element and get the same message.
        // At least one subscription is required before the entries themselves are validated.
        if ((subscriptionArrayList == null) || (subscriptionArrayList.size() < 1))
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_subscription.subscriptionArrayList"));

        // Reached only with a non-empty list, so each contained subscription is checked through
        // the list.
        subscriptionArrayList.check();
    }

    /**
     * Sets unspecified attributes to <code>null</code> values.
     *
     * @return <code>true</code> if the object is empty, <code>false</code> otherwise.
     */
    public boolean normalize() {
        // authInfo counts as content but is never cleared. A list that normalizes to empty is
        // replaced by null. For example, with authInfo null and an empty list, the result is true
        // and the field becomes null, after which check() would fail.
        boolean empty = true;
        if (authInfo != null) {
            empty = false;
        }
        if (subscriptionArrayList != null) {
            if (subscriptionArrayList.normalize()) {
                subscriptionArrayList = null;
            } else {
                empty = false;
            }
        }
        return empty;
    }

    /**
     * Returns a copy of this object.
     *
     * @return a clone of this object
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies field references. The list is cloned so that adding to or removing
        // from the copy leaves this object's list unchanged. The authInfo String is shared, since
        // strings are immutable.
        Save_subscription theClone = (Save_subscription) super.clone();
        if (subscriptionArrayList != null)
            theClone.subscriptionArrayList = (SubscriptionArrayList) subscriptionArrayList.clone();
        return theClone;
    }

    /**
     * Returns <code>true</code> if argument is of the same type and it is equal to this
     * object, otherwise <code>false</code> is returned.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Save_subscription)) return false;

        Save_subscription that = (Save_subscription) obj;

        // Null-safe comparison: two null fields are equal, and null never equals a non-null value.
        if (this.authInfo != null ? !this.authInfo.equals(that.authInfo) : that.authInfo != null) return false;
        if (this.subscriptionArrayList != null ? !this.subscriptionArrayList.equals(that.subscriptionArrayList) : that.subscriptionArrayList != null)
            return false;

        return true;
    }

    /**
     * Returns a hash code value for the object.
     */
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies by 29 and adds the field hash, with null contributing 0. With both
        // fields null and a base hash r, the result is 29 * (29 * r) = 841 * r.
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (subscriptionArrayList != null ? subscriptionArrayList.hashCode() : 0);
        return result;
    }
}
