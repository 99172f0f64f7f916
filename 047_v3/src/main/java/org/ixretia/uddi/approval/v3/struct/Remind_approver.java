package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.approval.v3.serialization.Remind_approverDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Remind_approverSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The remind_approver request structure.
 */

public class Remind_approver extends org.ixretia.uddi.approval.v3.struct.RequestWrapper
    implements Cloneable, Serializable {

    // ------------------------------------------------------------------------

    /**
     *
     * Serialize Remind_approver.
     *
     * @return The Remind_approver as XML-formatted String.
     *
     */
    public String toXML() {
        // Every serialization and deserialization overload in this class uses this namespace and
        // the element name remind_approver. If either is changed in one overload but not the
        // others, the forms will stop agreeing.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverSerializer.getInstance());
    }

    /**
     *
     * Serialize Remind_approver and store XML-formatted String in supplied StringBuffer.
     *
     * @param xml buffer to store the serialized XML-formatted String.
     *
     */
    public void toXML(StringBuffer xml) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverSerializer.getInstance(), xml);
    }

    /**
     *
     * Serialize Remind_approver and return the "wrapper" Element holding the object's
     * XML representation.
     *
     * @param factory the Document that "owns" the node(s) to be created.
     *
     * @return the Element holding the object's XML representation.
     *
     */
    public Element toXML(Document factory) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverSerializer.getInstance(), factory);
    }

    //-- serialize(Writer)

    /**
     * Serializes this object into the serialized form.
     * Serialization occurs by marshalling this
     * object's XML content.
     *
     * @param writer the Writer to use when serializing this object
     */
    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverSerializer.getInstance(), writer);
    }

    /**
     * Serializes this object into the serialized form. Serialization occurs by
     * marshalling this object's XML content. This method may be more efficient
     * when serializing the object as part of a larger XML structure. No XML document
     * is generated.
     *
     * @param writer the TokenWriter to use when serializing this object
     */
    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverSerializer.getInstance(), writer);
    }

    /**
     * Serializes this object into the serialized form. Serialization occurs by
     * marshalling this object's XML content. This method may be more efficient
     * when serializing the object as part of a larger XML structure. No XML document
     * is generated. However, other namespaces declared on parents must be included by
     * the <code>namespaces</code> parameter.
     *
     * @param writer the TokenWriter to use when serializing this object
     * @param namespaces the mapping between prefixes and URIs of namespaces that were declared
     *                      on parents of this object.
     */
    public void toXML(TokenWriter writer, Map namespaces) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverSerializer.getInstance(), writer, namespaces);
    }

    /**
     *
     * Deserialize a Remind_approver in XML format from a String.
     *
     * @param xml a String containing the XML-formatted object.
     *
     * @return the Remind_approver in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestWrapper fromXML(String xml)
            throws InvalidParameterException, WrappedException {
        // The namespace and element name must match those in toXML, or output written by this
        // class will not read back. The return type is RequestWrapper, but because of the cast, a
        // deserializer result of any other type fails with ClassCastException.
        return (Remind_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverDeserializer.getInstance(), xml);
    }

    /**
     *
     * Deserialize a Remind_approver in XML format from an Element.
     *
     * @param xml an Element containing the XML-formatted object.
     *
     * @return the Remind_approver in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestWrapper fromXML(Element xml)
            throws InvalidParameterException, WrappedException {
        return (Remind_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverDeserializer.getInstance(), xml);
    }

    /**
     *
     * Deserialize a Remind_approver in XML format from a Reader providing access to an XML-formatted
     * document.
     *
     * @param reader a Reader for reading the XML document.
     *
     * @return the Remind_approver in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestWrapper fromXML(Reader reader)
            throws InvalidParameterException, WrappedException {
        return (Remind_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverDeserializer.getInstance(), reader);
    }

    /**
     *
     * Deserialize a Remind_approver in XML format from a Tokenizer. This method avoids
     * XML parsing and may be more efficient when parsing objects as part of a larger
     * XML structure.
     *
     * @param tokenizer the Tokenizer for reading the next Remind_approver representation from.
     *
     * @return the Remind_approver in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestWrapper fromXML(Tokenizer tokenizer)
            throws InvalidParameterException, WrappedException {
        return (Remind_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverDeserializer.getInstance(), tokenizer);
    }

    /**
     * Deserialize a Remind_approver in XML format from a Tokenizer. This method avoids
     * XML parsing and may be more efficient when parsing objects as part of a larger
     * XML structure.
     *
     * @param tokenizer the Tokenizer for reading the next Remind_approver representation from.
     * @param namespaces the mapping between prefixes and URIs of namespaces that were declared
     *                      on parents of this object.
     *
     * @return the Remind_approver in an object model representation.
     *
     * @throws InvalidParameterException in case the XML cannot be deserialized into
     *          valid business objects.
     * @throws WrappedException if deserialization fails.
     *
     */
    public static RequestWrapper fromXML(Tokenizer tokenizer, Map namespaces)
            throws InvalidParameterException, WrappedException {
        return (Remind_approver)Helper.deserialize("http://ixretia.com/uddi/approval/6.0",
            "remind_approver", Remind_approverDeserializer.getInstance(), tokenizer, namespaces);
    }

    // -------------------------------------------------------------------------

    /**
     *
     * Checks all constraints that applied on <Remind_approver>.
     *
     * @throws InvalidParameterException, if any of the constraints is violated.
     *
     */
    public void check() throws InvalidParameterException {
        // This class adds no constraints of its own. All validation comes from RequestWrapper, and
        // any exception it throws propagates unchanged.
        super.check();
    }

    /**
     * Normalizes the object by removing all empty/null elements, arrays, maps.
     *
     * @return true if the whole object was empty.
     */
    public boolean normalize() {
        // The result mirrors the superclass. This class declares no fields, so the object is empty
        // exactly when super.normalize() reports it empty.
        boolean empty = true;
        if (!super.normalize()) { empty = false; }
        return empty;
    }

    /**
     *
     * Copy this object and return the clone.
     *
     * @return the clone of this object.
     *
     */
    public Object clone() throws CloneNotSupportedException {
        // A plain superclass copy is enough because this class declares no fields. How deep the
        // copy goes is decided by RequestWrapper.clone.
        org.ixretia.uddi.approval.v3.struct.Remind_approver theClone = (org.ixretia.uddi.approval.v3.struct.Remind_approver)super.clone();
        return theClone;
    }

    /**
     *
     * Determine this object is equal to the Object passed in parameter.
     *
     * @return this instanceof Remind_approver && all members of super-class equal && all Remind_approver-specifics equal.
     *
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        // The instanceof test rejects null and every other type. Equality is then decided entirely
        // by the superclass, since no fields of this class remain to compare.
        if (!(object instanceof Remind_approver)) return false;
        if (!super.equals(object)) return false;

        return true;
    }

    // Documentation specified in Object.
    public int hashCode() {
        // This is the superclass hash unchanged, which keeps hashCode consistent with equals while
        // no fields are added here.
        return super.hashCode();
    }

}

//-- class Remind_approver
