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
import org.ixretia.uddi.client.v3.serialization.Save_businessDeserializer;
import org.ixretia.uddi.client.v3.serialization.Save_businessSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saves businesses.
 */
public class Save_business extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected BusinessEntityArrayList businessEntityArrayList;

    public Save_business() {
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBusinessEntityArrayList(BusinessEntityArrayList businessEntityArrayList) throws InvalidParameterException {
        if (businessEntityArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_business.businessEntityArrayList"));
        }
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
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "save_business", Save_businessSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_business", Save_businessSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "save_business", Save_businessSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_business", Save_businessSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_business", Save_businessSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_business", Save_businessSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Save_business fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Save_business) Helper.deserialize("urn:uddi-org:api_v3", "save_business", Save_businessDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Save_business fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Save_business) Helper.deserialize("urn:uddi-org:api_v3", "save_business", Save_businessDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Save_business fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Save_business) Helper.deserialize("urn:uddi-org:api_v3", "save_business", Save_businessDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Save_business fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Save_business) Helper.deserialize("urn:uddi-org:api_v3", "save_business", Save_businessDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Save_business fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Save_business) Helper.deserialize("urn:uddi-org:api_v3", "save_business", Save_businessDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (businessEntityArrayList == null || businessEntityArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_business.businessEntityArrayList"));
        }
        if (businessEntityArrayList != null) {
            businessEntityArrayList.check();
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
        return empty && authInfo == null && businessEntityArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Save_business result = (Save_business) super.clone();
        if (businessEntityArrayList != null) {
            result.businessEntityArrayList = (BusinessEntityArrayList) businessEntityArrayList.clone();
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
        if (!(other instanceof Save_business) || !super.equals(other)) {
            return false;
        }
        Save_business cmp = (Save_business) other;
        return equals(authInfo, cmp.authInfo)
               && equals(businessEntityArrayList, cmp.businessEntityArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(businessEntityArrayList);
        return result;
    }

}
