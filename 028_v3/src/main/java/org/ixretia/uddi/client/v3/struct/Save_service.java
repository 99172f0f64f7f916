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
import org.ixretia.uddi.client.v3.serialization.Save_serviceDeserializer;
import org.ixretia.uddi.client.v3.serialization.Save_serviceSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saves services.
 */
public class Save_service extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected BusinessServiceArrayList businessServiceArrayList;

    public Save_service() {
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBusinessServiceArrayList(BusinessServiceArrayList businessServiceArrayList) throws InvalidParameterException {
        if (businessServiceArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_service.businessServiceArrayList"));
        }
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
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "save_service", Save_serviceSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_service", Save_serviceSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "save_service", Save_serviceSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_service", Save_serviceSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_service", Save_serviceSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "save_service", Save_serviceSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Save_service fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Save_service) Helper.deserialize("urn:uddi-org:api_v3", "save_service", Save_serviceDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Save_service fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Save_service) Helper.deserialize("urn:uddi-org:api_v3", "save_service", Save_serviceDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Save_service fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Save_service) Helper.deserialize("urn:uddi-org:api_v3", "save_service", Save_serviceDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Save_service fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Save_service) Helper.deserialize("urn:uddi-org:api_v3", "save_service", Save_serviceDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Save_service fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Save_service) Helper.deserialize("urn:uddi-org:api_v3", "save_service", Save_serviceDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (businessServiceArrayList == null || businessServiceArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_service.businessServiceArrayList"));
        }
        if (businessServiceArrayList != null) {
            businessServiceArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (businessServiceArrayList != null && businessServiceArrayList.normalize()) {
            businessServiceArrayList = null;
        }
        return empty && authInfo == null && businessServiceArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Save_service result = (Save_service) super.clone();
        if (businessServiceArrayList != null) {
            result.businessServiceArrayList = (BusinessServiceArrayList) businessServiceArrayList.clone();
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
        if (!(other instanceof Save_service) || !super.equals(other)) {
            return false;
        }
        Save_service cmp = (Save_service) other;
        return equals(authInfo, cmp.authInfo)
               && equals(businessServiceArrayList, cmp.businessServiceArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(businessServiceArrayList);
        return result;
    }

}
