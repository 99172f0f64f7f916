/*
 * Represents an approve request body that carries an optional authInfo string on top of the
 * inherited RequestBody state. Every toXML overload and static fromXML factory hands the work to
 * Helper with one namespace URI, the element name approve and the singleton serializer or
 * deserializer. The overloads differ only in the target or source: a string, buffer, DOM node,
 * Writer, Reader or token stream. equals, hashCode and normalize combine this field with the
 * superclass result.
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
import org.ixretia.uddi.approval.v3.serialization.ApproveDeserializer;
import org.ixretia.uddi.approval.v3.serialization.ApproveSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Approve extends RequestBody implements Cloneable, Serializable {

    /**
     * Null means no authInfo. equals treats two nulls as equal, and hashCode hashes null as 0.
     */
    protected String authInfo;


    public Approve() {

    }


    /**
     * Same as the no-argument constructor followed by setAuthInfo.
     */
    public Approve(String authInfo) throws InvalidParameterException {
        setAuthInfo(authInfo);
    }


    public String getAuthInfo() {
        return authInfo;
    }


    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }



    public String toXML() {
        // Returns the XML text. The other overloads give Helper the same namespace, name and
        // serializer, plus a caller-supplied buffer, document, Writer or TokenWriter.
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approve", ApproveSerializer.getInstance());
    }


    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approve", ApproveSerializer.getInstance(), stringBuffer);
    }


    public Element toXML(Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approve", ApproveSerializer.getInstance(), document);
    }


    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approve", ApproveSerializer.getInstance(), writer);
    }


    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approve", ApproveSerializer.getInstance(), tokenWriter);
    }


    public void toXML(TokenWriter tokenWriter, Map parameters) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approve", ApproveSerializer.getInstance(), tokenWriter, parameters);
    }


    /**
     * The cast confirms that the deserializer produced an Approve, but the declared return type is
     * RequestBody, so callers needing getAuthInfo must cast again.
     */
    public static RequestBody fromXML(String string) throws InvalidParameterException, WrappedException {
        return (Approve)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approve", ApproveDeserializer.getInstance(), string);
    }
    
    
    public static RequestBody fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (Approve)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approve", ApproveDeserializer.getInstance(), element);
    }
    
    
    public static RequestBody fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (Approve)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approve", ApproveDeserializer.getInstance(), reader);
    }
    
    
    public static RequestBody fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (Approve)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approve", ApproveDeserializer.getInstance(), tokenizer);
    }

 
    public static RequestBody fromXML(Tokenizer tokenizer, Map parameters) throws InvalidParameterException, WrappedException {
        return (Approve)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approve", ApproveDeserializer.getInstance(), tokenizer, parameters);
    }
    

    public void check() throws InvalidParameterException {
        super.check();
    }


    /**
     * Returns false whenever authInfo is set. super.normalize is placed before && so it always
     * runs, even when result is already false. For example, authInfo abc with a superclass result
     * of true gives false.
     */
    public boolean normalize() {
        boolean result = true;

        if (this.authInfo != null) {
            result = false;
        }

        result = super.normalize() && result;

        return result;
    }


    /**
     * The copy comes from super.clone with no extra field handling here. The clone shares the same
     * authInfo String, which is immutable.
     */
    public Object clone() throws CloneNotSupportedException {
        Approve theClone = (Approve)super.clone();

        return theClone;
    }


    public boolean equals(Object o) {
        if (this == o) return true;

        if(!(o instanceof Approve)) return false;

        // Superclasses must be equal.
        if (!super.equals(o)) return false;

        Approve other = (Approve)o;

        // Compare fields independantly.

        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null) return false;

        return true;
    }


    /**
     * Multiplying the superclass hash by 29 before adding the authInfo hash keeps objects that are
     * equal under equals on equal hash codes.
     */
    public int hashCode() {
        //  Get value from superclass.
        int result = super.hashCode();

        //  Compute value from fields.

        result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);

        //  Return result
        return result;
    }


}
