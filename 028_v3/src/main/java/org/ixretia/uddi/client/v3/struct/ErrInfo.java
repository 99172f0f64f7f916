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
import org.ixretia.uddi.client.v3.serialization.ErrInfoDeserializer;
import org.ixretia.uddi.client.v3.serialization.ErrInfoSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The code and text of an error.
 */
public class ErrInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String errCode;
    protected String value;

    public ErrInfo() {
    }

    public ErrInfo(String errCode, String value) throws InvalidParameterException {
        setErrCode(errCode);
        setValue(value);
    }

    /**
     * The errCode attribute.
     *
     * @return value of errCode
     */
    public String getErrCode() {
        return errCode;
    }

    /**
     * The errCode attribute.
     *
     * @param errCode value of errCode
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setErrCode(String errCode) throws InvalidParameterException {
        if (errCode == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "ErrInfo.errCode"));
        }
        if (errCode != null && errCode.length() > 64) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"64"}));
        }
        this.errCode = errCode;
    }

    /**
     * The text of the element.
     *
     * @return value of value
     */
    public String getValue() {
        return value;
    }

    /**
     * The text of the element.
     *
     * @param value value of value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "errInfo", ErrInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "errInfo", ErrInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "errInfo", ErrInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "errInfo", ErrInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "errInfo", ErrInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "errInfo", ErrInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static ErrInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (ErrInfo) Helper.deserialize("urn:uddi-org:api_v3", "errInfo", ErrInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static ErrInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (ErrInfo) Helper.deserialize("urn:uddi-org:api_v3", "errInfo", ErrInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static ErrInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (ErrInfo) Helper.deserialize("urn:uddi-org:api_v3", "errInfo", ErrInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static ErrInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (ErrInfo) Helper.deserialize("urn:uddi-org:api_v3", "errInfo", ErrInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static ErrInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (ErrInfo) Helper.deserialize("urn:uddi-org:api_v3", "errInfo", ErrInfoDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (errCode == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "ErrInfo.errCode"));
        }
        if (errCode != null && errCode.length() > 64) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"64"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && errCode == null && value == null;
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
        if (!(other instanceof ErrInfo) || !super.equals(other)) {
            return false;
        }
        ErrInfo cmp = (ErrInfo) other;
        return equals(errCode, cmp.errCode)
               && equals(value, cmp.value);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(errCode);
        result = result * 31 + hashCode(value);
        return result;
    }

}
