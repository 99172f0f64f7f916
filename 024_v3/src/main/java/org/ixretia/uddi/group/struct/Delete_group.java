package org.ixretia.uddi.group.struct;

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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.group.serialization.Delete_groupDeserializer;
import org.ixretia.uddi.group.serialization.Delete_groupSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Deletes groups by name; the deleted groups come back.
 */
public class Delete_group extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected StringArrayList nameArrayList;

    public Delete_group() {
    }

    /**
     * The &lt;authInfo&gt; element.
     *
     * @return value of authInfo
     */
    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * The &lt;authInfo&gt; element.
     *
     * @param authInfo value of authInfo
     */
    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * The &lt;name&gt; elements.
     *
     * @return value of nameArrayList
     */
    public StringArrayList getNameArrayList() {
        return nameArrayList;
    }

    /**
     * The &lt;name&gt; elements.
     *
     * @param nameArrayList value of nameArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setNameArrayList(StringArrayList nameArrayList) throws InvalidParameterException {
        if (nameArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_group.nameArrayList"));
        }
        this.nameArrayList = nameArrayList;
    }

    /**
     * Adds one name to the list, creating the list when it is not there.
     */
    public void addName(String name) {
        if (nameArrayList == null) {
            nameArrayList = new StringArrayList();
        }
        nameArrayList.add(name);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Delete_group fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Delete_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Delete_group fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Delete_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Delete_group fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Delete_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Delete_group fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Delete_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Delete_group fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Delete_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "delete_group", Delete_groupDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (nameArrayList == null || nameArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_group.nameArrayList"));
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
        return empty && authInfo == null && nameArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Delete_group result = (Delete_group) super.clone();
        if (nameArrayList != null) {
            result.nameArrayList = (StringArrayList) nameArrayList.clone();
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
        if (!(other instanceof Delete_group) || !super.equals(other)) {
            return false;
        }
        Delete_group cmp = (Delete_group) other;
        return equals(authInfo, cmp.authInfo)
               && equals(nameArrayList, cmp.nameArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(nameArrayList);
        return result;
    }

}
