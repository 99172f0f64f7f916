/*
 * Request that removes what was published from a WSDL document, carrying an authentication token
 * and the WSDL detail that identifies it. check() rejects a request without a WsdlDetail and then
 * validates that detail, so the wsdl required inside the detail is enforced too. toXML writes an
 * unpublish_wsdl element with authInfo as an attribute and the detail as its single child.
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
 * Request: remove what a WSDL document published.
 */
public class Unpublish_wsdl extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    /**
     * Sent as the authInfo attribute. check() does not require it, so a request may go out without
     * one.
     */
    protected String authInfo;
    protected WsdlDetail wsdlDetail;

    public Unpublish_wsdl() {
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) throws InvalidParameterException {
        this.authInfo = authInfo;
    }

    public WsdlDetail getWsdlDetail() {
        return wsdlDetail;
    }

    public void setWsdlDetail(WsdlDetail wsdlDetail) {
        this.wsdlDetail = wsdlDetail;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // A missing detail fails with the missing-required-element code and a message naming
        // Unpublish_wsdl.wsdlDetail; past this point wsdlDetail is non-null.
        if (wsdlDetail == null) {
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Unpublish_wsdl.wsdlDetail"));
        }
        // Delegating means a detail without its wsdl fails here too, with WsdlDetail's own
        // message.
        if (wsdlDetail != null) {
            wsdlDetail.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (wsdlDetail != null) {
            changed |= wsdlDetail.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        // Builds the XML in memory with no prefix mapping and flushes before reading the text so
        // nothing the writer holds is lost. An IOException is rethrown unchecked.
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
     * Writes the structure as the element unpublish_wsdl of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            // authInfo is written before the nested wsdlDetail, because attributes belong to the
            // start tag and must be written before any child element.
            tokenWriter.enter(NAMESPACE, "unpublish_wsdl");
            if (authInfo != null) {
                tokenWriter.writeAttribute(null, "authInfo", authInfo);
            }
            if (wsdlDetail != null) {
                wsdlDetail.toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof Unpublish_wsdl)) {
            return false;
        }
        Unpublish_wsdl other = (Unpublish_wsdl) obj;
        return true
                && equals(authInfo, other.authInfo)
                && equals(wsdlDetail, other.wsdlDetail);
    }

    public int hashCode() {
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(authInfo);
        h = 31 * h + hashCode(wsdlDetail);
        return h;
    }
}
