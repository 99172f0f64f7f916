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
import org.ixretia.uddi.client.v3.ext.serialization.BusinessInfoExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.BusinessInfoExtSerializer;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.struct.BusinessInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A business found, with its contacts.
 */
public class BusinessInfoExt extends BusinessInfo implements Cloneable,
        Serializable {

    protected ContactInfoArrayList contactInfoArrayList;

    public BusinessInfoExt() {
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
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BusinessInfoExt fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BusinessInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BusinessInfoExt fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BusinessInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BusinessInfoExt fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BusinessInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BusinessInfoExt fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BusinessInfoExt fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BusinessInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt", BusinessInfoExtDeserializer.getInstance(), tokenizer, prefixMapping);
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
        BusinessInfoExt result = (BusinessInfoExt) super.clone();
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
        if (!(other instanceof BusinessInfoExt) || !super.equals(other)) {
            return false;
        }
        BusinessInfoExt cmp = (BusinessInfoExt) other;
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
