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
import org.ixretia.uddi.client.v3.serialization.Delete_serviceDeserializer;
import org.ixretia.uddi.client.v3.serialization.Delete_serviceSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Deletes services.
 */
public class Delete_service extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected StringArrayList serviceKeyArrayList;

    public Delete_service() {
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
     * The &lt;serviceKey&gt; elements.
     *
     * @return value of serviceKeyArrayList
     */
    public StringArrayList getServiceKeyArrayList() {
        return serviceKeyArrayList;
    }

    /**
     * The &lt;serviceKey&gt; elements.
     *
     * @param serviceKeyArrayList value of serviceKeyArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setServiceKeyArrayList(StringArrayList serviceKeyArrayList) throws InvalidParameterException {
        if (serviceKeyArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_service.serviceKeyArrayList"));
        }
        if (serviceKeyArrayList != null) {
            for (StringArrayListIterator it = serviceKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
                if (item != null && !StringHelper.isKey(item)) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                            ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"ServiceKey", item}));
                }
            }
        }
        this.serviceKeyArrayList = serviceKeyArrayList;
    }

    /**
     * Adds one serviceKey to the list, creating the list when it is not there.
     */
    public void addServiceKey(String serviceKey) throws InvalidParameterException {
        if (serviceKey != null && serviceKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (serviceKey != null && !StringHelper.isKey(serviceKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"ServiceKey", serviceKey}));
        }
        if (serviceKeyArrayList == null) {
            serviceKeyArrayList = new StringArrayList();
        }
        serviceKeyArrayList.add(serviceKey);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "delete_service", Delete_serviceSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_service", Delete_serviceSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "delete_service", Delete_serviceSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_service", Delete_serviceSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_service", Delete_serviceSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "delete_service", Delete_serviceSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Delete_service fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Delete_service) Helper.deserialize("urn:uddi-org:api_v3", "delete_service", Delete_serviceDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Delete_service fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Delete_service) Helper.deserialize("urn:uddi-org:api_v3", "delete_service", Delete_serviceDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Delete_service fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Delete_service) Helper.deserialize("urn:uddi-org:api_v3", "delete_service", Delete_serviceDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Delete_service fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Delete_service) Helper.deserialize("urn:uddi-org:api_v3", "delete_service", Delete_serviceDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Delete_service fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Delete_service) Helper.deserialize("urn:uddi-org:api_v3", "delete_service", Delete_serviceDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (serviceKeyArrayList == null || serviceKeyArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_service.serviceKeyArrayList"));
        }
        if (serviceKeyArrayList != null) {
            serviceKeyArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (serviceKeyArrayList != null && serviceKeyArrayList.normalize()) {
            serviceKeyArrayList = null;
        }
        return empty && authInfo == null && serviceKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Delete_service result = (Delete_service) super.clone();
        if (serviceKeyArrayList != null) {
            result.serviceKeyArrayList = (StringArrayList) serviceKeyArrayList.clone();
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
        if (!(other instanceof Delete_service) || !super.equals(other)) {
            return false;
        }
        Delete_service cmp = (Delete_service) other;
        return equals(authInfo, cmp.authInfo)
               && equals(serviceKeyArrayList, cmp.serviceKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(serviceKeyArrayList);
        return result;
    }

}
