package org.ixretia.uddi.approval.v3.struct;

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
import org.ixretia.uddi.approval.v3.serialization.EntitiesDetailDeserializer;
import org.ixretia.uddi.approval.v3.serialization.EntitiesDetailSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessEntityArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.PublisherAssertionArrayList;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UDDI v3 entities of an approval request: businesses, services, bindings, tModels and assertions.
 */
public class EntitiesDetail extends UDDIObject implements Cloneable,
        Serializable {

    protected BusinessEntityArrayList businessEntityArrayList;
    protected BusinessServiceArrayList businessServiceArrayList;
    protected BindingTemplateArrayList bindingTemplateArrayList;
    protected TModelArrayList tModelArrayList;
    protected PublisherAssertionArrayList publisherAssertionArrayList;

    public EntitiesDetail() {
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
     * The &lt;bindingTemplate&gt; elements.
     *
     * @return value of bindingTemplateArrayList
     */
    public BindingTemplateArrayList getBindingTemplateArrayList() {
        return bindingTemplateArrayList;
    }

    /**
     * The &lt;bindingTemplate&gt; elements.
     *
     * @param bindingTemplateArrayList value of bindingTemplateArrayList
     */
    public void setBindingTemplateArrayList(BindingTemplateArrayList bindingTemplateArrayList) {
        this.bindingTemplateArrayList = bindingTemplateArrayList;
    }

    /**
     * Adds one bindingTemplate to the list, creating the list when it is not there.
     */
    public void addBindingTemplate(BindingTemplate bindingTemplate) {
        if (bindingTemplateArrayList == null) {
            bindingTemplateArrayList = new BindingTemplateArrayList();
        }
        bindingTemplateArrayList.add(bindingTemplate);
    }

    /**
     * The &lt;tModel&gt; elements.
     *
     * @return value of tModelArrayList
     */
    public TModelArrayList getTModelArrayList() {
        return tModelArrayList;
    }

    /**
     * The &lt;tModel&gt; elements.
     *
     * @param tModelArrayList value of tModelArrayList
     */
    public void setTModelArrayList(TModelArrayList tModelArrayList) {
        this.tModelArrayList = tModelArrayList;
    }

    /**
     * Adds one tModel to the list, creating the list when it is not there.
     */
    public void addTModel(TModel tModel) {
        if (tModelArrayList == null) {
            tModelArrayList = new TModelArrayList();
        }
        tModelArrayList.add(tModel);
    }

    /**
     * The &lt;publisherAssertion&gt; elements.
     *
     * @return value of publisherAssertionArrayList
     */
    public PublisherAssertionArrayList getPublisherAssertionArrayList() {
        return publisherAssertionArrayList;
    }

    /**
     * The &lt;publisherAssertion&gt; elements.
     *
     * @param publisherAssertionArrayList value of publisherAssertionArrayList
     */
    public void setPublisherAssertionArrayList(PublisherAssertionArrayList publisherAssertionArrayList) {
        this.publisherAssertionArrayList = publisherAssertionArrayList;
    }

    /**
     * Adds one publisherAssertion to the list, creating the list when it is not there.
     */
    public void addPublisherAssertion(PublisherAssertion publisherAssertion) {
        if (publisherAssertionArrayList == null) {
            publisherAssertionArrayList = new PublisherAssertionArrayList();
        }
        publisherAssertionArrayList.add(publisherAssertion);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static EntitiesDetail fromXML(String string) throws InvalidParameterException, WrappedException {
        return (EntitiesDetail) Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static EntitiesDetail fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (EntitiesDetail) Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static EntitiesDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (EntitiesDetail) Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static EntitiesDetail fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (EntitiesDetail) Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static EntitiesDetail fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (EntitiesDetail) Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "entitiesDetail", EntitiesDetailDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (businessEntityArrayList != null) {
            businessEntityArrayList.check();
        }
        if (businessServiceArrayList != null) {
            businessServiceArrayList.check();
        }
        if (bindingTemplateArrayList != null) {
            bindingTemplateArrayList.check();
        }
        if (tModelArrayList != null) {
            tModelArrayList.check();
        }
        if (publisherAssertionArrayList != null) {
            publisherAssertionArrayList.check();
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
        if (businessServiceArrayList != null && businessServiceArrayList.normalize()) {
            businessServiceArrayList = null;
        }
        if (bindingTemplateArrayList != null && bindingTemplateArrayList.normalize()) {
            bindingTemplateArrayList = null;
        }
        if (tModelArrayList != null && tModelArrayList.normalize()) {
            tModelArrayList = null;
        }
        if (publisherAssertionArrayList != null && publisherAssertionArrayList.normalize()) {
            publisherAssertionArrayList = null;
        }
        return empty && businessEntityArrayList == null && businessServiceArrayList == null && bindingTemplateArrayList == null && tModelArrayList == null && publisherAssertionArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        EntitiesDetail result = (EntitiesDetail) super.clone();
        if (businessEntityArrayList != null) {
            result.businessEntityArrayList = (BusinessEntityArrayList) businessEntityArrayList.clone();
        }
        if (businessServiceArrayList != null) {
            result.businessServiceArrayList = (BusinessServiceArrayList) businessServiceArrayList.clone();
        }
        if (bindingTemplateArrayList != null) {
            result.bindingTemplateArrayList = (BindingTemplateArrayList) bindingTemplateArrayList.clone();
        }
        if (tModelArrayList != null) {
            result.tModelArrayList = (TModelArrayList) tModelArrayList.clone();
        }
        if (publisherAssertionArrayList != null) {
            result.publisherAssertionArrayList = (PublisherAssertionArrayList) publisherAssertionArrayList.clone();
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
        if (!(other instanceof EntitiesDetail) || !super.equals(other)) {
            return false;
        }
        EntitiesDetail cmp = (EntitiesDetail) other;
        return equals(businessEntityArrayList, cmp.businessEntityArrayList)
               && equals(businessServiceArrayList, cmp.businessServiceArrayList)
               && equals(bindingTemplateArrayList, cmp.bindingTemplateArrayList)
               && equals(tModelArrayList, cmp.tModelArrayList)
               && equals(publisherAssertionArrayList, cmp.publisherAssertionArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(businessEntityArrayList);
        result = result * 31 + hashCode(businessServiceArrayList);
        result = result * 31 + hashCode(bindingTemplateArrayList);
        result = result * 31 + hashCode(tModelArrayList);
        result = result * 31 + hashCode(publisherAssertionArrayList);
        return result;
    }

}
