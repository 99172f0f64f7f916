package com.ixretia.uddi.approval.production.v3.struct;

import com.ixretia.uddi.approval.production.v3.serialization.Download_taxonomyDeserializer;
import com.ixretia.uddi.approval.production.v3.serialization.Download_taxonomySerializer;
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
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks for the taxonomy of a tModel, sent back as the response's attachment.
 */
public class Download_taxonomy extends UDDIObject implements Cloneable,
        Serializable {

    protected String requestorName;
    protected String tModelKey;

    public Download_taxonomy() {
    }

    public Download_taxonomy(String tModelKey) throws InvalidParameterException {
        setTModelKey(tModelKey);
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
     * The &lt;tModelKey&gt; element.
     *
     * @return value of tModelKey
     */
    public String getTModelKey() {
        return tModelKey;
    }

    /**
     * The &lt;tModelKey&gt; element.
     *
     * @param tModelKey value of tModelKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Download_taxonomy.tModelKey"));
        }
        this.tModelKey = tModelKey;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomySerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomySerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomySerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomySerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomySerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomySerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Download_taxonomy fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Download_taxonomy) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomyDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Download_taxonomy fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Download_taxonomy) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomyDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Download_taxonomy fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Download_taxonomy) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomyDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Download_taxonomy fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Download_taxonomy) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomyDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Download_taxonomy fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Download_taxonomy) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "download_taxonomy", Download_taxonomyDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Download_taxonomy.tModelKey"));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && requestorName == null && tModelKey == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Download_taxonomy result = (Download_taxonomy) super.clone();
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Download_taxonomy) || !super.equals(other)) {
            return false;
        }
        Download_taxonomy cmp = (Download_taxonomy) other;
        return equals(requestorName, cmp.requestorName)
               && equals(tModelKey, cmp.tModelKey);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(requestorName);
        result = result * 31 + hashCode(tModelKey);
        return result;
    }

}
