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
import org.ixretia.uddi.account.serialization.UserAccountDeserializer;
import org.ixretia.uddi.account.serialization.UserAccountSerializer;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A user account of the registry: its user name, full name, e-mail and whether it is enabled.
 */
public class UserAccount extends UDDIObject implements Cloneable,
        Serializable {

    protected boolean enabled;
    protected String userName;
    protected String fullName;
    protected String email;

    public UserAccount() {
    }

    public UserAccount(String userName) throws InvalidParameterException {
        setUserName(userName);
    }

    /**
     * The enabled attribute.
     *
     * @return value of enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * The enabled attribute.
     *
     * @param enabled value of enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
                    ResourceBundle.getString("EXC_IsNull_P1", "UserAccount.userName"));
        }
        if (userName != null && userName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.userName = userName;
    }

    /**
     * The &lt;fullName&gt; element.
     *
     * @return value of fullName
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * The &lt;fullName&gt; element.
     *
     * @param fullName value of fullName
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * The &lt;email&gt; element.
     *
     * @return value of email
     */
    public String getEmail() {
        return email;
    }

    /**
     * The &lt;email&gt; element.
     *
     * @param email value of email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static UserAccount fromXML(String string) throws InvalidParameterException, WrappedException {
        return (UserAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static UserAccount fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (UserAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static UserAccount fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (UserAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static UserAccount fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (UserAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static UserAccount fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (UserAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "userAccount", UserAccountDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (userName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "UserAccount.userName"));
        }
        if (userName != null && userName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        return empty && userName == null && fullName == null && email == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        UserAccount result = (UserAccount) super.clone();
        return result;
    }

    /**
     * @see UDDIObject#equals
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserAccount) || !super.equals(other)) {
            return false;
        }
        UserAccount cmp = (UserAccount) other;
        return enabled == cmp.enabled
               && equals(userName, cmp.userName)
               && equals(fullName, cmp.fullName)
               && equals(email, cmp.email);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + (enabled ? 1 : 0);
        result = result * 31 + hashCode(userName);
        result = result * 31 + hashCode(fullName);
        result = result * 31 + hashCode(email);
        return result;
    }

}
