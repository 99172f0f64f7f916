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
import org.ixretia.uddi.client.v2.serialization.TModelInstanceInfoDeserializer;
import org.ixretia.uddi.client.v2.serialization.TModelInstanceInfoSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tModel a binding template is compatible with.
 */
public class TModelInstanceInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String tModelKey;
    protected DescriptionArrayList descriptionArrayList;
    protected InstanceDetails instanceDetails;

    public TModelInstanceInfo() {
    }

    public TModelInstanceInfo(String tModelKey) throws InvalidParameterException {
        setTModelKey(tModelKey);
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
                    ResourceBundle.getString("EXC_IsNull_P1", "TModelInstanceInfo.tModelKey"));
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
     * The &lt;description&gt; elements.
     *
     * @return value of descriptionArrayList
     */
    public DescriptionArrayList getDescriptionArrayList() {
        return descriptionArrayList;
    }

    /**
     * The &lt;description&gt; elements.
     *
     * @param descriptionArrayList value of descriptionArrayList
     */
    public void setDescriptionArrayList(DescriptionArrayList descriptionArrayList) {
        this.descriptionArrayList = descriptionArrayList;
    }

    /**
     * Adds one description to the list, creating the list when it is not there.
     */
    public void addDescription(Description description) {
        if (descriptionArrayList == null) {
            descriptionArrayList = new DescriptionArrayList();
        }
        descriptionArrayList.add(description);
    }

    /**
     * The &lt;instanceDetails&gt; element.
     *
     * @return value of instanceDetails
     */
    public InstanceDetails getInstanceDetails() {
        return instanceDetails;
    }

    /**
     * The &lt;instanceDetails&gt; element.
     *
     * @param instanceDetails value of instanceDetails
     */
    public void setInstanceDetails(InstanceDetails instanceDetails) {
        this.instanceDetails = instanceDetails;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static TModelInstanceInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (TModelInstanceInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static TModelInstanceInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (TModelInstanceInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static TModelInstanceInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (TModelInstanceInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static TModelInstanceInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (TModelInstanceInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static TModelInstanceInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (TModelInstanceInfo) Helper.deserialize("urn:uddi-org:api_v2", "tModelInstanceInfo", TModelInstanceInfoDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TModelInstanceInfo.tModelKey"));
        }
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (instanceDetails != null) {
            instanceDetails.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (descriptionArrayList != null && descriptionArrayList.normalize()) {
            descriptionArrayList = null;
        }
        if (instanceDetails != null && instanceDetails.normalize()) {
            instanceDetails = null;
        }
        return empty && tModelKey == null && descriptionArrayList == null && instanceDetails == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        TModelInstanceInfo result = (TModelInstanceInfo) super.clone();
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (instanceDetails != null) {
            result.instanceDetails = (InstanceDetails) instanceDetails.clone();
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
        if (!(other instanceof TModelInstanceInfo) || !super.equals(other)) {
            return false;
        }
        TModelInstanceInfo cmp = (TModelInstanceInfo) other;
        return equals(tModelKey, cmp.tModelKey)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(instanceDetails, cmp.instanceDetails);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(tModelKey);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(instanceDetails);
        return result;
    }

}
