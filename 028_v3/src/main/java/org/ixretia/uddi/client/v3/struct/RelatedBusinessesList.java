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
import org.ixretia.uddi.client.v3.serialization.RelatedBusinessesListDeserializer;
import org.ixretia.uddi.client.v3.serialization.RelatedBusinessesListSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of find_relatedBusinesses.
 */
public class RelatedBusinessesList extends UDDIObject implements Cloneable,
        Serializable {

    protected Boolean truncated;
    protected ListDescription listDescription;
    protected String businessKey;
    protected RelatedBusinessInfoArrayList relatedBusinessInfoArrayList;

    public RelatedBusinessesList() {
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
     * The &lt;businessKey&gt; element.
     *
     * @return value of businessKey
     */
    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * The &lt;businessKey&gt; element.
     *
     * @param businessKey value of businessKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBusinessKey(String businessKey) throws InvalidParameterException {
        businessKey = StringHelper.whitespaceCollapse(businessKey);
        if (businessKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "RelatedBusinessesList.businessKey"));
        }
        if (businessKey != null && businessKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (businessKey != null && businessKey.length() > 0 && !StringHelper.isKey(businessKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BusinessKey", businessKey}));
        }
        this.businessKey = businessKey;
    }

    /**
     * The &lt;relatedBusinessInfo&gt; elements.
     *
     * @return value of relatedBusinessInfoArrayList
     */
    public RelatedBusinessInfoArrayList getRelatedBusinessInfoArrayList() {
        return relatedBusinessInfoArrayList;
    }

    /**
     * The &lt;relatedBusinessInfo&gt; elements.
     *
     * @param relatedBusinessInfoArrayList value of relatedBusinessInfoArrayList
     */
    public void setRelatedBusinessInfoArrayList(RelatedBusinessInfoArrayList relatedBusinessInfoArrayList) {
        this.relatedBusinessInfoArrayList = relatedBusinessInfoArrayList;
    }

    /**
     * Adds one relatedBusinessInfo to the list, creating the list when it is not there.
     */
    public void addRelatedBusinessInfo(RelatedBusinessInfo relatedBusinessInfo) {
        if (relatedBusinessInfoArrayList == null) {
            relatedBusinessInfoArrayList = new RelatedBusinessInfoArrayList();
        }
        relatedBusinessInfoArrayList.add(relatedBusinessInfo);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static RelatedBusinessesList fromXML(String string) throws InvalidParameterException, WrappedException {
        return (RelatedBusinessesList) Helper.deserialize("urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static RelatedBusinessesList fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (RelatedBusinessesList) Helper.deserialize("urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static RelatedBusinessesList fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (RelatedBusinessesList) Helper.deserialize("urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static RelatedBusinessesList fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (RelatedBusinessesList) Helper.deserialize("urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static RelatedBusinessesList fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (RelatedBusinessesList) Helper.deserialize("urn:uddi-org:api_v3", "relatedBusinessesList", RelatedBusinessesListDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (listDescription != null) {
            listDescription.check();
        }
        if (businessKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "RelatedBusinessesList.businessKey"));
        }
        if (businessKey != null && businessKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (relatedBusinessInfoArrayList != null) {
            relatedBusinessInfoArrayList.check();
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
        if (relatedBusinessInfoArrayList != null && relatedBusinessInfoArrayList.normalize()) {
            relatedBusinessInfoArrayList = null;
        }
        return empty && truncated == null && listDescription == null && businessKey == null && relatedBusinessInfoArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        RelatedBusinessesList result = (RelatedBusinessesList) super.clone();
        if (listDescription != null) {
            result.listDescription = (ListDescription) listDescription.clone();
        }
        if (relatedBusinessInfoArrayList != null) {
            result.relatedBusinessInfoArrayList = (RelatedBusinessInfoArrayList) relatedBusinessInfoArrayList.clone();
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
        if (!(other instanceof RelatedBusinessesList) || !super.equals(other)) {
            return false;
        }
        RelatedBusinessesList cmp = (RelatedBusinessesList) other;
        return equals(truncated, cmp.truncated)
               && equals(listDescription, cmp.listDescription)
               && equals(businessKey, cmp.businessKey)
               && equals(relatedBusinessInfoArrayList, cmp.relatedBusinessInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(listDescription);
        result = result * 31 + hashCode(businessKey);
        result = result * 31 + hashCode(relatedBusinessInfoArrayList);
        return result;
    }

}
