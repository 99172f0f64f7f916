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
import org.ixretia.uddi.client.v3.serialization.AddressLineDeserializer;
import org.ixretia.uddi.client.v3.serialization.AddressLineSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A line of an address.
 */
public class AddressLine extends UDDIObject implements Cloneable,
        Serializable {

    protected String keyName;
    protected String keyValue;
    protected String value;

    public AddressLine() {
    }

    public AddressLine(String value) throws InvalidParameterException {
        setValue(value);
    }

    /**
     * The keyName attribute.
     *
     * @return value of keyName
     */
    public String getKeyName() {
        return keyName;
    }

    /**
     * The keyName attribute.
     *
     * @param keyName value of keyName
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeyName(String keyName) throws InvalidParameterException {
        if (keyName != null && keyName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.keyName = keyName;
    }

    /**
     * The keyValue attribute.
     *
     * @return value of keyValue
     */
    public String getKeyValue() {
        return keyValue;
    }

    /**
     * The keyValue attribute.
     *
     * @param keyValue value of keyValue
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeyValue(String keyValue) throws InvalidParameterException {
        if (keyValue != null && keyValue.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.keyValue = keyValue;
    }

    /**
     * The text of the element.
     *
     * @return value of value
     */
    public String getValue() {
        return value;
    }

    /**
     * The text of the element.
     *
     * @param value value of value
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setValue(String value) throws InvalidParameterException {
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddressLine.value"));
        }
        if (value != null && value.length() > 80) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"80"}));
        }
        this.value = value;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "addressLine", AddressLineSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "addressLine", AddressLineSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "addressLine", AddressLineSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "addressLine", AddressLineSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "addressLine", AddressLineSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "addressLine", AddressLineSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static AddressLine fromXML(String string) throws InvalidParameterException, WrappedException {
        return (AddressLine) Helper.deserialize("urn:uddi-org:api_v3", "addressLine", AddressLineDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static AddressLine fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (AddressLine) Helper.deserialize("urn:uddi-org:api_v3", "addressLine", AddressLineDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static AddressLine fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (AddressLine) Helper.deserialize("urn:uddi-org:api_v3", "addressLine", AddressLineDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static AddressLine fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (AddressLine) Helper.deserialize("urn:uddi-org:api_v3", "addressLine", AddressLineDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static AddressLine fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (AddressLine) Helper.deserialize("urn:uddi-org:api_v3", "addressLine", AddressLineDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (keyName != null && keyName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (keyValue != null && keyValue.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddressLine.value"));
        }
        if (value != null && value.length() > 80) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"80"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && keyName == null && keyValue == null && value == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AddressLine) || !super.equals(other)) {
            return false;
        }
        AddressLine cmp = (AddressLine) other;
        return equals(keyName, cmp.keyName)
               && equals(keyValue, cmp.keyValue)
               && equals(value, cmp.value);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(keyName);
        result = result * 31 + hashCode(keyValue);
        result = result * 31 + hashCode(value);
        return result;
    }

}
