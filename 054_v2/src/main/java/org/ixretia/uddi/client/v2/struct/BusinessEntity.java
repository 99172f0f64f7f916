package org.ixretia.uddi.client.v2.struct;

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
import org.ixretia.uddi.client.v2.serialization.BusinessEntityDeserializer;
import org.ixretia.uddi.client.v2.serialization.BusinessEntitySerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A business and what it offers.
 */
public class BusinessEntity extends UDDIObject implements Cloneable,
        Serializable {

    protected String businessKey;
    protected String operator;
    protected String authorizedName;
    protected DiscoveryURLArrayList discoveryURLArrayList;
    protected NameArrayList nameArrayList;
    protected DescriptionArrayList descriptionArrayList;
    protected ContactArrayList contactArrayList;
    protected BusinessServiceArrayList businessServiceArrayList;
    protected IdentifierBag identifierBag;
    protected CategoryBag categoryBag;

    public BusinessEntity() {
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
     * The operator attribute.
     *
     * @return value of operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * The operator attribute.
     *
     * @param operator value of operator
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setOperator(String operator) throws InvalidParameterException {
        if (operator != null && operator.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.operator = operator;
    }

    /**
     * The authorizedName attribute.
     *
     * @return value of authorizedName
     */
    public String getAuthorizedName() {
        return authorizedName;
    }

    /**
     * The authorizedName attribute.
     *
     * @param authorizedName value of authorizedName
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setAuthorizedName(String authorizedName) throws InvalidParameterException {
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.authorizedName = authorizedName;
    }

    /**
     * The &lt;discoveryURL&gt; elements.
     *
     * @return value of discoveryURLArrayList
     */
    public DiscoveryURLArrayList getDiscoveryURLArrayList() {
        return discoveryURLArrayList;
    }

    /**
     * The &lt;discoveryURL&gt; elements.
     *
     * @param discoveryURLArrayList value of discoveryURLArrayList
     */
    public void setDiscoveryURLArrayList(DiscoveryURLArrayList discoveryURLArrayList) {
        this.discoveryURLArrayList = discoveryURLArrayList;
    }

    /**
     * Adds one discoveryURL to the list, creating the list when it is not there.
     */
    public void addDiscoveryURL(DiscoveryURL discoveryURL) {
        if (discoveryURLArrayList == null) {
            discoveryURLArrayList = new DiscoveryURLArrayList();
        }
        discoveryURLArrayList.add(discoveryURL);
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
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessEntity.nameArrayList"));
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
     * The &lt;contact&gt; elements.
     *
     * @return value of contactArrayList
     */
    public ContactArrayList getContactArrayList() {
        return contactArrayList;
    }

    /**
     * The &lt;contact&gt; elements.
     *
     * @param contactArrayList value of contactArrayList
     */
    public void setContactArrayList(ContactArrayList contactArrayList) {
        this.contactArrayList = contactArrayList;
    }

    /**
     * Adds one contact to the list, creating the list when it is not there.
     */
    public void addContact(Contact contact) {
        if (contactArrayList == null) {
            contactArrayList = new ContactArrayList();
        }
        contactArrayList.add(contact);
    }

    /**
     * The &lt;businessService&gt; elements.
     *
     * @return value of businessServiceArrayList
     */
    public BusinessServiceArrayList getBusinessServiceArrayList() {
        return businessServiceArrayList;
    }

    /**
     * The &lt;businessService&gt; elements.
     *
     * @param businessServiceArrayList value of businessServiceArrayList
     */
    public void setBusinessServiceArrayList(BusinessServiceArrayList businessServiceArrayList) {
        this.businessServiceArrayList = businessServiceArrayList;
    }

    /**
     * Adds one businessService to the list, creating the list when it is not there.
     */
    public void addBusinessService(BusinessService businessService) {
        if (businessServiceArrayList == null) {
            businessServiceArrayList = new BusinessServiceArrayList();
        }
        businessServiceArrayList.add(businessService);
    }

    /**
     * The &lt;identifierBag&gt; element.
     *
     * @return value of identifierBag
     */
    public IdentifierBag getIdentifierBag() {
        return identifierBag;
    }

    /**
     * The &lt;identifierBag&gt; element.
     *
     * @param identifierBag value of identifierBag
     */
    public void setIdentifierBag(IdentifierBag identifierBag) {
        this.identifierBag = identifierBag;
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
        return Helper.serialize(this, "urn:uddi-org:api_v2", "businessEntity", BusinessEntitySerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "businessEntity", BusinessEntitySerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "businessEntity", BusinessEntitySerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "businessEntity", BusinessEntitySerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "businessEntity", BusinessEntitySerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "businessEntity", BusinessEntitySerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BusinessEntity fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BusinessEntity) Helper.deserialize("urn:uddi-org:api_v2", "businessEntity", BusinessEntityDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BusinessEntity fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BusinessEntity) Helper.deserialize("urn:uddi-org:api_v2", "businessEntity", BusinessEntityDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BusinessEntity fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BusinessEntity) Helper.deserialize("urn:uddi-org:api_v2", "businessEntity", BusinessEntityDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BusinessEntity fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessEntity) Helper.deserialize("urn:uddi-org:api_v2", "businessEntity", BusinessEntityDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BusinessEntity fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BusinessEntity) Helper.deserialize("urn:uddi-org:api_v2", "businessEntity", BusinessEntityDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (businessKey != null && businessKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (operator != null && operator.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (discoveryURLArrayList != null) {
            discoveryURLArrayList.check();
        }
        if (nameArrayList == null || nameArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "BusinessEntity.nameArrayList"));
        }
        if (nameArrayList != null) {
            nameArrayList.check();
        }
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (contactArrayList != null) {
            contactArrayList.check();
        }
        if (businessServiceArrayList != null) {
            businessServiceArrayList.check();
        }
        if (identifierBag != null) {
            identifierBag.check();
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
        if (discoveryURLArrayList != null && discoveryURLArrayList.normalize()) {
            discoveryURLArrayList = null;
        }
        if (nameArrayList != null && nameArrayList.normalize()) {
            nameArrayList = null;
        }
        if (descriptionArrayList != null && descriptionArrayList.normalize()) {
            descriptionArrayList = null;
        }
        if (contactArrayList != null && contactArrayList.normalize()) {
            contactArrayList = null;
        }
        if (businessServiceArrayList != null && businessServiceArrayList.normalize()) {
            businessServiceArrayList = null;
        }
        if (identifierBag != null && identifierBag.normalize()) {
            identifierBag = null;
        }
        if (categoryBag != null && categoryBag.normalize()) {
            categoryBag = null;
        }
        return empty && businessKey == null && operator == null && authorizedName == null && discoveryURLArrayList == null && nameArrayList == null && descriptionArrayList == null && contactArrayList == null && businessServiceArrayList == null && identifierBag == null && categoryBag == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        BusinessEntity result = (BusinessEntity) super.clone();
        if (discoveryURLArrayList != null) {
            result.discoveryURLArrayList = (DiscoveryURLArrayList) discoveryURLArrayList.clone();
        }
        if (nameArrayList != null) {
            result.nameArrayList = (NameArrayList) nameArrayList.clone();
        }
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (contactArrayList != null) {
            result.contactArrayList = (ContactArrayList) contactArrayList.clone();
        }
        if (businessServiceArrayList != null) {
            result.businessServiceArrayList = (BusinessServiceArrayList) businessServiceArrayList.clone();
        }
        if (identifierBag != null) {
            result.identifierBag = (IdentifierBag) identifierBag.clone();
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
        if (!(other instanceof BusinessEntity) || !super.equals(other)) {
            return false;
        }
        BusinessEntity cmp = (BusinessEntity) other;
        return equals(businessKey, cmp.businessKey)
               && equals(operator, cmp.operator)
               && equals(authorizedName, cmp.authorizedName)
               && equals(discoveryURLArrayList, cmp.discoveryURLArrayList)
               && equals(nameArrayList, cmp.nameArrayList)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(contactArrayList, cmp.contactArrayList)
               && equals(businessServiceArrayList, cmp.businessServiceArrayList)
               && equals(identifierBag, cmp.identifierBag)
               && equals(categoryBag, cmp.categoryBag);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(businessKey);
        result = result * 31 + hashCode(operator);
        result = result * 31 + hashCode(authorizedName);
        result = result * 31 + hashCode(discoveryURLArrayList);
        result = result * 31 + hashCode(nameArrayList);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(contactArrayList);
        result = result * 31 + hashCode(businessServiceArrayList);
        result = result * 31 + hashCode(identifierBag);
        result = result * 31 + hashCode(categoryBag);
        return result;
    }

}
