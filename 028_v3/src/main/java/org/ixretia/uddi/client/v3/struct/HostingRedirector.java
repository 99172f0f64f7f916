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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.serialization.HostingRedirectorDeserializer;
import org.ixretia.uddi.client.v3.serialization.HostingRedirectorSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A binding template that gives the address instead.
 */
public class HostingRedirector extends UDDIObject implements Cloneable,
        Serializable {

    protected String bindingKey;

    public HostingRedirector() {
    }

    /**
     * The bindingKey attribute.
     *
     * @return value of bindingKey
     */
    public String getBindingKey() {
        return bindingKey;
    }

    /**
     * The bindingKey attribute.
     *
     * @param bindingKey value of bindingKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBindingKey(String bindingKey) throws InvalidParameterException {
        bindingKey = StringHelper.whitespaceCollapse(bindingKey);
        if (bindingKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "HostingRedirector.bindingKey"));
        }
        if (bindingKey != null && bindingKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (bindingKey != null && bindingKey.length() > 0 && !StringHelper.isKey(bindingKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BindingKey", bindingKey}));
        }
        this.bindingKey = bindingKey;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static HostingRedirector fromXML(String string) throws InvalidParameterException, WrappedException {
        return (HostingRedirector) Helper.deserialize("urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static HostingRedirector fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (HostingRedirector) Helper.deserialize("urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static HostingRedirector fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (HostingRedirector) Helper.deserialize("urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static HostingRedirector fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (HostingRedirector) Helper.deserialize("urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static HostingRedirector fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (HostingRedirector) Helper.deserialize("urn:uddi-org:api_v3", "hostingRedirector", HostingRedirectorDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (bindingKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "HostingRedirector.bindingKey"));
        }
        if (bindingKey != null && bindingKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && bindingKey == null;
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
        if (!(other instanceof HostingRedirector) || !super.equals(other)) {
            return false;
        }
        HostingRedirector cmp = (HostingRedirector) other;
        return equals(bindingKey, cmp.bindingKey);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(bindingKey);
        return result;
    }

}
