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
import org.ixretia.uddi.client.v3.serialization.Find_serviceDeserializer;
import org.ixretia.uddi.client.v3.serialization.Find_serviceSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Finds services by name, categories and the tModels they use.
 */
public class Find_service extends UDDIObject implements Cloneable,
        Serializable {

    protected Integer maxRows;
    protected Integer listHead;
    protected String businessKey;
    protected String authInfo;
    protected StringArrayList findQualifierArrayList;
    protected NameArrayList nameArrayList;
    protected CategoryBag categoryBag;
    protected StringArrayList tModelKeyArrayList;
    protected Find_tModel find_tModel;

    public Find_service() {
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
     * The businessKey attribute.
     *
     * @return value of businessKey
     */
    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * The businessKey attribute.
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
     * The &lt;name&gt; elements.
     *
     * @return value of nameArrayList
     */
    public NameArrayList getNameArrayList() {
        return nameArrayList;
    }

    /**
     * The &lt;name&gt; elements.
     *
     * @param nameArrayList value of nameArrayList
     */
    public void setNameArrayList(NameArrayList nameArrayList) {
        this.nameArrayList = nameArrayList;
    }

    /**
     * Adds one name to the list, creating the list when it is not there.
     */
    public void addName(Name name) {
        if (nameArrayList == null) {
            nameArrayList = new NameArrayList();
        }
        nameArrayList.add(name);
    }

    /**
     * The &lt;categoryBag&gt; element.
     *
     * @return value of categoryBag
     */
    public CategoryBag getCategoryBag() {
        return categoryBag;
    }

    /**
     * The &lt;categoryBag&gt; element.
     *
     * @param categoryBag value of categoryBag
     */
    public void setCategoryBag(CategoryBag categoryBag) {
        this.categoryBag = categoryBag;
    }

    /**
     * The &lt;tModelKey&gt; elements.
     *
     * @return value of tModelKeyArrayList
     */
    public StringArrayList getTModelKeyArrayList() {
        return tModelKeyArrayList;
    }

    /**
     * The &lt;tModelKey&gt; elements.
     *
     * @param tModelKeyArrayList value of tModelKeyArrayList
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelKeyArrayList(StringArrayList tModelKeyArrayList) throws InvalidParameterException {
        if (tModelKeyArrayList != null) {
            for (StringArrayListIterator it = tModelKeyArrayList.stringArrayListIterator(); it.hasNext();) {
                String item = it.next();
                if (item != null && item.length() > 255) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                            ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                }
                if (item != null && !StringHelper.isKey(item)) {
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                            ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", item}));
                }
            }
        }
        this.tModelKeyArrayList = tModelKeyArrayList;
    }

    /**
     * Adds one tModelKey to the list, creating the list when it is not there.
     */
    public void addTModelKey(String tModelKey) throws InvalidParameterException {
        if (tModelKey != null && tModelKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (tModelKey != null && !StringHelper.isKey(tModelKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKey}));
        }
        if (tModelKeyArrayList == null) {
            tModelKeyArrayList = new StringArrayList();
        }
        tModelKeyArrayList.add(tModelKey);
    }

    /**
     * The &lt;find_tModel&gt; element.
     *
     * @return value of find_tModel
     */
    public Find_tModel getFind_tModel() {
        return find_tModel;
    }

    /**
     * The &lt;find_tModel&gt; element.
     *
     * @param find_tModel value of find_tModel
     */
    public void setFind_tModel(Find_tModel find_tModel) {
        this.find_tModel = find_tModel;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "find_service", Find_serviceSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_service", Find_serviceSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "find_service", Find_serviceSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_service", Find_serviceSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_service", Find_serviceSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_service", Find_serviceSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Find_service fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Find_service) Helper.deserialize("urn:uddi-org:api_v3", "find_service", Find_serviceDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Find_service fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Find_service) Helper.deserialize("urn:uddi-org:api_v3", "find_service", Find_serviceDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Find_service fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Find_service) Helper.deserialize("urn:uddi-org:api_v3", "find_service", Find_serviceDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Find_service fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Find_service) Helper.deserialize("urn:uddi-org:api_v3", "find_service", Find_serviceDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Find_service fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Find_service) Helper.deserialize("urn:uddi-org:api_v3", "find_service", Find_serviceDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (businessKey != null && businessKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (authInfo != null && authInfo.length() > 4096) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"4096"}));
        }
        if (findQualifierArrayList != null) {
            findQualifierArrayList.check();
        }
        if (nameArrayList != null) {
            nameArrayList.check();
        }
        if (categoryBag != null) {
            categoryBag.check();
        }
        if (tModelKeyArrayList != null) {
            tModelKeyArrayList.check();
        }
        if (find_tModel != null) {
            find_tModel.check();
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
        if (nameArrayList != null && nameArrayList.normalize()) {
            nameArrayList = null;
        }
        if (categoryBag != null && categoryBag.normalize()) {
            categoryBag = null;
        }
        if (tModelKeyArrayList != null && tModelKeyArrayList.normalize()) {
            tModelKeyArrayList = null;
        }
        if (find_tModel != null && find_tModel.normalize()) {
            find_tModel = null;
        }
        return empty && maxRows == null && listHead == null && businessKey == null && authInfo == null && findQualifierArrayList == null && nameArrayList == null && categoryBag == null && tModelKeyArrayList == null && find_tModel == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Find_service result = (Find_service) super.clone();
        if (findQualifierArrayList != null) {
            result.findQualifierArrayList = (StringArrayList) findQualifierArrayList.clone();
        }
        if (nameArrayList != null) {
            result.nameArrayList = (NameArrayList) nameArrayList.clone();
        }
        if (categoryBag != null) {
            result.categoryBag = (CategoryBag) categoryBag.clone();
        }
        if (tModelKeyArrayList != null) {
            result.tModelKeyArrayList = (StringArrayList) tModelKeyArrayList.clone();
        }
        if (find_tModel != null) {
            result.find_tModel = (Find_tModel) find_tModel.clone();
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
        if (!(other instanceof Find_service) || !super.equals(other)) {
            return false;
        }
        Find_service cmp = (Find_service) other;
        return equals(maxRows, cmp.maxRows)
               && equals(listHead, cmp.listHead)
               && equals(businessKey, cmp.businessKey)
               && equals(authInfo, cmp.authInfo)
               && equals(findQualifierArrayList, cmp.findQualifierArrayList)
               && equals(nameArrayList, cmp.nameArrayList)
               && equals(categoryBag, cmp.categoryBag)
               && equals(tModelKeyArrayList, cmp.tModelKeyArrayList)
               && equals(find_tModel, cmp.find_tModel);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(maxRows);
        result = result * 31 + hashCode(listHead);
        result = result * 31 + hashCode(businessKey);
        result = result * 31 + hashCode(authInfo);
        result = result * 31 + hashCode(findQualifierArrayList);
        result = result * 31 + hashCode(nameArrayList);
        result = result * 31 + hashCode(categoryBag);
        result = result * 31 + hashCode(tModelKeyArrayList);
        result = result * 31 + hashCode(find_tModel);
        return result;
    }

}
