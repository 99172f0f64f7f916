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
import org.ixretia.uddi.client.v2.serialization.IdentifierBagDeserializer;
import org.ixretia.uddi.client.v2.serialization.IdentifierBagSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The identifiers of an entity.
 */
public class IdentifierBag extends UDDIObject implements Cloneable,
        Serializable {

    protected KeyedReferenceArrayList keyedReferenceArrayList;

    public IdentifierBag() {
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeyedReferenceArrayList(KeyedReferenceArrayList keyedReferenceArrayList) throws InvalidParameterException {
        if (keyedReferenceArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "IdentifierBag.keyedReferenceArrayList"));
        }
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
        return Helper.serialize(this, "urn:uddi-org:api_v2", "identifierBag", IdentifierBagSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "identifierBag", IdentifierBagSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "identifierBag", IdentifierBagSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "identifierBag", IdentifierBagSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "identifierBag", IdentifierBagSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "identifierBag", IdentifierBagSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static IdentifierBag fromXML(String string) throws InvalidParameterException, WrappedException {
        return (IdentifierBag) Helper.deserialize("urn:uddi-org:api_v2", "identifierBag", IdentifierBagDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static IdentifierBag fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (IdentifierBag) Helper.deserialize("urn:uddi-org:api_v2", "identifierBag", IdentifierBagDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static IdentifierBag fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (IdentifierBag) Helper.deserialize("urn:uddi-org:api_v2", "identifierBag", IdentifierBagDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static IdentifierBag fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (IdentifierBag) Helper.deserialize("urn:uddi-org:api_v2", "identifierBag", IdentifierBagDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static IdentifierBag fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (IdentifierBag) Helper.deserialize("urn:uddi-org:api_v2", "identifierBag", IdentifierBagDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (keyedReferenceArrayList == null || keyedReferenceArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "IdentifierBag.keyedReferenceArrayList"));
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
        return empty && keyedReferenceArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        IdentifierBag result = (IdentifierBag) super.clone();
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
        if (!(other instanceof IdentifierBag) || !super.equals(other)) {
            return false;
        }
        IdentifierBag cmp = (IdentifierBag) other;
        return equals(keyedReferenceArrayList, cmp.keyedReferenceArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(keyedReferenceArrayList);
        return result;
    }

}
