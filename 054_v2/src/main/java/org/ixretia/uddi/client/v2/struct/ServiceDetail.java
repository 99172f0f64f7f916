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
import org.ixretia.uddi.client.v2.serialization.ServiceDetailDeserializer;
import org.ixretia.uddi.client.v2.serialization.ServiceDetailSerializer;
import org.ixretia.uddi.client.v2.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The answer of get_serviceDetail and save_service.
 */
public class ServiceDetail extends UDDIObject implements Cloneable,
        Serializable {

    protected String generic = "2.0";
    protected String operator;
    protected Boolean truncated;
    protected BusinessServiceArrayList businessServiceArrayList;

    public ServiceDetail() {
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
                    ResourceBundle.getString("EXC_IsNull_P1", "ServiceDetail.generic"));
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
     * The &lt;businessService&gt; elements.
     *
     * @return value of businessServiceArrayList
     */
    public BusinessServiceArrayList getBusinessServiceArrayList() {
        return businessServiceArrayList;
    }

    /**
     * The &lt;businessService&gt; elements.
     *
     * @param businessServiceArrayList value of businessServiceArrayList
     */
    public void setBusinessServiceArrayList(BusinessServiceArrayList businessServiceArrayList) {
        this.businessServiceArrayList = businessServiceArrayList;
    }

    /**
     * Adds one businessService to the list, creating the list when it is not there.
     */
    public void addBusinessService(BusinessService businessService) {
        if (businessServiceArrayList == null) {
            businessServiceArrayList = new BusinessServiceArrayList();
        }
        businessServiceArrayList.add(businessService);
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "serviceDetail", ServiceDetailSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "serviceDetail", ServiceDetailSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v2", "serviceDetail", ServiceDetailSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "serviceDetail", ServiceDetailSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "serviceDetail", ServiceDetailSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v2", "serviceDetail", ServiceDetailSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static ServiceDetail fromXML(String string) throws InvalidParameterException, WrappedException {
        return (ServiceDetail) Helper.deserialize("urn:uddi-org:api_v2", "serviceDetail", ServiceDetailDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static ServiceDetail fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (ServiceDetail) Helper.deserialize("urn:uddi-org:api_v2", "serviceDetail", ServiceDetailDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static ServiceDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (ServiceDetail) Helper.deserialize("urn:uddi-org:api_v2", "serviceDetail", ServiceDetailDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static ServiceDetail fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (ServiceDetail) Helper.deserialize("urn:uddi-org:api_v2", "serviceDetail", ServiceDetailDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static ServiceDetail fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (ServiceDetail) Helper.deserialize("urn:uddi-org:api_v2", "serviceDetail", ServiceDetailDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        super.check();
        if (generic == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "ServiceDetail.generic"));
        }
        if (generic != null && generic.length() > 8) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"8"}));
        }
        if (operator != null && operator.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (businessServiceArrayList != null) {
            businessServiceArrayList.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        boolean empty = super.normalize();
        if (businessServiceArrayList != null && businessServiceArrayList.normalize()) {
            businessServiceArrayList = null;
        }
        return empty && generic == null && operator == null && truncated == null && businessServiceArrayList == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        ServiceDetail result = (ServiceDetail) super.clone();
        if (businessServiceArrayList != null) {
            result.businessServiceArrayList = (BusinessServiceArrayList) businessServiceArrayList.clone();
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
        if (!(other instanceof ServiceDetail) || !super.equals(other)) {
            return false;
        }
        ServiceDetail cmp = (ServiceDetail) other;
        return equals(generic, cmp.generic)
               && equals(operator, cmp.operator)
               && equals(truncated, cmp.truncated)
               && equals(businessServiceArrayList, cmp.businessServiceArrayList);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        int result = super.hashCode();
        result = result * 31 + hashCode(generic);
        result = result * 31 + hashCode(operator);
        result = result * 31 + hashCode(truncated);
        result = result * 31 + hashCode(businessServiceArrayList);
        return result;
    }

}
