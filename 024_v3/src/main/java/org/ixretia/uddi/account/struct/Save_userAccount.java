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
import org.ixretia.uddi.account.serialization.Save_userAccountDeserializer;
import org.ixretia.uddi.account.serialization.Save_userAccountSerializer;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Saves a user account (creates it or replaces it).
 */
public class Save_userAccount extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected UserAccount userAccount;

    public Save_userAccount() {
    }

    public Save_userAccount(UserAccount userAccount) throws InvalidParameterException {
        setUserAccount(userAccount);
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
     * The &lt;userAccount&gt; element.
     *
     * @return value of userAccount
     */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /**
     * The &lt;userAccount&gt; element.
     *
     * @param userAccount value of userAccount
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setUserAccount(UserAccount userAccount) throws InvalidParameterException {
        if (userAccount == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_userAccount.userAccount"));
        }
        this.userAccount = userAccount;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Save_userAccount fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Save_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Save_userAccount fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Save_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Save_userAccount fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Save_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Save_userAccount fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Save_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Save_userAccount fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Save_userAccount) Helper.deserialize("http://ixretia.com/uddi/account/5.0", "save_userAccount", Save_userAccountDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (userAccount == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Save_userAccount.userAccount"));
        }
        if (userAccount != null) {
            userAccount.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (userAccount != null && userAccount.normalize()) {
            userAccount = null;
        }
        return empty && authInfo == null && userAccount == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Save_userAccount result = (Save_userAccount) super.clone();
        if (userAccount != null) {
            result.userAccount = (UserAccount) userAccount.clone();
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
        if (!(other instanceof Save_userAccount) || !super.equals(other)) {
            return false;
        }
        Save_userAccount cmp = (Save_userAccount) other;
        return equals(authInfo, cmp.authInfo)
               && equals(userAccount, cmp.userAccount);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(userAccount);
        return result;
    }

}
