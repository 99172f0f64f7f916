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
import org.ixretia.uddi.permission.serialization.PermissionDetailDeserializer;
import org.ixretia.uddi.permission.serialization.PermissionDetailSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The permissions found: for each principal, the permission descriptors it holds.
 */
public class PermissionDetail extends UDDIObject implements Cloneable,
        Serializable {

    protected PermissionDescriptorsArrayList permissionDescriptorsArrayList;

    public PermissionDetail() {
    }

    /**
     * The &lt;permissionDescriptors&gt; elements.
     *
     * @return value of permissionDescriptorsArrayList
     */
    public PermissionDescriptorsArrayList getPermissionDescriptorsArrayList() {
        return permissionDescriptorsArrayList;
    }

    /**
     * The &lt;permissionDescriptors&gt; elements.
     *
     * @param permissionDescriptorsArrayList value of permissionDescriptorsArrayList
     */
    public void setPermissionDescriptorsArrayList(PermissionDescriptorsArrayList permissionDescriptorsArrayList) {
        this.permissionDescriptorsArrayList = permissionDescriptorsArrayList;
    }

    /**
     * Adds one permissionDescriptors to the list, creating the list when it is not there.
     */
    public void addPermissionDescriptors(PermissionDescriptors permissionDescriptors) {
        if (permissionDescriptorsArrayList == null) {
            permissionDescriptorsArrayList = new PermissionDescriptorsArrayList();
        }
        permissionDescriptorsArrayList.add(permissionDescriptors);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static PermissionDetail fromXML(String string) throws InvalidParameterException, WrappedException {
        return (PermissionDetail) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static PermissionDetail fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (PermissionDetail) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static PermissionDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (PermissionDetail) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static PermissionDetail fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (PermissionDetail) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static PermissionDetail fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (PermissionDetail) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "permissionDetail", PermissionDetailDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (permissionDescriptorsArrayList != null) {
            permissionDescriptorsArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (permissionDescriptorsArrayList != null && permissionDescriptorsArrayList.normalize()) {
            permissionDescriptorsArrayList = null;
        }
        return empty && permissionDescriptorsArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        PermissionDetail result = (PermissionDetail) super.clone();
        if (permissionDescriptorsArrayList != null) {
            result.permissionDescriptorsArrayList = (PermissionDescriptorsArrayList) permissionDescriptorsArrayList.clone();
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
        if (!(other instanceof PermissionDetail) || !super.equals(other)) {
            return false;
        }
        PermissionDetail cmp = (PermissionDetail) other;
        return equals(permissionDescriptorsArrayList, cmp.permissionDescriptorsArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(permissionDescriptorsArrayList);
        return result;
    }

}
