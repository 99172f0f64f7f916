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
import org.ixretia.uddi.client.v3.ext.serialization.ContactInfoDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.ContactInfoSerializer;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.struct.PersonName;
import org.ixretia.uddi.client.v3.struct.PersonNameArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A contact of a business found: its use type and the names of its persons.
 */
public class ContactInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String useType;
    protected PersonNameArrayList personNameArrayList;

    public ContactInfo() {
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
     */
    public void setPersonNameArrayList(PersonNameArrayList personNameArrayList) {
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
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static ContactInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (ContactInfo) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static ContactInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (ContactInfo) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static ContactInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (ContactInfo) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static ContactInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (ContactInfo) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static ContactInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (ContactInfo) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", ContactInfoDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (personNameArrayList != null) {
            personNameArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (personNameArrayList != null && personNameArrayList.normalize()) {
            personNameArrayList = null;
        }
        return empty && useType == null && personNameArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        ContactInfo result = (ContactInfo) super.clone();
        if (personNameArrayList != null) {
            result.personNameArrayList = (PersonNameArrayList) personNameArrayList.clone();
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
        if (!(other instanceof ContactInfo) || !super.equals(other)) {
            return false;
        }
        ContactInfo cmp = (ContactInfo) other;
        return equals(useType, cmp.useType)
               && equals(personNameArrayList, cmp.personNameArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(useType);
        result = result * 31 + hashCode(personNameArrayList);
        return result;
    }

}
