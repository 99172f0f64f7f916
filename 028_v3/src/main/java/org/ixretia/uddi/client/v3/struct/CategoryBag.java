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
import org.ixretia.uddi.client.v3.serialization.CategoryBagDeserializer;
import org.ixretia.uddi.client.v3.serialization.CategoryBagSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The categories of an entity.
 */
public class CategoryBag extends UDDIObject implements Cloneable,
        Serializable {

    protected KeyedReferenceArrayList keyedReferenceArrayList;
    protected KeyedReferenceGroupArrayList keyedReferenceGroupArrayList;

    public CategoryBag() {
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
     * The &lt;keyedReferenceGroup&gt; elements.
     *
     * @return value of keyedReferenceGroupArrayList
     */
    public KeyedReferenceGroupArrayList getKeyedReferenceGroupArrayList() {
        return keyedReferenceGroupArrayList;
    }

    /**
     * The &lt;keyedReferenceGroup&gt; elements.
     *
     * @param keyedReferenceGroupArrayList value of keyedReferenceGroupArrayList
     */
    public void setKeyedReferenceGroupArrayList(KeyedReferenceGroupArrayList keyedReferenceGroupArrayList) {
        this.keyedReferenceGroupArrayList = keyedReferenceGroupArrayList;
    }

    /**
     * Adds one keyedReferenceGroup to the list, creating the list when it is not there.
     */
    public void addKeyedReferenceGroup(KeyedReferenceGroup keyedReferenceGroup) {
        if (keyedReferenceGroupArrayList == null) {
            keyedReferenceGroupArrayList = new KeyedReferenceGroupArrayList();
        }
        keyedReferenceGroupArrayList.add(keyedReferenceGroup);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "categoryBag", CategoryBagSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "categoryBag", CategoryBagSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "categoryBag", CategoryBagSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "categoryBag", CategoryBagSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "categoryBag", CategoryBagSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "categoryBag", CategoryBagSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static CategoryBag fromXML(String string) throws InvalidParameterException, WrappedException {
        return (CategoryBag) Helper.deserialize("urn:uddi-org:api_v3", "categoryBag", CategoryBagDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static CategoryBag fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (CategoryBag) Helper.deserialize("urn:uddi-org:api_v3", "categoryBag", CategoryBagDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static CategoryBag fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (CategoryBag) Helper.deserialize("urn:uddi-org:api_v3", "categoryBag", CategoryBagDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static CategoryBag fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (CategoryBag) Helper.deserialize("urn:uddi-org:api_v3", "categoryBag", CategoryBagDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static CategoryBag fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (CategoryBag) Helper.deserialize("urn:uddi-org:api_v3", "categoryBag", CategoryBagDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (keyedReferenceArrayList != null) {
            keyedReferenceArrayList.check();
        }
        if (keyedReferenceGroupArrayList != null) {
            keyedReferenceGroupArrayList.check();
        }
        if ((keyedReferenceArrayList == null || keyedReferenceArrayList.size() == 0)
                && (keyedReferenceGroupArrayList == null || keyedReferenceGroupArrayList.size() == 0)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_CheckMethod_P1", "CategoryBag"));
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
        if (keyedReferenceGroupArrayList != null && keyedReferenceGroupArrayList.normalize()) {
            keyedReferenceGroupArrayList = null;
        }
        return empty && keyedReferenceArrayList == null && keyedReferenceGroupArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        CategoryBag result = (CategoryBag) super.clone();
        if (keyedReferenceArrayList != null) {
            result.keyedReferenceArrayList = (KeyedReferenceArrayList) keyedReferenceArrayList.clone();
        }
        if (keyedReferenceGroupArrayList != null) {
            result.keyedReferenceGroupArrayList = (KeyedReferenceGroupArrayList) keyedReferenceGroupArrayList.clone();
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
        if (!(other instanceof CategoryBag) || !super.equals(other)) {
            return false;
        }
        CategoryBag cmp = (CategoryBag) other;
        return equals(keyedReferenceArrayList, cmp.keyedReferenceArrayList)
               && equals(keyedReferenceGroupArrayList, cmp.keyedReferenceGroupArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(keyedReferenceArrayList);
        result = result * 31 + hashCode(keyedReferenceGroupArrayList);
        return result;
    }

}
