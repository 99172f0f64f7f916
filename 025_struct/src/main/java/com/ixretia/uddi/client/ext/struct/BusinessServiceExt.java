package com.ixretia.uddi.client.ext.struct;

import com.ixretia.uddi.client.ext.serialization.BusinessServiceExtDeserializer;
import com.ixretia.uddi.client.ext.serialization.BusinessServiceExtSerializer;
import com.ixretia.uddi.client.ext.util.Helper;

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
import org.ixretia.uddi.client.Constants;
import org.ixretia.uddi.client.UDDIVersion;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Java class representing the UDDI complex type <b>businessServiceExt</b>.
 * It is used via <i>businessService</i> element extension.
 *
 * Example of <i>businessService</i> with extension elements:
 * <pre>
 * &lt;businessService
 *       businessKey="UUID_KEY"
 *       xmlns="urn:uddi-org:api_v3"
 *       xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
 *       xmlns:bn5="http://ixretia.com/uddi/api/ext/5.0"
 *       xsi:schemaLocation="urn:uddi-org:api_v3 uddi_v3.xsd"
 *       bn5:serviceKeyV2="UUID_KEY_V2"
 *       bn5:authorizedName="predefined.userid"
 *       bn5:nodeId="url:something"&gt;
 * &lt;/businessService&gt;
 * </pre>
 */
public class BusinessServiceExt extends BusinessService implements Cloneable, Serializable {
    /** Optional attribute per UDDI v2 specification. */
    protected String serviceKeyV2;
    /** Optional attribute per UDDI v2 specification. Maximum length is 255. */
    protected String authorizedName;
    /** Optional attribute per UDDI v2 specification. Maximum length is 255. */
    protected String nodeID;

    /**
     * Creates a new empty BusinessServiceExt.
     */
    public BusinessServiceExt() {
    }

    /**
     * Creates a new BusinessServiceExt with specified values.
     * @param serviceKeyV2 value per UDDI v2 specification
     * @param authorizedName value per UDDI v2 specification
     * @param nodeID value per UDDI v2 specification
     * @exception InvalidParameterException if one of the values is not valid
     */
    public BusinessServiceExt(String serviceKeyV2, String authorizedName, String nodeID) throws InvalidParameterException {
        // Each setter validates its own argument, so an invalid value here makes the constructor
        // throw and no object is returned.
        setServiceKeyV2(serviceKeyV2);
        setAuthorizedName(authorizedName);
        setNodeID(nodeID);
    }

    /**
     * Gets the <b>businessServiceExt</b>'s serviceKeyV2 attribute. Optional attribute per UDDI v2 specification.
     * To get UDDI v3 serviceKey attribute, use the getServiceKey method.
     * @return the businessServiceExt's serviceKeyV2 attribute
     */
    public String getServiceKeyV2() {
        return serviceKeyV2;
    }

