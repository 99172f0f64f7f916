package org.ixretia.uddi.permission.struct;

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
import org.ixretia.uddi.permission.serialization.Who_hasPermissionDeserializer;
import org.ixretia.uddi.permission.serialization.Who_hasPermissionSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks which principals hold the permission its descriptor names.
 */
public class Who_hasPermission extends UDDIObject implements Cloneable,
        Serializable {

    protected String authInfo;
    protected PermissionDescriptor permissionDescriptor;

    public Who_hasPermission() {
    }

    public Who_hasPermission(PermissionDescriptor permissionDescriptor) throws InvalidParameterException {
        setPermissionDescriptor(permissionDescriptor);
    }

    public Who_hasPermission(PermissionDescriptor permissionDescriptor, String authInfo) throws InvalidParameterException {
        setPermissionDescriptor(permissionDescriptor);
        setAuthInfo(authInfo);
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
     * The &lt;permissionDescriptor&gt; element.
     *
     * @return value of permissionDescriptor
     */
    public PermissionDescriptor getPermissionDescriptor() {
        return permissionDescriptor;
    }

    /**
     * The &lt;permissionDescriptor&gt; element.
     *
     * @param permissionDescriptor value of permissionDescriptor
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setPermissionDescriptor(PermissionDescriptor permissionDescriptor) throws InvalidParameterException {
        if (permissionDescriptor == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Who_hasPermission.permissionDescriptor"));
        }
        this.permissionDescriptor = permissionDescriptor;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Who_hasPermission fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Who_hasPermission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Who_hasPermission fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Who_hasPermission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Who_hasPermission fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Who_hasPermission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Who_hasPermission fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Who_hasPermission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Who_hasPermission fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Who_hasPermission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "who_hasPermission", Who_hasPermissionDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (permissionDescriptor == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Who_hasPermission.permissionDescriptor"));
        }
        if (permissionDescriptor != null) {
            permissionDescriptor.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (permissionDescriptor != null && permissionDescriptor.normalize()) {
            permissionDescriptor = null;
        }
        return empty && authInfo == null && permissionDescriptor == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Who_hasPermission result = (Who_hasPermission) super.clone();
        if (permissionDescriptor != null) {
            result.permissionDescriptor = (PermissionDescriptor) permissionDescriptor.clone();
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
        if (!(other instanceof Who_hasPermission) || !super.equals(other)) {
            return false;
        }
        Who_hasPermission cmp = (Who_hasPermission) other;
        return equals(authInfo, cmp.authInfo)
               && equals(permissionDescriptor, cmp.permissionDescriptor);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(permissionDescriptor);
        return result;
    }

}
