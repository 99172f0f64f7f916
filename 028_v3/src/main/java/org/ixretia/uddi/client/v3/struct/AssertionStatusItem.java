/*
 * Holds one assertion's status as five values and moves them to and from XML: a completion status
 * string, two key strings, a KeyedReference and a KeysOwned. Each setter validates its argument
 * and throws InvalidParameterException before assigning, so a rejected value leaves the field as
 * it was. check repeats the null and length rules over the current fields and recurses into both
 * nested objects. normalize drops nested objects that report themselves empty. Serializing and
 * parsing go through Helper with the assertionStatusItem element in the UDDI v3 namespace, and
 * clone, equals and hashCode cover the same five fields.
 */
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
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.serialization.AssertionStatusItemDeserializer;
import org.ixretia.uddi.client.v3.serialization.AssertionStatusItemSerializer;
import org.ixretia.uddi.client.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The state of one assertion.
 */
public class AssertionStatusItem extends UDDIObject implements Cloneable,
        Serializable {

    /**
     * Required by check. Its setter limits it to 32 characters and, unlike the two key fields,
     * does not collapse whitespace.
     */
    protected String completionStatus;
    /**
     * When set through their setters, both keys hold the collapsed form of the argument, at most
     * 255 characters long.
     */
    protected String fromKey;
    protected String toKey;
    protected KeyedReference keyedReference;
    protected KeysOwned keysOwned;

    public AssertionStatusItem() {
    }

    /**
     * The completionStatus attribute.
     *
     * @return value of completionStatus
     */
    public String getCompletionStatus() {
        return completionStatus;
    }

    /**
     * The completionStatus attribute.
     *
     * @param completionStatus value of completionStatus
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setCompletionStatus(String completionStatus) throws InvalidParameterException {
        // Null fails with E_MISSING_REQUIRED_ELEMENT. An empty string passes, since the next test
        // only rejects lengths above 32: 32 characters are accepted and 33 fail with
        // E_NAME_TOO_LONG.
        if (completionStatus == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.completionStatus"));
        }
        if (completionStatus != null && completionStatus.length() > 32) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"32"}));
        }
        this.completionStatus = completionStatus;
    }

    /**
     * The &lt;fromKey&gt; element.
     *
     * @return value of fromKey
     */
    public String getFromKey() {
        return fromKey;
    }

    /**
     * The &lt;fromKey&gt; element.
     *
     * @param fromKey value of fromKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setFromKey(String fromKey) throws InvalidParameterException {
        // Collapsing runs before every test, so the null, length and key-form checks and the
        // stored value all apply to the collapsed string, not the caller's argument.
        fromKey = StringHelper.whitespaceCollapse(fromKey);
        if (fromKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.fromKey"));
        }
        // A length of 255 passes; 256 fails with E_NAME_TOO_LONG.
        if (fromKey != null && fromKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        // The StringHelper.isKey test is skipped for an empty string, so an empty fromKey is
        // accepted. Any other value that fails gives E_UNSUPPORTED, with the field name and value
        // in the message.
        if (fromKey != null && fromKey.length() > 0 && !StringHelper.isKey(fromKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"FromKey", fromKey}));
        }
        this.fromKey = fromKey;
    }

    /**
     * The &lt;toKey&gt; element.
     *
     * @return value of toKey
     */
    public String getToKey() {
        return toKey;
    }

    /**
     * The &lt;toKey&gt; element.
     *
     * @param toKey value of toKey
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setToKey(String toKey) throws InvalidParameterException {
        // Follows the same sequence as setFromKey: collapse, then the null test, the 255-character
        // test and the key-form test, with ToKey named in the key-form message.
        toKey = StringHelper.whitespaceCollapse(toKey);
        if (toKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.toKey"));
        }
        if (toKey != null && toKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (toKey != null && toKey.length() > 0 && !StringHelper.isKey(toKey)) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED,
                    ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"ToKey", toKey}));
        }
        this.toKey = toKey;
    }

    /**
     * The &lt;keyedReference&gt; element.
     *
     * @return value of keyedReference
     */
    public KeyedReference getKeyedReference() {
        return keyedReference;
    }

    /**
     * The &lt;keyedReference&gt; element.
     *
     * @param keyedReference value of keyedReference
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeyedReference(KeyedReference keyedReference) throws InvalidParameterException {
        // Null is refused, so this setter cannot clear the field, although normalize can still
        // drop it to null.
        if (keyedReference == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.keyedReference"));
        }
        this.keyedReference = keyedReference;
    }

    /**
     * The &lt;keysOwned&gt; element.
     *
     * @return value of keysOwned
     */
    public KeysOwned getKeysOwned() {
        return keysOwned;
    }

    /**
     * The &lt;keysOwned&gt; element.
     *
     * @param keysOwned value of keysOwned
     *
     * @throws InvalidParameterException if the value is not valid
     */
    public void setKeysOwned(KeysOwned keysOwned) throws InvalidParameterException {
        // As with keyedReference, null is refused here even though normalize may later set the
        // field to null.
        if (keysOwned == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.keysOwned"));
        }
        this.keysOwned = keysOwned;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        // Returns the whole element as a string. The other toXML overloads pass the same
        // namespace, element name and serializer singleton and differ only in where the output
        // goes.
        return Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemSerializer.getInstance());
    }

    /**
     * @param buffer the XML representation will be appended at the end
     */
    public void toXML(StringBuffer buffer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemSerializer.getInstance(), buffer);
    }

    /**
     * @param ownerDocument an owner document
     *
     * @return DOM representation
     */
    public Element toXML(Document ownerDocument) {
        return Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemSerializer.getInstance(), ownerDocument);
    }

    /**
     * @param writer XML representation will be send to this writer
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemSerializer.getInstance(), writer);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     */
    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemSerializer.getInstance(), tokenWriter);
    }

    /**
     * @param tokenWriter XML representation will be send to this token writer
     * @param prefixMapping a serialization mapping for extension structures
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        Helper.serialize(this, "urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemSerializer.getInstance(), tokenWriter, prefixMapping);
    }

    /**
     * @param string XML representation
     *
     * @return an object
     *
     * @throws InvalidParameterException if not valid
     * @throws WrappedException if the XML cannot be read
     */
    public static AssertionStatusItem fromXML(String string) throws InvalidParameterException, WrappedException {
        // Every fromXML overload names the same namespace and element as toXML and uses the
        // deserializer singleton, differing only in the input source. Helper's result is cast to
        // AssertionStatusItem.
        return (AssertionStatusItem) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemDeserializer.getInstance(), string);
    }

    /**
     * @param element pre-parsed DOM representation
     *
     * @return an object
     */
    public static AssertionStatusItem fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (AssertionStatusItem) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemDeserializer.getInstance(), element);
    }

    /**
     * @param reader XML representation
     *
     * @return an object
     */
    public static AssertionStatusItem fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (AssertionStatusItem) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemDeserializer.getInstance(), reader);
    }

    /**
     * @param tokenizer a token based processor
     *
     * @return an object
     */
    public static AssertionStatusItem fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (AssertionStatusItem) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemDeserializer.getInstance(), tokenizer);
    }

    /**
     * @param tokenizer a token based processor
     * @param prefixMapping a deserialization mapping for extension structures
     *
     * @return an object
     */
    public static AssertionStatusItem fromXML(Tokenizer tokenizer, Map prefixMapping)
            throws InvalidParameterException, WrappedException {
        return (AssertionStatusItem) Helper.deserialize("urn:uddi-org:api_v3", "assertionStatusItem", AssertionStatusItemDeserializer.getInstance(), tokenizer, prefixMapping);
    }

    /**
     * @see UDDIObject#check
     */
    public void check() throws InvalidParameterException {
        // Base-class checks run first, then the fields are tested in a fixed order and the first
        // failure throws. An item with a null completionStatus and a 300-character fromKey
        // therefore reports only the missing completionStatus.
        super.check();
        if (completionStatus == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.completionStatus"));
        }
        if (completionStatus != null && completionStatus.length() > 32) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"32"}));
        }
        // Here the key strings are checked only for null and length; the isKey form test runs in
        // the setters.
        if (fromKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.fromKey"));
        }
        if (fromKey != null && fromKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        if (toKey == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.toKey"));
        }
        if (toKey != null && toKey.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                    ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        }
        // Each nested object must be present and must then pass its own check, keyedReference
        // before keysOwned.
        if (keyedReference == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.keyedReference"));
        }
        if (keyedReference != null) {
            keyedReference.check();
        }
        if (keysOwned == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    ResourceBundle.getString("EXC_IsNull_P1", "AssertionStatusItem.keysOwned"));
        }
        if (keysOwned != null) {
            keysOwned.check();
        }
    }

    /**
     * @see UDDIObject#normalize
     */
    public boolean normalize() {
        // The base result is taken first and combined at the end, so an item counts as empty only
        // when the base part is empty and all five fields are null.
        boolean empty = super.normalize();
        // A nested object whose normalize returns true is dropped, after which check would report
        // that required element as missing.
        if (keyedReference != null && keyedReference.normalize()) {
            keyedReference = null;
        }
        if (keysOwned != null && keysOwned.normalize()) {
            keysOwned = null;
        }
        // String fields are never cleared here, so any string that is set keeps the item
        // non-empty.
        return empty && completionStatus == null && fromKey == null && toKey == null && keyedReference == null && keysOwned == null;
    }

    /**
     * @see UDDIObject#clone
     */
    public Object clone() throws CloneNotSupportedException {
        // The nested objects are cloned again so the copy holds its own keyedReference and
        // keysOwned. The strings are immutable and can be shared.
        AssertionStatusItem result = (AssertionStatusItem) super.clone();
        if (keyedReference != null) {
            result.keyedReference = (KeyedReference) keyedReference.clone();
        }
        if (keysOwned != null) {
            result.keysOwned = (KeysOwned) keysOwned.clone();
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
        // Objects of other types, and items whose base-class state differs, are rejected before
        // any field is compared.
        if (!(other instanceof AssertionStatusItem) || !super.equals(other)) {
            return false;
        }
        AssertionStatusItem cmp = (AssertionStatusItem) other;
        // Uses the inherited two-argument equals helper on the same five fields that hashCode
        // combines, so equal items get equal hash codes.
        return equals(completionStatus, cmp.completionStatus)
               && equals(fromKey, cmp.fromKey)
               && equals(toKey, cmp.toKey)
               && equals(keyedReference, cmp.keyedReference)
               && equals(keysOwned, cmp.keysOwned);
    }

    /**
     * @see UDDIObject#hashCode
     */
    public int hashCode() {
        // Starting from the base hash, each field is folded in as result * 31 + hash, in the same
        // order as equals, and int overflow simply wraps. For example, a base of 1 with field
        // hashes 2, 0, 0, 0, 0 gives 33 * 31^4 = 30476193.
        int result = super.hashCode();
        result = result * 31 + hashCode(completionStatus);
        result = result * 31 + hashCode(fromKey);
        result = result * 31 + hashCode(toKey);
        result = result * 31 + hashCode(keyedReference);
        result = result * 31 + hashCode(keysOwned);
        return result;
    }

}
