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
import org.ixretia.uddi.group.serialization.GroupsDeserializer;
import org.ixretia.uddi.group.serialization.GroupsSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The groups a group request names.
 */
public class Groups extends UDDIObject implements Cloneable,
        Serializable {

    protected GroupArrayList groupArrayList;

    public Groups() {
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
     */
    public void setGroupArrayList(GroupArrayList groupArrayList) {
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
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "groups", GroupsSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "groups", GroupsSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "groups", GroupsSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "groups", GroupsSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "groups", GroupsSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "groups", GroupsSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Groups fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Groups) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "groups", GroupsDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Groups fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Groups) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "groups", GroupsDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Groups fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Groups) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "groups", GroupsDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Groups fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Groups) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "groups", GroupsDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Groups fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Groups) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "groups", GroupsDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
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
        return empty && groupArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Groups result = (Groups) super.clone();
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
        if (!(other instanceof Groups) || !super.equals(other)) {
            return false;
        }
        Groups cmp = (Groups) other;
        return equals(groupArrayList, cmp.groupArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(groupArrayList);
        return result;
    }

}
