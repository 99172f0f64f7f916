package org.ixretia.uddi.client.v3.struct;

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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.serialization.Find_relatedBusinessesDeserializer;
import org.ixretia.uddi.client.v3.serialization.Find_relatedBusinessesSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Finds the businesses related to one.
 */
public class Find_relatedBusinesses extends UDDIObject implements Cloneable,
        Serializable {

    protected Integer maxRows;
    protected Integer listHead;
    protected String authInfo;
    protected StringArrayList findQualifierArrayList;
    protected String businessKey;
    protected String fromKey;
    protected String toKey;
    protected KeyedReference keyedReference;

    public Find_relatedBusinesses() {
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
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setAuthInfo(String authInfo) throws InvalidParameterException {
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        this.authInfo = authInfo;
    }

    /**
     * The &lt;findQualifier&gt; elements.
     *
     * @return value of findQualifierArrayList
     */
    public StringArrayList getFindQualifierArrayList() {
        return findQualifierArrayList;
    }

    /**
     * The &lt;findQualifier&gt; elements.
     *
     * @param findQualifierArrayList value of findQualifierArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setFindQualifierArrayList(StringArrayList findQualifierArrayList) throws InvalidParameterException {
        if (findQualifierArrayList != null) {
            for (StringArrayListIterator it = findQualifierArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
            }
        }
        this.findQualifierArrayList = findQualifierArrayList;
    }

    /**
     * Adds one findQualifier to the list, creating the list when it is not there.
     */
    public void addFindQualifier(String findQualifier) throws InvalidParameterException {
        if (findQualifier != null && findQualifier.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (findQualifierArrayList == null) {
            findQualifierArrayList = new StringArrayList();
        }
        findQualifierArrayList.add(findQualifier);
    }

    /**
     * The &lt;businessKey&gt; element.
     *
     * @return value of businessKey
     */
    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * The &lt;businessKey&gt; element.
     *
     * @param businessKey value of businessKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setBusinessKey(String businessKey) throws InvalidParameterException {
        businessKey = StringHelper.whitespaceCollapse(businessKey);
        if (businessKey != null && businessKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (businessKey != null && businessKey.length() > 0 && !StringHelper.isKey(businessKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BusinessKey", businessKey}));
        }
        this.businessKey = businessKey;
    }

    /**
     * The &lt;fromKey&gt; element.
     *
     * @return value of fromKey
     */
    public String getFromKey() {
        return fromKey;
    }

    /**
     * The &lt;fromKey&gt; element.
     *
     * @param fromKey value of fromKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setFromKey(String fromKey) throws InvalidParameterException {
        fromKey = StringHelper.whitespaceCollapse(fromKey);
        if (fromKey != null && fromKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (fromKey != null && fromKey.length() > 0 && !StringHelper.isKey(fromKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"FromKey", fromKey}));
        }
        this.fromKey = fromKey;
    }

    /**
     * The &lt;toKey&gt; element.
     *
     * @return value of toKey
     */
    public String getToKey() {
        return toKey;
    }

    /**
     * The &lt;toKey&gt; element.
     *
     * @param toKey value of toKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setToKey(String toKey) throws InvalidParameterException {
        toKey = StringHelper.whitespaceCollapse(toKey);
        if (toKey != null && toKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (toKey != null && toKey.length() > 0 && !StringHelper.isKey(toKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"ToKey", toKey}));
        }
        this.toKey = toKey;
    }

    /**
     * The &lt;keyedReference&gt; element.
     *
     * @return value of keyedReference
     */
    public KeyedReference getKeyedReference() {
        return keyedReference;
    }

    /**
     * The &lt;keyedReference&gt; element.
     *
     * @param keyedReference value of keyedReference
     */
    public void setKeyedReference(KeyedReference keyedReference) {
        this.keyedReference = keyedReference;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Find_relatedBusinesses fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Find_relatedBusinesses) Helper.deserialize("urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Find_relatedBusinesses fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Find_relatedBusinesses) Helper.deserialize("urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Find_relatedBusinesses fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Find_relatedBusinesses) Helper.deserialize("urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Find_relatedBusinesses fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Find_relatedBusinesses) Helper.deserialize("urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Find_relatedBusinesses fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Find_relatedBusinesses) Helper.deserialize("urn:uddi-org:api_v3", "find_relatedBusinesses", Find_relatedBusinessesDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        if (findQualifierArrayList != null) {
            findQualifierArrayList.check();
        }
        if (businessKey != null && businessKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (fromKey != null && fromKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (toKey != null && toKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (keyedReference != null) {
            keyedReference.check();
        }
        if (businessKey == null && fromKey == null && toKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_CheckMethod_P1", "Find_relatedBusinesses"));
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
        if (keyedReference != null && keyedReference.normalize()) {
            keyedReference = null;
        }
        return empty && maxRows == null && listHead == null && authInfo == null && findQualifierArrayList == null && businessKey == null && fromKey == null && toKey == null && keyedReference == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Find_relatedBusinesses result = (Find_relatedBusinesses) super.clone();
        if (findQualifierArrayList != null) {
            result.findQualifierArrayList = (StringArrayList) findQualifierArrayList.clone();
        }
        if (keyedReference != null) {
            result.keyedReference = (KeyedReference) keyedReference.clone();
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
        if (!(other instanceof Find_relatedBusinesses) || !super.equals(other)) {
            return false;
        }
        Find_relatedBusinesses cmp = (Find_relatedBusinesses) other;
        return equals(maxRows, cmp.maxRows)
               && equals(listHead, cmp.listHead)
               && equals(authInfo, cmp.authInfo)
               && equals(findQualifierArrayList, cmp.findQualifierArrayList)
               && equals(businessKey, cmp.businessKey)
               && equals(fromKey, cmp.fromKey)
               && equals(toKey, cmp.toKey)
               && equals(keyedReference, cmp.keyedReference);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(maxRows);
        result = result * 31 + hashCode(listHead);
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(findQualifierArrayList);
        result = result * 31 + hashCode(businessKey);
        result = result * 31 + hashCode(fromKey);
        result = result * 31 + hashCode(toKey);
        result = result * 31 + hashCode(keyedReference);
        return result;
    }

}
