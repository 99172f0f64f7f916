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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.ext.serialization.QualifiedKeyedReferenceDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.QualifiedKeyedReferenceSerializer;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A keyed reference with the find qualifiers that say how it is matched (greaterThan, lesserThan, ...).
 */
public class QualifiedKeyedReference extends KeyedReference implements Cloneable,
        Serializable {

    protected StringArrayList findQualifierArrayList;

    public QualifiedKeyedReference() {
    }

    /**
     * The &lt;findQualifier&gt; elements.
     *
     * @return value of findQualifierArrayList
     */
    public StringArrayList getFindQualifierArrayList() {
        return findQualifierArrayList;
    }

    /**
     * The &lt;findQualifier&gt; elements.
     *
     * @param findQualifierArrayList value of findQualifierArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setFindQualifierArrayList(StringArrayList findQualifierArrayList) throws InvalidParameterException {
        if (findQualifierArrayList != null) {
            for (StringArrayListIterator it = findQualifierArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
            }
        }
        this.findQualifierArrayList = findQualifierArrayList;
    }

    /**
     * Adds one findQualifier to the list, creating the list when it is not there.
     */
    public void addFindQualifier(String findQualifier) throws InvalidParameterException {
        if (findQualifier != null && findQualifier.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (findQualifierArrayList == null) {
            findQualifierArrayList = new StringArrayList();
        }
        findQualifierArrayList.add(findQualifier);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static QualifiedKeyedReference fromXML(String string) throws InvalidParameterException, WrappedException {
        return (QualifiedKeyedReference) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static QualifiedKeyedReference fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (QualifiedKeyedReference) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static QualifiedKeyedReference fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (QualifiedKeyedReference) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static QualifiedKeyedReference fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (QualifiedKeyedReference) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static QualifiedKeyedReference fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (QualifiedKeyedReference) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", QualifiedKeyedReferenceDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (findQualifierArrayList != null) {
            findQualifierArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (findQualifierArrayList != null && findQualifierArrayList.normalize()) {
            findQualifierArrayList = null;
        }
        return empty && findQualifierArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        QualifiedKeyedReference result = (QualifiedKeyedReference) super.clone();
        if (findQualifierArrayList != null) {
            result.findQualifierArrayList = (StringArrayList) findQualifierArrayList.clone();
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
        if (!(other instanceof QualifiedKeyedReference) || !super.equals(other)) {
            return false;
        }
        QualifiedKeyedReference cmp = (QualifiedKeyedReference) other;
        return equals(findQualifierArrayList, cmp.findQualifierArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(findQualifierArrayList);
        return result;
    }

}
