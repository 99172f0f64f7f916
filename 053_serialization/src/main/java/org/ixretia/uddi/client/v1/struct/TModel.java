package org.ixretia.uddi.client.v1.struct;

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
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v1.serialization.TModelDeserializer;
import org.ixretia.uddi.client.v1.serialization.TModelSerializer;
import org.ixretia.uddi.client.v1.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A technical model.
 */
public class TModel extends UDDIObject implements Cloneable,
        Serializable {

    protected String tModelKey;
    protected String operator;
    protected String authorizedName;
    protected String name;
    protected DescriptionArrayList descriptionArrayList;
    protected OverviewDoc overviewDoc;
    protected IdentifierBag identifierBag;
    protected CategoryBag categoryBag;

    public TModel() {
    }

    /**
     * The tModelKey attribute.
     *
     * @return value of tModelKey
     */
    public String getTModelKey() {
        return tModelKey;
    }

    /**
     * The tModelKey attribute.
     *
     * @param tModelKey value of tModelKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        tModelKey = StringHelper.whitespaceCollapse(tModelKey);
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (tModelKey != null && tModelKey.length() > 0 && !StringHelper.isUUIDKey(tModelKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKey}));
        }
        this.tModelKey = tModelKey;
    }

    /**
     * The operator attribute.
     *
     * @return value of operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * The operator attribute.
     *
     * @param operator value of operator
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setOperator(String operator) throws InvalidParameterException {
        if (operator != null && operator.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.operator = operator;
    }

    /**
     * The authorizedName attribute.
     *
     * @return value of authorizedName
     */
    public String getAuthorizedName() {
        return authorizedName;
    }

    /**
     * The authorizedName attribute.
     *
     * @param authorizedName value of authorizedName
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setAuthorizedName(String authorizedName) throws InvalidParameterException {
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.authorizedName = authorizedName;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @return value of name
     */
    public String getName() {
        return name;
    }

    /**
     * The &lt;name&gt; element.
     *
     * @param name value of name
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setName(String name) throws InvalidParameterException {
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TModel.name"));
        }
        if (name != null && name.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.name = name;
    }

    /**
     * The &lt;description&gt; elements.
     *
     * @return value of descriptionArrayList
     */
    public DescriptionArrayList getDescriptionArrayList() {
        return descriptionArrayList;
    }

    /**
     * The &lt;description&gt; elements.
     *
     * @param descriptionArrayList value of descriptionArrayList
     */
    public void setDescriptionArrayList(DescriptionArrayList descriptionArrayList) {
        this.descriptionArrayList = descriptionArrayList;
    }

    /**
     * Adds one description to the list, creating the list when it is not there.
     */
    public void addDescription(Description description) {
        if (descriptionArrayList == null) {
            descriptionArrayList = new DescriptionArrayList();
        }
        descriptionArrayList.add(description);
    }

    /**
     * The &lt;overviewDoc&gt; element.
     *
     * @return value of overviewDoc
     */
    public OverviewDoc getOverviewDoc() {
        return overviewDoc;
    }

    /**
     * The &lt;overviewDoc&gt; element.
     *
     * @param overviewDoc value of overviewDoc
     */
    public void setOverviewDoc(OverviewDoc overviewDoc) {
        this.overviewDoc = overviewDoc;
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
        return Helper.serialize(this, "urn:uddi-org:api", "tModel", TModelSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api", "tModel", TModelSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api", "tModel", TModelSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api", "tModel", TModelSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api", "tModel", TModelSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api", "tModel", TModelSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static TModel fromXML(String string) throws InvalidParameterException, WrappedException {
        return (TModel) Helper.deserialize("urn:uddi-org:api", "tModel", TModelDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static TModel fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (TModel) Helper.deserialize("urn:uddi-org:api", "tModel", TModelDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static TModel fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (TModel) Helper.deserialize("urn:uddi-org:api", "tModel", TModelDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static TModel fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (TModel) Helper.deserialize("urn:uddi-org:api", "tModel", TModelDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static TModel fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (TModel) Helper.deserialize("urn:uddi-org:api", "tModel", TModelDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (operator != null && operator.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (name == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "TModel.name"));
        }
        if (name != null && name.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (descriptionArrayList != null) {
            descriptionArrayList.check();
        }
        if (overviewDoc != null) {
            overviewDoc.check();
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
        if (descriptionArrayList != null && descriptionArrayList.normalize()) {
            descriptionArrayList = null;
        }
        if (overviewDoc != null && overviewDoc.normalize()) {
            overviewDoc = null;
        }
        if (identifierBag != null && identifierBag.normalize()) {
            identifierBag = null;
        }
        if (categoryBag != null && categoryBag.normalize()) {
            categoryBag = null;
        }
        return empty && tModelKey == null && operator == null && authorizedName == null && name == null && descriptionArrayList == null && overviewDoc == null && identifierBag == null && categoryBag == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        TModel result = (TModel) super.clone();
        if (descriptionArrayList != null) {
            result.descriptionArrayList = (DescriptionArrayList) descriptionArrayList.clone();
        }
        if (overviewDoc != null) {
            result.overviewDoc = (OverviewDoc) overviewDoc.clone();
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
        if (!(other instanceof TModel) || !super.equals(other)) {
            return false;
        }
        TModel cmp = (TModel) other;
        return equals(tModelKey, cmp.tModelKey)
               && equals(operator, cmp.operator)
               && equals(authorizedName, cmp.authorizedName)
               && equals(name, cmp.name)
               && equals(descriptionArrayList, cmp.descriptionArrayList)
               && equals(overviewDoc, cmp.overviewDoc)
               && equals(identifierBag, cmp.identifierBag)
               && equals(categoryBag, cmp.categoryBag);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(tModelKey);
        result = result * 31 + hashCode(operator);
        result = result * 31 + hashCode(authorizedName);
        result = result * 31 + hashCode(name);
        result = result * 31 + hashCode(descriptionArrayList);
        result = result * 31 + hashCode(overviewDoc);
        result = result * 31 + hashCode(identifierBag);
        result = result * 31 + hashCode(categoryBag);
        return result;
    }

}
