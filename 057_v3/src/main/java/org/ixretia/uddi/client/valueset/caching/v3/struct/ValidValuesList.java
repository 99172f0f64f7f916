/*
 * Holds an optional chunkToken and a list of key value strings, and writes them to XML and reads
 * them back under the element validValuesList in the urn:uddi-org:vscache_v3 namespace. Items can
 * be appended one at a time through addKeyValue, which creates the list on first use, or supplied
 * as a whole StringArrayList through setKeyValueArrayList. Both paths reject items over 255
 * characters after collapsing whitespace. normalize can drop the list to null, and clone gives the
 * copy a list object of its own, so both methods touch the shared field. All XML work goes through
 * Helper with the ValidValuesList serializer or deserializer singleton.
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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.valueset.caching.v3.serialization.ValidValuesListDeserializer;
import org.ixretia.uddi.client.valueset.caching.v3.serialization.ValidValuesListSerializer;
import org.ixretia.uddi.client.valueset.caching.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Neither field is required, so check() adds nothing to the inherited checks and a fully empty
 * instance is valid.
 */
public class ValidValuesList extends UDDIObject implements Cloneable, Serializable {
//=================================================================
// *
// *  Elements
// *
// =================================================================
        protected String chunkToken;

        /**
         * Null until addKeyValue or setKeyValueArrayList supplies a list, and set back to null by
         * normalize when the list reports itself empty.
         */
        protected StringArrayList keyValueArrayList;

//#############################################################################
// Object construction
//#############################################################################
    public ValidValuesList() {
    }
    
    /**
     * chunkToken is validated first, so an overlong token throws before the list is inspected; a
     * null list is accepted.
     */
    public ValidValuesList(String chunkToken, StringArrayList keyValueArrayList)
    throws InvalidParameterException {
        setChunkToken(chunkToken);
        setKeyValueArrayList(keyValueArrayList);
    }

//#############################################################################
// Elements get/set
//#############################################################################

    public String getChunkToken() {
        return chunkToken;
    }

    public void setChunkToken(String chunkToken)
    throws InvalidParameterException {
    // check the length
    if (chunkToken != null && chunkToken.length() > 255) {
        // Only a non-null raw chunkToken over 255 characters is rejected; chunkToken is not
        // collapsed, and null is allowed.
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
    }
        this.chunkToken = chunkToken;
    }

    public void addKeyValue(String item)
    throws InvalidParameterException {
    // check the required element
    if (item == null) {
        // A null item throws, and the null is never passed on to the collapse helper or into the
        // list.
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "keyValueArrayList.item"));
    }
    // replace subsequence of whitespaces with one whitespace
    item = StringHelper.whitespaceCollapse(item);
    // check the length
    if (item.length() > 255) {
        // The check and the add both use the collapsed item, so input over 255 characters is
        // accepted when its collapsed form fits, and only that form is appended.
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
    }

        // Creates the list lazily on the first successful add, so addKeyValue works on an instance
        // from the no-argument constructor.
        if (keyValueArrayList == null) {
            keyValueArrayList = new StringArrayList();
        }
        keyValueArrayList.add(item);
    }

    public StringArrayList getKeyValueArrayList() {
        return keyValueArrayList;
    }

    public void setKeyValueArrayList(StringArrayList keyValueArrayList)
    throws InvalidParameterException {
        // A null list skips all checks and clears the field.
        if (keyValueArrayList != null) {
            StringArrayListIterator iter = keyValueArrayList.stringArrayListIterator();
            String item;
            while (iter.hasNext()) {
                item = iter.next();
    // replace subsequence of whitespaces with one whitespace
    item = StringHelper.whitespaceCollapse(item);
    // check the length
    if (item.length() > 255) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
    }
            }
        }
        // Reached only if every item passes; one failing item throws before assignment and leaves
        // the previous list in place. The caller's list object itself is kept, so later changes
        // the caller makes to it show up here.
        this.keyValueArrayList = keyValueArrayList;
    }

