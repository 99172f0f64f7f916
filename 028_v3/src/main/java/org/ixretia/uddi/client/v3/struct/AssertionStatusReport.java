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
import org.ixretia.uddi.client.v3.serialization.AssertionStatusReportDeserializer;
import org.ixretia.uddi.client.v3.serialization.AssertionStatusReportSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of get_assertionStatusReport.
 */
public class AssertionStatusReport extends UDDIObject implements Cloneable,
        Serializable {

    protected AssertionStatusItemArrayList assertionStatusItemArrayList;

    public AssertionStatusReport() {
    }

    /**
     * The &lt;assertionStatusItem&gt; elements.
     *
     * @return value of assertionStatusItemArrayList
     */
    public AssertionStatusItemArrayList getAssertionStatusItemArrayList() {
        return assertionStatusItemArrayList;
    }

    /**
     * The &lt;assertionStatusItem&gt; elements.
     *
     * @param assertionStatusItemArrayList value of assertionStatusItemArrayList
     */
    public void setAssertionStatusItemArrayList(AssertionStatusItemArrayList assertionStatusItemArrayList) {
        this.assertionStatusItemArrayList = assertionStatusItemArrayList;
    }

    /**
     * Adds one assertionStatusItem to the list, creating the list when it is not there.
     */
    public void addAssertionStatusItem(AssertionStatusItem assertionStatusItem) {
        if (assertionStatusItemArrayList == null) {
            assertionStatusItemArrayList = new AssertionStatusItemArrayList();
        }
        assertionStatusItemArrayList.add(assertionStatusItem);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static AssertionStatusReport fromXML(String string) throws InvalidParameterException, WrappedException {
        return (AssertionStatusReport) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static AssertionStatusReport fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (AssertionStatusReport) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static AssertionStatusReport fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (AssertionStatusReport) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static AssertionStatusReport fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (AssertionStatusReport) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static AssertionStatusReport fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (AssertionStatusReport) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusReport", AssertionStatusReportDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (assertionStatusItemArrayList != null) {
            assertionStatusItemArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (assertionStatusItemArrayList != null && assertionStatusItemArrayList.normalize()) {
            assertionStatusItemArrayList = null;
        }
        return empty && assertionStatusItemArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        AssertionStatusReport result = (AssertionStatusReport) super.clone();
        if (assertionStatusItemArrayList != null) {
            result.assertionStatusItemArrayList = (AssertionStatusItemArrayList) assertionStatusItemArrayList.clone();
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
        if (!(other instanceof AssertionStatusReport) || !super.equals(other)) {
            return false;
        }
        AssertionStatusReport cmp = (AssertionStatusReport) other;
        return equals(assertionStatusItemArrayList, cmp.assertionStatusItemArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(assertionStatusItemArrayList);
        return result;
    }

}
