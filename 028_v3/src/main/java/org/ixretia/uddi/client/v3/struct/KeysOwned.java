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
import org.ixretia.uddi.client.v3.serialization.KeysOwnedDeserializer;
import org.ixretia.uddi.client.v3.serialization.KeysOwnedSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Which ends of an assertion the publisher owns.
 */
public class KeysOwned extends UDDIObject implements Cloneable,
        Serializable {

    protected String fromKey;
    protected String toKey;

    public KeysOwned() {
    }

    /**
     * The &lt;fromKey&gt; element.
     *
     * @return value of fromKey
     */
    public String getFromKey() {
        return fromKey;
    }

    /**
     * The &lt;fromKey&gt; element.
     *
     * @param fromKey value of fromKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setFromKey(String fromKey) throws InvalidParameterException {
        fromKey = StringHelper.whitespaceCollapse(fromKey);
        if (fromKey != null && fromKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (fromKey != null && fromKey.length() > 0 && !StringHelper.isKey(fromKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"FromKey", fromKey}));
        }
        this.fromKey = fromKey;
    }

    /**
     * The &lt;toKey&gt; element.
     *
     * @return value of toKey
     */
    public String getToKey() {
        return toKey;
    }

    /**
     * The &lt;toKey&gt; element.
     *
     * @param toKey value of toKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setToKey(String toKey) throws InvalidParameterException {
        toKey = StringHelper.whitespaceCollapse(toKey);
        if (toKey != null && toKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (toKey != null && toKey.length() > 0 && !StringHelper.isKey(toKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"ToKey", toKey}));
        }
        this.toKey = toKey;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "keysOwned", KeysOwnedSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keysOwned", KeysOwnedSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "keysOwned", KeysOwnedSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keysOwned", KeysOwnedSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keysOwned", KeysOwnedSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keysOwned", KeysOwnedSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static KeysOwned fromXML(String string) throws InvalidParameterException, WrappedException {
        return (KeysOwned) Helper.deserialize("urn:uddi-org:api_v3", "keysOwned", KeysOwnedDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static KeysOwned fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (KeysOwned) Helper.deserialize("urn:uddi-org:api_v3", "keysOwned", KeysOwnedDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static KeysOwned fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (KeysOwned) Helper.deserialize("urn:uddi-org:api_v3", "keysOwned", KeysOwnedDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static KeysOwned fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (KeysOwned) Helper.deserialize("urn:uddi-org:api_v3", "keysOwned", KeysOwnedDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static KeysOwned fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (KeysOwned) Helper.deserialize("urn:uddi-org:api_v3", "keysOwned", KeysOwnedDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (fromKey != null && fromKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (toKey != null && toKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && fromKey == null && toKey == null;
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
        if (!(other instanceof KeysOwned) || !super.equals(other)) {
            return false;
        }
        KeysOwned cmp = (KeysOwned) other;
        return equals(fromKey, cmp.fromKey)
               && equals(toKey, cmp.toKey);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(fromKey);
        result = result * 31 + hashCode(toKey);
        return result;
    }

}
