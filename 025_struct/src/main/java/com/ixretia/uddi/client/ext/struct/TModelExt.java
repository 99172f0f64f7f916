package com.ixretia.uddi.client.ext.struct;

import com.ixretia.uddi.client.ext.serialization.TModelExtDeserializer;
import com.ixretia.uddi.client.ext.serialization.TModelExtSerializer;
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
import org.ixretia.uddi.client.v3.struct.TModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Java class representing the UDDI complex type <b>tModelExt</b>.
 * It is used via <i>tModel</i> element extension.
 *
 * Example of <i>tModel</i> with extension elements:
 * <pre>
 * &lt;tModel
 *       tModelKey="UUID_KEY"
 *       xmlns="urn:uddi-org:api_v3"
 *       xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
 *       xmlns:tm5="http://ixretia.com/uddi/api/ext/5.0"
 *       xsi:schemaLocation="urn:uddi-org:api_v3 uddi_v3.xsd"
 *       tm5:TModelKeyV2="UUID_KEY"
 *       tm5:authorizedName="predefined.userid"
 *       tm5:nodeID="url:something"&gt;
 * &lt;/tModel&gt;
 * </pre>
 */
public class TModelExt extends TModel implements Cloneable, Serializable {
    /** Optional attribute per UDDI v2 specification. */
    protected String tModelKeyV2;
    /** Optional attribute per UDDI v2 specification. Maximum length is 255. */
    protected String authorizedName;
    /** Optional attribute per UDDI v2 specification. Maximum length is 255. */
    protected String nodeID;

    /**
     * Creates a new empty TModelExt.
     */
    public TModelExt() {
    }

    /**
     * Creates a new TModelExt with specified values.
     * @param tModelKeyV2 value per UDDI v2 specification
     * @param authorizedName value per UDDI v2 specification
     * @param nodeID value per UDDI v2 specification
     * @exception InvalidParameterException if one of the values is not valid
     */
    public TModelExt(String tModelKeyV2, String authorizedName, String nodeID) throws InvalidParameterException {
        // Each setter validates its own argument, so any invalid value makes the constructor throw
        // and no object is returned.
        setTModelKeyV2(tModelKeyV2);
        setAuthorizedName(authorizedName);
        setNodeID(nodeID);
    }

    /**
     * Gets the <b>tModelExt</b>'s tModelKeyV2 attribute. Optional attribute per UDDI v2 specification.
     * To get UDDI v3 tModelKey attribute, use the getTModelKey method.
     * @return the tModelExt's tModelKeyV2 attribute
     */
    public String getTModelKeyV2() {
        return tModelKeyV2;
    }

