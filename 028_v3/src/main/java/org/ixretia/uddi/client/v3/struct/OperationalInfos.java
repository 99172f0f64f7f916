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
import org.ixretia.uddi.client.v3.serialization.OperationalInfosDeserializer;
import org.ixretia.uddi.client.v3.serialization.OperationalInfosSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of get_operationalInfo.
 */
public class OperationalInfos extends UDDIObject implements Cloneable,
        Serializable {

    protected Boolean truncated;
    protected OperationalInfoArrayList operationalInfoArrayList;

    public OperationalInfos() {
    }

    /**
     * The truncated attribute.
     *
     * @return value of truncated
     */
    public Boolean getTruncated() {
        return truncated;
    }

    /**
     * The truncated attribute.
     *
     * @param truncated value of truncated
     */
    public void setTruncated(Boolean truncated) {
        this.truncated = truncated;
    }

    /**
     * The &lt;operationalInfo&gt; elements.
     *
     * @return value of operationalInfoArrayList
     */
    public OperationalInfoArrayList getOperationalInfoArrayList() {
        return operationalInfoArrayList;
    }

    /**
     * The &lt;operationalInfo&gt; elements.
     *
     * @param operationalInfoArrayList value of operationalInfoArrayList
     */
    public void setOperationalInfoArrayList(OperationalInfoArrayList operationalInfoArrayList) {
        this.operationalInfoArrayList = operationalInfoArrayList;
    }

    /**
     * Adds one operationalInfo to the list, creating the list when it is not there.
     */
    public void addOperationalInfo(OperationalInfo operationalInfo) {
        if (operationalInfoArrayList == null) {
            operationalInfoArrayList = new OperationalInfoArrayList();
        }
        operationalInfoArrayList.add(operationalInfo);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfos", OperationalInfosSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfos", OperationalInfosSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfos", OperationalInfosSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfos", OperationalInfosSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfos", OperationalInfosSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfos", OperationalInfosSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static OperationalInfos fromXML(String string) throws InvalidParameterException, WrappedException {
        return (OperationalInfos) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfos", OperationalInfosDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static OperationalInfos fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (OperationalInfos) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfos", OperationalInfosDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static OperationalInfos fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (OperationalInfos) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfos", OperationalInfosDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static OperationalInfos fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (OperationalInfos) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfos", OperationalInfosDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static OperationalInfos fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (OperationalInfos) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfos", OperationalInfosDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (operationalInfoArrayList != null) {
            operationalInfoArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (operationalInfoArrayList != null && operationalInfoArrayList.normalize()) {
            operationalInfoArrayList = null;
        }
        return empty && truncated == null && operationalInfoArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        OperationalInfos result = (OperationalInfos) super.clone();
        if (operationalInfoArrayList != null) {
            result.operationalInfoArrayList = (OperationalInfoArrayList) operationalInfoArrayList.clone();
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
        if (!(other instanceof OperationalInfos) || !super.equals(other)) {
            return false;
        }
        OperationalInfos cmp = (OperationalInfos) other;
        return equals(truncated, cmp.truncated)
               && equals(operationalInfoArrayList, cmp.operationalInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(operationalInfoArrayList);
        return result;
    }

}
