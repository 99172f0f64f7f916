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
import org.ixretia.uddi.client.v3.serialization.SharedRelationshipsDeserializer;
import org.ixretia.uddi.client.v3.serialization.SharedRelationshipsSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The relationships a related business shares.
 */
public class SharedRelationships extends UDDIObject implements Cloneable,
        Serializable {

    protected String direction;
    protected KeyedReferenceArrayList keyedReferenceArrayList;
    protected PublisherAssertionArrayList publisherAssertionArrayList;

    public SharedRelationships() {
    }

    /**
     * The direction attribute.
     *
     * @return value of direction
     */
    public String getDirection() {
        return direction;
    }

    /**
     * The direction attribute.
     *
     * @param direction value of direction
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setDirection(String direction) throws InvalidParameterException {
        if (direction == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "SharedRelationships.direction"));
        }
        this.direction = direction;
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
     * The &lt;publisherAssertion&gt; elements.
     *
     * @return value of publisherAssertionArrayList
     */
    public PublisherAssertionArrayList getPublisherAssertionArrayList() {
        return publisherAssertionArrayList;
    }

    /**
     * The &lt;publisherAssertion&gt; elements.
     *
     * @param publisherAssertionArrayList value of publisherAssertionArrayList
     */
    public void setPublisherAssertionArrayList(PublisherAssertionArrayList publisherAssertionArrayList) {
        this.publisherAssertionArrayList = publisherAssertionArrayList;
    }

    /**
     * Adds one publisherAssertion to the list, creating the list when it is not there.
     */
    public void addPublisherAssertion(PublisherAssertion publisherAssertion) {
        if (publisherAssertionArrayList == null) {
            publisherAssertionArrayList = new PublisherAssertionArrayList();
        }
        publisherAssertionArrayList.add(publisherAssertion);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static SharedRelationships fromXML(String string) throws InvalidParameterException, WrappedException {
        return (SharedRelationships) Helper.deserialize("urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static SharedRelationships fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (SharedRelationships) Helper.deserialize("urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static SharedRelationships fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (SharedRelationships) Helper.deserialize("urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static SharedRelationships fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (SharedRelationships) Helper.deserialize("urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static SharedRelationships fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (SharedRelationships) Helper.deserialize("urn:uddi-org:api_v3", "sharedRelationships", SharedRelationshipsDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (direction == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "SharedRelationships.direction"));
        }
        if (keyedReferenceArrayList != null) {
            keyedReferenceArrayList.check();
        }
        if (publisherAssertionArrayList != null) {
            publisherAssertionArrayList.check();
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
        if (publisherAssertionArrayList != null && publisherAssertionArrayList.normalize()) {
            publisherAssertionArrayList = null;
        }
        return empty && direction == null && keyedReferenceArrayList == null && publisherAssertionArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        SharedRelationships result = (SharedRelationships) super.clone();
        if (keyedReferenceArrayList != null) {
            result.keyedReferenceArrayList = (KeyedReferenceArrayList) keyedReferenceArrayList.clone();
        }
        if (publisherAssertionArrayList != null) {
            result.publisherAssertionArrayList = (PublisherAssertionArrayList) publisherAssertionArrayList.clone();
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
        if (!(other instanceof SharedRelationships) || !super.equals(other)) {
            return false;
        }
        SharedRelationships cmp = (SharedRelationships) other;
        return equals(direction, cmp.direction)
               && equals(keyedReferenceArrayList, cmp.keyedReferenceArrayList)
               && equals(publisherAssertionArrayList, cmp.publisherAssertionArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(direction);
        result = result * 31 + hashCode(keyedReferenceArrayList);
        result = result * 31 + hashCode(publisherAssertionArrayList);
        return result;
    }

}
