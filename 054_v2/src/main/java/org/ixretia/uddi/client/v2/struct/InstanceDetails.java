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
import org.ixretia.uddi.client.v2.serialization.InstanceDetailsDeserializer;
import org.ixretia.uddi.client.v2.serialization.InstanceDetailsSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * How a tModel is used by a binding template.
 */
public class InstanceDetails extends UDDIObject implements Cloneable,
        Serializable {

    protected DescriptionArrayList descriptionArrayList;
    protected OverviewDoc overviewDoc;
    protected String instanceParms;

    public InstanceDetails() {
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
     * The &lt;overviewDoc&gt; element.
     *
     * @return value of overviewDoc
     */
    public OverviewDoc getOverviewDoc() {
        return overviewDoc;
    }

    /**
     * The &lt;overviewDoc&gt; element.
     *
     * @param overviewDoc value of overviewDoc
     */
    public void setOverviewDoc(OverviewDoc overviewDoc) {
        this.overviewDoc = overviewDoc;
    }

    /**
     * The &lt;instanceParms&gt; element.
     *
     * @return value of instanceParms
     */
    public String getInstanceParms() {
        return instanceParms;
    }

    /**
     * The &lt;instanceParms&gt; element.
     *
     * @param instanceParms value of instanceParms
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setInstanceParms(String instanceParms) throws InvalidParameterException {
        if (instanceParms != null && instanceParms.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.instanceParms = instanceParms;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static InstanceDetails fromXML(String string) throws InvalidParameterException, WrappedException {
        return (InstanceDetails) Helper.deserialize("urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static InstanceDetails fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (InstanceDetails) Helper.deserialize("urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static InstanceDetails fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (InstanceDetails) Helper.deserialize("urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static InstanceDetails fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (InstanceDetails) Helper.deserialize("urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static InstanceDetails fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (InstanceDetails) Helper.deserialize("urn:uddi-org:api_v2", "instanceDetails", InstanceDetailsDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (overviewDoc != null) {
            overviewDoc.check();
        }
        if (instanceParms != null && instanceParms.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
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
        if (overviewDoc != null && overviewDoc.normalize()) {
            overviewDoc = null;
        }
        return empty && descriptionArrayList == null && overviewDoc == null && instanceParms == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        InstanceDetails result = (InstanceDetails) super.clone();
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (overviewDoc != null) {
            result.overviewDoc = (OverviewDoc) overviewDoc.clone();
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
        if (!(other instanceof InstanceDetails) || !super.equals(other)) {
            return false;
        }
        InstanceDetails cmp = (InstanceDetails) other;
        return equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(overviewDoc, cmp.overviewDoc)
               && equals(instanceParms, cmp.instanceParms);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(overviewDoc);
        result = result * 31 + hashCode(instanceParms);
        return result;
    }

}
