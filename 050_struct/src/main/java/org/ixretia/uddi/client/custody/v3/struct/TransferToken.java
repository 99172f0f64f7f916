package org.ixretia.uddi.client.custody.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.custody.v3.serialization.TransferTokenDeserializer;
import org.ixretia.uddi.client.custody.v3.serialization.TransferTokenSerializer;
import org.ixretia.uddi.client.custody.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A transfer token: the node that issued it, when it expires, and the token itself (base64).
 */
public class TransferToken extends UDDIObject implements Cloneable,
        Serializable {

    protected String nodeID;
    protected Date expirationTime;
    protected String opaqueToken;

    public TransferToken() {
    }

    /**
     * The &lt;nodeID&gt; element.
     *
     * @return value of nodeID
     */
    public String getNodeID() {
        return nodeID;
    }

    /**
     * The &lt;nodeID&gt; element.
     *
     * @param nodeID value of nodeID
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setNodeID(String nodeID) throws InvalidParameterException {
        if (nodeID == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TransferToken.nodeID"));
        }
        this.nodeID = nodeID;
    }

    /**
     * The &lt;expirationTime&gt; element.
     *
     * @return value of expirationTime
     */
    public Date getExpirationTime() {
        return expirationTime;
    }

    /**
     * The &lt;expirationTime&gt; element.
     *
     * @param expirationTime value of expirationTime
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setExpirationTime(Date expirationTime) throws InvalidParameterException {
        if (expirationTime == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TransferToken.expirationTime"));
        }
        this.expirationTime = expirationTime;
    }

    /**
     * The &lt;opaqueToken&gt; element.
     *
     * @return value of opaqueToken
     */
    public String getOpaqueToken() {
        return opaqueToken;
    }

    /**
     * The &lt;opaqueToken&gt; element.
     *
     * @param opaqueToken value of opaqueToken
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setOpaqueToken(String opaqueToken) throws InvalidParameterException {
        if (opaqueToken == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TransferToken.opaqueToken"));
        }
        this.opaqueToken = opaqueToken;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:custody_v3", "transferToken", TransferTokenSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:custody_v3", "transferToken", TransferTokenSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:custody_v3", "transferToken", TransferTokenSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:custody_v3", "transferToken", TransferTokenSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:custody_v3", "transferToken", TransferTokenSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:custody_v3", "transferToken", TransferTokenSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static TransferToken fromXML(String string) throws InvalidParameterException, WrappedException {
        return (TransferToken) Helper.deserialize("urn:uddi-org:custody_v3", "transferToken", TransferTokenDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static TransferToken fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (TransferToken) Helper.deserialize("urn:uddi-org:custody_v3", "transferToken", TransferTokenDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static TransferToken fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (TransferToken) Helper.deserialize("urn:uddi-org:custody_v3", "transferToken", TransferTokenDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static TransferToken fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (TransferToken) Helper.deserialize("urn:uddi-org:custody_v3", "transferToken", TransferTokenDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static TransferToken fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (TransferToken) Helper.deserialize("urn:uddi-org:custody_v3", "transferToken", TransferTokenDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (nodeID == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TransferToken.nodeID"));
        }
        if (expirationTime == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TransferToken.expirationTime"));
        }
        if (opaqueToken == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TransferToken.opaqueToken"));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && nodeID == null && expirationTime == null && opaqueToken == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        TransferToken result = (TransferToken) super.clone();
        if (expirationTime != null) {
            result.expirationTime = new Date(expirationTime.getTime());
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
        if (!(other instanceof TransferToken) || !super.equals(other)) {
            return false;
        }
        TransferToken cmp = (TransferToken) other;
        return equals(nodeID, cmp.nodeID)
               && equals(expirationTime, cmp.expirationTime)
               && equals(opaqueToken, cmp.opaqueToken);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(nodeID);
        result = result * 31 + hashCode(expirationTime);
        result = result * 31 + hashCode(opaqueToken);
        return result;
    }

}
