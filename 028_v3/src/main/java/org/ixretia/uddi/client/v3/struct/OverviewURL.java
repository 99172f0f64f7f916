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
import org.ixretia.uddi.client.v3.serialization.OverviewURLDeserializer;
import org.ixretia.uddi.client.v3.serialization.OverviewURLSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Where an overview document is.
 */
public class OverviewURL extends UDDIObject implements Cloneable,
        Serializable {

    protected String useType;
    protected String value;

    public OverviewURL() {
    }

    public OverviewURL(String value) throws InvalidParameterException {
        setValue(value);
    }

    public OverviewURL(String value, String useType) throws InvalidParameterException {
        setValue(value);
        setUseType(useType);
    }

    /**
     * The useType attribute.
     *
     * @return value of useType
     */
    public String getUseType() {
        return useType;
    }

    /**
     * The useType attribute.
     *
     * @param useType value of useType
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setUseType(String useType) throws InvalidParameterException {
        if (useType != null && useType.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.useType = useType;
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
                    ResourceBundle.getString("EXC_IsNull_P1", "OverviewURL.value"));
        }
        if (value != null && value.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        this.value = value;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "overviewURL", OverviewURLSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "overviewURL", OverviewURLSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "overviewURL", OverviewURLSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "overviewURL", OverviewURLSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "overviewURL", OverviewURLSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "overviewURL", OverviewURLSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static OverviewURL fromXML(String string) throws InvalidParameterException, WrappedException {
        return (OverviewURL) Helper.deserialize("urn:uddi-org:api_v3", "overviewURL", OverviewURLDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static OverviewURL fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (OverviewURL) Helper.deserialize("urn:uddi-org:api_v3", "overviewURL", OverviewURLDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static OverviewURL fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (OverviewURL) Helper.deserialize("urn:uddi-org:api_v3", "overviewURL", OverviewURLDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static OverviewURL fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (OverviewURL) Helper.deserialize("urn:uddi-org:api_v3", "overviewURL", OverviewURLDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static OverviewURL fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (OverviewURL) Helper.deserialize("urn:uddi-org:api_v3", "overviewURL", OverviewURLDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (useType != null && useType.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (value == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "OverviewURL.value"));
        }
        if (value != null && value.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && useType == null && value == null;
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
        if (!(other instanceof OverviewURL) || !super.equals(other)) {
            return false;
        }
        OverviewURL cmp = (OverviewURL) other;
        return equals(useType, cmp.useType)
               && equals(value, cmp.value);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(useType);
        result = result * 31 + hashCode(value);
        return result;
    }

}
