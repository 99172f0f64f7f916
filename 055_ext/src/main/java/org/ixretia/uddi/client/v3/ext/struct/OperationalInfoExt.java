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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.ext.serialization.OperationalInfoExtDeserializer;
import org.ixretia.uddi.client.v3.ext.serialization.OperationalInfoExtSerializer;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.NameArrayList;
import org.ixretia.uddi.client.v3.struct.OperationalInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The operational information of an entity, with its v2 key and names.
 */
public class OperationalInfoExt extends OperationalInfo implements Cloneable,
        Serializable {

    protected String entityKeyV2;
    protected NameArrayList nameArrayList;

    public OperationalInfoExt() {
    }

    /**
     * The entityKeyV2 attribute.
     *
     * @return value of entityKeyV2
     */
    public String getEntityKeyV2() {
        return entityKeyV2;
    }

    /**
     * The entityKeyV2 attribute.
     *
     * @param entityKeyV2 value of entityKeyV2
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setEntityKeyV2(String entityKeyV2) throws InvalidParameterException {
        entityKeyV2 = StringHelper.whitespaceCollapse(entityKeyV2);
        if (entityKeyV2 != null && entityKeyV2.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.entityKeyV2 = entityKeyV2;
    }

    /**
     * The &lt;name&gt; elements.
     *
     * @return value of nameArrayList
     */
    public NameArrayList getNameArrayList() {
        return nameArrayList;
    }

    /**
     * The &lt;name&gt; elements.
     *
     * @param nameArrayList value of nameArrayList
     */
    public void setNameArrayList(NameArrayList nameArrayList) {
        this.nameArrayList = nameArrayList;
    }

    /**
     * Adds one name to the list, creating the list when it is not there.
     */
    public void addName(Name name) {
        if (nameArrayList == null) {
            nameArrayList = new NameArrayList();
        }
        nameArrayList.add(name);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static OperationalInfoExt fromXML(String string) throws InvalidParameterException, WrappedException {
        return (OperationalInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static OperationalInfoExt fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (OperationalInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static OperationalInfoExt fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (OperationalInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static OperationalInfoExt fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (OperationalInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static OperationalInfoExt fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (OperationalInfoExt) Helper.deserialize("http://ixretia.com/uddi/api/v3/ext/5.0", "operationalInfoExt", OperationalInfoExtDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (entityKeyV2 != null && entityKeyV2.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (nameArrayList != null) {
            nameArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (nameArrayList != null && nameArrayList.normalize()) {
            nameArrayList = null;
        }
        return empty && entityKeyV2 == null && nameArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        OperationalInfoExt result = (OperationalInfoExt) super.clone();
        if (nameArrayList != null) {
            result.nameArrayList = (NameArrayList) nameArrayList.clone();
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
        if (!(other instanceof OperationalInfoExt) || !super.equals(other)) {
            return false;
        }
        OperationalInfoExt cmp = (OperationalInfoExt) other;
        return equals(entityKeyV2, cmp.entityKeyV2)
               && equals(nameArrayList, cmp.nameArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(entityKeyV2);
        result = result * 31 + hashCode(nameArrayList);
        return result;
    }

}
