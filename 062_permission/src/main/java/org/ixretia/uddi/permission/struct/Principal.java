package org.ixretia.uddi.permission.struct;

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
import org.ixretia.uddi.permission.serialization.PrincipalDeserializer;
import org.ixretia.uddi.permission.serialization.PrincipalSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A user or a group (its type) named by the text of the element.
 */
public class Principal extends UDDIObject implements Cloneable,
        Serializable {

    protected String type;
    protected String value;

    public Principal() {
    }

    public Principal(String value) throws InvalidParameterException {
        setValue(value);
    }

    public Principal(String value, String type) throws InvalidParameterException {
        setValue(value);
        setType(type);
    }

    /**
     * The type attribute.
     *
     * @return value of type
     */
    public String getType() {
        return type;
    }

    /**
     * The type attribute.
     *
     * @param type value of type
     */
    public void setType(String type) {
        this.type = type;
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setValue(String value) throws InvalidParameterException {
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Principal.value"));
        }
        this.value = value;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principal", PrincipalSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principal", PrincipalSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principal", PrincipalSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principal", PrincipalSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principal", PrincipalSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principal", PrincipalSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Principal fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Principal) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principal", PrincipalDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Principal fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Principal) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principal", PrincipalDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Principal fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Principal) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principal", PrincipalDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Principal fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Principal) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principal", PrincipalDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Principal fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Principal) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principal", PrincipalDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Principal.value"));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && type == null && value == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Principal result = (Principal) super.clone();
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Principal) || !super.equals(other)) {
            return false;
        }
        Principal cmp = (Principal) other;
        return equals(type, cmp.type)
               && equals(value, cmp.value);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(type);
        result = result * 31 + hashCode(value);
        return result;
    }

}
