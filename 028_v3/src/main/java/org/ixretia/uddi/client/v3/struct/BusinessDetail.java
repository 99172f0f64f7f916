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
import org.ixretia.uddi.client.v3.serialization.BusinessDetailDeserializer;
import org.ixretia.uddi.client.v3.serialization.BusinessDetailSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of get_businessDetail and save_business.
 */
public class BusinessDetail extends UDDIObject implements Cloneable,
        Serializable {

    protected Boolean truncated;
    protected BusinessEntityArrayList businessEntityArrayList;

    public BusinessDetail() {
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
     * The &lt;businessEntity&gt; elements.
     *
     * @return value of businessEntityArrayList
     */
    public BusinessEntityArrayList getBusinessEntityArrayList() {
        return businessEntityArrayList;
    }

    /**
     * The &lt;businessEntity&gt; elements.
     *
     * @param businessEntityArrayList value of businessEntityArrayList
     */
    public void setBusinessEntityArrayList(BusinessEntityArrayList businessEntityArrayList) {
        this.businessEntityArrayList = businessEntityArrayList;
    }

    /**
     * Adds one businessEntity to the list, creating the list when it is not there.
     */
    public void addBusinessEntity(BusinessEntity businessEntity) {
        if (businessEntityArrayList == null) {
            businessEntityArrayList = new BusinessEntityArrayList();
        }
        businessEntityArrayList.add(businessEntity);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "businessDetail", BusinessDetailSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessDetail", BusinessDetailSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "businessDetail", BusinessDetailSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessDetail", BusinessDetailSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessDetail", BusinessDetailSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessDetail", BusinessDetailSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BusinessDetail fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BusinessDetail) Helper.deserialize("urn:uddi-org:api_v3", "businessDetail", BusinessDetailDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BusinessDetail fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BusinessDetail) Helper.deserialize("urn:uddi-org:api_v3", "businessDetail", BusinessDetailDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BusinessDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BusinessDetail) Helper.deserialize("urn:uddi-org:api_v3", "businessDetail", BusinessDetailDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BusinessDetail fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessDetail) Helper.deserialize("urn:uddi-org:api_v3", "businessDetail", BusinessDetailDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BusinessDetail fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BusinessDetail) Helper.deserialize("urn:uddi-org:api_v3", "businessDetail", BusinessDetailDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (businessEntityArrayList != null) {
            businessEntityArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (businessEntityArrayList != null && businessEntityArrayList.normalize()) {
            businessEntityArrayList = null;
        }
        return empty && truncated == null && businessEntityArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        BusinessDetail result = (BusinessDetail) super.clone();
        if (businessEntityArrayList != null) {
            result.businessEntityArrayList = (BusinessEntityArrayList) businessEntityArrayList.clone();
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
        if (!(other instanceof BusinessDetail) || !super.equals(other)) {
            return false;
        }
        BusinessDetail cmp = (BusinessDetail) other;
        return equals(truncated, cmp.truncated)
               && equals(businessEntityArrayList, cmp.businessEntityArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(businessEntityArrayList);
        return result;
    }

}
