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
import org.ixretia.uddi.client.v3.serialization.BindingTemplateDeserializer;
import org.ixretia.uddi.client.v3.serialization.BindingTemplateSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The technical description of a service: its address and the tModels it implements.
 */
public class BindingTemplate extends UDDIObject implements Cloneable,
        Serializable {

    protected String bindingKey;
    protected String serviceKey;
    protected DescriptionArrayList descriptionArrayList;
    protected AccessPoint accessPoint;
    protected HostingRedirector hostingRedirector;
    protected TModelInstanceInfoArrayList tModelInstanceInfoArrayList;
    protected CategoryBag categoryBag;

    public BindingTemplate() {
    }

    /**
     * The bindingKey attribute.
     *
     * @return value of bindingKey
     */
    public String getBindingKey() {
        return bindingKey;
    }

    /**
     * The bindingKey attribute.
     *
     * @param bindingKey value of bindingKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBindingKey(String bindingKey) throws InvalidParameterException {
        bindingKey = StringHelper.whitespaceCollapse(bindingKey);
        if (bindingKey != null && bindingKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (bindingKey != null && bindingKey.length() > 0 && !StringHelper.isKey(bindingKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BindingKey", bindingKey}));
        }
        this.bindingKey = bindingKey;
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
        if (serviceKey != null && serviceKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (serviceKey != null && serviceKey.length() > 0 && !StringHelper.isKey(serviceKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"ServiceKey", serviceKey}));
        }
        this.serviceKey = serviceKey;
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
     * The &lt;accessPoint&gt; element.
     *
     * @return value of accessPoint
     */
    public AccessPoint getAccessPoint() {
        return accessPoint;
    }

    /**
     * The &lt;accessPoint&gt; element.
     *
     * @param accessPoint value of accessPoint
     */
    public void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }

    /**
     * The &lt;hostingRedirector&gt; element.
     *
     * @return value of hostingRedirector
     */
    public HostingRedirector getHostingRedirector() {
        return hostingRedirector;
    }

    /**
     * The &lt;hostingRedirector&gt; element.
     *
     * @param hostingRedirector value of hostingRedirector
     */
    public void setHostingRedirector(HostingRedirector hostingRedirector) {
        this.hostingRedirector = hostingRedirector;
    }

    /**
     * The &lt;tModelInstanceInfo&gt; elements.
     *
     * @return value of tModelInstanceInfoArrayList
     */
    public TModelInstanceInfoArrayList getTModelInstanceInfoArrayList() {
        return tModelInstanceInfoArrayList;
    }

    /**
     * The &lt;tModelInstanceInfo&gt; elements.
     *
     * @param tModelInstanceInfoArrayList value of tModelInstanceInfoArrayList
     */
    public void setTModelInstanceInfoArrayList(TModelInstanceInfoArrayList tModelInstanceInfoArrayList) {
        this.tModelInstanceInfoArrayList = tModelInstanceInfoArrayList;
    }

    /**
     * Adds one tModelInstanceInfo to the list, creating the list when it is not there.
     */
    public void addTModelInstanceInfo(TModelInstanceInfo tModelInstanceInfo) {
        if (tModelInstanceInfoArrayList == null) {
            tModelInstanceInfoArrayList = new TModelInstanceInfoArrayList();
        }
        tModelInstanceInfoArrayList.add(tModelInstanceInfo);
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
        return Helper.serialize(this, "urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BindingTemplate fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v3", "bindingTemplate", BindingTemplateDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (bindingKey != null && bindingKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (serviceKey != null && serviceKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (accessPoint != null) {
            accessPoint.check();
        }
        if (hostingRedirector != null) {
            hostingRedirector.check();
        }
        if (tModelInstanceInfoArrayList != null) {
            tModelInstanceInfoArrayList.check();
        }
        if (categoryBag != null) {
            categoryBag.check();
        }
        if (accessPoint == null && hostingRedirector == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_CheckMethod_P1", "BindingTemplate"));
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
        if (accessPoint != null && accessPoint.normalize()) {
            accessPoint = null;
        }
        if (hostingRedirector != null && hostingRedirector.normalize()) {
            hostingRedirector = null;
        }
        if (tModelInstanceInfoArrayList != null && tModelInstanceInfoArrayList.normalize()) {
            tModelInstanceInfoArrayList = null;
        }
        if (categoryBag != null && categoryBag.normalize()) {
            categoryBag = null;
        }
        return empty && bindingKey == null && serviceKey == null && descriptionArrayList == null && accessPoint == null && hostingRedirector == null && tModelInstanceInfoArrayList == null && categoryBag == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        BindingTemplate result = (BindingTemplate) super.clone();
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (accessPoint != null) {
            result.accessPoint = (AccessPoint) accessPoint.clone();
        }
        if (hostingRedirector != null) {
            result.hostingRedirector = (HostingRedirector) hostingRedirector.clone();
        }
        if (tModelInstanceInfoArrayList != null) {
            result.tModelInstanceInfoArrayList = (TModelInstanceInfoArrayList) tModelInstanceInfoArrayList.clone();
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
        if (!(other instanceof BindingTemplate) || !super.equals(other)) {
            return false;
        }
        BindingTemplate cmp = (BindingTemplate) other;
        return equals(bindingKey, cmp.bindingKey)
               && equals(serviceKey, cmp.serviceKey)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(accessPoint, cmp.accessPoint)
               && equals(hostingRedirector, cmp.hostingRedirector)
               && equals(tModelInstanceInfoArrayList, cmp.tModelInstanceInfoArrayList)
               && equals(categoryBag, cmp.categoryBag);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(bindingKey);
        result = result * 31 + hashCode(serviceKey);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(accessPoint);
        result = result * 31 + hashCode(hostingRedirector);
        result = result * 31 + hashCode(tModelInstanceInfoArrayList);
        result = result * 31 + hashCode(categoryBag);
        return result;
    }

}
