package org.ixretia.uddi.client.subscription.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTimeException;
import org.garnetor.wasp.serialization.xsdbuiltin.Duration;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionDeserializer;
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionSerializer;
import org.ixretia.uddi.client.subscription.v3.util.Helper;
import org.ixretia.uddi.client.util.StringHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One subscription entry inside save_subscription. Both key setters collapse whitespace and
 * enforce a 255-character limit, and the other setters store values as given.
 */
public class Subscription extends UDDIObject implements Cloneable, Serializable {
    /**
     * An attribute that contains a key value used to identify the subscription itself. This will be used in subsequent <get_subscription>, <save_subscription> or <delete_subscription> requests.
     */
    protected String subscriptionKey;

    /**
     * An element that contains the UDDI inquiry API that will be used to select a dynamic set of entities for an entity listing subscription, and the UDDI entity for a specific entity subscription. In the former case the UDDI inquiry APIs supported are <find_business>, <find_service>, <find_binding>, and <find_tModel>. To clarify, only one </find_> UDDI inquiry request can be specified for the value of the UDDI inquiry API in the context of a notification.
     */
    protected SubscriptionFilter subscriptionFilter;

    /**
     * An element whose sole purpose is to point to the bindingTemplate that contains the reference to the registry to which any change notifications will be sent. This assumes support for the UDDI over HTTP(s) and SMTP protocols for change notification. If a new protocol is introduced that does not require a bindingKey, then this element will be made optional in accordance with that protocol. This element does not establish security constraints around invocations that use the associated bindingTemplate. Trust in the binding of the bindingTemplate to the registry referenced by the HTTP(s) URI or by the SMTP mailto mechanism is established out of band. This mechanism is described in this document in Subscription Addressing (Section Subscription Addressing). The setting of the bindingKey under these circumstances MUST not be disputable. If the service key is disputable then the request will be rejected.
     * This element is only optional when the notification selection refers to an instance of the UDDI tModel entity. Under all other circumstances, the bindingKey is required.
     */
    protected String bindingKey;

    /**
     * An element that dictates the interval between the generation of change notifications. The UDDI node MAY set this to whatever it chooses if the request provides a value that is too small.
     */
    protected Duration notificationInterval;

    /**
     * An attribute that dictates the maximum number of entities that will be delivered in any specific notification. This is useful in situations where the sheer number of entities matching a query might overwhelm the subscriber. A zero value should be treated as an unlimited number of entities to be returned.
     */
    protected int maxEntities;

    /**
     * An element that dictates the end of the applicability of the subscription. After this time the UDDI node MUST drop the subscription. The supplied time value MUST be a valid UTC date-time (see Appendix D) timestamp. The UDDI node MAY set this to whatever it chooses if the request provides a value that is too short.
     */
    protected Date expiresAfter;

    /**
     * If specified, the attribute brief indicates that the subscriber wishes to receive change notification deliveries that contain only objectKey values and not full entities.
     */
    protected Boolean brief;

    /**
     * Constructs uninitialized <code>Subscription</code> object.
     */
    public Subscription() {
    }

    /**
     * Constructs a <code>Subscription</code> object with specified attributes.
     */
    public Subscription(String subscriptionKey, SubscriptionFilter subscriptionFilter, String bindingKey, Duration notificationInterval, int maxEntities, Date expiresAfter, Boolean brief) throws InvalidParameterException {
        // Every value goes through its setter, so an over-long subscriptionKey or bindingKey makes
        // the constructor throw InvalidParameterException.
        setSubscriptionKey(subscriptionKey);
        setSubscriptionFilter(subscriptionFilter);
        setBindingKey(bindingKey);
        setNotificationInterval(notificationInterval);
        setMaxEntities(maxEntities);
        setExpiresAfter(expiresAfter);
        setBrief(brief);
    }

    /**
     * Returns unique key identifying the subscription.
     */
    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    /**
     * Sets unique key identifying the subscription.
     */
    public void setSubscriptionKey(String subscriptionKey) throws InvalidParameterException {
        if (subscriptionKey != null) {
            // Whitespace is collapsed before the length test, so the 255 limit applies to the
            // collapsed value, not the raw input. Null is stored as null without checks.
            subscriptionKey = StringHelper.whitespaceCollapse(subscriptionKey);
            if (subscriptionKey.length() > 255)
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                        ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
        }
        this.subscriptionKey = subscriptionKey;
    }

    /**
     * Returns selection criteria for the subscription.
     */
    public SubscriptionFilter getSubscriptionFilter() {
        return subscriptionFilter;
    }

