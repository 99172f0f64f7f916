package org.ixretia.uddi.client.v3.struct;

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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.serialization.OperationalInfoDeserializer;
import org.ixretia.uddi.client.v3.serialization.OperationalInfoSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * When and by whom an entity was published.
 */
public class OperationalInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String entityKey;
    protected Date created;
    protected Date modified;
    protected Date modifiedIncludingChildren;
    protected String nodeID;
    protected String authorizedName;

    public OperationalInfo() {
    }

    /**
     * The entityKey attribute.
     *
     * @return value of entityKey
     */
    public String getEntityKey() {
        return entityKey;
    }

    /**
     * The entityKey attribute.
     *
     * @param entityKey value of entityKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setEntityKey(String entityKey) throws InvalidParameterException {
        entityKey = StringHelper.whitespaceCollapse(entityKey);
        if (entityKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "OperationalInfo.entityKey"));
        }
        if (entityKey != null && entityKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (entityKey != null && entityKey.length() > 0 && !StringHelper.isKey(entityKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"EntityKey", entityKey}));
        }
        this.entityKey = entityKey;
    }

    /**
     * The &lt;created&gt; element.
     *
     * @return value of created
     */
    public Date getCreated() {
        return created;
    }

    /**
     * The &lt;created&gt; element.
     *
     * @param created value of created
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * The &lt;modified&gt; element.
     *
     * @return value of modified
     */
    public Date getModified() {
        return modified;
    }

    /**
     * The &lt;modified&gt; element.
     *
     * @param modified value of modified
     */
    public void setModified(Date modified) {
        this.modified = modified;
    }

    /**
     * The &lt;modifiedIncludingChildren&gt; element.
     *
     * @return value of modifiedIncludingChildren
     */
    public Date getModifiedIncludingChildren() {
        return modifiedIncludingChildren;
    }

    /**
     * The &lt;modifiedIncludingChildren&gt; element.
     *
     * @param modifiedIncludingChildren value of modifiedIncludingChildren
     */
    public void setModifiedIncludingChildren(Date modifiedIncludingChildren) {
        this.modifiedIncludingChildren = modifiedIncludingChildren;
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
        if (nodeID != null && nodeID.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.nodeID = nodeID;
    }

    /**
     * The &lt;authorizedName&gt; element.
     *
     * @return value of authorizedName
     */
    public String getAuthorizedName() {
        return authorizedName;
    }

    /**
     * The &lt;authorizedName&gt; element.
     *
     * @param authorizedName value of authorizedName
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setAuthorizedName(String authorizedName) throws InvalidParameterException {
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.authorizedName = authorizedName;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfo", OperationalInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfo", OperationalInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfo", OperationalInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfo", OperationalInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfo", OperationalInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "operationalInfo", OperationalInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static OperationalInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (OperationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfo", OperationalInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static OperationalInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (OperationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfo", OperationalInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static OperationalInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (OperationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfo", OperationalInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static OperationalInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (OperationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfo", OperationalInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static OperationalInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (OperationalInfo) Helper.deserialize("urn:uddi-org:api_v3", "operationalInfo", OperationalInfoDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (entityKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "OperationalInfo.entityKey"));
        }
        if (entityKey != null && entityKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (nodeID != null && nodeID.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && entityKey == null && created == null && modified == null && modifiedIncludingChildren == null && nodeID == null && authorizedName == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        OperationalInfo result = (OperationalInfo) super.clone();
        if (created != null) {
            result.created = new Date(created.getTime());
        }
        if (modified != null) {
            result.modified = new Date(modified.getTime());
        }
        if (modifiedIncludingChildren != null) {
            result.modifiedIncludingChildren = new Date(modifiedIncludingChildren.getTime());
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
        if (!(other instanceof OperationalInfo) || !super.equals(other)) {
            return false;
        }
        OperationalInfo cmp = (OperationalInfo) other;
        return equals(entityKey, cmp.entityKey)
               && equals(created, cmp.created)
               && equals(modified, cmp.modified)
               && equals(modifiedIncludingChildren, cmp.modifiedIncludingChildren)
               && equals(nodeID, cmp.nodeID)
               && equals(authorizedName, cmp.authorizedName);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(entityKey);
        result = result * 31 + hashCode(created);
        result = result * 31 + hashCode(modified);
        result = result * 31 + hashCode(modifiedIncludingChildren);
        result = result * 31 + hashCode(nodeID);
        result = result * 31 + hashCode(authorizedName);
        return result;
    }

}
