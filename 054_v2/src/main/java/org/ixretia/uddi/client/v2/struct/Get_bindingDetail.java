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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v2.serialization.Get_bindingDetailDeserializer;
import org.ixretia.uddi.client.v2.serialization.Get_bindingDetailSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks for binding templates by key.
 */
public class Get_bindingDetail extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected StringArrayList bindingKeyArrayList;

    public Get_bindingDetail() {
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
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_bindingDetail.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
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
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_bindingDetail.bindingKeyArrayList"));
        }
        if (bindingKeyArrayList != null) {
            for (StringArrayListIterator it = bindingKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 41) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
                }
                if (item != null && !StringHelper.isUUID(item)) {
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
        if (bindingKey != null && bindingKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (bindingKey != null && !StringHelper.isUUID(bindingKey)) {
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
        return Helper.serialize(this, "urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Get_bindingDetail fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Get_bindingDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Get_bindingDetail fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Get_bindingDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Get_bindingDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Get_bindingDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Get_bindingDetail fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Get_bindingDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Get_bindingDetail fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Get_bindingDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_bindingDetail", Get_bindingDetailDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_bindingDetail.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (bindingKeyArrayList == null || bindingKeyArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_bindingDetail.bindingKeyArrayList"));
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
        return empty && generic == null && bindingKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Get_bindingDetail result = (Get_bindingDetail) super.clone();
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
        if (!(other instanceof Get_bindingDetail) || !super.equals(other)) {
            return false;
        }
        Get_bindingDetail cmp = (Get_bindingDetail) other;
        return equals(generic, cmp.generic)
               && equals(bindingKeyArrayList, cmp.bindingKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(bindingKeyArrayList);
        return result;
    }

}
