/*
 * Holds three string fields: a required tModelKey and an optional authInfo and chunkToken. It
 * writes them to XML and reads them back under the element get_allValidValues in the
 * urn:uddi-org:vscache_v3 namespace. The setters validate each value as it arrives. check() tests
 * the required key again, for instances built without it. Every toXML and fromXML variant hands
 * the work to Helper with the matching serializer or deserializer singleton, and normalize, clone,
 * equals and hashCode all work over the same three fields.
 */
package org.ixretia.uddi.client.valueset.caching.v3.struct;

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
import org.ixretia.uddi.client.valueset.caching.v3.serialization.Get_allValidValuesDeserializer;
import org.ixretia.uddi.client.valueset.caching.v3.serialization.Get_allValidValuesSerializer;
import org.ixretia.uddi.client.valueset.caching.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Values set through the setters or the key-taking constructors are validated, but the no-argument
 * constructor leaves every field null, so an instance can exist without a tModelKey until check()
 * rejects it.
 */
public class Get_allValidValues extends UDDIObject implements Cloneable, Serializable {
//=================================================================
// *
// *  Elements
// *
// =================================================================
        /**
* Optional attribute
*/
        protected String authInfo;

        /**
         * setTModelKey never stores null here. It stores the collapsed form of the caller's
         * string, at most 255 characters long; a null here comes from the no-argument constructor.
         */
        protected String tModelKey;

        /**
* Optional attribute
*/
        protected String chunkToken;

//#############################################################################
// Object construction
//#############################################################################
    public Get_allValidValues() {
    }
    
    /**
     * Routes through setTModelKey so the null and length rules also apply at construction; a null
     * or overlong key throws instead of producing an object.
     */
    public Get_allValidValues(String tModelKey)
    throws InvalidParameterException {
        setTModelKey(tModelKey);
    }

    /**
     * The key is validated first, so a bad tModelKey throws before authInfo or chunkToken are
     * looked at; if only chunkToken is too long, the exception still stops the half-filled object
     * from being returned.
     */
    public Get_allValidValues(String tModelKey, String authInfo, String chunkToken)
    throws InvalidParameterException {
        setTModelKey(tModelKey);
        setAuthInfo(authInfo);
        setChunkToken(chunkToken);
    }
    
//#############################################################################
// Elements get/set
//#############################################################################

    public String getAuthInfo() {
        return authInfo;
    }

    /**
     * No validation at all: null and strings of any length are stored exactly as given.
     */
    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey)
    throws InvalidParameterException {
        // check the required element
        if (tModelKey == null) {
            // Null is rejected before the collapse step, so the collapse helper is only ever
            // handed a non-null string.
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_allValidValues.tModelKey"));
        }

    if (tModelKey != null) {
    // replace subsequence of whitespaces with one whitespace
    tModelKey = StringHelper.whitespaceCollapse(tModelKey);
    // check the length
        if (tModelKey.length() > 255) {
        // Length is measured after collapsing, so an input longer than 255 characters is accepted
        // when its collapsed form fits; the collapsed text, not the caller's string, is what gets
        // stored.
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
    }
    }
    // set the element
        this.tModelKey = tModelKey;
    }

    public String getChunkToken() {
        return chunkToken;
    }

    public void setChunkToken(String chunkToken)
    throws InvalidParameterException {
    // check the length
    if (chunkToken != null && chunkToken.length() > 255) {
        // Unlike tModelKey, chunkToken is neither required nor collapsed: null passes, and only a
        // non-null raw string longer than 255 characters is rejected.
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
    }
        this.chunkToken = chunkToken;
    }

//#############################################################################
// Serialization
//#############################################################################

    public String toXML() {
        // Every toXML variant passes this object to Helper.serialize with the same namespace, root
        // element name and serializer singleton. They differ only in the target given last: none
        // (a String is returned), a StringBuffer, a DOM Document, a Writer, or a TokenWriter with
        // or without a prefix map.
        return Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",
                                "get_allValidValues",
                                Get_allValidValuesSerializer.getInstance());
    }

    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",
                                "get_allValidValues",
                                Get_allValidValuesSerializer.getInstance(),
                                stringBuffer);
    }

    public Element toXML (Document document) {
        return Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "get_allValidValues",                    // root elementName
                                Get_allValidValuesSerializer.getInstance(), // root serializer
                                document);
    }

    public void toXML (Writer outputStreamWriter) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "get_allValidValues",                    // root elementName
                                Get_allValidValuesSerializer.getInstance(), // root serializer
                                outputStreamWriter);
    }

    public void toXML (TokenWriter tokenWriter) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "get_allValidValues",                    // root elementName
                                Get_allValidValuesSerializer.getInstance(), // root serializer
                                tokenWriter);
    }

    public void toXML (TokenWriter tokenWriter, Map namespacespraefixes) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "get_allValidValues",                    // root elementName
                                Get_allValidValuesSerializer.getInstance(), // root serializer
                                tokenWriter,
                                namespacespraefixes);
    }

