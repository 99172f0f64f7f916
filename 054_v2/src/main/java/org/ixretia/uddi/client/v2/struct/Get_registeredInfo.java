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
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v2.serialization.Get_registeredInfoDeserializer;
import org.ixretia.uddi.client.v2.serialization.Get_registeredInfoSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks for the keys of everything the publisher has published.
 */
public class Get_registeredInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected String authInfo;

    public Get_registeredInfo() {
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
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_registeredInfo.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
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
        if (authInfo == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_registeredInfo.authInfo"));
        }
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        this.authInfo = authInfo;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Get_registeredInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v2", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_registeredInfo.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (authInfo == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_registeredInfo.authInfo"));
        }
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && generic == null && authInfo == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Get_registeredInfo result = (Get_registeredInfo) super.clone();
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Get_registeredInfo) || !super.equals(other)) {
            return false;
        }
        Get_registeredInfo cmp = (Get_registeredInfo) other;
        return equals(generic, cmp.generic)
               && equals(authInfo, cmp.authInfo);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(authInfo);
        return result;
    }

}
