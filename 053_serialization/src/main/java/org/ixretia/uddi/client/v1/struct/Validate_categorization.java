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
import org.ixretia.uddi.client.v1.serialization.Validate_categorizationDeserializer;
import org.ixretia.uddi.client.v1.serialization.Validate_categorizationSerializer;
import org.ixretia.uddi.client.v1.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Asks a value set's owner whether a value of its value set is valid for an entity.
 */
public class Validate_categorization extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "1.0";
    protected String tModelKey;
    protected String keyValue;
    protected BusinessEntity businessEntity;
    protected BusinessService businessService;
    protected TModel tModel;

    public Validate_categorization() {
    }

    /**
     * The generic attribute.
     *
     * @return value of generic
     */
    public String getGeneric() {
        return generic;
    }

    /**
     * The generic attribute.
     *
     * @param generic value of generic
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setGeneric(String generic) throws InvalidParameterException {
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Validate_categorization.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
    }

    /**
     * The &lt;tModelKey&gt; element.
     *
     * @return value of tModelKey
     */
    public String getTModelKey() {
        return tModelKey;
    }

    /**
     * The &lt;tModelKey&gt; element.
     *
     * @param tModelKey value of tModelKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        tModelKey = StringHelper.whitespaceCollapse(tModelKey);
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Validate_categorization.tModelKey"));
        }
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
     * The &lt;keyValue&gt; element.
     *
     * @return value of keyValue
     */
    public String getKeyValue() {
        return keyValue;
    }

    /**
     * The &lt;keyValue&gt; element.
     *
     * @param keyValue value of keyValue
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeyValue(String keyValue) throws InvalidParameterException {
        if (keyValue == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Validate_categorization.keyValue"));
        }
        if (keyValue != null && keyValue.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.keyValue = keyValue;
    }

    /**
     * The &lt;businessEntity&gt; element.
     *
     * @return value of businessEntity
     */
    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

    /**
     * The &lt;businessEntity&gt; element.
     *
     * @param businessEntity value of businessEntity
     */
    public void setBusinessEntity(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    /**
     * The &lt;businessService&gt; element.
     *
     * @return value of businessService
     */
    public BusinessService getBusinessService() {
        return businessService;
    }

    /**
     * The &lt;businessService&gt; element.
     *
     * @param businessService value of businessService
     */
    public void setBusinessService(BusinessService businessService) {
        this.businessService = businessService;
    }

    /**
     * The &lt;tModel&gt; element.
     *
     * @return value of tModel
     */
    public TModel getTModel() {
        return tModel;
    }

    /**
     * The &lt;tModel&gt; element.
     *
     * @param tModel value of tModel
     */
    public void setTModel(TModel tModel) {
        this.tModel = tModel;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api", "validate_categorization", Validate_categorizationSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api", "validate_categorization", Validate_categorizationSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api", "validate_categorization", Validate_categorizationSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api", "validate_categorization", Validate_categorizationSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api", "validate_categorization", Validate_categorizationSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api", "validate_categorization", Validate_categorizationSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static Validate_categorization fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Validate_categorization) Helper.deserialize("urn:uddi-org:api", "validate_categorization", Validate_categorizationDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static Validate_categorization fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Validate_categorization) Helper.deserialize("urn:uddi-org:api", "validate_categorization", Validate_categorizationDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static Validate_categorization fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Validate_categorization) Helper.deserialize("urn:uddi-org:api", "validate_categorization", Validate_categorizationDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static Validate_categorization fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Validate_categorization) Helper.deserialize("urn:uddi-org:api", "validate_categorization", Validate_categorizationDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static Validate_categorization fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (Validate_categorization) Helper.deserialize("urn:uddi-org:api", "validate_categorization", Validate_categorizationDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Validate_categorization.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Validate_categorization.tModelKey"));
        }
        if (tModelKey != null && tModelKey.length() > 41) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"41"}));
        }
        if (keyValue == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "Validate_categorization.keyValue"));
        }
        if (keyValue != null && keyValue.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (businessEntity != null) {
            businessEntity.check();
        }
        if (businessService != null) {
            businessService.check();
        }
        if (tModel != null) {
            tModel.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (businessEntity != null && businessEntity.normalize()) {
            businessEntity = null;
        }
        if (businessService != null && businessService.normalize()) {
            businessService = null;
        }
        if (tModel != null && tModel.normalize()) {
            tModel = null;
        }
        return empty && generic == null && tModelKey == null && keyValue == null && businessEntity == null && businessService == null && tModel == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        Validate_categorization result = (Validate_categorization) super.clone();
        if (businessEntity != null) {
            result.businessEntity = (BusinessEntity) businessEntity.clone();
        }
        if (businessService != null) {
            result.businessService = (BusinessService) businessService.clone();
        }
        if (tModel != null) {
            result.tModel = (TModel) tModel.clone();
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
        if (!(other instanceof Validate_categorization) || !super.equals(other)) {
            return false;
        }
        Validate_categorization cmp = (Validate_categorization) other;
        return equals(generic, cmp.generic)
               && equals(tModelKey, cmp.tModelKey)
               && equals(keyValue, cmp.keyValue)
               && equals(businessEntity, cmp.businessEntity)
               && equals(businessService, cmp.businessService)
               && equals(tModel, cmp.tModel);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(tModelKey);
        result = result * 31 + hashCode(keyValue);
        result = result * 31 + hashCode(businessEntity);
        result = result * 31 + hashCode(businessService);
        result = result * 31 + hashCode(tModel);
        return result;
    }

}
