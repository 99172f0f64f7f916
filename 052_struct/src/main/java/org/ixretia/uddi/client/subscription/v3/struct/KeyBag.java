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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.subscription.v3.serialization.KeyBagDeserializer;
import org.ixretia.uddi.client.subscription.v3.serialization.KeyBagSerializer;
import org.ixretia.uddi.client.subscription.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keys of the entities a subscription result names; deleted tells whether they were deleted.
 */
public class KeyBag extends UDDIObject implements Cloneable,
        Serializable {

    protected boolean deleted;
    protected StringArrayList tModelKeyArrayList;
    protected StringArrayList businessKeyArrayList;
    protected StringArrayList serviceKeyArrayList;
    protected StringArrayList bindingKeyArrayList;

    public KeyBag() {
    }

    /**
     * The &lt;deleted&gt; element.
     *
     * @return value of deleted
     */
    public boolean isDeleted() {
        return deleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    /**
     * The &lt;deleted&gt; element.
     *
     * @param deleted value of deleted
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The &lt;tModelKey&gt; elements.
     *
     * @return value of tModelKeyArrayList
     */
    public StringArrayList getTModelKeyArrayList() {
        return tModelKeyArrayList;
    }

    /**
     * The &lt;tModelKey&gt; elements.
     *
     * @param tModelKeyArrayList value of tModelKeyArrayList
     */
    public void setTModelKeyArrayList(StringArrayList tModelKeyArrayList) {
        this.tModelKeyArrayList = tModelKeyArrayList;
    }

    /**
     * Adds one tModelKey to the list, creating the list when it is not there.
     */
    public void addTModelKey(String tModelKey) {
        if (tModelKeyArrayList == null) {
            tModelKeyArrayList = new StringArrayList();
        }
        tModelKeyArrayList.add(tModelKey);
    }

    /**
     * The &lt;businessKey&gt; elements.
     *
     * @return value of businessKeyArrayList
     */
    public StringArrayList getBusinessKeyArrayList() {
        return businessKeyArrayList;
    }

    /**
     * The &lt;businessKey&gt; elements.
     *
     * @param businessKeyArrayList value of businessKeyArrayList
     */
    public void setBusinessKeyArrayList(StringArrayList businessKeyArrayList) {
        this.businessKeyArrayList = businessKeyArrayList;
    }

    /**
     * Adds one businessKey to the list, creating the list when it is not there.
     */
    public void addBusinessKey(String businessKey) {
        if (businessKeyArrayList == null) {
            businessKeyArrayList = new StringArrayList();
        }
        businessKeyArrayList.add(businessKey);
    }

    /**
     * The &lt;serviceKey&gt; elements.
     *
     * @return value of serviceKeyArrayList
     */
    public StringArrayList getServiceKeyArrayList() {
        return serviceKeyArrayList;
    }

    /**
     * The &lt;serviceKey&gt; elements.
     *
     * @param serviceKeyArrayList value of serviceKeyArrayList
     */
    public void setServiceKeyArrayList(StringArrayList serviceKeyArrayList) {
        this.serviceKeyArrayList = serviceKeyArrayList;
    }

    /**
     * Adds one serviceKey to the list, creating the list when it is not there.
     */
    public void addServiceKey(String serviceKey) {
        if (serviceKeyArrayList == null) {
            serviceKeyArrayList = new StringArrayList();
        }
        serviceKeyArrayList.add(serviceKey);
    }

    /**
     * The &lt;bindingKey&gt; elements.
     *
     * @return value of bindingKeyArrayList
     */
    public StringArrayList getBindingKeyArrayList() {
        return bindingKeyArrayList;
    }

    /**
     * The &lt;bindingKey&gt; elements.
     *
     * @param bindingKeyArrayList value of bindingKeyArrayList
     */
    public void setBindingKeyArrayList(StringArrayList bindingKeyArrayList) {
        this.bindingKeyArrayList = bindingKeyArrayList;
    }

    /**
     * Adds one bindingKey to the list, creating the list when it is not there.
     */
    public void addBindingKey(String bindingKey) {
        if (bindingKeyArrayList == null) {
            bindingKeyArrayList = new StringArrayList();
        }
        bindingKeyArrayList.add(bindingKey);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "keyBag", KeyBagSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "keyBag", KeyBagSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:sub_v3", "keyBag", KeyBagSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "keyBag", KeyBagSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "keyBag", KeyBagSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:sub_v3", "keyBag", KeyBagSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static KeyBag fromXML(String string) throws InvalidParameterException, WrappedException {
        return (KeyBag) Helper.deserialize("urn:uddi-org:sub_v3", "keyBag", KeyBagDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static KeyBag fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (KeyBag) Helper.deserialize("urn:uddi-org:sub_v3", "keyBag", KeyBagDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static KeyBag fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (KeyBag) Helper.deserialize("urn:uddi-org:sub_v3", "keyBag", KeyBagDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static KeyBag fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (KeyBag) Helper.deserialize("urn:uddi-org:sub_v3", "keyBag", KeyBagDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static KeyBag fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (KeyBag) Helper.deserialize("urn:uddi-org:sub_v3", "keyBag", KeyBagDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKeyArrayList != null) {
            tModelKeyArrayList.check();
        }
        if (businessKeyArrayList != null) {
            businessKeyArrayList.check();
        }
        if (serviceKeyArrayList != null) {
            serviceKeyArrayList.check();
        }
        if (bindingKeyArrayList != null) {
            bindingKeyArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (tModelKeyArrayList != null && tModelKeyArrayList.normalize()) {
            tModelKeyArrayList = null;
        }
        if (businessKeyArrayList != null && businessKeyArrayList.normalize()) {
            businessKeyArrayList = null;
        }
        if (serviceKeyArrayList != null && serviceKeyArrayList.normalize()) {
            serviceKeyArrayList = null;
        }
        if (bindingKeyArrayList != null && bindingKeyArrayList.normalize()) {
            bindingKeyArrayList = null;
        }
        return empty && tModelKeyArrayList == null && businessKeyArrayList == null && serviceKeyArrayList == null && bindingKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        KeyBag result = (KeyBag) super.clone();
        if (tModelKeyArrayList != null) {
            result.tModelKeyArrayList = (StringArrayList) tModelKeyArrayList.clone();
        }
        if (businessKeyArrayList != null) {
            result.businessKeyArrayList = (StringArrayList) businessKeyArrayList.clone();
        }
        if (serviceKeyArrayList != null) {
            result.serviceKeyArrayList = (StringArrayList) serviceKeyArrayList.clone();
        }
        if (bindingKeyArrayList != null) {
            result.bindingKeyArrayList = (StringArrayList) bindingKeyArrayList.clone();
        }
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyBag) || !super.equals(other)) {
            return false;
        }
        KeyBag cmp = (KeyBag) other;
        return deleted == cmp.deleted
               && equals(tModelKeyArrayList, cmp.tModelKeyArrayList)
               && equals(businessKeyArrayList, cmp.businessKeyArrayList)
               && equals(serviceKeyArrayList, cmp.serviceKeyArrayList)
               && equals(bindingKeyArrayList, cmp.bindingKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + (deleted ? 1 : 0);
        result = result * 31 + hashCode(tModelKeyArrayList);
        result = result * 31 + hashCode(businessKeyArrayList);
        result = result * 31 + hashCode(serviceKeyArrayList);
        result = result * 31 + hashCode(bindingKeyArrayList);
        return result;
    }

}
