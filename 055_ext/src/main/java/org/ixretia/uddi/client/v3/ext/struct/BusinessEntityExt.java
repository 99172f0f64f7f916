package org.ixretia.uddi.client.v3.ext.struct;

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
import org.ixretia.uddi.client.v3.ext.serialization.BusinessEntityExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.BusinessEntityExtSerializer;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItem;
import org.ixretia.uddi.client.v3.struct.AssertionStatusItemArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A business with the state of the assertions it takes part in.
 */
public class BusinessEntityExt extends BusinessEntity implements Cloneable,
        Serializable {

    protected AssertionStatusItemArrayList assertionStatusItemArrayList;

    public BusinessEntityExt() {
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
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static BusinessEntityExt fromXML(String string) throws InvalidParameterException, WrappedException {
        return (BusinessEntityExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static BusinessEntityExt fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (BusinessEntityExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static BusinessEntityExt fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (BusinessEntityExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static BusinessEntityExt fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessEntityExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static BusinessEntityExt fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (BusinessEntityExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), tokenizer, prefixMapping);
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
        BusinessEntityExt result = (BusinessEntityExt) super.clone();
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
        if (!(other instanceof BusinessEntityExt) || !super.equals(other)) {
            return false;
        }
        BusinessEntityExt cmp = (BusinessEntityExt) other;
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
