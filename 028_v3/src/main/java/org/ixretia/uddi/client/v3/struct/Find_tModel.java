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
import org.ixretia.uddi.client.v3.serialization.Find_tModelDeserializer;
import org.ixretia.uddi.client.v3.serialization.Find_tModelSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Finds tModels by name, identifiers and categories.
 */
public class Find_tModel extends UDDIObject implements Cloneable,
        Serializable {

    protected Integer maxRows;
    protected Integer listHead;
    protected String authInfo;
    protected StringArrayList findQualifierArrayList;
    protected Name name;
    protected IdentifierBag identifierBag;
    protected CategoryBag categoryBag;

    public Find_tModel() {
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
     * The &lt;name&gt; element.
     *
     * @return value of name
     */
    public Name getName() {
        return name;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @param name value of name
     */
    public void setName(Name name) {
        this.name = name;
    }

    /**
     * The &lt;identifierBag&gt; element.
     *
     * @return value of identifierBag
     */
    public IdentifierBag getIdentifierBag() {
        return identifierBag;
    }

    /**
     * The &lt;identifierBag&gt; element.
     *
     * @param identifierBag value of identifierBag
     */
    public void setIdentifierBag(IdentifierBag identifierBag) {
        this.identifierBag = identifierBag;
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
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "find_tModel", Find_tModelSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_tModel", Find_tModelSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "find_tModel", Find_tModelSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_tModel", Find_tModelSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_tModel", Find_tModelSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "find_tModel", Find_tModelSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Find_tModel fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Find_tModel) Helper.deserialize("urn:uddi-org:api_v3", "find_tModel", Find_tModelDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Find_tModel fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Find_tModel) Helper.deserialize("urn:uddi-org:api_v3", "find_tModel", Find_tModelDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Find_tModel fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Find_tModel) Helper.deserialize("urn:uddi-org:api_v3", "find_tModel", Find_tModelDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Find_tModel fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Find_tModel) Helper.deserialize("urn:uddi-org:api_v3", "find_tModel", Find_tModelDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Find_tModel fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Find_tModel) Helper.deserialize("urn:uddi-org:api_v3", "find_tModel", Find_tModelDeserializer.getInstance(), tokenizer, prefixMapping);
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
        if (name != null) {
            name.check();
        }
        if (identifierBag != null) {
            identifierBag.check();
        }
        if (categoryBag != null) {
            categoryBag.check();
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
        if (name != null && name.normalize()) {
            name = null;
        }
        if (identifierBag != null && identifierBag.normalize()) {
            identifierBag = null;
        }
        if (categoryBag != null && categoryBag.normalize()) {
            categoryBag = null;
        }
        return empty && maxRows == null && listHead == null && authInfo == null && findQualifierArrayList == null && name == null && identifierBag == null && categoryBag == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Find_tModel result = (Find_tModel) super.clone();
        if (findQualifierArrayList != null) {
            result.findQualifierArrayList = (StringArrayList) findQualifierArrayList.clone();
        }
        if (name != null) {
            result.name = (Name) name.clone();
        }
        if (identifierBag != null) {
            result.identifierBag = (IdentifierBag) identifierBag.clone();
        }
        if (categoryBag != null) {
            result.categoryBag = (CategoryBag) categoryBag.clone();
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
        if (!(other instanceof Find_tModel) || !super.equals(other)) {
            return false;
        }
        Find_tModel cmp = (Find_tModel) other;
        return equals(maxRows, cmp.maxRows)
               && equals(listHead, cmp.listHead)
               && equals(authInfo, cmp.authInfo)
               && equals(findQualifierArrayList, cmp.findQualifierArrayList)
               && equals(name, cmp.name)
               && equals(identifierBag, cmp.identifierBag)
               && equals(categoryBag, cmp.categoryBag);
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
        result = result * 31 + hashCode(name);
        result = result * 31 + hashCode(identifierBag);
        result = result * 31 + hashCode(categoryBag);
        return result;
    }

}
