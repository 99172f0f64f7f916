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
import org.ixretia.uddi.client.v2.serialization.BindingTemplateDeserializer;
import org.ixretia.uddi.client.v2.serialization.BindingTemplateSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The technical description of a service.
 */
public class BindingTemplate extends UDDIObject implements Cloneable,
        Serializable {

    protected String serviceKey;
    protected String bindingKey;
    protected DescriptionArrayList descriptionArrayList;
    protected AccessPoint accessPoint;
    protected HostingRedirector hostingRedirector;
    protected TModelInstanceInfoArrayList tModelInstanceInfoArrayList;

    public BindingTemplate() {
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
        if (bindingKey != null && bindingKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (bindingKey != null && bindingKey.length() > 0 && !StringHelper.isUUID(bindingKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BindingKey", bindingKey}));
        }
        this.bindingKey = bindingKey;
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
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateSerializer.getInstance(), tokenWriter, prefixMapping);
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
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BindingTemplate fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BindingTemplate) Helper.deserialize("urn:uddi-org:api_v2", "bindingTemplate", BindingTemplateDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (bindingKey != null && bindingKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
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
        return empty && serviceKey == null && bindingKey == null && descriptionArrayList == null && accessPoint == null && hostingRedirector == null && tModelInstanceInfoArrayList == null;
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
        return equals(serviceKey, cmp.serviceKey)
               && equals(bindingKey, cmp.bindingKey)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(accessPoint, cmp.accessPoint)
               && equals(hostingRedirector, cmp.hostingRedirector)
               && equals(tModelInstanceInfoArrayList, cmp.tModelInstanceInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(serviceKey);
        result = result * 31 + hashCode(bindingKey);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(accessPoint);
        result = result * 31 + hashCode(hostingRedirector);
        result = result * 31 + hashCode(tModelInstanceInfoArrayList);
        return result;
    }

}
