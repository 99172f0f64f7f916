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
import org.ixretia.uddi.approval.management.serialization.AddRequestorDeserializer;
import org.ixretia.uddi.approval.management.serialization.AddRequestorSerializer;
import org.ixretia.uddi.approval.management.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gives the approver the requestors whose requests it approves.
 */
public class AddRequestor extends UDDIObject implements Cloneable,
        Serializable {

    protected Principal approver;
    protected PrincipalArrayList requestorArrayList;
    protected String authInfo;

    public AddRequestor() {
    }

    /**
     * The &lt;approver&gt; element.
     *
     * @return value of approver
     */
    public Principal getApprover() {
        return approver;
    }

    /**
     * The &lt;approver&gt; element.
     *
     * @param approver value of approver
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setApprover(Principal approver) throws InvalidParameterException {
        if (approver == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddRequestor.approver"));
        }
        this.approver = approver;
    }

    /**
     * The &lt;requestor&gt; elements.
     *
     * @return value of requestorArrayList
     */
    public PrincipalArrayList getRequestorArrayList() {
        return requestorArrayList;
    }

    /**
     * The &lt;requestor&gt; elements.
     *
     * @param requestorArrayList value of requestorArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setRequestorArrayList(PrincipalArrayList requestorArrayList) throws InvalidParameterException {
        if (requestorArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddRequestor.requestorArrayList"));
        }
        this.requestorArrayList = requestorArrayList;
    }

    /**
     * Adds one requestor to the list, creating the list when it is not there.
     */
    public void addRequestor(Principal requestor) {
        if (requestorArrayList == null) {
            requestorArrayList = new PrincipalArrayList();
        }
        requestorArrayList.add(requestor);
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
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static AddRequestor fromXML(String string) throws InvalidParameterException, WrappedException {
        return (AddRequestor) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static AddRequestor fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (AddRequestor) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static AddRequestor fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (AddRequestor) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static AddRequestor fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (AddRequestor) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static AddRequestor fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (AddRequestor) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addRequestor", AddRequestorDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (approver == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddRequestor.approver"));
        }
        if (approver != null) {
            approver.check();
        }
        if (requestorArrayList == null || requestorArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddRequestor.requestorArrayList"));
        }
        if (requestorArrayList != null) {
            requestorArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (approver != null && approver.normalize()) {
            approver = null;
        }
        if (requestorArrayList != null && requestorArrayList.normalize()) {
            requestorArrayList = null;
        }
        return empty && approver == null && requestorArrayList == null && authInfo == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        AddRequestor result = (AddRequestor) super.clone();
        if (approver != null) {
            result.approver = (Principal) approver.clone();
        }
        if (requestorArrayList != null) {
            result.requestorArrayList = (PrincipalArrayList) requestorArrayList.clone();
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
        if (!(other instanceof AddRequestor) || !super.equals(other)) {
            return false;
        }
        AddRequestor cmp = (AddRequestor) other;
        return equals(approver, cmp.approver)
               && equals(requestorArrayList, cmp.requestorArrayList)
               && equals(authInfo, cmp.authInfo);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(approver);
        result = result * 31 + hashCode(requestorArrayList);
        result = result * 31 + hashCode(authInfo);
        return result;
    }

}