    /**
     * Sets the tModelExt's tModelKeyV2 per UDDI v2 specification.
     * In case of a string longer than the tModel key limit, an exception is thrown or the string is truncated,
     * depending on the current UDDI version. The key must have the form "uuid:" followed by a UUID.
     * To set UDDI v3 tModelKey attribute, use the setTModelKey method.
     * @param tModelKeyV2 the new value of tModelKeyV2 attribute
     * @exception InvalidParameterException if tModelKeyV2 string is invalid
     */
    public void setTModelKeyV2(String tModelKeyV2) throws InvalidParameterException {
        // A null argument skips all checks and clears the attribute.
        if (tModelKeyV2 != null) {
            // Trimming comes first, so surrounding whitespace never counts toward the tModel key
            // limit or the UUID length.
            tModelKeyV2 = tModelKeyV2.trim();
            if (tModelKeyV2.length() != 0) {
                // Constants.L_TMODEL_KEY[1] bounds the whole key, including its "uuid:" prefix.
                if (tModelKeyV2.length() > Constants.L_TMODEL_KEY[1]) {
                    switch (UDDIVersion.getCurrentVersion()) {
                        // For version values -1 and 1, an over-long key is rejected and the field
                        // keeps its previous value.
                        case -1:
                        case 1 :
                            throw new InvalidParameterException(
                                InvalidParameterErrorCodes.E_UNSUPPORTED,
                                ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKeyV2}));
                        default :
                            // For other versions the key is cut to the limit, and the cut value
                            // must still pass the prefix and UUID checks below.
                            tModelKeyV2 = tModelKeyV2.substring(0, Constants.L_TMODEL_KEY[1]);
                    }
                }
                // The prefix is tested on a lowercased copy, so "UUID:" and "Uuid:" are accepted
                // as well as "uuid:".
                String lowerCaseTModelKeyV2 = tModelKeyV2.toLowerCase();
                if (!lowerCaseTModelKeyV2.startsWith("uuid:"))
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                        ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"TModelKey", tModelKeyV2}));
                // The 5-character "uuid:" prefix is skipped. Only the remainder must match the
                // UUID length and layout.
                char[] ch = tModelKeyV2.substring(5).toCharArray();
                if (ch.length != Constants.L_UUID[0])
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                        ResourceBundle.getString("EXC_InvalidUUIDLength"));
                // Dashes must sit at indices 8, 13, 18 and 23 of the part after the prefix. Every
                // other index must be a hex digit in either case.
                for (int i = 0; i < ch.length; ++i) {
                    switch (i) {
                        case 8 :
                        case 13 :
                        case 18 :
                        case 23 :
                            if (ch[i] != '-')
                                throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, tModelKeyV2);
                            break;
                        default :
                            if (((ch[i] < '0') || (ch[i] > '9'))
                                && ((ch[i] < 'a') || (ch[i] > 'f'))
                                && ((ch[i] < 'A') || (ch[i] > 'F')))
                                throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, tModelKeyV2);
                    }
                }
                // When SERVER_FLAG is 1, the lowercased copy is stored, so both the prefix and the
                // hex digits end up lowercase. Otherwise the caller's case is kept and affects
                // equals and hashCode.
                if (Constants.SERVER_FLAG == 1) tModelKeyV2 = lowerCaseTModelKeyV2;
            } else {
                // A blank key is stored as "" rather than null. normalize() still counts it as
                // set, and equals() does not match it with null.
                tModelKeyV2 = "";
            }
        }
        this.tModelKeyV2 = tModelKeyV2;
    }

    /**
     * Gets the <b>tModelExt</b>'s authorizedName attribute. Optional attribute per UDDI v2 specification.
     * @return the tModelExt's authorizedName attribute
     */
    public String getAuthorizedName() {
        return authorizedName;
    }

    /**
     * Sets the tModelExt's authorizedName attribute. Optional attribute per UDDI v2 specification.
     * Maximum length is 255.
     * @param authorizedName the new value of authorizedName attribute
     * @exception InvalidParameterException if authorizedName string is too long
     */
    public void setAuthorizedName(String authorizedName) throws InvalidParameterException {
        // The value is neither trimmed nor collapsed, so whitespace counts toward the limit. 255
        // characters pass and 256 are rejected. Null clears the attribute.
        if (authorizedName != null && authorizedName.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        this.authorizedName = authorizedName;
    }

    /**
     * Gets the <b>tModelExt</b>'s nodeID attribute. Optional attribute per UDDI v2 specification.
     * @return the tModelExt's nodeID attribute
     */
    public String getNodeID() {
        return nodeID;
    }

    /**
     * Sets the tModelExt's nodeID attribute. Optional attribute per UDDI v2 specification.
     * Whitespace is collapsed. Maximum length is 255.
     * @param nodeID the new value of nodeID attribute
     * @exception InvalidParameterException if nodeID string is too long
     */
    public void setNodeID(String nodeID) throws InvalidParameterException {
        if (nodeID != null) {
            // Whitespace is collapsed before measuring, so the 255 limit applies to the collapsed
            // form.
            nodeID = StringHelper.whitespaceCollapse(nodeID);
            if (nodeID.length() > 255) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
            }
        }
        this.nodeID = nodeID;
    }

    /**
     * Writes the XML representation of this TModelExt into a string. The TModel's name in the output XML
     * will be tModelExt, and its name space is "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @return XML representation of the TModel
     */
    public String toXML() {
        // All toXML and fromXML overloads share this namespace and local name. These must stay in
        // step with the tModelExt entries in ExtensionMapping.
        return Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtSerializer.getInstance());
    }

    /**
     * Appends the XML representation of this TModelExt to the provided StringBuffer.
     *
     * @param out StringBuffer
     */
    public void toXML(StringBuffer out) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtSerializer.getInstance(), out);
    }

    /**
     * Creates an XML Element in the provided Document holding the values of this TModelExt structure and returns
     * it. The element's name will be tModelExt.
     *
     * @param document the destination document for the element
     * @return Element with XML representation of the TModel
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtSerializer.getInstance(), document);
    }

    /**
     * Writes the XML representation of this TModelExt to a java.io.Writer. The TModel's name in the output XML will be
     * tModelExt, same as in toXML(StringBuffer), and its name space is "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @param writer output writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtSerializer.getInstance(), writer);
    }

    /**
     * Writes the XML representation of this TModelExt to a TokenWriter. The TModel's name in the output XML will be
     * tModelExt, same as in toXML(StringBuffer), and its name space is "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @param writer output writer
     */
    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtSerializer.getInstance(), writer);
    }

    /**
     * Writes the XML representation of this TModelExt to a TokenWriter using the given namespace mapping.
     * The TModel's name in the output XML will be tModelExt. Its name space is
     * "http://ixretia.com/uddi/api/ext/5.0".
     *
     * @param writer output writer
     * @param namespaces mapping of name spaces
     */
    public void toXML(TokenWriter writer, Map namespaces) {
        Helper.serialize(this, "http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtSerializer.getInstance(), writer, namespaces);
    }

    /**
     * Parses an XML representation of a TModelExt from a string into a newly allocated TModelExt.
     *
     * @param xml XML source
     * @return TModel, the new TModel structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static TModel fromXML(String xml) throws InvalidParameterException, WrappedException {
        // The cast to TModelExt makes a deserializer result of any other type fail with
        // ClassCastException instead of being returned as a plain TModel.
        return (TModelExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtDeserializer.getInstance(), xml);
    }

    /**
     * Parses an XML representation of a TModelExt from an Element into a newly allocated TModelExt.
     *
     * @param input XML source
     * @return TModel, the new TModel structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static TModel fromXML(Element input) throws InvalidParameterException, WrappedException {
        return (TModelExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtDeserializer.getInstance(), input);
    }

    /**
     * Parses an XML representation of a TModelExt from a java.io.Reader into a newly allocated TModelExt.
     *
     * @param in XML source
     * @return TModel, the new TModel structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static TModel fromXML(Reader in) throws InvalidParameterException, WrappedException {
        return (TModelExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtDeserializer.getInstance(), in);
    }

    /**
     * Parses an XML representation of a TModelExt from a Tokenizer into a newly allocated TModelExt.
     *
     * @param tokenizer XML source
     * @return TModel, the new TModel structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static TModel fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (TModelExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtDeserializer.getInstance(), tokenizer);
    }

    /**
     * Parses an XML representation of a TModelExt from a Tokenizer into a newly allocated TModelExt,
     * using the given name space mapping.
     *
     * @param tokenizer XML source
     * @param namespaces mapping of name spaces
     * @return TModel, the new TModel structure
     * @exception InvalidParameterException if a mandatory value is missed, or optional value is invalid
     * @exception WrappedException if an underlying XML parsing error occurred
     */
    public static TModel fromXML(Tokenizer tokenizer, Map namespaces) throws InvalidParameterException, WrappedException {
        return (TModelExt) Helper.deserialize("http://ixretia.com/uddi/api/ext/5.0", "tModelExt", TModelExtDeserializer.getInstance(), tokenizer, namespaces);
    }

    /**
     * Checks the structure validity.
     *
     * @exception InvalidParameterException if some of contained objects is invalid
     */
    public void check() throws InvalidParameterException {
        // Extension attributes are enforced by their setters, so only the inherited structure is
        // validated here.
        super.check();
    }

    /**
     * Normalizes the structure.
     *
     * @return whether the structure was already normalized, combined with super.normalize() - logical AND is used.
     */
    public boolean normalize() {
        // Starts as true. Any non-null extension attribute, including a blank "" key, turns it
        // false.
        boolean result = true;

        /* any set extension attribute marks the structure as not normalized */
        if (tModelKeyV2 != null) {
            result = false;
        }

        if (authorizedName != null) {
            result = false;
        }

        if (nodeID != null) {
            result = false;
        }

        // super.normalize() runs first so the base structure is always normalized. Putting result
        // first would let && skip it whenever an extension attribute is set.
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
        // The field copy shares the three immutable String references with the original, which
        // needs no further copying.
        TModelExt theClone = (TModelExt) super.clone();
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
        // Only another TModelExt (or a subclass) can be equal, even if a plain TModel has the same
        // base fields.
        if (!(obj instanceof TModelExt)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        TModelExt o = (TModelExt) obj;

        if (tModelKeyV2 != null ? !tModelKeyV2.equals(o.tModelKeyV2) : o.tModelKeyV2 != null) {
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
        // Hashes the same three fields that equals compares, so equal objects give equal codes.
        result = 29 * result + (tModelKeyV2 != null ? tModelKeyV2.hashCode() : 0);
        result = 29 * result + (authorizedName != null ? authorizedName.hashCode() : 0);
        result = 29 * result + (nodeID != null ? nodeID.hashCode() : 0);

        return result;
    }

}
