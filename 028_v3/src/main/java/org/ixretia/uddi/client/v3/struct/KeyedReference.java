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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.serialization.KeyedReferenceDeserializer;
import org.ixretia.uddi.client.v3.serialization.KeyedReferenceSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A name-value pair in the value set of a tModel.
 */
public class KeyedReference extends UDDIObject implements Cloneable,
        Serializable {

    protected String tModelKey;
    protected String keyName;
    protected String keyValue;

    public KeyedReference() {
    }

    public KeyedReference(String tModelKey, String keyName, String keyValue) throws InvalidParameterException {
        setTModelKey(tModelKey);
        setKeyName(keyName);
        setKeyValue(keyValue);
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
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "KeyedReference.tModelKey"));
        }
        if (tModelKey != null && tModelKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (tModelKey != null && tModelKey.length() > 0 && !StringHelper.isKey(tModelKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKey}));
        }
        this.tModelKey = tModelKey;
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
        if (keyValue == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "KeyedReference.keyValue"));
        }
        if (keyValue != null && keyValue.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.keyValue = keyValue;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReference", KeyedReferenceSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReference", KeyedReferenceSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReference", KeyedReferenceSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReference", KeyedReferenceSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReference", KeyedReferenceSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReference", KeyedReferenceSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static KeyedReference fromXML(String string) throws InvalidParameterException, WrappedException {
        return (KeyedReference) Helper.deserialize("urn:uddi-org:api_v3", "keyedReference", KeyedReferenceDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static KeyedReference fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (KeyedReference) Helper.deserialize("urn:uddi-org:api_v3", "keyedReference", KeyedReferenceDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static KeyedReference fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (KeyedReference) Helper.deserialize("urn:uddi-org:api_v3", "keyedReference", KeyedReferenceDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static KeyedReference fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (KeyedReference) Helper.deserialize("urn:uddi-org:api_v3", "keyedReference", KeyedReferenceDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static KeyedReference fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (KeyedReference) Helper.deserialize("urn:uddi-org:api_v3", "keyedReference", KeyedReferenceDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "KeyedReference.tModelKey"));
        }
        if (tModelKey != null && tModelKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (keyName != null && keyName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (keyValue == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "KeyedReference.keyValue"));
        }
        if (keyValue != null && keyValue.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && tModelKey == null && keyName == null && keyValue == null;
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
        if (!(other instanceof KeyedReference) || !super.equals(other)) {
            return false;
        }
        KeyedReference cmp = (KeyedReference) other;
        return equals(tModelKey, cmp.tModelKey)
               && equals(keyName, cmp.keyName)
               && equals(keyValue, cmp.keyValue);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(tModelKey);
        result = result * 31 + hashCode(keyName);
        result = result * 31 + hashCode(keyValue);
        return result;
    }

}
