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
import org.ixretia.uddi.approval.management.serialization.AddApproverDeserializer;
import org.ixretia.uddi.approval.management.serialization.AddApproverSerializer;
import org.ixretia.uddi.approval.management.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Makes the principals approvers.
 */
public class AddApprover extends UDDIObject implements Cloneable,
        Serializable {

    protected PrincipalArrayList approverArrayList;
    protected String authInfo;

    public AddApprover() {
    }

    /**
     * The &lt;approver&gt; elements.
     *
     * @return value of approverArrayList
     */
    public PrincipalArrayList getApproverArrayList() {
        return approverArrayList;
    }

    /**
     * The &lt;approver&gt; elements.
     *
     * @param approverArrayList value of approverArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setApproverArrayList(PrincipalArrayList approverArrayList) throws InvalidParameterException {
        if (approverArrayList == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddApprover.approverArrayList"));
        }
        this.approverArrayList = approverArrayList;
    }

    /**
     * Adds one approver to the list, creating the list when it is not there.
     */
    public void addApprover(Principal approver) {
        if (approverArrayList == null) {
            approverArrayList = new PrincipalArrayList();
        }
        approverArrayList.add(approver);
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
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static AddApprover fromXML(String string) throws InvalidParameterException, WrappedException {
        return (AddApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static AddApprover fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (AddApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static AddApprover fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (AddApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static AddApprover fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (AddApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static AddApprover fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (AddApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "addApprover", AddApproverDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (approverArrayList == null || approverArrayList.size() == 0) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AddApprover.approverArrayList"));
        }
        if (approverArrayList != null) {
            approverArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (approverArrayList != null && approverArrayList.normalize()) {
            approverArrayList = null;
        }
        return empty && approverArrayList == null && authInfo == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        AddApprover result = (AddApprover) super.clone();
        if (approverArrayList != null) {
            result.approverArrayList = (PrincipalArrayList) approverArrayList.clone();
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
        if (!(other instanceof AddApprover) || !super.equals(other)) {
            return false;
        }
        AddApprover cmp = (AddApprover) other;
        return equals(approverArrayList, cmp.approverArrayList)
               && equals(authInfo, cmp.authInfo);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(approverArrayList);
        result = result * 31 + hashCode(authInfo);
        return result;
    }

}
