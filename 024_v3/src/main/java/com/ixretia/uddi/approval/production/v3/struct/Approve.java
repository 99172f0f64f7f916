package com.ixretia.uddi.approval.production.v3.struct;

import com.ixretia.uddi.approval.production.v3.serialization.ApproveDeserializer;
import com.ixretia.uddi.approval.production.v3.serialization.ApproveSerializer;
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
import org.ixretia.uddi.approval.v3.struct.ApprovalEntitiesDetail;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Approves a request in the production registry: its requestor and the entities to save and to delete.
 */
public class Approve extends UDDIObject implements Cloneable,
        Serializable {

    protected String requestorName;
    protected ApprovalEntitiesDetail approvalEntitiesDetail;

    public Approve() {
    }

    public Approve(String requestorName) throws InvalidParameterException {
        setRequestorName(requestorName);
    }

    public Approve(String requestorName, ApprovalEntitiesDetail approvalEntitiesDetail) throws InvalidParameterException {
        setRequestorName(requestorName);
        setApprovalEntitiesDetail(approvalEntitiesDetail);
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setRequestorName(String requestorName) throws InvalidParameterException {
        if (requestorName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Approve.requestorName"));
        }
        this.requestorName = requestorName;
    }

    /**
     * The &lt;approvalEntitiesDetail&gt; element.
     *
     * @return value of approvalEntitiesDetail
     */
    public ApprovalEntitiesDetail getApprovalEntitiesDetail() {
        return approvalEntitiesDetail;
    }

    /**
     * The &lt;approvalEntitiesDetail&gt; element.
     *
     * @param approvalEntitiesDetail value of approvalEntitiesDetail
     */
    public void setApprovalEntitiesDetail(ApprovalEntitiesDetail approvalEntitiesDetail) {
        this.approvalEntitiesDetail = approvalEntitiesDetail;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Approve fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Approve) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Approve fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Approve) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Approve fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Approve) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Approve fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Approve) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Approve fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Approve) Helper.deserialize("http://ixretia.com/uddi/approval_production/5.0", "approve", ApproveDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (requestorName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Approve.requestorName"));
        }
        if (approvalEntitiesDetail != null) {
            approvalEntitiesDetail.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (approvalEntitiesDetail != null && approvalEntitiesDetail.normalize()) {
            approvalEntitiesDetail = null;
        }
        return empty && requestorName == null && approvalEntitiesDetail == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Approve result = (Approve) super.clone();
        if (approvalEntitiesDetail != null) {
            result.approvalEntitiesDetail = (ApprovalEntitiesDetail) approvalEntitiesDetail.clone();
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
        if (!(other instanceof Approve) || !super.equals(other)) {
            return false;
        }
        Approve cmp = (Approve) other;
        return equals(requestorName, cmp.requestorName)
               && equals(approvalEntitiesDetail, cmp.approvalEntitiesDetail);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(requestorName);
        result = result * 31 + hashCode(approvalEntitiesDetail);
        return result;
    }

}
