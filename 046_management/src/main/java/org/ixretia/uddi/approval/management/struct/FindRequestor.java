package org.ixretia.uddi.approval.management.struct;

import java.io.Serializable;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.client.base.UDDIObject;

/**
 * Data structure for the "find requestor" operation
 */
public class FindRequestor extends UDDIObject implements Cloneable, Serializable {

    /**
     * approverName and requestorName are required: the two-name constructors and their setters
     * reject null. The no-argument constructor leaves both null, so check() tests them again
     * before the object is used. The other four fields are optional and may stay null.
     */
    protected String approverName;

    protected String requestorName;

    /**
     * setFindQualifierArrayList stores the caller's list itself, not a copy. Later
     * addFindQualifier calls therefore also change the list the caller still holds.
     */
    protected FindQualifierArrayList findQualifierArrayList;

    protected String authInfo;

    protected Integer maxRows;

    protected Integer listHead;

    /**
     * Constructs an empty FindRequestor object.
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public FindRequestor() {
    }

    /**
     * Creates this object and sets its required fields
     *
     * @see org.ixretia.uddi.approval.management.struct.FindQualifierArrayList
     */

    public FindRequestor(String approverName, String requestorName) throws InvalidParameterException {
        // The setters run in this order, so when both names are null the exception names
        // approverName.
        setApproverName(approverName);
        setRequestorName(requestorName);
    }

    /**
     * Creates this object and sets all of its fields
     *
     * @see org.ixretia.uddi.approval.management.struct.FindQualifierArrayList
     */

    public FindRequestor(String approverName, String requestorName, FindQualifierArrayList findQualifierArrayList, String authInfo, Integer maxRows, Integer listHead) throws InvalidParameterException {
        // The names are validated first. A null name throws before any optional field is assigned,
        // and the constructor then returns no object.
        setApproverName(approverName);
        setRequestorName(requestorName);
        setFindQualifierArrayList(findQualifierArrayList);
        setAuthInfo(authInfo);
        setMaxRows(maxRows);
        setListHead(listHead);
    }

    /**
     * Gets the approver name.
     *
     * @return approver name  (required)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public String getApproverName() {
        return approverName;
    }

    /**
     * Sets the approver name.
     *
     * @param approverName the approverName
     * @throws InvalidParameterException if the parameter is null (required)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public void setApproverName(String approverName) throws InvalidParameterException {
        if (approverName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "FindRequestor.approverName"));
        }

        this.approverName = approverName;
    }

    /**
     * Gets the requestor name.
     *
     * @return requestor name  (required)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public String getRequestorName() {
        return requestorName;
    }

    /**
     * Sets the requestor name.
     *
     * @param requestorName the requestorName
     * @throws InvalidParameterException if the parameter is null (required)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public void setRequestorName(String requestorName) throws InvalidParameterException {
        if (requestorName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "FindRequestor.requestorName"));
        }

        this.requestorName = requestorName;
    }

    /**
     * Adds a FindQualifier object to findQualifierArrayList
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     * @see org.ixretia.uddi.approval.management.struct.FindQualifier
     */
    public void addFindQualifier(FindQualifier item) {
        // The list is created on the first add, so a request that never gets a qualifier keeps
        // findQualifierArrayList null rather than an empty list.
        if (findQualifierArrayList == null) {
            findQualifierArrayList = new FindQualifierArrayList();
        }
        findQualifierArrayList.add(item);
    }

    /**
     * Gets the findQualifierArrayList.
     *
     * @return findQualifierArrayList  (optional)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     * @see org.ixretia.uddi.approval.management.struct.FindQualifierArrayList
     */

    public FindQualifierArrayList getFindQualifierArrayList() {
        return findQualifierArrayList;
    }

    /**
     * Sets the findQualifierArrayList.
     *
     * @param findQualifierArrayList the findQualifierArrayList
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     * @see org.ixretia.uddi.approval.management.struct.FindQualifierArrayList
     */

    public void setFindQualifierArrayList(FindQualifierArrayList findQualifierArrayList) throws InvalidParameterException {
        // No test here. Null clears the qualifiers, and a passed list is validated only when
        // check() runs.
        this.findQualifierArrayList = findQualifierArrayList;
    }

