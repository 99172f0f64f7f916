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
import org.ixretia.uddi.client.v3.serialization.ListDescriptionDeserializer;
import org.ixretia.uddi.client.v3.serialization.ListDescriptionSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Which part of a long result a list holds.
 */
public class ListDescription extends UDDIObject implements Cloneable,
        Serializable {

    protected int includeCount;
    protected int actualCount;
    protected int listHead;

    public ListDescription() {
    }

    /**
     * The &lt;includeCount&gt; element.
     *
     * @return value of includeCount
     */
    public int getIncludeCount() {
        return includeCount;
    }

    /**
     * The &lt;includeCount&gt; element.
     *
     * @param includeCount value of includeCount
     */
    public void setIncludeCount(int includeCount) {
        this.includeCount = includeCount;
    }

    /**
     * The &lt;actualCount&gt; element.
     *
     * @return value of actualCount
     */
    public int getActualCount() {
        return actualCount;
    }

    /**
     * The &lt;actualCount&gt; element.
     *
     * @param actualCount value of actualCount
     */
    public void setActualCount(int actualCount) {
        this.actualCount = actualCount;
    }

    /**
     * The &lt;listHead&gt; element.
     *
     * @return value of listHead
     */
    public int getListHead() {
        return listHead;
    }

    /**
     * The &lt;listHead&gt; element.
     *
     * @param listHead value of listHead
     */
    public void setListHead(int listHead) {
        this.listHead = listHead;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "listDescription", ListDescriptionSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "listDescription", ListDescriptionSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "listDescription", ListDescriptionSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "listDescription", ListDescriptionSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "listDescription", ListDescriptionSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "listDescription", ListDescriptionSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static ListDescription fromXML(String string) throws InvalidParameterException, WrappedException {
        return (ListDescription) Helper.deserialize("urn:uddi-org:api_v3", "listDescription", ListDescriptionDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static ListDescription fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (ListDescription) Helper.deserialize("urn:uddi-org:api_v3", "listDescription", ListDescriptionDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static ListDescription fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (ListDescription) Helper.deserialize("urn:uddi-org:api_v3", "listDescription", ListDescriptionDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static ListDescription fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (ListDescription) Helper.deserialize("urn:uddi-org:api_v3", "listDescription", ListDescriptionDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static ListDescription fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (ListDescription) Helper.deserialize("urn:uddi-org:api_v3", "listDescription", ListDescriptionDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return false;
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
        if (!(other instanceof ListDescription) || !super.equals(other)) {
            return false;
        }
        ListDescription cmp = (ListDescription) other;
        return includeCount == cmp.includeCount
               && actualCount == cmp.actualCount
               && listHead == cmp.listHead;
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + includeCount;
        result = result * 31 + actualCount;
        result = result * 31 + listHead;
        return result;
    }

}
