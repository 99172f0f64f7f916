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
import org.ixretia.uddi.client.v3.serialization.KeyedReferenceGroupDeserializer;
import org.ixretia.uddi.client.v3.serialization.KeyedReferenceGroupSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A group of keyed references, typed by a tModel.
 */
public class KeyedReferenceGroup extends UDDIObject implements Cloneable,
        Serializable {

    protected String tModelKey;
    protected KeyedReferenceArrayList keyedReferenceArrayList;

    public KeyedReferenceGroup() {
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
                    ResourceBundle.getString("EXC_IsNull_P1", "KeyedReferenceGroup.tModelKey"));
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
     * The &lt;keyedReference&gt; elements.
     *
     * @return value of keyedReferenceArrayList
     */
    public KeyedReferenceArrayList getKeyedReferenceArrayList() {
        return keyedReferenceArrayList;
    }

    /**
     * The &lt;keyedReference&gt; elements.
     *
     * @param keyedReferenceArrayList value of keyedReferenceArrayList
     */
    public void setKeyedReferenceArrayList(KeyedReferenceArrayList keyedReferenceArrayList) {
        this.keyedReferenceArrayList = keyedReferenceArrayList;
    }

    /**
     * Adds one keyedReference to the list, creating the list when it is not there.
     */
    public void addKeyedReference(KeyedReference keyedReference) {
        if (keyedReferenceArrayList == null) {
            keyedReferenceArrayList = new KeyedReferenceArrayList();
        }
        keyedReferenceArrayList.add(keyedReference);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static KeyedReferenceGroup fromXML(String string) throws InvalidParameterException, WrappedException {
        return (KeyedReferenceGroup) Helper.deserialize("urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static KeyedReferenceGroup fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (KeyedReferenceGroup) Helper.deserialize("urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static KeyedReferenceGroup fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (KeyedReferenceGroup) Helper.deserialize("urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static KeyedReferenceGroup fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (KeyedReferenceGroup) Helper.deserialize("urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static KeyedReferenceGroup fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (KeyedReferenceGroup) Helper.deserialize("urn:uddi-org:api_v3", "keyedReferenceGroup", KeyedReferenceGroupDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "KeyedReferenceGroup.tModelKey"));
        }
        if (tModelKey != null && tModelKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (keyedReferenceArrayList != null) {
            keyedReferenceArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (keyedReferenceArrayList != null && keyedReferenceArrayList.normalize()) {
            keyedReferenceArrayList = null;
        }
        return empty && tModelKey == null && keyedReferenceArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        KeyedReferenceGroup result = (KeyedReferenceGroup) super.clone();
        if (keyedReferenceArrayList != null) {
            result.keyedReferenceArrayList = (KeyedReferenceArrayList) keyedReferenceArrayList.clone();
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
        if (!(other instanceof KeyedReferenceGroup) || !super.equals(other)) {
            return false;
        }
        KeyedReferenceGroup cmp = (KeyedReferenceGroup) other;
        return equals(tModelKey, cmp.tModelKey)
               && equals(keyedReferenceArrayList, cmp.keyedReferenceArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(tModelKey);
        result = result * 31 + hashCode(keyedReferenceArrayList);
        return result;
    }

}
