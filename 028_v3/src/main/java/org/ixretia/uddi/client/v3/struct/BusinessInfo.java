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
import org.ixretia.uddi.client.v3.serialization.BusinessInfoDeserializer;
import org.ixretia.uddi.client.v3.serialization.BusinessInfoSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A business found.
 */
public class BusinessInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String businessKey;
    protected NameArrayList nameArrayList;
    protected DescriptionArrayList descriptionArrayList;
    protected ServiceInfoArrayList serviceInfoArrayList;

    public BusinessInfo() {
    }

    /**
     * The businessKey attribute.
     *
     * @return value of businessKey
     */
    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * The businessKey attribute.
     *
     * @param businessKey value of businessKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBusinessKey(String businessKey) throws InvalidParameterException {
        businessKey = StringHelper.whitespaceCollapse(businessKey);
        if (businessKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessInfo.businessKey"));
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
     * The &lt;name&gt; elements.
     *
     * @return value of nameArrayList
     */
    public NameArrayList getNameArrayList() {
        return nameArrayList;
    }

    /**
     * The &lt;name&gt; elements.
     *
     * @param nameArrayList value of nameArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setNameArrayList(NameArrayList nameArrayList) throws InvalidParameterException {
        if (nameArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessInfo.nameArrayList"));
        }
        this.nameArrayList = nameArrayList;
    }

    /**
     * Adds one name to the list, creating the list when it is not there.
     */
    public void addName(Name name) {
        if (nameArrayList == null) {
            nameArrayList = new NameArrayList();
        }
        nameArrayList.add(name);
    }

    /**
     * The &lt;description&gt; elements.
     *
     * @return value of descriptionArrayList
     */
    public DescriptionArrayList getDescriptionArrayList() {
        return descriptionArrayList;
    }

    /**
     * The &lt;description&gt; elements.
     *
     * @param descriptionArrayList value of descriptionArrayList
     */
    public void setDescriptionArrayList(DescriptionArrayList descriptionArrayList) {
        this.descriptionArrayList = descriptionArrayList;
    }

    /**
     * Adds one description to the list, creating the list when it is not there.
     */
    public void addDescription(Description description) {
        if (descriptionArrayList == null) {
            descriptionArrayList = new DescriptionArrayList();
        }
        descriptionArrayList.add(description);
    }

    /**
     * The &lt;serviceInfo&gt; elements.
     *
     * @return value of serviceInfoArrayList
     */
    public ServiceInfoArrayList getServiceInfoArrayList() {
        return serviceInfoArrayList;
    }

    /**
     * The &lt;serviceInfo&gt; elements.
     *
     * @param serviceInfoArrayList value of serviceInfoArrayList
     */
    public void setServiceInfoArrayList(ServiceInfoArrayList serviceInfoArrayList) {
        this.serviceInfoArrayList = serviceInfoArrayList;
    }

    /**
     * Adds one serviceInfo to the list, creating the list when it is not there.
     */
    public void addServiceInfo(ServiceInfo serviceInfo) {
        if (serviceInfoArrayList == null) {
            serviceInfoArrayList = new ServiceInfoArrayList();
        }
        serviceInfoArrayList.add(serviceInfo);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "businessInfo", BusinessInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessInfo", BusinessInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "businessInfo", BusinessInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessInfo", BusinessInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessInfo", BusinessInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "businessInfo", BusinessInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BusinessInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BusinessInfo) Helper.deserialize("urn:uddi-org:api_v3", "businessInfo", BusinessInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BusinessInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BusinessInfo) Helper.deserialize("urn:uddi-org:api_v3", "businessInfo", BusinessInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BusinessInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BusinessInfo) Helper.deserialize("urn:uddi-org:api_v3", "businessInfo", BusinessInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BusinessInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessInfo) Helper.deserialize("urn:uddi-org:api_v3", "businessInfo", BusinessInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BusinessInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BusinessInfo) Helper.deserialize("urn:uddi-org:api_v3", "businessInfo", BusinessInfoDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (businessKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessInfo.businessKey"));
        }
        if (businessKey != null && businessKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (nameArrayList == null || nameArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessInfo.nameArrayList"));
        }
        if (nameArrayList != null) {
            nameArrayList.check();
        }
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (serviceInfoArrayList != null) {
            serviceInfoArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (nameArrayList != null && nameArrayList.normalize()) {
            nameArrayList = null;
        }
        if (descriptionArrayList != null && descriptionArrayList.normalize()) {
            descriptionArrayList = null;
        }
        if (serviceInfoArrayList != null && serviceInfoArrayList.normalize()) {
            serviceInfoArrayList = null;
        }
        return empty && businessKey == null && nameArrayList == null && descriptionArrayList == null && serviceInfoArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        BusinessInfo result = (BusinessInfo) super.clone();
        if (nameArrayList != null) {
            result.nameArrayList = (NameArrayList) nameArrayList.clone();
        }
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (serviceInfoArrayList != null) {
            result.serviceInfoArrayList = (ServiceInfoArrayList) serviceInfoArrayList.clone();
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
        if (!(other instanceof BusinessInfo) || !super.equals(other)) {
            return false;
        }
        BusinessInfo cmp = (BusinessInfo) other;
        return equals(businessKey, cmp.businessKey)
               && equals(nameArrayList, cmp.nameArrayList)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(serviceInfoArrayList, cmp.serviceInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(businessKey);
        result = result * 31 + hashCode(nameArrayList);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(serviceInfoArrayList);
        return result;
    }

}
