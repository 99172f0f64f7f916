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
import org.ixretia.uddi.client.v2.serialization.Find_bindingDeserializer;
import org.ixretia.uddi.client.v2.serialization.Find_bindingSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Finds binding templates of a service by the tModels they use.
 */
public class Find_binding extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected Integer maxRows;
    protected String serviceKey;
    protected StringArrayList findQualifierArrayList;
    protected StringArrayList tModelKeyArrayList;

    public Find_binding() {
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
                    ResourceBundle.getString("EXC_IsNull_P1", "Find_binding.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
    }

    /**
     * The maxRows attribute.
     *
     * @return value of maxRows
     */
    public Integer getMaxRows() {
        return maxRows;
    }

    /**
     * The maxRows attribute.
     *
     * @param maxRows value of maxRows
     */
    public void setMaxRows(Integer maxRows) {
        this.maxRows = maxRows;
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
        if (serviceKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Find_binding.serviceKey"));
        }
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
     * The &lt;findQualifier&gt; elements.
     *
     * @return value of findQualifierArrayList
     */
    public StringArrayList getFindQualifierArrayList() {
        return findQualifierArrayList;
    }

    /**
     * The &lt;findQualifier&gt; elements.
     *
     * @param findQualifierArrayList value of findQualifierArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setFindQualifierArrayList(StringArrayList findQualifierArrayList) throws InvalidParameterException {
        if (findQualifierArrayList != null) {
            for (StringArrayListIterator it = findQualifierArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
            }
        }
        this.findQualifierArrayList = findQualifierArrayList;
    }

    /**
     * Adds one findQualifier to the list, creating the list when it is not there.
     */
    public void addFindQualifier(String findQualifier) throws InvalidParameterException {
        if (findQualifier != null && findQualifier.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (findQualifierArrayList == null) {
            findQualifierArrayList = new StringArrayList();
        }
        findQualifierArrayList.add(findQualifier);
    }

    /**
     * The &lt;tModelKey&gt; elements.
     *
     * @return value of tModelKeyArrayList
     */
    public StringArrayList getTModelKeyArrayList() {
        return tModelKeyArrayList;
    }

    /**
     * The &lt;tModelKey&gt; elements.
     *
     * @param tModelKeyArrayList value of tModelKeyArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelKeyArrayList(StringArrayList tModelKeyArrayList) throws InvalidParameterException {
        if (tModelKeyArrayList != null) {
            for (StringArrayListIterator it = tModelKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 41) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
                }
                if (item != null && !StringHelper.isUUIDKey(item)) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                            ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", item}));
                }
            }
        }
        this.tModelKeyArrayList = tModelKeyArrayList;
    }

    /**
     * Adds one tModelKey to the list, creating the list when it is not there.
     */
    public void addTModelKey(String tModelKey) throws InvalidParameterException {
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (tModelKey != null && !StringHelper.isUUIDKey(tModelKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKey}));
        }
        if (tModelKeyArrayList == null) {
            tModelKeyArrayList = new StringArrayList();
        }
        tModelKeyArrayList.add(tModelKey);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "find_binding", Find_bindingSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "find_binding", Find_bindingSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "find_binding", Find_bindingSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "find_binding", Find_bindingSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "find_binding", Find_bindingSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "find_binding", Find_bindingSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Find_binding fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Find_binding) Helper.deserialize("urn:uddi-org:api_v2", "find_binding", Find_bindingDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Find_binding fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Find_binding) Helper.deserialize("urn:uddi-org:api_v2", "find_binding", Find_bindingDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Find_binding fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Find_binding) Helper.deserialize("urn:uddi-org:api_v2", "find_binding", Find_bindingDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Find_binding fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Find_binding) Helper.deserialize("urn:uddi-org:api_v2", "find_binding", Find_bindingDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Find_binding fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Find_binding) Helper.deserialize("urn:uddi-org:api_v2", "find_binding", Find_bindingDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Find_binding.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (serviceKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Find_binding.serviceKey"));
        }
        if (serviceKey != null && serviceKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (findQualifierArrayList != null) {
            findQualifierArrayList.check();
        }
        if (tModelKeyArrayList != null) {
            tModelKeyArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (findQualifierArrayList != null && findQualifierArrayList.normalize()) {
            findQualifierArrayList = null;
        }
        if (tModelKeyArrayList != null && tModelKeyArrayList.normalize()) {
            tModelKeyArrayList = null;
        }
        return empty && generic == null && maxRows == null && serviceKey == null && findQualifierArrayList == null && tModelKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Find_binding result = (Find_binding) super.clone();
        if (findQualifierArrayList != null) {
            result.findQualifierArrayList = (StringArrayList) findQualifierArrayList.clone();
        }
        if (tModelKeyArrayList != null) {
            result.tModelKeyArrayList = (StringArrayList) tModelKeyArrayList.clone();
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
        if (!(other instanceof Find_binding) || !super.equals(other)) {
            return false;
        }
        Find_binding cmp = (Find_binding) other;
        return equals(generic, cmp.generic)
               && equals(maxRows, cmp.maxRows)
               && equals(serviceKey, cmp.serviceKey)
               && equals(findQualifierArrayList, cmp.findQualifierArrayList)
               && equals(tModelKeyArrayList, cmp.tModelKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(maxRows);
        result = result * 31 + hashCode(serviceKey);
        result = result * 31 + hashCode(findQualifierArrayList);
        result = result * 31 + hashCode(tModelKeyArrayList);
        return result;
    }

}