    /**
     * Sets selection criteria for the subscription.
     */
    public void setSubscriptionFilter(SubscriptionFilter subscriptionFilter) {
        this.subscriptionFilter = subscriptionFilter;
    }

    /**
     * Returns reference to the binding template containing callback URI and information about security credentials.
     */
    public String getBindingKey() {
        return bindingKey;
    }

    /**
     * Sets reference to the binding template containing callback URI and information about security credentials.
     */
    public void setBindingKey(String bindingKey) throws InvalidParameterException {
        if (bindingKey != null) {
            // Same rule as subscriptionKey: the value is collapsed first, then limited to 255
            // characters, and null passes through.
            bindingKey = StringHelper.whitespaceCollapse(bindingKey);
            if (bindingKey.length() > 255)
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                        ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
        }
        this.bindingKey = bindingKey;
    }

    /**
     * Returns interval between two consequential notifcations.
     */
    public Duration getNotificationInterval() {
        return notificationInterval;
    }

    /**
     * Sets interval between two consequential notifcations.
     */
    public void setNotificationInterval(Duration notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    /**
     * Returns maximum number of entities that can be delivered in one notification.
     */
    public int getMaxEntities() {
        return maxEntities;
    }

    /**
     * Sets maximum number of entities that can be delivered in one notification.
     */
    public void setMaxEntities(int maxEntities) {
        // No range check is done here; negative values are stored as given.
        this.maxEntities = maxEntities;
    }

    /**
     * Returns expiration date and time of the subscription.
     */
    public Date getExpiresAfter() {
        return expiresAfter;
    }

    /**
     * Sets expiration date and time of the subscription.
     */
    public void setExpiresAfter(Date expiresAfter) {
        // The Date is stored by reference, not copied, so later changes to the caller's Date show
        // up here. clone() does make its own copy.
        this.expiresAfter = expiresAfter;
    }

    /**
     * If true, then only entity keys are delivered in change notifications.
     * Otherwise complete entity data is sent to the subscriber.
     */
    public Boolean getBrief() {
        return brief;
    }

    /**
     * Sets Boolean indicating whether only keys or complete data should be delivered.
     */
    public void setBrief(Boolean brief) {
        this.brief = brief;
    }


    /**
     * Serializes <code>Subscription</code> to XML string.
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "subscription", SubscriptionSerializer.getInstance());
    }

    /**
     * Serializes <code>Subscription</code> to the <code>StringBuffer</code>.
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscription", SubscriptionSerializer.getInstance(), buffer);
    }

    /**
     * Serializes <code>Subscription</code> to the DOM element.
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "subscription", SubscriptionSerializer.getInstance(), document);
    }

    /**
     * Serializes <code>Subscription</code> to the <code>Writer</code>.
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscription", SubscriptionSerializer.getInstance(), writer);
    }

    /**
     * Serializes <code>Subscription</code> using <code>TokenWriter</code>.
     *
     * @param tokenWriter the token writer used for serialization
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscription", SubscriptionSerializer.getInstance(), tokenWriter);
    }

    /**
     * Serializes <code>Subscription</code> using <code>TokenWriter</code>.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixToUriTable) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "subscription", SubscriptionSerializer.getInstance(), tokenWriter, prefixToUriTable);
    }

    /**
     * Constructs a <code>Subscription</code> from XML string.
     */
    public static Subscription fromXML(String xml) throws InvalidParameterException, WrappedException {
        return (Subscription) Helper.deserialize("urn:uddi-org:sub_v3", "subscription", SubscriptionDeserializer.getInstance(), xml);
    }

    /**
     * Constructs a <code>Subscription</code> from DOM element.
     */
    public static Subscription fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Subscription) Helper.deserialize("urn:uddi-org:sub_v3", "subscription", SubscriptionDeserializer.getInstance(), element);
    }

    /**
     * Constructs a <code>Subscription</code> from the reader.
     */
    public static Subscription fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Subscription) Helper.deserialize("urn:uddi-org:sub_v3", "subscription", SubscriptionDeserializer.getInstance(), reader);
    }

    /**
     * Constructs a <code>Subscription</code> using given <code>Tokenizer</code>
     */
    public static Subscription fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Subscription) Helper.deserialize("urn:uddi-org:sub_v3", "subscription", SubscriptionDeserializer.getInstance(), tokenizer);
    }

    /**
     * Constructs a <code>Subscription</code> using given <code>Tokenizer</code>
     */
    public static Subscription fromXML(Tokenizer tokenizer, Map prefixToUriTable) throws InvalidParameterException, WrappedException {
        return (Subscription) Helper.deserialize("urn:uddi-org:sub_v3", "subscription", SubscriptionDeserializer.getInstance(), tokenizer, prefixToUriTable);
    }


    /**
     * Checks the object for errors
     *
     * @throws org.ixretia.uddi.InvalidParameterException
     *          thrown if the object contains invalid data
     */
    public void check() throws InvalidParameterException {
        super.check();
        // Only the filter is validated here. Keys, interval, expiry and maxEntities are not
        // checked by this method beyond super.check().
        if (subscriptionFilter != null)
            subscriptionFilter.check();
    }


    /**
     * Sets unspecified attributes to <code>null</code> values.
     *
     * @return <code>true</code> if the object is empty, <code>false</code> otherwise.
     */
    public boolean normalize() {
        // Because maxEntities unconditionally clears the flag below, this method always returns
        // false. The other tests matter only for the side effect of dropping a filter that
        // normalizes to empty.
        boolean empty = true;
        if (subscriptionKey != null) {
            empty = false;
        }
        if (subscriptionFilter != null) {
            if (subscriptionFilter.normalize()) {
                subscriptionFilter = null;
            } else {
                empty = false;
            }
        }
        if (bindingKey != null) {
            empty = false;
        }
        if (notificationInterval != null) {
            empty = false;
        }
        // maxEntities is a primitive and always counts as set
        empty = false;
        if (expiresAfter != null) {
            empty = false;
        }
        if (brief != null) {
            empty = false;
        }
        return empty;
    }

    /**
     * Returns a copy of this object.
     */
    public Object clone() throws CloneNotSupportedException {
        // Deep copy: the filter, interval, expiry date and brief flag each get their own instance,
        // so the clone can be changed without affecting this object.
        Subscription theClone = (Subscription) super.clone();
        if (subscriptionFilter != null)
            theClone.subscriptionFilter = (SubscriptionFilter) subscriptionFilter.clone();
        if (notificationInterval != null) {
            Duration newDuration = null;
            try {
                // The Duration is copied by parsing its own string form. A parse failure becomes
                // CloneNotSupportedException, and the original DateTimeException is not attached.
                newDuration = new Duration(notificationInterval.toString());
            } catch (DateTimeException e) {
                throw new CloneNotSupportedException();
            }
            theClone.notificationInterval = newDuration;
        }
        if (expiresAfter != null)
            theClone.expiresAfter = new Date((expiresAfter.getTime()));
        if (brief != null)
            theClone.brief = new Boolean(brief.booleanValue());
        return theClone;
    }

    /**
     * Returns <code>true</code> if argument is of the same type and it is equal to this
     * object, otherwise <code>false</code> is returned.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Subscription)) return false;

        Subscription that = (Subscription) obj;

        if (this.subscriptionKey != null ? !this.subscriptionKey.equals(that.subscriptionKey) : that.subscriptionKey != null)
            return false;
        if (this.subscriptionFilter != null ? !this.subscriptionFilter.equals(that.subscriptionFilter) : that.subscriptionFilter != null)
            return false;
        if (this.bindingKey != null ? !this.bindingKey.equals(that.bindingKey) : that.bindingKey != null)
            return false;
        // The cast to Object makes the compiler pick the equals(Object) overload on Duration.
        if (this.notificationInterval != null ? !((Object) this.notificationInterval).equals(that.notificationInterval) : that.notificationInterval != null)
            return false;
        if (this.maxEntities != that.maxEntities) return false;
        if (this.expiresAfter != null ? !this.expiresAfter.equals(that.expiresAfter) : that.expiresAfter != null)
            return false;
        if (this.brief != null ? !this.brief.equals(that.brief) : that.brief != null) return false;

        return true;
    }

    /**
     * Returns a hash code value for the object.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (subscriptionKey != null ? subscriptionKey.hashCode() : 0);
        result = 29 * result + (subscriptionFilter != null ? subscriptionFilter.hashCode() : 0);
        result = 29 * result + (bindingKey != null ? bindingKey.hashCode() : 0);
        result = 29 * result + (notificationInterval != null ? notificationInterval.hashCode() : 0);
        // maxEntities is added directly, so a zero value contributes nothing at this step.
        result = 29 * result + maxEntities;
        result = 29 * result + (expiresAfter != null ? expiresAfter.hashCode() : 0);
        result = 29 * result + (brief != null ? brief.hashCode() : 0);
        return result;
    }
}
