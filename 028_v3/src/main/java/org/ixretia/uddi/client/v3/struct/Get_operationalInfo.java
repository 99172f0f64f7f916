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
import org.ixretia.uddi.client.v3.serialization.Get_operationalInfoDeserializer;
import org.ixretia.uddi.client.v3.serialization.Get_operationalInfoSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks for the operational information of entities.
 */
public class Get_operationalInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected StringArrayList entityKeyArrayList;

    public Get_operationalInfo() {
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
     * The &lt;entityKey&gt; elements.
     *
     * @return value of entityKeyArrayList
     */
    public StringArrayList getEntityKeyArrayList() {
        return entityKeyArrayList;
    }

    /**
     * The &lt;entityKey&gt; elements.
     *
     * @param entityKeyArrayList value of entityKeyArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setEntityKeyArrayList(StringArrayList entityKeyArrayList) throws InvalidParameterException {
        if (entityKeyArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_operationalInfo.entityKeyArrayList"));
        }
        if (entityKeyArrayList != null) {
            for (StringArrayListIterator it = entityKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
                if (item != null && !StringHelper.isKey(item)) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                            ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"EntityKey", item}));
                }
            }
        }
        this.entityKeyArrayList = entityKeyArrayList;
    }

    /**
     * Adds one entityKey to the list, creating the list when it is not there.
     */
    public void addEntityKey(String entityKey) throws InvalidParameterException {
        if (entityKey != null && entityKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (entityKey != null && !StringHelper.isKey(entityKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"EntityKey", entityKey}));
        }
        if (entityKeyArrayList == null) {
            entityKeyArrayList = new StringArrayList();
        }
        entityKeyArrayList.add(entityKey);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Get_operationalInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Get_operationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Get_operationalInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Get_operationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Get_operationalInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Get_operationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Get_operationalInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Get_operationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Get_operationalInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Get_operationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_operationalInfo", Get_operationalInfoDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (entityKeyArrayList == null || entityKeyArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_operationalInfo.entityKeyArrayList"));
        }
        if (entityKeyArrayList != null) {
            entityKeyArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (entityKeyArrayList != null && entityKeyArrayList.normalize()) {
            entityKeyArrayList = null;
        }
        return empty && authInfo == null && entityKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Get_operationalInfo result = (Get_operationalInfo) super.clone();
        if (entityKeyArrayList != null) {
            result.entityKeyArrayList = (StringArrayList) entityKeyArrayList.clone();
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
        if (!(other instanceof Get_operationalInfo) || !super.equals(other)) {
            return false;
        }
        Get_operationalInfo cmp = (Get_operationalInfo) other;
        return equals(authInfo, cmp.authInfo)
               && equals(entityKeyArrayList, cmp.entityKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(entityKeyArrayList);
        return result;
    }

}
