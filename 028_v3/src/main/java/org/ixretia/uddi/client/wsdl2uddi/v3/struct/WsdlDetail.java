/*
 * Pairs a WSDL document with an optional description of how its entities map onto registry
 * entities, and is the structure Unpublish_wsdl carries. check() requires the Wsdl, then validates
 * the Wsdl and, if present, the mapping, in that order. normalize and toXML visit the same two
 * children in the same order, producing a wsdlDetail element whose children are the wsdl element
 * followed by the wsdlMapping element.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;

/**
 * A WSDL document and its mapping onto registry entities.
 */
public class WsdlDetail extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    /**
     * Required, because check() throws when it is null.
     */
    protected Wsdl wsdl;
    /**
     * Optional; when null, check, normalize and toXML all skip it.
     */
    protected WsdlMapping wsdlMapping;

    public WsdlDetail() {
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    public void setWsdl(Wsdl wsdl) {
        this.wsdl = wsdl;
    }

    public WsdlMapping getWsdlMapping() {
        return wsdlMapping;
    }

    public void setWsdlMapping(WsdlMapping wsdlMapping) {
        this.wsdlMapping = wsdlMapping;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // A detail without a Wsdl fails with the missing-required-element code and a message
        // naming WsdlDetail.wsdl, before the mapping is looked at.
        if (wsdl == null) {
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "WsdlDetail.wsdl"));
        }
        if (wsdl != null) {
            wsdl.check();
        }
        // A mapping failure surfaces only after the Wsdl itself passed, so errors are reported in
        // the order wsdl, then mapping.
        if (wsdlMapping != null) {
            wsdlMapping.check();
        }
    }

    public boolean normalize() {
        // |= rather than || keeps the mapping normalized even when the Wsdl reports a change.
        // Wsdl.normalize returns false, so in practice the result comes from the mapping.
        boolean changed = false;
        if (wsdl != null) {
            changed |= wsdl.normalize();
        }
        if (wsdlMapping != null) {
            changed |= wsdlMapping.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element wsdlDetail of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            // The wsdl child is written before the mapping child, and a null child is simply
            // omitted rather than written empty.
            tokenWriter.enter(NAMESPACE, "wsdlDetail");
            if (wsdl != null) {
                wsdl.toXML(tokenWriter, prefixMapping);
            }
            if (wsdlMapping != null) {
                wsdlMapping.toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof WsdlDetail)) {
            return false;
        }
        WsdlDetail other = (WsdlDetail) obj;
        return true
                && equals(wsdl, other.wsdl)
                && equals(wsdlMapping, other.wsdlMapping);
    }

    public int hashCode() {
        // The class name seeds the hash, and the two children are folded in with 31 in the same
        // order equals compares them.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(wsdl);
        h = 31 * h + hashCode(wsdlMapping);
        return h;
    }
}
