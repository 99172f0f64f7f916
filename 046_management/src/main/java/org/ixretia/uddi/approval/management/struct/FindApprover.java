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
import org.ixretia.uddi.approval.management.serialization.FindApproverDeserializer;
import org.ixretia.uddi.approval.management.serialization.FindApproverSerializer;
import org.ixretia.uddi.approval.management.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Finds approvers by name (% matches any text), or the approvers of a requestor.
 */
public class FindApprover extends UDDIObject implements Cloneable,
        Serializable {

    protected String approverName;
    protected String requestorName;
    protected FindQualifierArrayList findQualifierArrayList;
    protected String authInfo;
    protected Integer maxRows;
    protected Integer listHead;

    public FindApprover() {
    }

    /**
     * The &lt;approverName&gt; element.
     *
     * @return value of approverName
     */
    public String getApproverName() {
        return approverName;
    }

    /**
     * The &lt;approverName&gt; element.
     *
     * @param approverName value of approverName
     */
    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    /**
     * The &lt;requestorName&gt; element.
     *
     * @return value of requestorName
     */
    public String getRequestorName() {
        return requestorName;
    }

    /**
     * The &lt;requestorName&gt; element.
     *
     * @param requestorName value of requestorName
     */
    public void setRequestorName(String requestorName) {
        this.requestorName = requestorName;
    }

    /**
     * The &lt;findQualifier&gt; elements.
     *
     * @return value of findQualifierArrayList
     */
    public FindQualifierArrayList getFindQualifierArrayList() {
        return findQualifierArrayList;
    }

    /**
     * The &lt;findQualifier&gt; elements.
     *
     * @param findQualifierArrayList value of findQualifierArrayList
     */
    public void setFindQualifierArrayList(FindQualifierArrayList findQualifierArrayList) {
        this.findQualifierArrayList = findQualifierArrayList;
    }

    /**
     * Adds one findQualifier to the list, creating the list when it is not there.
     */
    public void addFindQualifier(FindQualifier findQualifier) {
        if (findQualifierArrayList == null) {
            findQualifierArrayList = new FindQualifierArrayList();
        }
        findQualifierArrayList.add(findQualifier);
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
     * The maxRows attribute.
     *
     * @return value of maxRows
     */
    public Integer getMaxRows() {
        return maxRows;
    }

    /**
     * The maxRows attribute.
     *
     * @param maxRows value of maxRows
     */
    public void setMaxRows(Integer maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * The listHead attribute.
     *
     * @return value of listHead
     */
    public Integer getListHead() {
        return listHead;
    }

    /**
     * The listHead attribute.
     *
     * @param listHead value of listHead
     */
    public void setListHead(Integer listHead) {
        this.listHead = listHead;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static FindApprover fromXML(String string) throws InvalidParameterException, WrappedException {
        return (FindApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static FindApprover fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (FindApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static FindApprover fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (FindApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static FindApprover fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (FindApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static FindApprover fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (FindApprover) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findApprover", FindApproverDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (findQualifierArrayList != null) {
            findQualifierArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (findQualifierArrayList != null && findQualifierArrayList.normalize()) {
            findQualifierArrayList = null;
        }
        return empty && approverName == null && requestorName == null && findQualifierArrayList == null && authInfo == null && maxRows == null && listHead == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        FindApprover result = (FindApprover) super.clone();
        if (findQualifierArrayList != null) {
            result.findQualifierArrayList = (FindQualifierArrayList) findQualifierArrayList.clone();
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
        if (!(other instanceof FindApprover) || !super.equals(other)) {
            return false;
        }
        FindApprover cmp = (FindApprover) other;
        return equals(approverName, cmp.approverName)
               && equals(requestorName, cmp.requestorName)
               && equals(findQualifierArrayList, cmp.findQualifierArrayList)
               && equals(authInfo, cmp.authInfo)
               && equals(maxRows, cmp.maxRows)
               && equals(listHead, cmp.listHead);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(approverName);
        result = result * 31 + hashCode(requestorName);
        result = result * 31 + hashCode(findQualifierArrayList);
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(maxRows);
        result = result * 31 + hashCode(listHead);
        return result;
    }

}
