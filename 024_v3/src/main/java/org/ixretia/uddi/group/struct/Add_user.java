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
import org.ixretia.uddi.group.serialization.Add_userDeserializer;
import org.ixretia.uddi.group.serialization.Add_userSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds users to the group of the name.
 */
public class Add_user extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected String name;
    protected StringArrayList userNameArrayList;

    public Add_user() {
    }

    public Add_user(String name) throws InvalidParameterException {
        setName(name);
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
                    ResourceBundle.getString("EXC_IsNull_P1", "Add_user.name"));
        }
        this.name = name;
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setUserNameArrayList(StringArrayList userNameArrayList) throws InvalidParameterException {
        if (userNameArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Add_user.userNameArrayList"));
        }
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
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "add_user", Add_userSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "add_user", Add_userSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "add_user", Add_userSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "add_user", Add_userSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "add_user", Add_userSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/group/5.0", "add_user", Add_userSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Add_user fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Add_user) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "add_user", Add_userDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Add_user fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Add_user) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "add_user", Add_userDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Add_user fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Add_user) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "add_user", Add_userDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Add_user fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Add_user) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "add_user", Add_userDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Add_user fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Add_user) Helper.deserialize("http://ixretia.com/uddi/group/5.0", "add_user", Add_userDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Add_user.name"));
        }
        if (userNameArrayList == null || userNameArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Add_user.userNameArrayList"));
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
        return empty && authInfo == null && name == null && userNameArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Add_user result = (Add_user) super.clone();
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
        if (!(other instanceof Add_user) || !super.equals(other)) {
            return false;
        }
        Add_user cmp = (Add_user) other;
        return equals(authInfo, cmp.authInfo)
               && equals(name, cmp.name)
               && equals(userNameArrayList, cmp.userNameArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(name);
        result = result * 31 + hashCode(userNameArrayList);
        return result;
    }

}
