package com.ixretia.uddi.approval.production.v3.struct;

import com.ixretia.uddi.approval.production.v3.serialization.CheckExistenceDeserializer;
import com.ixretia.uddi.approval.production.v3.serialization.CheckExistenceSerializer;
import com.ixretia.uddi.approval.production.v3.util.Helper;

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
import org.ixretia.uddi.approval.v3.struct.Keys;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks whether the entities of the keys exist in the production registry.
 */
public class CheckExistence extends UDDIObject implements Cloneable,
        Serializable {

    protected String requestorName;
    protected Keys keys;

    public CheckExistence() {
    }

    public CheckExistence(Keys keys) throws InvalidParameterException {
        setKeys(keys);
    }

    /**
     * The &lt;requestorName&gt; element.
     *
     * @return value of requestorName
     */
    public String getRequestorName() {
        return requestorName;
    }

    /**
     * The &lt;requestorName&gt; element.
     *
     * @param requestorName value of requestorName
     */
    public void setRequestorName(String requestorName) {
        this.requestorName = requestorName;
    }

    /**
     * The &lt;keys&gt; element.
     *
     * @return value of keys
     */
    public Keys getKeys() {
        return keys;
    }

    /**
     * The &lt;keys&gt; element.
     *
     * @param keys value of keys
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeys(Keys keys) throws InvalidParameterException {
        if (keys == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "CheckExistence.keys"));
        }
        this.keys = keys;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static CheckExistence fromXML(String string) throws InvalidParameterException, WrappedException {
        return (CheckExistence) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static CheckExistence fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (CheckExistence) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static CheckExistence fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (CheckExistence) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static CheckExistence fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (CheckExistence) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static CheckExistence fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (CheckExistence) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "checkExistence", CheckExistenceDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (keys == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "CheckExistence.keys"));
        }
        if (keys != null) {
            keys.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (keys != null && keys.normalize()) {
            keys = null;
        }
        return empty && requestorName == null && keys == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        CheckExistence result = (CheckExistence) super.clone();
        if (keys != null) {
            result.keys = (Keys) keys.clone();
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
        if (!(other instanceof CheckExistence) || !super.equals(other)) {
            return false;
        }
        CheckExistence cmp = (CheckExistence) other;
        return equals(requestorName, cmp.requestorName)
               && equals(keys, cmp.keys);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(requestorName);
        result = result * 31 + hashCode(keys);
        return result;
    }

}
