/*
 * Represents the approve request wrapper, which adds no fields of its own to RequestWrapper. Its
 * toXML overloads and static fromXML factories pass Helper a namespace URI different from the
 * approve body's, the element name approve_request and singleton serializers. Checking,
 * normalizing, cloning, equality and hashing all defer to the superclass.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.approval.v3.serialization.Approve_requestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Approve_requestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Approve_request extends RequestWrapper implements Cloneable, Serializable {

    /**
     * Leaves all state at the defaults RequestWrapper provides.
     */
    public Approve_request() {

    }



    /**
     * Returns the wrapper as XML text, which Helper builds with the serializer singleton.
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestSerializer.getInstance());
    }


    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestSerializer.getInstance(), stringBuffer);
    }


    /**
     * Returns the Element that Helper builds for the given DOM document.
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestSerializer.getInstance(), document);
    }


    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestSerializer.getInstance(), writer);
    }


    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestSerializer.getInstance(), tokenWriter);
    }


    /**
     * Hands the parameters map to Helper along with the token writer, for the serializer to use.
     */
    public void toXML(TokenWriter tokenWriter, Map parameters) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestSerializer.getInstance(), tokenWriter, parameters);
    }


    /**
     * The cast confirms that the result is an Approve_request, though the declared return type is
     * the broader RequestWrapper.
     */
    public static RequestWrapper fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Approve_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestDeserializer.getInstance(), string);
    }


    public static RequestWrapper fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Approve_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestDeserializer.getInstance(), element);
    }


    public static RequestWrapper fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Approve_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestDeserializer.getInstance(), reader);
    }


    public static RequestWrapper fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Approve_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestDeserializer.getInstance(), tokenizer);
    }


    /**
     * Reads from a token stream, handing the parameters map to Helper alongside it.
     */
    public static RequestWrapper fromXML(Tokenizer tokenizer, Map parameters) throws InvalidParameterException, WrappedException {
        return (Approve_request)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approve_request", Approve_requestDeserializer.getInstance(), tokenizer, parameters);
    }


    /**
     * Adds no checks of its own, so validity rests entirely on the superclass.
     */
    public void check() throws InvalidParameterException {
        super.check();
    }


    /**
     * With no fields of its own, the result is just the value of super.normalize().
     */
    public boolean normalize() {
        boolean result = true;

        result = super.normalize() && result;

        return result;
    }


    /**
     * Nothing beyond super.clone is copied, because this class holds no state of its own.
     */
    public Object clone() throws CloneNotSupportedException {
        Approve_request theClone = (Approve_request)super.clone();

        return theClone;
    }


    /**
     * Matches only another Approve_request whose superclass state compares equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;

        if(!(o instanceof Approve_request)) return false;

        // Superclasses must be equal.
        if (!super.equals(o)) return false;

        return true;
    }


    /**
     * Returning the superclass hash unchanged matches equals, which adds nothing beyond the
     * superclass comparison either.
     */
    public int hashCode() {
        //  Get value from superclass.
        return super.hashCode();
    }


}
