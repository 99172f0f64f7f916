package org.ixretia.uddi.client.v1.struct;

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
import org.ixretia.uddi.client.v1.serialization.OverviewDocDeserializer;
import org.ixretia.uddi.client.v1.serialization.OverviewDocSerializer;
import org.ixretia.uddi.client.v1.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A document that describes a tModel.
 */
public class OverviewDoc extends UDDIObject implements Cloneable,
        Serializable {

    protected DescriptionArrayList descriptionArrayList;
    protected String overviewURL;

    public OverviewDoc() {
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
     * The &lt;overviewURL&gt; element.
     *
     * @return value of overviewURL
     */
    public String getOverviewURL() {
        return overviewURL;
    }

    /**
     * The &lt;overviewURL&gt; element.
     *
     * @param overviewURL value of overviewURL
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setOverviewURL(String overviewURL) throws InvalidParameterException {
        if (overviewURL != null && overviewURL.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.overviewURL = overviewURL;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api", "overviewDoc", OverviewDocSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api", "overviewDoc", OverviewDocSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api", "overviewDoc", OverviewDocSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api", "overviewDoc", OverviewDocSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api", "overviewDoc", OverviewDocSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api", "overviewDoc", OverviewDocSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static OverviewDoc fromXML(String string) throws InvalidParameterException, WrappedException {
        return (OverviewDoc) Helper.deserialize("urn:uddi-org:api", "overviewDoc", OverviewDocDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static OverviewDoc fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (OverviewDoc) Helper.deserialize("urn:uddi-org:api", "overviewDoc", OverviewDocDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static OverviewDoc fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (OverviewDoc) Helper.deserialize("urn:uddi-org:api", "overviewDoc", OverviewDocDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static OverviewDoc fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (OverviewDoc) Helper.deserialize("urn:uddi-org:api", "overviewDoc", OverviewDocDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static OverviewDoc fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (OverviewDoc) Helper.deserialize("urn:uddi-org:api", "overviewDoc", OverviewDocDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (overviewURL != null && overviewURL.length() > 255) {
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
        return empty && descriptionArrayList == null && overviewURL == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        OverviewDoc result = (OverviewDoc) super.clone();
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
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
        if (!(other instanceof OverviewDoc) || !super.equals(other)) {
            return false;
        }
        OverviewDoc cmp = (OverviewDoc) other;
        return equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(overviewURL, cmp.overviewURL);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(overviewURL);
        return result;
    }

}
