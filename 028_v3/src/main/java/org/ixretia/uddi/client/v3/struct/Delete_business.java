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
import org.ixretia.uddi.client.v3.serialization.Delete_businessDeserializer;
import org.ixretia.uddi.client.v3.serialization.Delete_businessSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Deletes businesses.
 */
public class Delete_business extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected StringArrayList businessKeyArrayList;

    public Delete_business() {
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
     * The &lt;businessKey&gt; elements.
     *
     * @return value of businessKeyArrayList
     */
    public StringArrayList getBusinessKeyArrayList() {
        return businessKeyArrayList;
    }

    /**
     * The &lt;businessKey&gt; elements.
     *
     * @param businessKeyArrayList value of businessKeyArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBusinessKeyArrayList(StringArrayList businessKeyArrayList) throws InvalidParameterException {
        if (businessKeyArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_business.businessKeyArrayList"));
        }
        if (businessKeyArrayList != null) {
            for (StringArrayListIterator it = businessKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
                if (item != null && !StringHelper.isKey(item)) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                            ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BusinessKey", item}));
                }
            }
        }
        this.businessKeyArrayList = businessKeyArrayList;
    }

    /**
     * Adds one businessKey to the list, creating the list when it is not there.
     */
    public void addBusinessKey(String businessKey) throws InvalidParameterException {
        if (businessKey != null && businessKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (businessKey != null && !StringHelper.isKey(businessKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BusinessKey", businessKey}));
        }
        if (businessKeyArrayList == null) {
            businessKeyArrayList = new StringArrayList();
        }
        businessKeyArrayList.add(businessKey);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "delete_business", Delete_businessSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_business", Delete_businessSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "delete_business", Delete_businessSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_business", Delete_businessSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_business", Delete_businessSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_business", Delete_businessSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Delete_business fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Delete_business) Helper.deserialize("urn:uddi-org:api_v3", "delete_business", Delete_businessDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Delete_business fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Delete_business) Helper.deserialize("urn:uddi-org:api_v3", "delete_business", Delete_businessDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Delete_business fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Delete_business) Helper.deserialize("urn:uddi-org:api_v3", "delete_business", Delete_businessDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Delete_business fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Delete_business) Helper.deserialize("urn:uddi-org:api_v3", "delete_business", Delete_businessDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Delete_business fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Delete_business) Helper.deserialize("urn:uddi-org:api_v3", "delete_business", Delete_businessDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (businessKeyArrayList == null || businessKeyArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_business.businessKeyArrayList"));
        }
        if (businessKeyArrayList != null) {
            businessKeyArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (businessKeyArrayList != null && businessKeyArrayList.normalize()) {
            businessKeyArrayList = null;
        }
        return empty && authInfo == null && businessKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Delete_business result = (Delete_business) super.clone();
        if (businessKeyArrayList != null) {
            result.businessKeyArrayList = (StringArrayList) businessKeyArrayList.clone();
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
        if (!(other instanceof Delete_business) || !super.equals(other)) {
            return false;
        }
        Delete_business cmp = (Delete_business) other;
        return equals(authInfo, cmp.authInfo)
               && equals(businessKeyArrayList, cmp.businessKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(businessKeyArrayList);
        return result;
    }

}
