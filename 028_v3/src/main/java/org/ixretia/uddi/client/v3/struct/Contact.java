package org.ixretia.uddi.client.v3.struct;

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
import org.ixretia.uddi.client.v3.serialization.ContactDeserializer;
import org.ixretia.uddi.client.v3.serialization.ContactSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A contact of a business.
 */
public class Contact extends UDDIObject implements Cloneable,
        Serializable {

    protected String useType;
    protected DescriptionArrayList descriptionArrayList;
    protected PersonNameArrayList personNameArrayList;
    protected PhoneArrayList phoneArrayList;
    protected EmailArrayList emailArrayList;
    protected AddressArrayList addressArrayList;

    public Contact() {
    }

    /**
     * The useType attribute.
     *
     * @return value of useType
     */
    public String getUseType() {
        return useType;
    }

    /**
     * The useType attribute.
     *
     * @param useType value of useType
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setUseType(String useType) throws InvalidParameterException {
        if (useType != null && useType.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.useType = useType;
    }

    /**
     * The &lt;description&gt; elements.
     *
     * @return value of descriptionArrayList
     */
    public DescriptionArrayList getDescriptionArrayList() {
        return descriptionArrayList;
    }

    /**
     * The &lt;description&gt; elements.
     *
     * @param descriptionArrayList value of descriptionArrayList
     */
    public void setDescriptionArrayList(DescriptionArrayList descriptionArrayList) {
        this.descriptionArrayList = descriptionArrayList;
    }

    /**
     * Adds one description to the list, creating the list when it is not there.
     */
    public void addDescription(Description description) {
        if (descriptionArrayList == null) {
            descriptionArrayList = new DescriptionArrayList();
        }
        descriptionArrayList.add(description);
    }

    /**
     * The &lt;personName&gt; elements.
     *
     * @return value of personNameArrayList
     */
    public PersonNameArrayList getPersonNameArrayList() {
        return personNameArrayList;
    }

    /**
     * The &lt;personName&gt; elements.
     *
     * @param personNameArrayList value of personNameArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setPersonNameArrayList(PersonNameArrayList personNameArrayList) throws InvalidParameterException {
        if (personNameArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Contact.personNameArrayList"));
        }
        this.personNameArrayList = personNameArrayList;
    }

    /**
     * Adds one personName to the list, creating the list when it is not there.
     */
    public void addPersonName(PersonName personName) {
        if (personNameArrayList == null) {
            personNameArrayList = new PersonNameArrayList();
        }
        personNameArrayList.add(personName);
    }

    /**
     * The &lt;phone&gt; elements.
     *
     * @return value of phoneArrayList
     */
    public PhoneArrayList getPhoneArrayList() {
        return phoneArrayList;
    }

    /**
     * The &lt;phone&gt; elements.
     *
     * @param phoneArrayList value of phoneArrayList
     */
    public void setPhoneArrayList(PhoneArrayList phoneArrayList) {
        this.phoneArrayList = phoneArrayList;
    }

    /**
     * Adds one phone to the list, creating the list when it is not there.
     */
    public void addPhone(Phone phone) {
        if (phoneArrayList == null) {
            phoneArrayList = new PhoneArrayList();
        }
        phoneArrayList.add(phone);
    }

    /**
     * The &lt;email&gt; elements.
     *
     * @return value of emailArrayList
     */
    public EmailArrayList getEmailArrayList() {
        return emailArrayList;
    }

    /**
     * The &lt;email&gt; elements.
     *
     * @param emailArrayList value of emailArrayList
     */
    public void setEmailArrayList(EmailArrayList emailArrayList) {
        this.emailArrayList = emailArrayList;
    }

    /**
     * Adds one email to the list, creating the list when it is not there.
     */
    public void addEmail(Email email) {
        if (emailArrayList == null) {
            emailArrayList = new EmailArrayList();
        }
        emailArrayList.add(email);
    }

    /**
     * The &lt;address&gt; elements.
     *
     * @return value of addressArrayList
     */
    public AddressArrayList getAddressArrayList() {
        return addressArrayList;
    }

    /**
     * The &lt;address&gt; elements.
     *
     * @param addressArrayList value of addressArrayList
     */
    public void setAddressArrayList(AddressArrayList addressArrayList) {
        this.addressArrayList = addressArrayList;
    }

    /**
     * Adds one address to the list, creating the list when it is not there.
     */
    public void addAddress(Address address) {
        if (addressArrayList == null) {
            addressArrayList = new AddressArrayList();
        }
        addressArrayList.add(address);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "contact", ContactSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "contact", ContactSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "contact", ContactSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "contact", ContactSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "contact", ContactSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "contact", ContactSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Contact fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Contact) Helper.deserialize("urn:uddi-org:api_v3", "contact", ContactDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Contact fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Contact) Helper.deserialize("urn:uddi-org:api_v3", "contact", ContactDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Contact fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Contact) Helper.deserialize("urn:uddi-org:api_v3", "contact", ContactDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Contact fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Contact) Helper.deserialize("urn:uddi-org:api_v3", "contact", ContactDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Contact fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Contact) Helper.deserialize("urn:uddi-org:api_v3", "contact", ContactDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (useType != null && useType.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (personNameArrayList == null || personNameArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Contact.personNameArrayList"));
        }
        if (personNameArrayList != null) {
            personNameArrayList.check();
        }
        if (phoneArrayList != null) {
            phoneArrayList.check();
        }
        if (emailArrayList != null) {
            emailArrayList.check();
        }
        if (addressArrayList != null) {
            addressArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (descriptionArrayList != null && descriptionArrayList.normalize()) {
            descriptionArrayList = null;
        }
        if (personNameArrayList != null && personNameArrayList.normalize()) {
            personNameArrayList = null;
        }
        if (phoneArrayList != null && phoneArrayList.normalize()) {
            phoneArrayList = null;
        }
        if (emailArrayList != null && emailArrayList.normalize()) {
            emailArrayList = null;
        }
        if (addressArrayList != null && addressArrayList.normalize()) {
            addressArrayList = null;
        }
        return empty && useType == null && descriptionArrayList == null && personNameArrayList == null && phoneArrayList == null && emailArrayList == null && addressArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Contact result = (Contact) super.clone();
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (personNameArrayList != null) {
            result.personNameArrayList = (PersonNameArrayList) personNameArrayList.clone();
        }
        if (phoneArrayList != null) {
            result.phoneArrayList = (PhoneArrayList) phoneArrayList.clone();
        }
        if (emailArrayList != null) {
            result.emailArrayList = (EmailArrayList) emailArrayList.clone();
        }
        if (addressArrayList != null) {
            result.addressArrayList = (AddressArrayList) addressArrayList.clone();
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
        if (!(other instanceof Contact) || !super.equals(other)) {
            return false;
        }
        Contact cmp = (Contact) other;
        return equals(useType, cmp.useType)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(personNameArrayList, cmp.personNameArrayList)
               && equals(phoneArrayList, cmp.phoneArrayList)
               && equals(emailArrayList, cmp.emailArrayList)
               && equals(addressArrayList, cmp.addressArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(useType);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(personNameArrayList);
        result = result * 31 + hashCode(phoneArrayList);
        result = result * 31 + hashCode(emailArrayList);
        result = result * 31 + hashCode(addressArrayList);
        return result;
    }

}
