package org.ixretia.uddi.client.v2.struct;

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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v2.serialization.AddressDeserializer;
import org.ixretia.uddi.client.v2.serialization.AddressSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A postal address.
 */
public class Address extends UDDIObject implements Cloneable,
        Serializable {

    protected String useType;
    protected String sortCode;
    protected String tModelKey;
    protected AddressLineArrayList addressLineArrayList;

    public Address() {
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
     * The sortCode attribute.
     *
     * @return value of sortCode
     */
    public String getSortCode() {
        return sortCode;
    }

    /**
     * The sortCode attribute.
     *
     * @param sortCode value of sortCode
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setSortCode(String sortCode) throws InvalidParameterException {
        if (sortCode != null && sortCode.length() > 10) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"10"}));
        }
        this.sortCode = sortCode;
    }

    /**
     * The tModelKey attribute.
     *
     * @return value of tModelKey
     */
    public String getTModelKey() {
        return tModelKey;
    }

    /**
     * The tModelKey attribute.
     *
     * @param tModelKey value of tModelKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        tModelKey = StringHelper.whitespaceCollapse(tModelKey);
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (tModelKey != null && tModelKey.length() > 0 && !StringHelper.isUUIDKey(tModelKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKey}));
        }
        this.tModelKey = tModelKey;
    }

    /**
     * The &lt;addressLine&gt; elements.
     *
     * @return value of addressLineArrayList
     */
    public AddressLineArrayList getAddressLineArrayList() {
        return addressLineArrayList;
    }

    /**
     * The &lt;addressLine&gt; elements.
     *
     * @param addressLineArrayList value of addressLineArrayList
     */
    public void setAddressLineArrayList(AddressLineArrayList addressLineArrayList) {
        this.addressLineArrayList = addressLineArrayList;
    }

    /**
     * Adds one addressLine to the list, creating the list when it is not there.
     */
    public void addAddressLine(AddressLine addressLine) {
        if (addressLineArrayList == null) {
            addressLineArrayList = new AddressLineArrayList();
        }
        addressLineArrayList.add(addressLine);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "address", AddressSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "address", AddressSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "address", AddressSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "address", AddressSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "address", AddressSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "address", AddressSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Address fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Address) Helper.deserialize("urn:uddi-org:api_v2", "address", AddressDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Address fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Address) Helper.deserialize("urn:uddi-org:api_v2", "address", AddressDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Address fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Address) Helper.deserialize("urn:uddi-org:api_v2", "address", AddressDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Address fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Address) Helper.deserialize("urn:uddi-org:api_v2", "address", AddressDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Address fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Address) Helper.deserialize("urn:uddi-org:api_v2", "address", AddressDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (sortCode != null && sortCode.length() > 10) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"10"}));
        }
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (addressLineArrayList != null) {
            addressLineArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (addressLineArrayList != null && addressLineArrayList.normalize()) {
            addressLineArrayList = null;
        }
        return empty && useType == null && sortCode == null && tModelKey == null && addressLineArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Address result = (Address) super.clone();
        if (addressLineArrayList != null) {
            result.addressLineArrayList = (AddressLineArrayList) addressLineArrayList.clone();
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
        if (!(other instanceof Address) || !super.equals(other)) {
            return false;
        }
        Address cmp = (Address) other;
        return equals(useType, cmp.useType)
               && equals(sortCode, cmp.sortCode)
               && equals(tModelKey, cmp.tModelKey)
               && equals(addressLineArrayList, cmp.addressLineArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(useType);
        result = result * 31 + hashCode(sortCode);
        result = result * 31 + hashCode(tModelKey);
        result = result * 31 + hashCode(addressLineArrayList);
        return result;
    }

}
