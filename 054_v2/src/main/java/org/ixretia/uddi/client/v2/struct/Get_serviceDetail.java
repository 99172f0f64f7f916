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
import org.ixretia.uddi.client.v2.serialization.Get_serviceDetailDeserializer;
import org.ixretia.uddi.client.v2.serialization.Get_serviceDetailSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks for services by key.
 */
public class Get_serviceDetail extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected StringArrayList serviceKeyArrayList;

    public Get_serviceDetail() {
    }

    /**
     * @param authInfo not sent: v2 inquiry takes no authentication (the form matches v3's)
     */
    public Get_serviceDetail(StringArrayList serviceKeyArrayList, String authInfo) throws InvalidParameterException {
        setServiceKeyArrayList(serviceKeyArrayList);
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
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_serviceDetail.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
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
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_serviceDetail.serviceKeyArrayList"));
        }
        if (serviceKeyArrayList != null) {
            for (StringArrayListIterator it = serviceKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 41) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
                }
                if (item != null && !StringHelper.isUUID(item)) {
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
        if (serviceKey != null && serviceKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (serviceKey != null && !StringHelper.isUUID(serviceKey)) {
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
        return Helper.serialize(this, "urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Get_serviceDetail fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Get_serviceDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Get_serviceDetail fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Get_serviceDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Get_serviceDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Get_serviceDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Get_serviceDetail fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Get_serviceDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Get_serviceDetail fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Get_serviceDetail) Helper.deserialize("urn:uddi-org:api_v2", "get_serviceDetail", Get_serviceDetailDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_serviceDetail.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (serviceKeyArrayList == null || serviceKeyArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_serviceDetail.serviceKeyArrayList"));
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
        return empty && generic == null && serviceKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Get_serviceDetail result = (Get_serviceDetail) super.clone();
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
        if (!(other instanceof Get_serviceDetail) || !super.equals(other)) {
            return false;
        }
        Get_serviceDetail cmp = (Get_serviceDetail) other;
        return equals(generic, cmp.generic)
               && equals(serviceKeyArrayList, cmp.serviceKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(serviceKeyArrayList);
        return result;
    }

}
