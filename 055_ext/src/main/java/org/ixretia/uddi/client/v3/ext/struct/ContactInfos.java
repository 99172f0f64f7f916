package org.ixretia.uddi.client.v3.ext.struct;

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
import org.ixretia.uddi.client.v3.ext.serialization.ContactInfosDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.ContactInfosSerializer;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The contacts of a business found.
 */
public class ContactInfos extends UDDIObject implements Cloneable,
        Serializable {

    protected ContactInfoArrayList contactInfoArrayList;

    public ContactInfos() {
    }

    /**
     * The &lt;contactInfo&gt; elements.
     *
     * @return value of contactInfoArrayList
     */
    public ContactInfoArrayList getContactInfoArrayList() {
        return contactInfoArrayList;
    }

    /**
     * The &lt;contactInfo&gt; elements.
     *
     * @param contactInfoArrayList value of contactInfoArrayList
     */
    public void setContactInfoArrayList(ContactInfoArrayList contactInfoArrayList) {
        this.contactInfoArrayList = contactInfoArrayList;
    }

    /**
     * Adds one contactInfo to the list, creating the list when it is not there.
     */
    public void addContactInfo(ContactInfo contactInfo) {
        if (contactInfoArrayList == null) {
            contactInfoArrayList = new ContactInfoArrayList();
        }
        contactInfoArrayList.add(contactInfo);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static ContactInfos fromXML(String string) throws InvalidParameterException, WrappedException {
        return (ContactInfos) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static ContactInfos fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (ContactInfos) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static ContactInfos fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (ContactInfos) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static ContactInfos fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (ContactInfos) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static ContactInfos fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (ContactInfos) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", ContactInfosDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (contactInfoArrayList != null) {
            contactInfoArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (contactInfoArrayList != null && contactInfoArrayList.normalize()) {
            contactInfoArrayList = null;
        }
        return empty && contactInfoArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        ContactInfos result = (ContactInfos) super.clone();
        if (contactInfoArrayList != null) {
            result.contactInfoArrayList = (ContactInfoArrayList) contactInfoArrayList.clone();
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
        if (!(other instanceof ContactInfos) || !super.equals(other)) {
            return false;
        }
        ContactInfos cmp = (ContactInfos) other;
        return equals(contactInfoArrayList, cmp.contactInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(contactInfoArrayList);
        return result;
    }

}
