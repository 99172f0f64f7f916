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
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.group.serialization.Save_groupDeserializer;
import org.ixretia.uddi.group.serialization.Save_groupSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saves groups (creates them or replaces them); the saved groups come back.
 */
public class Save_group extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected GroupArrayList groupArrayList;

    public Save_group() {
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
     * The &lt;group&gt; elements.
     *
     * @return value of groupArrayList
     */
    public GroupArrayList getGroupArrayList() {
        return groupArrayList;
    }

    /**
     * The &lt;group&gt; elements.
     *
     * @param groupArrayList value of groupArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setGroupArrayList(GroupArrayList groupArrayList) throws InvalidParameterException {
        if (groupArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_group.groupArrayList"));
        }
        this.groupArrayList = groupArrayList;
    }

    /**
     * Adds one group to the list, creating the list when it is not there.
     */
    public void addGroup(Group group) {
        if (groupArrayList == null) {
            groupArrayList = new GroupArrayList();
        }
        groupArrayList.add(group);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "save_group", Save_groupSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "save_group", Save_groupSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "save_group", Save_groupSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "save_group", Save_groupSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "save_group", Save_groupSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "save_group", Save_groupSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Save_group fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Save_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "save_group", Save_groupDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Save_group fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Save_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "save_group", Save_groupDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Save_group fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Save_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "save_group", Save_groupDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Save_group fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Save_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "save_group", Save_groupDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Save_group fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Save_group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "save_group", Save_groupDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (groupArrayList == null || groupArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_group.groupArrayList"));
        }
        if (groupArrayList != null) {
            groupArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (groupArrayList != null && groupArrayList.normalize()) {
            groupArrayList = null;
        }
        return empty && authInfo == null && groupArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Save_group result = (Save_group) super.clone();
        if (groupArrayList != null) {
            result.groupArrayList = (GroupArrayList) groupArrayList.clone();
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
        if (!(other instanceof Save_group) || !super.equals(other)) {
            return false;
        }
        Save_group cmp = (Save_group) other;
        return equals(authInfo, cmp.authInfo)
               && equals(groupArrayList, cmp.groupArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(groupArrayList);
        return result;
    }

}
