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
import org.ixretia.uddi.client.v2.serialization.Save_bindingDeserializer;
import org.ixretia.uddi.client.v2.serialization.Save_bindingSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saves binding templates.
 */
public class Save_binding extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected String authInfo;
    protected BindingTemplateArrayList bindingTemplateArrayList;

    public Save_binding() {
    }

    /**
     * The generic attribute.
     *
     * @return value of generic
     */
    public String getGeneric() {
        return generic;
    }

    /**
     * The generic attribute.
     *
     * @param generic value of generic
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setGeneric(String generic) throws InvalidParameterException {
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_binding.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
    }

    /**
     * The &lt;authInfo&gt; element.
     *
     * @return value of authInfo
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * The &lt;authInfo&gt; element.
     *
     * @param authInfo value of authInfo
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setAuthInfo(String authInfo) throws InvalidParameterException {
        if (authInfo == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_binding.authInfo"));
        }
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        this.authInfo = authInfo;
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBindingTemplateArrayList(BindingTemplateArrayList bindingTemplateArrayList) throws InvalidParameterException {
        if (bindingTemplateArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_binding.bindingTemplateArrayList"));
        }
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
        return Helper.serialize(this, "urn:uddi-org:api_v2", "save_binding", Save_bindingSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_binding", Save_bindingSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "save_binding", Save_bindingSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_binding", Save_bindingSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_binding", Save_bindingSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "save_binding", Save_bindingSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Save_binding fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Save_binding) Helper.deserialize("urn:uddi-org:api_v2", "save_binding", Save_bindingDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Save_binding fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Save_binding) Helper.deserialize("urn:uddi-org:api_v2", "save_binding", Save_bindingDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Save_binding fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Save_binding) Helper.deserialize("urn:uddi-org:api_v2", "save_binding", Save_bindingDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Save_binding fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Save_binding) Helper.deserialize("urn:uddi-org:api_v2", "save_binding", Save_bindingDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Save_binding fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Save_binding) Helper.deserialize("urn:uddi-org:api_v2", "save_binding", Save_bindingDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_binding.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (authInfo == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_binding.authInfo"));
        }
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        if (bindingTemplateArrayList == null || bindingTemplateArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_binding.bindingTemplateArrayList"));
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
        if (bindingTemplateArrayList != null && bindingTemplateArrayList.normalize()) {
            bindingTemplateArrayList = null;
        }
        return empty && generic == null && authInfo == null && bindingTemplateArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Save_binding result = (Save_binding) super.clone();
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
        if (!(other instanceof Save_binding) || !super.equals(other)) {
            return false;
        }
        Save_binding cmp = (Save_binding) other;
        return equals(generic, cmp.generic)
               && equals(authInfo, cmp.authInfo)
               && equals(bindingTemplateArrayList, cmp.bindingTemplateArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(bindingTemplateArrayList);
        return result;
    }

}