    /**
     * Sets the businessServiceExt's serviceKeyV2 per UDDI v2 specification.
     * In case of a string longer than the base key limit, an exception is thrown or the string is truncated,
     * depending on the current UDDI version. The key must be a UUID.
     * To set UDDI v3 serviceKey attribute, use the setServiceKey method.
     * @param serviceKeyV2 the new value of serviceKeyV2 attribute
     * @exception InvalidParameterException if serviceKeyV2 string is invalid
     */
    public void setServiceKeyV2(String serviceKeyV2) throws InvalidParameterException {
        // A null argument skips all checks and clears the attribute.
        if (serviceKeyV2 != null) {
            // Surrounding whitespace is trimmed before any length check, so it never counts toward
            // the key limit or the UUID length.
            serviceKeyV2 = serviceKeyV2.trim();
            if (serviceKeyV2.length() != 0) {
                // Constants.L_BASE_KEY[1] is the upper length bound. What happens to a longer key
                // depends on UDDIVersion.getCurrentVersion().
                if (serviceKeyV2.length() > Constants.L_BASE_KEY[1]) {
                    switch (UDDIVersion.getCurrentVersion()) {
                        // For version values -1 and 1, an over-long key is rejected and the field
                        // keeps its previous value.
                        case -1:
                        case 1 :
                            throw new InvalidParameterException(
                                    InvalidParameterErrorCodes.E_UNSUPPORTED,
                                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"BaseKey", serviceKeyV2}));
                        default :
                            // For any other version, the key is cut to the limit rather than
                            // rejected. The cut value must still pass the UUID checks below, so
                            // truncation alone never makes a bad key acceptable.
                            serviceKeyV2 = serviceKeyV2.substring(0, Constants.L_BASE_KEY[1]);
                    }
                }
                char[] ch = serviceKeyV2.toCharArray();
                // The fixed length is checked first so that the dash positions tested in the loop
                // belong to a complete key.
                if (ch.length != Constants.L_UUID[0])
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                        ResourceBundle.getString("EXC_InvalidUUIDLength"));
                for (int i = 0; i < ch.length; ++i) {
                    // Dashes must sit at indices 8, 13, 18 and 23, giving hex groups of 8, 4, 4
                    // and 4 characters with the rest after the last dash, as in
                    // "0123abcd-0123-4567-89ab-cdef01234567". Every other index must be a hex
                    // digit.
                    switch (i) {
                        case 8 :
                        case 13 :
                        case 18 :
                        case 23 :
                            if (ch[i] != '-')
                                throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, serviceKeyV2);
                            break;
                        default :
                            // Hex digits are accepted in either case, so mixed-case keys pass
                            // validation unchanged.
                            if (((ch[i] < '0') || (ch[i] > '9'))
                                && ((ch[i] < 'a') || (ch[i] > 'f'))
                                && ((ch[i] < 'A') || (ch[i] > 'F')))
                                throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, serviceKeyV2);
                    }
                }
                // Keys are lowercased only when SERVER_FLAG is 1. Otherwise the caller's case is
                // kept, and equals and hashCode treat keys that differ only in case as different.
                if (Constants.SERVER_FLAG == 1) serviceKeyV2 = serviceKeyV2.toLowerCase();
            } else {
                // A blank key is stored as "" rather than null. normalize() still counts it as
                // set, and equals() does not match it with null.
                serviceKeyV2 = "";
            }
        }
        this.serviceKeyV2 = serviceKeyV2;
    }

    /**
     * Gets the <b>businessServiceExt</b>'s authorizedName attribute. Optional attribute per UDDI v2 specification.
     * @return the businessServiceExt's authorizedName attribute
     */
    public String getAuthorizedName() {
        return authorizedName;
    }

    /**
     * Sets the businessServiceExt's authorizedName attribute. Optional attribute per UDDI v2 specification.
     * Maximum length is 255.
     * @param authorizedName the new value of authorizedName attribute
     * @exception InvalidParameterException if authorizedName string is too long
     */
    public void setAuthorizedName(String authorizedName) throws InvalidParameterException {
        // The value is neither trimmed nor collapsed, so whitespace counts toward the limit. 255
        // characters are accepted and 256 are rejected. Null clears the attribute.
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.authorizedName = authorizedName;
    }

    /**
     * Gets the <b>businessServiceExt</b>'s nodeID attribute. Optional attribute per UDDI v2 specification.
     * @return the businessServiceExt's nodeID attribute
     */
    public String getNodeID() {
        return nodeID;
    }

    /**
     * Sets the businessServiceExt's nodeID attribute. Optional attribute per UDDI v2 specification.
     * Whitespace is collapsed. Maximum length is 255.
     * @param nodeID the new value of nodeID attribute
     * @exception InvalidParameterException if nodeID string is too long
     */
    public void setNodeID(String nodeID) throws InvalidParameterException {
        if (nodeID != null) {
            // Whitespace is collapsed before measuring, so the 255 limit applies to the collapsed
            // form rather than to the raw argument.
            nodeID = StringHelper.whitespaceCollapse(nodeID);
            if (nodeID.length() > 255) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
            }
        }
        this.nodeID = nodeID;
    }

    /**
     * Writes the XML representation of this BusinessServiceExt into a string. The BusinessService's name in the output XML
     * will be businessServiceExt, and its name space is "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @return XML representation of the BusinessService
     */
    public String toXML() {
        // Every toXML and fromXML overload uses the same namespace and local name. These must
        // match the businessServiceExt entries in ExtensionMapping, or the two paths will disagree
        // on the element.
        return Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtSerializer.getInstance());
    }

    /**
     * Appends the XML representation of this BusinessServiceExt to the provided StringBuffer.
     *
     * @param out StringBuffer
     */
    public void toXML(StringBuffer out) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtSerializer.getInstance(), out);
    }

    /**
     * Creates an XML Element in the provided Document holding the values of this BusinessServiceExt structure and returns
     * it. The element's name will be businessServiceExt.
     *
     * @param document the destination document for the element
     * @return Element with XML representation of the BusinessService
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtSerializer.getInstance(), document);
    }

    /**
     * Writes the XML representation of this BusinessServiceExt to a java.io.Writer. The BusinessService's name in the output
     * XML will be businessServiceExt, same as in toXML(StringBuffer), and its name space is "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @param writer output writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtSerializer.getInstance(), writer);
    }

    /**
     * Writes the XML representation of this BusinessServiceExt to a TokenWriter. The BusinessService's name in the output
     * XML will be businessServiceExt, same as in toXML(StringBuffer), and its name space is "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @param writer output writer
     */
    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtSerializer.getInstance(), writer);
    }

    /**
     * Writes the XML representation of this BusinessServiceExt to a TokenWriter using the given namespace mapping.
     * The BusinessService's name in the output XML will be businessServiceExt. Its name space is
     * "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @param writer output writer
     * @param namespaces mapping of name spaces
     */
    public void toXML(TokenWriter writer, Map namespaces) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtSerializer.getInstance(), writer, namespaces);
    }

    /**
     * Parses an XML representation of a BusinessServiceExt from a string into a newly allocated BusinessServiceExt.
     *
     * @param xml XML source
     * @return BusinessService, the new BusinessService structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static BusinessService fromXML(String xml) throws InvalidParameterException, WrappedException {
        // The deserializer's result is cast to BusinessServiceExt, so a result of any other type
        // fails with ClassCastException rather than being returned as a plain BusinessService.
        return (BusinessServiceExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtDeserializer.getInstance(), xml);
    }

    /**
     * Parses an XML representation of a BusinessServiceExt from an Element into a newly allocated BusinessServiceExt.
     *
     * @param input XML source
     * @return BusinessService, the new BusinessService structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static BusinessService fromXML(Element input) throws InvalidParameterException, WrappedException {
        return (BusinessServiceExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtDeserializer.getInstance(), input);
    }

    /**
     * Parses an XML representation of a BusinessServiceExt from a java.io.Reader into a newly allocated BusinessServiceExt.
     *
     * @param in XML source
     * @return BusinessService, the new BusinessService structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static BusinessService fromXML(Reader in) throws InvalidParameterException, WrappedException {
        return (BusinessServiceExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtDeserializer.getInstance(), in);
    }

    /**
     * Parses an XML representation of a BusinessServiceExt from a Tokenizer into a newly allocated BusinessServiceExt.
     *
     * @param tokenizer XML source
     * @return BusinessService, the new BusinessService structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static BusinessService fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (BusinessServiceExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtDeserializer.getInstance(), tokenizer);
    }

    /**
     * Parses an XML representation of a BusinessServiceExt from a Tokenizer into a newly allocated BusinessServiceExt,
     * using the given name space mapping.
     *
     * @param tokenizer XML source
     * @param namespaces mapping of name spaces
     * @return BusinessService, the new BusinessService structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static BusinessService fromXML(Tokenizer tokenizer, Map namespaces) throws InvalidParameterException, WrappedException {
        return (BusinessServiceExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "businessServiceExt", BusinessServiceExtDeserializer.getInstance(), tokenizer, namespaces);
    }

    /**
     * Checks the structure validity.
     *
     * @exception InvalidParameterException if some of contained objects is invalid
     */
    public void check() throws InvalidParameterException {
        // Extension attributes are not checked again here. Their setters already enforce the
        // rules, so only the inherited structure is validated.
        super.check();
    }

    /**
     * Normalizes the structure.
     *
     * @return whether the structure was already normalized, combined with super.normalize() - logical AND is used.
     */
    public boolean normalize() {
        // Starts as true. Each non-null extension attribute, including a blank "" key, turns it
        // false.
        boolean result = true;

        /* any set extension attribute marks the structure as not normalized */
        if (serviceKeyV2 != null) {
            result = false;
        }

        if (authorizedName != null) {
            result = false;
        }

        if (nodeID != null) {
            result = false;
        }

        // super.normalize() is evaluated first, so the base structure is always normalized.
        // Written as "result && super.normalize()", the && would short-circuit and skip it
        // whenever an extension attribute is set.
        result = super.normalize() && result;
        return result;
    }

    /**
     * Creates a copy of this object.
     *
     * @return the constructed object
     * @exception CloneNotSupportedException if the class does not implement Cloneable interface.
     */
    public Object clone() throws CloneNotSupportedException {
        // The field copy shares the three String references with the original. Strings are
        // immutable, so the extension attributes need no further copying.
        BusinessServiceExt theClone = (BusinessServiceExt) super.clone();
        return theClone;
    }

    /**
     * Returns true if this object represents the same value as the object passed in, otherwise returns false.
     *
     * @param obj object to compare
     * @return whether this object represents the same value as the object passed in
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another BusinessServiceExt (or a subclass) can be equal. A plain BusinessService
        // with identical base fields is not.
        if (!(obj instanceof BusinessServiceExt)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        BusinessServiceExt o = (BusinessServiceExt) obj;

        // Null and "" are different values here, matching how the setters store blank keys.
        if (serviceKeyV2 != null ? !serviceKeyV2.equals(o.serviceKeyV2) : o.serviceKeyV2 != null) {
            return false;
        }
        if (authorizedName != null ? !authorizedName.equals(o.authorizedName) : o.authorizedName != null) {
            return false;
        }
        if (nodeID != null ? !nodeID.equals(o.nodeID) : o.nodeID != null) {
            return false;
        }

        return true;
    }

    /**
     * Returns a hash code for this object.
     *
     * @return the hash code
     */
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same three fields as equals, so equal objects hash alike. 29 is the mixing
        // multiplier applied per field.
        result = 29 * result + (serviceKeyV2 != null ? serviceKeyV2.hashCode() : 0);
        result = 29 * result + (authorizedName != null ? authorizedName.hashCode() : 0);
        result = 29 * result + (nodeID != null ? nodeID.hashCode() : 0);

        return result;
    }

}
