/*
 * Describes one WSDL document by its location and, optionally, a DOM element carried inline.
 * check() requires only the location, and normalize() has nothing to adjust. toXML writes a wsdl
 * element with a wsdlLocation attribute and, if the element is present, copies it as a child
 * through DOM2XMLWriter.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import com.garnetor.util.xml.DOM2XMLWriter;
import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.w3c.dom.Element;

/**
 * A WSDL document: its location, and the parsed definitions element when the document travels inline.
 */
public class Wsdl extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    protected String wsdlLocation;
    /**
     * Arbitrary DOM content. No check is applied to it, and it is written as it stands beneath the
     * wsdl element.
     */
    protected Element any;

    public Wsdl() {
    }

    public String getWsdlLocation() {
        return wsdlLocation;
    }

    public void setWsdlLocation(String wsdlLocation) throws InvalidParameterException {
        this.wsdlLocation = wsdlLocation;
    }

    public Element getAny() {
        return any;
    }

    public void setAny(Element any) throws InvalidParameterException {
        this.any = any;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // A location is required even when the document content travels in any, so a Wsdl with
        // only any set fails here.
        if (wsdlLocation == null) {
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Wsdl.wsdlLocation"));
        }
    }

    public boolean normalize() {
        // Always returns false because no field of this structure is rewritten. Callers such as
        // WsdlDetail still combine this result with their other children's.
        boolean changed = false;
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            // Same in-memory serialization as the other structures: no prefix mapping, a flush
            // before the text is read, and IOException wrapped unchecked.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element wsdl of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "wsdl");
            if (wsdlLocation != null) {
                tokenWriter.writeAttribute(null, "wsdlLocation", wsdlLocation);
            }
            if (any != null) {
                // The element subtree is streamed into the same token writer, so it lands inside
                // the still-open wsdl element. The prefix mapping is not passed to it.
                DOM2XMLWriter.writeElement(any, tokenWriter);
            }
            tokenWriter.leave();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Wsdl)) {
            return false;
        }
        Wsdl other = (Wsdl) obj;
        return true
                && equals(wsdlLocation, other.wsdlLocation)
                && equals(any, other.any);
    }

    public int hashCode() {
        // The class name seeds the hash, then location and element are folded in with 31 in the
        // same order equals compares them.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(wsdlLocation);
        h = 31 * h + hashCode(any);
        return h;
    }
}