    /**
     * Gets the authInfo.
     *
     * @return authInfo  (optional)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * Sets the authInfo.
     *
     * @param authInfo the authInfo
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Gets the maxRows.
     *
     * @return maxRows  (optional)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public Integer getMaxRows() {
        return maxRows;
    }

    /**
     * Sets the maxRows.
     *
     * @param maxRows the maxRows
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public void setMaxRows(Integer maxRows) {
        // No range test on maxRows or listHead; they are stored as given, and normalize() treats
        // null as absent.
        this.maxRows = maxRows;
    }

    /**
     * Gets the listHead.
     *
     * @return listHead  (optional)
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public Integer getListHead() {
        return listHead;
    }

    /**
     * Sets the listHead.
     *
     * @param listHead the listHead
     * @see org.ixretia.uddi.approval.management.struct.FindRequestor
     */

    public void setListHead(Integer listHead) {
        this.listHead = listHead;
    }

    /**
     * Serializes FindRequestor object to a String
     * @return XML data as a String
     */
    public String toXML() {
        // The namespace and element name "findRequestor" must stay the same in every toXML and
        // fromXML overload of this class, so a serialized request can be read back.
        return org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorSerializer.getInstance());
    }

    /**
     * Serializes FindRequestor object into StringBuffer
     * @param stringBuffer output buffer
     */
    public void toXML(StringBuffer stringBuffer) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorSerializer.getInstance(), stringBuffer);
    }

    /**
     * Serializes FindRequestor object into org.w3c.dom.Element
     * @param document Document to be used as the factory object to create DOM elements
     * @return serialized Element node
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        return org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorSerializer.getInstance(), document);
    }

    /**
     * Serializes FindRequestor object into java.io.Writer
     * @param writer output writer
     */
    public void toXML(java.io.Writer writer) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorSerializer.getInstance(), writer);
    }

    /**
     * Serializes FindRequestor object into org.garnetor.xml.TokenWriter
     * @param tokenWriter TokenWriter to write data to
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorSerializer.getInstance(), tokenWriter);
    }

    /**
     * Serializes FindRequestor object into org.garnetor.xml.TokenWriter assigning given namespaces
     * @param tokenWriter TokenWriter to write data to
     * @param namespaces The namespace mapping from URL to prefix
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map namespaces) {
        org.ixretia.uddi.approval.management.util.Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorSerializer.getInstance(), tokenWriter, namespaces);
    }

    /**
     * Deserializes FindRequestor object from a String
     * @param xmlData serialized FindRequestor object
     * @return deserialized FindRequestor object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static FindRequestor fromXML(String xmlData) throws InvalidParameterException, WrappedException {
        // The cast throws ClassCastException if the deserializer yields anything other than a
        // FindRequestor.
        return (FindRequestor) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorDeserializer.getInstance(), xmlData);
    }

    /**
     * Deserializes FindRequestor object from an org.w3c.dom.Element
     * @param xmlData Element node for a serialized FindRequestor object
     * @return deserialized FindRequestor object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static FindRequestor fromXML(org.w3c.dom.Element xmlData) throws InvalidParameterException, WrappedException {
        return (FindRequestor) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorDeserializer.getInstance(), xmlData);
    }

    /**
     * Deserializes FindRequestor object from an java.io.Reader
     * @param reader Reader to read XML data from
     * @return deserialized FindRequestor object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static FindRequestor fromXML(java.io.Reader reader) throws InvalidParameterException, WrappedException {
        return (FindRequestor) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorDeserializer.getInstance(), reader);
    }

    /**
     * Deserializes FindRequestor object from a org.garnetor.xml.Tokenizer
     * @param tokenizer Tokenizer to read XML data from
     * @return deserialized FindRequestor object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static FindRequestor fromXML(org.garnetor.xml.Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (FindRequestor) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorDeserializer.getInstance(), tokenizer);
    }

    /**
     * Deserializes FindRequestor object from a org.garnetor.xml.Tokenizer assigning given namespaces
     * @param tokenizer Tokenizer to read XML data from
     * @param namespaces The namespace mapping from URL to prefix
     * @return deserialized FindRequestor object
     * @throws InvalidParameterException if the input data doesn't contain a valid XML representation of this object
     * @throws WrappedException            if the input cannot be deserialized
     */
    public static FindRequestor fromXML(org.garnetor.xml.Tokenizer tokenizer, java.util.Map namespaces) throws InvalidParameterException, WrappedException {
        return (FindRequestor) org.ixretia.uddi.approval.management.util.Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "findRequestor", org.ixretia.uddi.approval.management.serialization.FindRequestorDeserializer.getInstance(), tokenizer, namespaces);
    }


    /**
     * Checks if the fields of this object have appropriate values.
     * @exception InvalidParameterException if a field contains an invalid value or a required field is missing.
     */

    public void check() throws InvalidParameterException {
        // The base-class check runs first, so its failures are reported before any field of this
        // class is looked at.
        super.check();

        if (approverName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "FindRequestor.approverName"));
        }
        if (requestorName == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "FindRequestor.requestorName"));
        }
        // Qualifiers are optional. A list that is present is validated by its own check().
        if (findQualifierArrayList != null) {
            findQualifierArrayList.check();
        }
    }

    /**
     * Normalizes this object. Removes from the object all the objects and attributes
     * that can be inferred.
     * @return true if this is an empty object
     */

    public boolean normalize() {
        // Starts as empty and turns false on any non-null field. It returns true only when every
        // field is null after the qualifier list is normalized.
        boolean result = true;

        if (approverName != null) {
            result = false;
        }
        if (requestorName != null) {
            result = false;
        }
        // This runs for its side effect even when other fields are set. A list that normalizes to
        // empty is set to null, so afterwards an empty qualifier list and a missing one look the
        // same.
        if (findQualifierArrayList != null) {
            if (findQualifierArrayList.normalize()) {
                //The object is empty, we can remove it
                findQualifierArrayList = null;
            } else {
                result = false;
            }
        }
        if (authInfo != null) {
            result = false;
        }
        if (maxRows != null) {
            result = false;
        }
        if (listHead != null) {
            result = false;
        }

        return result;
    }

    /**
     * Returns a deep clone of this object.
     *
     * @return deep clone of the object
     */

    public Object clone() throws CloneNotSupportedException {
        FindRequestor theClone = (FindRequestor) super.clone();
        //copying objects
        if (findQualifierArrayList != null) {
            // The qualifier list is cloned so that adding to the clone's list leaves this object's
            // list unchanged. The String fields are shared with the clone, which is enough because
            // String is immutable.
            theClone.findQualifierArrayList = (FindQualifierArrayList) findQualifierArrayList.clone();
        }
        //copying primitive wrappers
        if (maxRows != null) {
            // Integer is immutable, so a fresh instance only changes identity. equals() still
            // matches because Integer.equals compares values.
            theClone.maxRows = new Integer(maxRows.intValue());
        }
        if (listHead != null) {
            theClone.listHead = new Integer(listHead.intValue());
        }
        return theClone;
    }

    /**
     * Checks that two objects are the same.
     *
     * @param o other object
     * @return true if this object and other have the same attributes. If they have also the same child-objects or should optional be considered.
     */

    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof FindRequestor)) return false;

        final FindRequestor findRequestor = (FindRequestor) o;

        // Each field compares null-safely: two nulls are equal, and null against a value is not.
        if (approverName != null ? !approverName.equals(findRequestor.approverName) : findRequestor.approverName != null) return false;
        if (requestorName != null ? !requestorName.equals(findRequestor.requestorName) : findRequestor.requestorName != null) return false;
        if (findQualifierArrayList != null ? !findQualifierArrayList.equals(findRequestor.findQualifierArrayList) : findRequestor.findQualifierArrayList != null) return false;
        if (authInfo != null ? !authInfo.equals(findRequestor.authInfo) : findRequestor.authInfo != null) return false;
        if (maxRows != null ? !maxRows.equals(findRequestor.maxRows) : findRequestor.maxRows != null) return false;
        if (listHead != null ? !listHead.equals(findRequestor.listHead) : findRequestor.listHead != null) return false;

        return true;
    }

    /**
     * Computes hash code of this object, for general dictionaries.
     */

    public int hashCode() {
        // Each step is result = 29 * result + field hash, with 0 for null and int overflow
        // wrapping. With only approverName "a" (hash 97) and all else null, with s =
        // super.hashCode(), the six steps give 29^6 * s + 97 * 29^5 = 594823321 * s + 1989581453.
        int result = super.hashCode();
        result = 29 * result + (approverName != null ? approverName.hashCode() : 0);
        result = 29 * result + (requestorName != null ? requestorName.hashCode() : 0);
        result = 29 * result + (findQualifierArrayList != null ? findQualifierArrayList.hashCode() : 0);
        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (maxRows != null ? maxRows.hashCode() : 0);
        result = 29 * result + (listHead != null ? listHead.hashCode() : 0);
        return result;
    }
}
