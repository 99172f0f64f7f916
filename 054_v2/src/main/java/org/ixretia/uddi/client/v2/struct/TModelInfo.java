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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v2.serialization.TModelInfoDeserializer;
import org.ixretia.uddi.client.v2.serialization.TModelInfoSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tModel found.
 */
public class TModelInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String tModelKey;
    protected Name name;

    public TModelInfo() {
    }

    /**
     * The tModelKey attribute.
     *
     * @return value of tModelKey
     */
    public String getTModelKey() {
        return tModelKey;
    }

    /**
     * The tModelKey attribute.
     *
     * @param tModelKey value of tModelKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        tModelKey = StringHelper.whitespaceCollapse(tModelKey);
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TModelInfo.tModelKey"));
        }
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (tModelKey != null && tModelKey.length() > 0 && !StringHelper.isUUIDKey(tModelKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKey}));
        }
        this.tModelKey = tModelKey;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @return value of name
     */
    public Name getName() {
        return name;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @param name value of name
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setName(Name name) throws InvalidParameterException {
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TModelInfo.name"));
        }
        this.name = name;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInfo", TModelInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInfo", TModelInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInfo", TModelInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInfo", TModelInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInfo", TModelInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInfo", TModelInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static TModelInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (TModelInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInfo", TModelInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static TModelInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (TModelInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInfo", TModelInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static TModelInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (TModelInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInfo", TModelInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static TModelInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (TModelInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInfo", TModelInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static TModelInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (TModelInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInfo", TModelInfoDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TModelInfo.tModelKey"));
        }
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TModelInfo.name"));
        }
        if (name != null) {
            name.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (name != null && name.normalize()) {
            name = null;
        }
        return empty && tModelKey == null && name == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        TModelInfo result = (TModelInfo) super.clone();
        if (name != null) {
            result.name = (Name) name.clone();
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
        if (!(other instanceof TModelInfo) || !super.equals(other)) {
            return false;
        }
        TModelInfo cmp = (TModelInfo) other;
        return equals(tModelKey, cmp.tModelKey)
               && equals(name, cmp.name);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(tModelKey);
        result = result * 31 + hashCode(name);
        return result;
    }

}
