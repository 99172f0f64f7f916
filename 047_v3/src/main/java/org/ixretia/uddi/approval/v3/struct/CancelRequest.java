/*
 * Represents a cancel request body that carries an optional authInfo string in addition to
 * RequestBody's state. Each toXML overload and static fromXML factory calls Helper with one
 * namespace URI, the element name cancelRequest and the CancelRequest serializer or deserializer
 * singleton. The overloads therefore differ only in where the XML is written to or read from.
 * equals, hashCode and normalize each fold authInfo into the superclass result.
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
import org.ixretia.uddi.approval.v3.serialization.CancelRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.CancelRequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CancelRequest extends RequestBody implements Cloneable, Serializable {

    /**
     * May be null. equals counts null as equal to null, and hashCode adds 0 for it.
     */
    protected String authInfo;


    public CancelRequest() {

    }


    /**
     * Equivalent to the default constructor followed by setAuthInfo.
     */
    public CancelRequest(String authInfo) throws InvalidParameterException {
        setAuthInfo(authInfo);
    }


    public String getAuthInfo() {
        return authInfo;
    }


    /**
     * Stores the value exactly as given, with no trimming or checks.
     */
    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }



    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestSerializer.getInstance());
    }


    public void toXML(StringBuffer stringBuffer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestSerializer.getInstance(), stringBuffer);
    }


    /**
     * Returns the cancelRequest element that Helper creates for the given DOM document.
     */
    public Element toXML(Document document) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestSerializer.getInstance(), document);
    }


    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestSerializer.getInstance(), writer);
    }


    public void toXML(TokenWriter tokenWriter) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestSerializer.getInstance(), tokenWriter);
    }


    public void toXML(TokenWriter tokenWriter, Map parameters) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestSerializer.getInstance(), tokenWriter, parameters);
    }


    /**
     * The cast confirms that the parsed object is a CancelRequest, even though the declared type
     * is RequestBody, so a caller wanting authInfo must cast the result.
     */
    public static RequestBody fromXML(String string) throws InvalidParameterException, WrappedException {
        return (CancelRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestDeserializer.getInstance(), string);
    }
    
    
    public static RequestBody fromXML(Element element) throws InvalidParameterException, WrappedException {
        return (CancelRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestDeserializer.getInstance(), element);
    }
    
    
    public static RequestBody fromXML(Reader reader) throws InvalidParameterException, WrappedException {
        return (CancelRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestDeserializer.getInstance(), reader);
    }
    
    
    public static RequestBody fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
        return (CancelRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestDeserializer.getInstance(), tokenizer);
    }

 
    public static RequestBody fromXML(Tokenizer tokenizer, Map parameters) throws InvalidParameterException, WrappedException {
        return (CancelRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "cancelRequest", CancelRequestDeserializer.getInstance(), tokenizer, parameters);
    }
    

    /**
     * authInfo is not validated here; only the superclass checks run.
     */
    public void check() throws InvalidParameterException {
        super.check();
    }


    /**
     * Gives true only when authInfo is null and the superclass also reports true. Putting
     * super.normalize() before && makes it run in every case. For example, authInfo null with
     * super true gives true, while authInfo x gives false.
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
     * super.clone supplies the copy. The authInfo String is shared with the original and needs no
     * deep copy, since String is immutable.
     */
    public Object clone() throws CloneNotSupportedException {
        CancelRequest theClone = (CancelRequest)super.clone();

        return theClone;
    }


    public boolean equals(Object o) {
        if (this == o) return true;

        if(!(o instanceof CancelRequest)) return false;

        // Superclasses must be equal.
        if (!super.equals(o)) return false;

        CancelRequest other = (CancelRequest)o;

        // Compare fields independantly.

        if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null) return false;

        return true;
    }


    /**
     * Combines as 29 times the superclass hash plus the authInfo hash, so requests equal under
     * equals get the same code. For example, a superclass hash of 1 with null authInfo gives 29.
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
