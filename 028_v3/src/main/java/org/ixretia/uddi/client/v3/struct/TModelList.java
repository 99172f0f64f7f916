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
import org.ixretia.uddi.client.v3.serialization.TModelListDeserializer;
import org.ixretia.uddi.client.v3.serialization.TModelListSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of find_tModel.
 */
public class TModelList extends UDDIObject implements Cloneable,
        Serializable {

    protected Boolean truncated;
    protected ListDescription listDescription;
    protected TModelInfoArrayList tModelInfoArrayList;

    public TModelList() {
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
     * The &lt;listDescription&gt; element.
     *
     * @return value of listDescription
     */
    public ListDescription getListDescription() {
        return listDescription;
    }

    /**
     * The &lt;listDescription&gt; element.
     *
     * @param listDescription value of listDescription
     */
    public void setListDescription(ListDescription listDescription) {
        this.listDescription = listDescription;
    }

    /**
     * The &lt;tModelInfo&gt; elements.
     *
     * @return value of tModelInfoArrayList
     */
    public TModelInfoArrayList getTModelInfoArrayList() {
        return tModelInfoArrayList;
    }

    /**
     * The &lt;tModelInfo&gt; elements.
     *
     * @param tModelInfoArrayList value of tModelInfoArrayList
     */
    public void setTModelInfoArrayList(TModelInfoArrayList tModelInfoArrayList) {
        this.tModelInfoArrayList = tModelInfoArrayList;
    }

    /**
     * Adds one tModelInfo to the list, creating the list when it is not there.
     */
    public void addTModelInfo(TModelInfo tModelInfo) {
        if (tModelInfoArrayList == null) {
            tModelInfoArrayList = new TModelInfoArrayList();
        }
        tModelInfoArrayList.add(tModelInfo);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "tModelList", TModelListSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "tModelList", TModelListSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "tModelList", TModelListSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "tModelList", TModelListSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "tModelList", TModelListSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "tModelList", TModelListSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static TModelList fromXML(String string) throws InvalidParameterException, WrappedException {
        return (TModelList) Helper.deserialize("urn:uddi-org:api_v3", "tModelList", TModelListDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static TModelList fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (TModelList) Helper.deserialize("urn:uddi-org:api_v3", "tModelList", TModelListDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static TModelList fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (TModelList) Helper.deserialize("urn:uddi-org:api_v3", "tModelList", TModelListDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static TModelList fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (TModelList) Helper.deserialize("urn:uddi-org:api_v3", "tModelList", TModelListDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static TModelList fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (TModelList) Helper.deserialize("urn:uddi-org:api_v3", "tModelList", TModelListDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (listDescription != null) {
            listDescription.check();
        }
        if (tModelInfoArrayList != null) {
            tModelInfoArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (listDescription != null && listDescription.normalize()) {
            listDescription = null;
        }
        if (tModelInfoArrayList != null && tModelInfoArrayList.normalize()) {
            tModelInfoArrayList = null;
        }
        return empty && truncated == null && listDescription == null && tModelInfoArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        TModelList result = (TModelList) super.clone();
        if (listDescription != null) {
            result.listDescription = (ListDescription) listDescription.clone();
        }
        if (tModelInfoArrayList != null) {
            result.tModelInfoArrayList = (TModelInfoArrayList) tModelInfoArrayList.clone();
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
        if (!(other instanceof TModelList) || !super.equals(other)) {
            return false;
        }
        TModelList cmp = (TModelList) other;
        return equals(truncated, cmp.truncated)
               && equals(listDescription, cmp.listDescription)
               && equals(tModelInfoArrayList, cmp.tModelInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(listDescription);
        result = result * 31 + hashCode(tModelInfoArrayList);
        return result;
    }

}
