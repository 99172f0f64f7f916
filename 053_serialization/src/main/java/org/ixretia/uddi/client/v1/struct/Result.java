package org.ixretia.uddi.client.v1.struct;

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
import org.ixretia.uddi.client.v1.serialization.ResultDeserializer;
import org.ixretia.uddi.client.v1.serialization.ResultSerializer;
import org.ixretia.uddi.client.v1.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One result of a dispositionReport.
 */
public class Result extends UDDIObject implements Cloneable,
        Serializable {

    protected String keyType;
    protected int errno;
    protected ErrInfo errInfo;

    public Result() {
    }

    /**
     * The keyType attribute.
     *
     * @return value of keyType
     */
    public String getKeyType() {
        return keyType;
    }

    /**
     * The keyType attribute.
     *
     * @param keyType value of keyType
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeyType(String keyType) throws InvalidParameterException {
        if (keyType != null && keyType.length() > 32) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"32"}));
        }
        this.keyType = keyType;
    }

    /**
     * The errno attribute.
     *
     * @return value of errno
     */
    public int getErrno() {
        return errno;
    }

    /**
     * The errno attribute.
     *
     * @param errno value of errno
     */
    public void setErrno(int errno) {
        this.errno = errno;
    }

    /**
     * The &lt;errInfo&gt; element.
     *
     * @return value of errInfo
     */
    public ErrInfo getErrInfo() {
        return errInfo;
    }

    /**
     * The &lt;errInfo&gt; element.
     *
     * @param errInfo value of errInfo
     */
    public void setErrInfo(ErrInfo errInfo) {
        this.errInfo = errInfo;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api", "result", ResultSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api", "result", ResultSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api", "result", ResultSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api", "result", ResultSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api", "result", ResultSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api", "result", ResultSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Result fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Result) Helper.deserialize("urn:uddi-org:api", "result", ResultDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Result fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Result) Helper.deserialize("urn:uddi-org:api", "result", ResultDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Result fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Result) Helper.deserialize("urn:uddi-org:api", "result", ResultDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Result fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Result) Helper.deserialize("urn:uddi-org:api", "result", ResultDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Result fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Result) Helper.deserialize("urn:uddi-org:api", "result", ResultDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (keyType != null && keyType.length() > 32) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"32"}));
        }
        if (errInfo != null) {
            errInfo.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (errInfo != null && errInfo.normalize()) {
            errInfo = null;
        }
        return empty && keyType == null && errInfo == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Result result = (Result) super.clone();
        if (errInfo != null) {
            result.errInfo = (ErrInfo) errInfo.clone();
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
        if (!(other instanceof Result) || !super.equals(other)) {
            return false;
        }
        Result cmp = (Result) other;
        return equals(keyType, cmp.keyType)
               && errno == cmp.errno
               && equals(errInfo, cmp.errInfo);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(keyType);
        result = result * 31 + errno;
        result = result * 31 + hashCode(errInfo);
        return result;
    }

}
