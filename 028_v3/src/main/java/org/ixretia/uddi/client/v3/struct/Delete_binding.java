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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.serialization.Delete_bindingDeserializer;
import org.ixretia.uddi.client.v3.serialization.Delete_bindingSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Deletes binding templates.
 */
public class Delete_binding extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected StringArrayList bindingKeyArrayList;

    public Delete_binding() {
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
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        this.authInfo = authInfo;
    }

    /**
     * The &lt;bindingKey&gt; elements.
     *
     * @return value of bindingKeyArrayList
     */
    public StringArrayList getBindingKeyArrayList() {
        return bindingKeyArrayList;
    }

    /**
     * The &lt;bindingKey&gt; elements.
     *
     * @param bindingKeyArrayList value of bindingKeyArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBindingKeyArrayList(StringArrayList bindingKeyArrayList) throws InvalidParameterException {
        if (bindingKeyArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_binding.bindingKeyArrayList"));
        }
        if (bindingKeyArrayList != null) {
            for (StringArrayListIterator it = bindingKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
                if (item != null && !StringHelper.isKey(item)) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                            ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BindingKey", item}));
                }
            }
        }
        this.bindingKeyArrayList = bindingKeyArrayList;
    }

    /**
     * Adds one bindingKey to the list, creating the list when it is not there.
     */
    public void addBindingKey(String bindingKey) throws InvalidParameterException {
        if (bindingKey != null && bindingKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (bindingKey != null && !StringHelper.isKey(bindingKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BindingKey", bindingKey}));
        }
        if (bindingKeyArrayList == null) {
            bindingKeyArrayList = new StringArrayList();
        }
        bindingKeyArrayList.add(bindingKey);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "delete_binding", Delete_bindingSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_binding", Delete_bindingSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "delete_binding", Delete_bindingSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_binding", Delete_bindingSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_binding", Delete_bindingSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_binding", Delete_bindingSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Delete_binding fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Delete_binding) Helper.deserialize("urn:uddi-org:api_v3", "delete_binding", Delete_bindingDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Delete_binding fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Delete_binding) Helper.deserialize("urn:uddi-org:api_v3", "delete_binding", Delete_bindingDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Delete_binding fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Delete_binding) Helper.deserialize("urn:uddi-org:api_v3", "delete_binding", Delete_bindingDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Delete_binding fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Delete_binding) Helper.deserialize("urn:uddi-org:api_v3", "delete_binding", Delete_bindingDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Delete_binding fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Delete_binding) Helper.deserialize("urn:uddi-org:api_v3", "delete_binding", Delete_bindingDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        if (bindingKeyArrayList == null || bindingKeyArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_binding.bindingKeyArrayList"));
        }
        if (bindingKeyArrayList != null) {
            bindingKeyArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (bindingKeyArrayList != null && bindingKeyArrayList.normalize()) {
            bindingKeyArrayList = null;
        }
        return empty && authInfo == null && bindingKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Delete_binding result = (Delete_binding) super.clone();
        if (bindingKeyArrayList != null) {
            result.bindingKeyArrayList = (StringArrayList) bindingKeyArrayList.clone();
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
        if (!(other instanceof Delete_binding) || !super.equals(other)) {
            return false;
        }
        Delete_binding cmp = (Delete_binding) other;
        return equals(authInfo, cmp.authInfo)
               && equals(bindingKeyArrayList, cmp.bindingKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(bindingKeyArrayList);
        return result;
    }

}
