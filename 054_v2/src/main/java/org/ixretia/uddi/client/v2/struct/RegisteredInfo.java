package org.ixretia.uddi.client.v2.struct;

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
import org.ixretia.uddi.client.v2.serialization.RegisteredInfoDeserializer;
import org.ixretia.uddi.client.v2.serialization.RegisteredInfoSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of get_registeredInfo.
 */
public class RegisteredInfo extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected String operator;
    protected Boolean truncated;
    protected BusinessInfoArrayList businessInfoArrayList;
    protected TModelInfoArrayList tModelInfoArrayList;

    public RegisteredInfo() {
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
                    ResourceBundle.getString("EXC_IsNull_P1", "RegisteredInfo.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        this.generic = generic;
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
     * The truncated attribute.
     *
     * @return value of truncated
     */
    public Boolean getTruncated() {
        return truncated;
    }

    /**
     * The truncated attribute.
     *
     * @param truncated value of truncated
     */
    public void setTruncated(Boolean truncated) {
        this.truncated = truncated;
    }

    /**
     * The &lt;businessInfo&gt; elements.
     *
     * @return value of businessInfoArrayList
     */
    public BusinessInfoArrayList getBusinessInfoArrayList() {
        return businessInfoArrayList;
    }

    /**
     * The &lt;businessInfo&gt; elements.
     *
     * @param businessInfoArrayList value of businessInfoArrayList
     */
    public void setBusinessInfoArrayList(BusinessInfoArrayList businessInfoArrayList) {
        this.businessInfoArrayList = businessInfoArrayList;
    }

    /**
     * Adds one businessInfo to the list, creating the list when it is not there.
     */
    public void addBusinessInfo(BusinessInfo businessInfo) {
        if (businessInfoArrayList == null) {
            businessInfoArrayList = new BusinessInfoArrayList();
        }
        businessInfoArrayList.add(businessInfo);
    }

    /**
     * The &lt;tModelInfo&gt; elements.
     *
     * @return value of tModelInfoArrayList
     */
    public TModelInfoArrayList getTModelInfoArrayList() {
        return tModelInfoArrayList;
    }

    /**
     * The &lt;tModelInfo&gt; elements.
     *
     * @param tModelInfoArrayList value of tModelInfoArrayList
     */
    public void setTModelInfoArrayList(TModelInfoArrayList tModelInfoArrayList) {
        this.tModelInfoArrayList = tModelInfoArrayList;
    }

    /**
     * Adds one tModelInfo to the list, creating the list when it is not there.
     */
    public void addTModelInfo(TModelInfo tModelInfo) {
        if (tModelInfoArrayList == null) {
            tModelInfoArrayList = new TModelInfoArrayList();
        }
        tModelInfoArrayList.add(tModelInfo);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static RegisteredInfo fromXML(String string) throws InvalidParameterException, WrappedException {
        return (RegisteredInfo) Helper.deserialize("urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static RegisteredInfo fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (RegisteredInfo) Helper.deserialize("urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static RegisteredInfo fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (RegisteredInfo) Helper.deserialize("urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static RegisteredInfo fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (RegisteredInfo) Helper.deserialize("urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static RegisteredInfo fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (RegisteredInfo) Helper.deserialize("urn:uddi-org:api_v2", "registeredInfo", RegisteredInfoDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "RegisteredInfo.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (operator != null && operator.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (businessInfoArrayList != null) {
            businessInfoArrayList.check();
        }
        if (tModelInfoArrayList != null) {
            tModelInfoArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (businessInfoArrayList != null && businessInfoArrayList.normalize()) {
            businessInfoArrayList = null;
        }
        if (tModelInfoArrayList != null && tModelInfoArrayList.normalize()) {
            tModelInfoArrayList = null;
        }
        return empty && generic == null && operator == null && truncated == null && businessInfoArrayList == null && tModelInfoArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        RegisteredInfo result = (RegisteredInfo) super.clone();
        if (businessInfoArrayList != null) {
            result.businessInfoArrayList = (BusinessInfoArrayList) businessInfoArrayList.clone();
        }
        if (tModelInfoArrayList != null) {
            result.tModelInfoArrayList = (TModelInfoArrayList) tModelInfoArrayList.clone();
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
        if (!(other instanceof RegisteredInfo) || !super.equals(other)) {
            return false;
        }
        RegisteredInfo cmp = (RegisteredInfo) other;
        return equals(generic, cmp.generic)
               && equals(operator, cmp.operator)
               && equals(truncated, cmp.truncated)
               && equals(businessInfoArrayList, cmp.businessInfoArrayList)
               && equals(tModelInfoArrayList, cmp.tModelInfoArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(operator);
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(businessInfoArrayList);
        result = result * 31 + hashCode(tModelInfoArrayList);
        return result;
    }

}
