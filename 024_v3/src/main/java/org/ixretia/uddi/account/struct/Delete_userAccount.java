package org.ixretia.uddi.account.struct;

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
import org.ixretia.uddi.account.serialization.Delete_userAccountDeserializer;
import org.ixretia.uddi.account.serialization.Delete_userAccountSerializer;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Deletes the account of a user; the deleted account comes back.
 */
public class Delete_userAccount extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected String userName;

    public Delete_userAccount() {
    }

    public Delete_userAccount(String userName) throws InvalidParameterException {
        setUserName(userName);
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
     * The &lt;userName&gt; element.
     *
     * @return value of userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * The &lt;userName&gt; element.
     *
     * @param userName value of userName
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setUserName(String userName) throws InvalidParameterException {
        if (userName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_userAccount.userName"));
        }
        this.userName = userName;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Delete_userAccount fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Delete_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Delete_userAccount fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Delete_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Delete_userAccount fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Delete_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Delete_userAccount fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Delete_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Delete_userAccount fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Delete_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "delete_userAccount", Delete_userAccountDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (userName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Delete_userAccount.userName"));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && authInfo == null && userName == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Delete_userAccount result = (Delete_userAccount) super.clone();
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Delete_userAccount) || !super.equals(other)) {
            return false;
        }
        Delete_userAccount cmp = (Delete_userAccount) other;
        return equals(authInfo, cmp.authInfo)
               && equals(userName, cmp.userName);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(userName);
        return result;
    }

}
