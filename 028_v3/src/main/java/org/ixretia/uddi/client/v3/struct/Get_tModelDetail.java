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
import org.ixretia.uddi.client.v3.serialization.Get_tModelDetailDeserializer;
import org.ixretia.uddi.client.v3.serialization.Get_tModelDetailSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks for tModels by key.
 */
public class Get_tModelDetail extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected StringArrayList tModelKeyArrayList;

    public Get_tModelDetail() {
    }

    public Get_tModelDetail(StringArrayList tModelKeyArrayList, String authInfo) throws InvalidParameterException {
        setTModelKeyArrayList(tModelKeyArrayList);
        setAuthInfo(authInfo);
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
        if (tModelKeyArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_tModelDetail.tModelKeyArrayList"));
        }
        if (tModelKeyArrayList != null) {
            for (StringArrayListIterator it = tModelKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
                if (item != null && !StringHelper.isKey(item)) {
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
        if (tModelKey != null && tModelKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (tModelKey != null && !StringHelper.isKey(tModelKey)) {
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
        return Helper.serialize(this, "urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Get_tModelDetail fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Get_tModelDetail) Helper.deserialize("urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Get_tModelDetail fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Get_tModelDetail) Helper.deserialize("urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Get_tModelDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Get_tModelDetail) Helper.deserialize("urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Get_tModelDetail fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Get_tModelDetail) Helper.deserialize("urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Get_tModelDetail fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Get_tModelDetail) Helper.deserialize("urn:uddi-org:api_v3", "get_tModelDetail", Get_tModelDetailDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (tModelKeyArrayList == null || tModelKeyArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_tModelDetail.tModelKeyArrayList"));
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
        if (tModelKeyArrayList != null && tModelKeyArrayList.normalize()) {
            tModelKeyArrayList = null;
        }
        return empty && authInfo == null && tModelKeyArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Get_tModelDetail result = (Get_tModelDetail) super.clone();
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
        if (!(other instanceof Get_tModelDetail) || !super.equals(other)) {
            return false;
        }
        Get_tModelDetail cmp = (Get_tModelDetail) other;
        return equals(authInfo, cmp.authInfo)
               && equals(tModelKeyArrayList, cmp.tModelKeyArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(tModelKeyArrayList);
        return result;
    }

}
