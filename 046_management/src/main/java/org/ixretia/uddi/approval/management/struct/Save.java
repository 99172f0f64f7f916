/*
 * Request that names an approver principal, optional requestor principals and optional
 * authentication info, converted to XML through SaveSerializer and from XML through
 * SaveDeserializer under the element name save. The approver is the required field: setApprover
 * and check both reject null with E_MISSING_REQUIRED_ELEMENT, while the no-argument constructor
 * leaves it null until it is set. normalize, clone, equals and hashCode visit approver, then
 * requestors, then authInfo where each applies.
 */
package org.ixretia.uddi.approval.management.struct;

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
import org.ixretia.uddi.approval.management.serialization.SaveDeserializer;
import org.ixretia.uddi.approval.management.serialization.SaveSerializer;
import org.ixretia.uddi.approval.management.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Save extends UDDIObject implements Cloneable, Serializable {
    protected Principal approver;
    protected PrincipalArrayList requestorArrayList;
    protected String authInfo;

    public Save() {
    }

    /**
     * Assigns through setApprover, so a null approver fails here with InvalidParameterException.
     */
    public Save(Principal approver) throws InvalidParameterException {
        setApprover(approver);
    }

    /**
     * Sets approver first, so a null approver throws before the requestors or authInfo are
     * assigned.
     */
    public Save(Principal approver, PrincipalArrayList requestorArrayList, String authInfo) throws InvalidParameterException {
        setApprover(approver);
        setRequestorArrayList(requestorArrayList);
        setAuthInfo(authInfo);
    }

    public Principal getApprover() {
        return approver;
    }

    public void setApprover(Principal approver) throws InvalidParameterException {
        // The message comes from the resource bundle entry EXC_IsNull_P1 filled with the field
        // path Save.approver; when this throws, the field keeps its previous value.
        if(approver == null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Save.approver"));
        this.approver = approver;
    }

    /**
     * Creates the requestor list on first use and appends to it; getRequestorArrayList returns
     * null until then or until a list is set.
     */
    public void addRequestor(Principal requestor) {
        if(requestorArrayList == null) {
            requestorArrayList = new PrincipalArrayList();
        }

        requestorArrayList.add(requestor);
    }

    public PrincipalArrayList getRequestorArrayList() {
        return requestorArrayList;
    }

    /**
     * Null is accepted and clears the requestors.
     */
    public void setRequestorArrayList(PrincipalArrayList requestorArrayList) throws InvalidParameterException {
        this.requestorArrayList = requestorArrayList;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * The toXML overloads share the namespace and element name and differ only in where the output
     * goes.
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "save", SaveSerializer.getInstance());
    }

    public void toXML(StringBuffer sb) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "save", SaveSerializer.getInstance(), sb);
    }

    public Element toXML(Document doc) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "save", SaveSerializer.getInstance(), doc);
    }

    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "save", SaveSerializer.getInstance(), writer);
    }

    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "save", SaveSerializer.getInstance(), writer);
    }

    public void toXML(TokenWriter writer, Map namespaces) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "save", SaveSerializer.getInstance(), writer, namespaces);
    }

    /**
     * The cast assumes the deserializer yields a Save for the save element; the other fromXML
     * overloads differ only in the input source.
     */
    public static Save fromXML(String xml) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (Save) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "save", SaveDeserializer.getInstance(), xml);
    }

    public static Save fromXML(Element xml) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (Save) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "save", SaveDeserializer.getInstance(), xml);
    }

    public static Save fromXML(Reader reader) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (Save) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "save", SaveDeserializer.getInstance(), reader);
    }

    public static Save fromXML(Tokenizer xml) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (Save) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "save", SaveDeserializer.getInstance(), xml);
    }

    public static Save fromXML(Tokenizer xml, Map tokens) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (Save) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "save", SaveDeserializer.getInstance(), xml, tokens);
    }

    /**
     * Repeats the setter's null test because the no-argument constructor can leave approver unset.
     * It then validates the approver and any requestors; authInfo is not checked.
     */
    public void check() throws InvalidParameterException {
        super.check();

        if(approver == null) throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Save.approver"));
        approver.check();

        if(requestorArrayList != null) {
            requestorArrayList.check();
        }
    }

    /**
     * A set approver always keeps the object, whatever its own normalize returns, and requestors
     * that normalize to true are set to null. With an approver and a requestor list that
     * normalizes to true, the list becomes null and the result is false. With approver, requestors
     * and authInfo all null, the result is true.
     */
    public boolean normalize() {
        boolean removable = true;

        if(approver != null) {
            approver.normalize();
            removable = false;
        }

        if(requestorArrayList != null) {
            if(requestorArrayList.normalize()) {
                requestorArrayList = null;
            } else {
                removable = false;
            }
        }

        if(authInfo != null) removable = false;

        return removable;
    }

    /**
     * Gives the copy its own clones of approver and the requestor list; authInfo is not copied
     * separately here.
     */
    public Object clone() throws CloneNotSupportedException {
        Save clone = (Save) super.clone();

        if(approver != null) {
            clone.approver = (Principal) approver.clone();
        }

        if(requestorArrayList != null) {
            clone.requestorArrayList = (PrincipalArrayList)  requestorArrayList.clone();
        }

        return clone;
    }

    /**
     * Compares all three fields null-safely, authInfo included, but not superclass state, so two
     * requests that differ only in authInfo are unequal.
     */
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof Save)) return false;
        Save that = (Save) obj;

        if(approver != null ? !approver.equals(that.approver) : that.approver != null) return false;
        if(requestorArrayList != null ? !requestorArrayList.equals(that.requestorArrayList) : that.requestorArrayList != null) return false;
        if(authInfo != null ? !authInfo.equals(that.authInfo) : that.authInfo != null) return false;

        return true;
    }

    /**
     * Uses the same multiplier-29 fold over the fields that equals compares, so equal fields give
     * equal contributions; a null field adds 0.
     */
    public int hashCode() {
        int hash = super.hashCode();
        hash = 29*hash + (approver != null ? approver.hashCode() : 0);
        hash = 29*hash + (requestorArrayList != null ? requestorArrayList.hashCode() : 0);
        hash = 29*hash + (authInfo != null ? authInfo.hashCode() : 0);
        return hash;
    }
}
