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
import org.ixretia.uddi.client.v3.serialization.BusinessListDeserializer;
import org.ixretia.uddi.client.v3.serialization.BusinessListSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of find_business.
 */
public class BusinessList extends UDDIObject implements Cloneable,
        Serializable {

    protected Boolean truncated;
    protected ListDescription listDescription;
    protected BusinessInfoArrayList businessInfoArrayList;

    public BusinessList() {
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
     * The &lt;businessInfo&gt; elements.
     *
     * @return value of businessInfoArrayList
     */
    public BusinessInfoArrayList getBusinessInfoArrayList() {
        return businessInfoArrayList;
    }

    /**
     * The &lt;businessInfo&gt; elements.
     *
     * @param businessInfoArrayList value of businessInfoArrayList
     */
    public void setBusinessInfoArrayList(BusinessInfoArrayList businessInfoArrayList) {
        this.businessInfoArrayList = businessInfoArrayList;
    }

    /**
     * Adds one businessInfo to the list, creating the list when it is not there.
     */
    public void addBusinessInfo(BusinessInfo businessInfo) {
        if (businessInfoArrayList == null) {
            businessInfoArrayList = new BusinessInfoArrayList();
        }
        businessInfoArrayList.add(businessInfo);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "businessList", BusinessListSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessList", BusinessListSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "businessList", BusinessListSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessList", BusinessListSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessList", BusinessListSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessList", BusinessListSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BusinessList fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BusinessList) Helper.deserialize("urn:uddi-org:api_v3", "businessList", BusinessListDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BusinessList fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BusinessList) Helper.deserialize("urn:uddi-org:api_v3", "businessList", BusinessListDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BusinessList fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BusinessList) Helper.deserialize("urn:uddi-org:api_v3", "businessList", BusinessListDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BusinessList fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessList) Helper.deserialize("urn:uddi-org:api_v3", "businessList", BusinessListDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BusinessList fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BusinessList) Helper.deserialize("urn:uddi-org:api_v3", "businessList", BusinessListDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (listDescription != null) {
            listDescription.check();
        }
        if (businessInfoArrayList != null) {
            businessInfoArrayList.check();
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
        if (businessInfoArrayList != null && businessInfoArrayList.normalize()) {
            businessInfoArrayList = null;
        }
        return empty && truncated == null && listDescription == null && businessInfoArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        BusinessList result = (BusinessList) super.clone();
        if (listDescription != null) {
            result.listDescription = (ListDescription) listDescription.clone();
        }
        if (businessInfoArrayList != null) {
            result.businessInfoArrayList = (BusinessInfoArrayList) businessInfoArrayList.clone();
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
        if (!(other instanceof BusinessList) || !super.equals(other)) {
            return false;
        }
        BusinessList cmp = (BusinessList) other;
        return equals(truncated, cmp.truncated)
               && equals(listDescription, cmp.listDescription)
               && equals(businessInfoArrayList, cmp.businessInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(listDescription);
        result = result * 31 + hashCode(businessInfoArrayList);
        return result;
    }

}
