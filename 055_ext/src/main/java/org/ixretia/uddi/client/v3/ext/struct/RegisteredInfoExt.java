package org.ixretia.uddi.client.v3.ext.struct;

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
import org.ixretia.uddi.client.v3.ext.serialization.RegisteredInfoExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.RegisteredInfoExtSerializer;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.RegisteredInfo;
import org.ixretia.uddi.client.v3.struct.ServiceInfo;
import org.ixretia.uddi.client.v3.struct.ServiceInfoArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * What a publisher has published, with its services and binding templates too.
 */
public class RegisteredInfoExt extends RegisteredInfo implements Cloneable,
        Serializable {

    protected ServiceInfoArrayList serviceInfoArrayList;
    protected BindingTemplateArrayList bindingTemplateArrayList;

    public RegisteredInfoExt() {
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
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static RegisteredInfoExt fromXML(String string) throws InvalidParameterException, WrappedException {
        return (RegisteredInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static RegisteredInfoExt fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (RegisteredInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static RegisteredInfoExt fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (RegisteredInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static RegisteredInfoExt fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (RegisteredInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static RegisteredInfoExt fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (RegisteredInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", RegisteredInfoExtDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (serviceInfoArrayList != null) {
            serviceInfoArrayList.check();
        }
        if (bindingTemplateArrayList != null) {
            bindingTemplateArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (serviceInfoArrayList != null && serviceInfoArrayList.normalize()) {
            serviceInfoArrayList = null;
        }
        if (bindingTemplateArrayList != null && bindingTemplateArrayList.normalize()) {
            bindingTemplateArrayList = null;
        }
        return empty && serviceInfoArrayList == null && bindingTemplateArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        RegisteredInfoExt result = (RegisteredInfoExt) super.clone();
        if (serviceInfoArrayList != null) {
            result.serviceInfoArrayList = (ServiceInfoArrayList) serviceInfoArrayList.clone();
        }
        if (bindingTemplateArrayList != null) {
            result.bindingTemplateArrayList = (BindingTemplateArrayList) bindingTemplateArrayList.clone();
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
        if (!(other instanceof RegisteredInfoExt) || !super.equals(other)) {
            return false;
        }
        RegisteredInfoExt cmp = (RegisteredInfoExt) other;
        return equals(serviceInfoArrayList, cmp.serviceInfoArrayList)
               && equals(bindingTemplateArrayList, cmp.bindingTemplateArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(serviceInfoArrayList);
        result = result * 31 + hashCode(bindingTemplateArrayList);
        return result;
    }

}
