package org.ixretia.uddi.client.v1.struct;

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
import org.ixretia.uddi.client.v1.serialization.BusinessServiceDeserializer;
import org.ixretia.uddi.client.v1.serialization.BusinessServiceSerializer;
import org.ixretia.uddi.client.v1.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A service a business offers (its binding templates are not carried by the value set validation).
 */
public class BusinessService extends UDDIObject implements Cloneable,
        Serializable {

    protected String serviceKey;
    protected String businessKey;
    protected String name;
    protected DescriptionArrayList descriptionArrayList;
    protected CategoryBag categoryBag;

    public BusinessService() {
    }

    /**
     * The serviceKey attribute.
     *
     * @return value of serviceKey
     */
    public String getServiceKey() {
        return serviceKey;
    }

    /**
     * The serviceKey attribute.
     *
     * @param serviceKey value of serviceKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setServiceKey(String serviceKey) throws InvalidParameterException {
        serviceKey = StringHelper.whitespaceCollapse(serviceKey);
        if (serviceKey != null && serviceKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (serviceKey != null && serviceKey.length() > 0 && !StringHelper.isUUID(serviceKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"ServiceKey", serviceKey}));
        }
        this.serviceKey = serviceKey;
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
        if (businessKey != null && businessKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (businessKey != null && businessKey.length() > 0 && !StringHelper.isUUID(businessKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BusinessKey", businessKey}));
        }
        this.businessKey = businessKey;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @return value of name
     */
    public String getName() {
        return name;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @param name value of name
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setName(String name) throws InvalidParameterException {
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessService.name"));
        }
        if (name != null && name.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.name = name;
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
     * The &lt;categoryBag&gt; element.
     *
     * @return value of categoryBag
     */
    public CategoryBag getCategoryBag() {
        return categoryBag;
    }

    /**
     * The &lt;categoryBag&gt; element.
     *
     * @param categoryBag value of categoryBag
     */
    public void setCategoryBag(CategoryBag categoryBag) {
        this.categoryBag = categoryBag;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api", "businessService", BusinessServiceSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api", "businessService", BusinessServiceSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api", "businessService", BusinessServiceSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api", "businessService", BusinessServiceSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api", "businessService", BusinessServiceSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api", "businessService", BusinessServiceSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BusinessService fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BusinessService) Helper.deserialize("urn:uddi-org:api", "businessService", BusinessServiceDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BusinessService fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BusinessService) Helper.deserialize("urn:uddi-org:api", "businessService", BusinessServiceDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BusinessService fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BusinessService) Helper.deserialize("urn:uddi-org:api", "businessService", BusinessServiceDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BusinessService fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessService) Helper.deserialize("urn:uddi-org:api", "businessService", BusinessServiceDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BusinessService fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BusinessService) Helper.deserialize("urn:uddi-org:api", "businessService", BusinessServiceDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (serviceKey != null && serviceKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (businessKey != null && businessKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessService.name"));
        }
        if (name != null && name.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (categoryBag != null) {
            categoryBag.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (descriptionArrayList != null && descriptionArrayList.normalize()) {
            descriptionArrayList = null;
        }
        if (categoryBag != null && categoryBag.normalize()) {
            categoryBag = null;
        }
        return empty && serviceKey == null && businessKey == null && name == null && descriptionArrayList == null && categoryBag == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        BusinessService result = (BusinessService) super.clone();
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (categoryBag != null) {
            result.categoryBag = (CategoryBag) categoryBag.clone();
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
        if (!(other instanceof BusinessService) || !super.equals(other)) {
            return false;
        }
        BusinessService cmp = (BusinessService) other;
        return equals(serviceKey, cmp.serviceKey)
               && equals(businessKey, cmp.businessKey)
               && equals(name, cmp.name)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(categoryBag, cmp.categoryBag);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(serviceKey);
        result = result * 31 + hashCode(businessKey);
        result = result * 31 + hashCode(name);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(categoryBag);
        return result;
    }

}