//#############################################################################
// Deserialization
//#############################################################################

    public static Get_allValidValues fromXML(String xml)
    throws InvalidParameterException, WrappedException {
        // Every fromXML variant asks Helper.deserialize for the same namespace and element name
        // that toXML writes, then casts the result; a result of any other type fails here with
        // ClassCastException.
        return (Get_allValidValues)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "get_allValidValues",
                                 Get_allValidValuesDeserializer.getInstance(),
                                 xml);
    }

    public static Get_allValidValues fromXML(Element element)
    throws InvalidParameterException, WrappedException {
        return (Get_allValidValues)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "get_allValidValues",
                                 Get_allValidValuesDeserializer.getInstance(),
                                 element);
    }

    public static Get_allValidValues fromXML(Reader reader)
    throws InvalidParameterException, WrappedException {
        return (Get_allValidValues)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "get_allValidValues",
                                 Get_allValidValuesDeserializer.getInstance(),
                                 reader);
    }

    public static Get_allValidValues fromXML(Tokenizer tokenizer)
    throws InvalidParameterException, WrappedException {
        return (Get_allValidValues)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "get_allValidValues",
                                 Get_allValidValuesDeserializer.getInstance(),
                                 tokenizer);
    }

    public static Get_allValidValues fromXML(Tokenizer tokenizer, Map namespacespraefixes)
    throws InvalidParameterException, WrappedException {
        return (Get_allValidValues)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "get_allValidValues",
                                 Get_allValidValuesDeserializer.getInstance(),
                                 tokenizer,
                                 namespacespraefixes);
    }

//#############################################################################
// Utilities
//#############################################################################

    public void check()
    throws InvalidParameterException {
        // The inherited checks run first. The tModelKey null rule from setTModelKey is then
        // repeated because the no-argument constructor can leave the key unset; lengths are not
        // measured again here.
        super.check();
        // check the required element
        if (tModelKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_allValidValues.tModelKey"));
        }
    }

    public boolean normalize () {
        // Returns true only when all three fields are null and changes no field; for example, an
        // instance holding just a chunkToken returns false.
        boolean isEmpty = true;
      if (authInfo != null) {
      isEmpty = false;
      }
      if (tModelKey != null) {
      isEmpty = false;
      }
      if (chunkToken != null) {
      isEmpty = false;
      }
        return isEmpty;
    }

    public Object clone()
    throws CloneNotSupportedException {
        // A shallow copy suffices because every field is an immutable String, so original and
        // clone can share them without one seeing the other's changes.
        Get_allValidValues theClone = (Get_allValidValues) super.clone();
        return theClone;
    }

//#############################################################################
// equals and hashCode
//#############################################################################

    public boolean equals( Object obj )
    {
        if( this == obj )
            return true;
        // A null argument or one of another class fails instanceof and gives false; subclasses
        // pass, and the fields are then compared one by one, with null equal only to null.
        if( !(obj instanceof Get_allValidValues) )
            return false;
        Get_allValidValues other = (Get_allValidValues) obj;
        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null) return false;
        if (tModelKey != null ? !tModelKey.equals(other.tModelKey) : other.tModelKey != null) return false;
        if (chunkToken != null ? !chunkToken.equals(other.chunkToken) : other.chunkToken != null) return false;
        return true;
    }

    public int hashCode() {
        // Starts from the inherited hash and folds in each field with multiplier 29, counting null
        // as 0. With inherited value h and only tModelKey set, with hash K, the steps give 29h,
        // then 841h+K, then 24389h+29K.
        int result = super.hashCode();

        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
        result = 29 * result + (tModelKey != null ? tModelKey.hashCode(): 0);
        result = 29 * result + (chunkToken != null ? chunkToken.hashCode(): 0);
        return result;
    }

}
