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
import org.ixretia.uddi.client.v3.serialization.Get_registeredInfoDeserializer;
import org.ixretia.uddi.client.v3.serialization.Get_registeredInfoSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks for the keys of everything the publisher has published.
 */
public class Get_registeredInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected InfoSelection infoSelection;

    public Get_registeredInfo() {
    }

    public Get_registeredInfo(InfoSelection infoSelection) throws InvalidParameterException {
        setInfoSelection(infoSelection);
    }

    public Get_registeredInfo(InfoSelection infoSelection, String authInfo) throws InvalidParameterException {
        setInfoSelection(infoSelection);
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
     * The infoSelection attribute.
     *
     * @return value of infoSelection
     */
    public InfoSelection getInfoSelection() {
        return infoSelection;
    }

    /**
     * The infoSelection attribute.
     *
     * @param infoSelection value of infoSelection
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setInfoSelection(InfoSelection infoSelection) throws InvalidParameterException {
        if (infoSelection == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_registeredInfo.infoSelection"));
        }
        this.infoSelection = infoSelection;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoSerializer.getInstance(), tokenWriter, prefixMapping);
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
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Get_registeredInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Get_registeredInfo) Helper.deserialize("urn:uddi-org:api_v3", "get_registeredInfo", Get_registeredInfoDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (infoSelection == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Get_registeredInfo.infoSelection"));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && authInfo == null && infoSelection == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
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
        return equals(authInfo, cmp.authInfo)
               && equals(infoSelection, cmp.infoSelection);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(infoSelection);
        return result;
    }

}