//#############################################################################
// Serialization
//#############################################################################

    public String toXML() {
        // Every toXML overload passes this object to Helper.serialize with the same namespace,
        // root element name validValuesList and serializer singleton, and differs only in the
        // output target.
        return Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",
                                "validValuesList",
                                ValidValuesListSerializer.getInstance());
    }

    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",
                                "validValuesList",
                                ValidValuesListSerializer.getInstance(),
                                stringBuffer);
    }

    public Element toXML (Document document) {
        return Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValuesList",                    // root elementName
                                ValidValuesListSerializer.getInstance(), // root serializer
                                document);
    }

    public void toXML (Writer outputStreamWriter) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValuesList",                    // root elementName
                                ValidValuesListSerializer.getInstance(), // root serializer
                                outputStreamWriter);
    }

    public void toXML (TokenWriter tokenWriter) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValuesList",                    // root elementName
                                ValidValuesListSerializer.getInstance(), // root serializer
                                tokenWriter);
    }

    public void toXML (TokenWriter tokenWriter, Map namespacespraefixes) {
        Helper.serialize(this,
                                "urn:uddi-org:vscache_v3",                    // root namespace
                                "validValuesList",                    // root elementName
                                ValidValuesListSerializer.getInstance(), // root serializer
                                tokenWriter,
                                namespacespraefixes);
    }

//#############################################################################
// Deserialization
//#############################################################################

    public static ValidValuesList fromXML(String xml)
    throws InvalidParameterException, WrappedException {
        // Every fromXML overload uses the same namespace and element name that toXML writes, and
        // casts the result of Helper.deserialize; any other returned type fails with
        // ClassCastException.
        return (ValidValuesList)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValuesList",
                                 ValidValuesListDeserializer.getInstance(),
                                 xml);
    }

    public static ValidValuesList fromXML(Element element)
    throws InvalidParameterException, WrappedException {
        return (ValidValuesList)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValuesList",
                                 ValidValuesListDeserializer.getInstance(),
                                 element);
    }

    public static ValidValuesList fromXML(Reader reader)
    throws InvalidParameterException, WrappedException {
        return (ValidValuesList)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValuesList",
                                 ValidValuesListDeserializer.getInstance(),
                                 reader);
    }

    public static ValidValuesList fromXML(Tokenizer tokenizer)
    throws InvalidParameterException, WrappedException {
        return (ValidValuesList)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValuesList",
                                 ValidValuesListDeserializer.getInstance(),
                                 tokenizer);
    }

    public static ValidValuesList fromXML(Tokenizer tokenizer, Map namespacespraefixes)
    throws InvalidParameterException, WrappedException {
        return (ValidValuesList)Helper.deserialize("urn:uddi-org:vscache_v3",
                                 "validValuesList",
                                 ValidValuesListDeserializer.getInstance(),
                                 tokenizer,
                                 namespacespraefixes);
    }

//#############################################################################
// Utilities
//#############################################################################

    public void check()
    throws InvalidParameterException {
        super.check();
    }

    /**
     * Returns true when chunkToken is null and the list is either null or reports true from its
     * own normalize. In that second case the list field is also set to null. For example, with no
     * chunkToken and a list whose normalize returns true, the field becomes null and the method
     * returns true.
     */
    public boolean normalize () {
        boolean isEmpty = true;
      if (chunkToken != null) {
      isEmpty = false;
      }
      if (keyValueArrayList != null) {
          if (keyValueArrayList.normalize())
              keyValueArrayList = null;
          else
              isEmpty = false;
      }
        return isEmpty;
    }

    public Object clone()
    throws CloneNotSupportedException {
        // super.clone() would leave the clone sharing this list reference, so it is replaced with
        // the list's own clone() result; a null list stays null in the copy.
        ValidValuesList theClone = (ValidValuesList) super.clone();
        if (keyValueArrayList != null) {
            theClone.keyValueArrayList = (StringArrayList) keyValueArrayList.clone();
        }
        return theClone;
    }

//#############################################################################
// equals and hashCode
//#############################################################################

    public boolean equals( Object obj )
    {
        if( this == obj )
            return true;
        // A null argument or one of another class fails instanceof; otherwise chunkToken and the
        // list are compared in turn, the list through StringArrayList.equals, and null matches
        // only null.
        if( !(obj instanceof ValidValuesList) )
            return false;
        ValidValuesList other = (ValidValuesList) obj;
        if (chunkToken != null ? !chunkToken.equals(other.chunkToken) : other.chunkToken != null) return false;
        if (keyValueArrayList != null ? !keyValueArrayList.equals(other.keyValueArrayList) : other.keyValueArrayList != null) return false;
        return true;
    }

    public int hashCode() {
        // Seeds with the inherited hash, then folds in chunkToken and the list with multiplier 29
        // each, null as 0; with inherited h, token hash T and no list, the steps give 29h+T, then
        // 841h+29T.
        int result = super.hashCode();

        result = 29 * result + (chunkToken != null ? chunkToken.hashCode(): 0);
        result = 29 * result + (keyValueArrayList != null ? keyValueArrayList.hashCode() : 0);
        return result;
    }

}
