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
import org.ixretia.uddi.group.serialization.GroupDeserializer;
import org.ixretia.uddi.group.serialization.GroupSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A group of users: its name, description and the user names of its members.
 */
public class Group extends UDDIObject implements Cloneable,
        Serializable {

    protected String name;
    protected String description;
    protected StringArrayList userNameArrayList;

    public Group() {
    }

    public Group(String name) throws InvalidParameterException {
        setName(name);
    }

    /**
     * The &lt;name&gt; element.
     *
     * @return value of name
     */
    public String getName() {
        return name;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @param name value of name
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setName(String name) throws InvalidParameterException {
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Group.name"));
        }
        if (name != null && name.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.name = name;
    }

    /**
     * The &lt;description&gt; element.
     *
     * @return value of description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The &lt;description&gt; element.
     *
     * @param description value of description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The &lt;userName&gt; elements.
     *
     * @return value of userNameArrayList
     */
    public StringArrayList getUserNameArrayList() {
        return userNameArrayList;
    }

    /**
     * The &lt;userName&gt; elements.
     *
     * @param userNameArrayList value of userNameArrayList
     */
    public void setUserNameArrayList(StringArrayList userNameArrayList) {
        this.userNameArrayList = userNameArrayList;
    }

    /**
     * Adds one userName to the list, creating the list when it is not there.
     */
    public void addUserName(String userName) {
        if (userNameArrayList == null) {
            userNameArrayList = new StringArrayList();
        }
        userNameArrayList.add(userName);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "group", GroupSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "group", GroupSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "group", GroupSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "group", GroupSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "group", GroupSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "group", GroupSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Group fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "group", GroupDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Group fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "group", GroupDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Group fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "group", GroupDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Group fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "group", GroupDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Group fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Group) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "group", GroupDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Group.name"));
        }
        if (name != null && name.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (userNameArrayList != null) {
            userNameArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (userNameArrayList != null && userNameArrayList.normalize()) {
            userNameArrayList = null;
        }
        return empty && name == null && description == null && userNameArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Group result = (Group) super.clone();
        if (userNameArrayList != null) {
            result.userNameArrayList = (StringArrayList) userNameArrayList.clone();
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
        if (!(other instanceof Group) || !super.equals(other)) {
            return false;
        }
        Group cmp = (Group) other;
        return equals(name, cmp.name)
               && equals(description, cmp.description)
               && equals(userNameArrayList, cmp.userNameArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(name);
        result = result * 31 + hashCode(description);
        result = result * 31 + hashCode(userNameArrayList);
        return result;
    }

}
