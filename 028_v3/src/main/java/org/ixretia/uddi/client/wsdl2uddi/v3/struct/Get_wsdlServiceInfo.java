/*
 * Builds the get_wsdlServiceInfo request, which names what to look up by a service key, binding
 * key or tModel key, or by a nested Wsdl reference, plus an authInfo token. The keys and authInfo
 * become attributes of one element and the wsdl its only child; check and normalize touch only the
 * wsdl, so the keys pass through unvalidated. Equality and hashing cover all five fields.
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
 * Request: the WSDL service info of a service, binding template or tModel, or of a WSDL document.
 */
public class Get_wsdlServiceInfo extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    protected String authInfo;
    /**
     * None of the three keys is required, and nothing here stops several being set at once; each
     * non-null one is sent.
     */
    protected String serviceKey;
    protected String bindingKey;
    protected String tModelKey;
    protected Wsdl wsdl;

    public Get_wsdlServiceInfo() {
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) throws InvalidParameterException {
        this.authInfo = authInfo;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) throws InvalidParameterException {
        this.serviceKey = serviceKey;
    }

    public String getBindingKey() {
        return bindingKey;
    }

    public void setBindingKey(String bindingKey) throws InvalidParameterException {
        this.bindingKey = bindingKey;
    }

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        this.tModelKey = tModelKey;
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    public void setWsdl(Wsdl wsdl) {
        this.wsdl = wsdl;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Only the nested wsdl is checked; a request with no key and no wsdl passes.
        if (wsdl != null) {
            wsdl.check();
        }
    }

    public boolean normalize() {
        // The wsdl is the only part normalize can change, so the result is exactly what it
        // reports, or false without one.
        boolean changed = false;
        if (wsdl != null) {
            changed |= wsdl.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            // The text is built on a StringWriter with no prefix mapping, and the writer is
            // flushed before it is read.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element get_wsdlServiceInfo of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "get_wsdlServiceInfo");
            // Attributes are written in the order authInfo, serviceKey, bindingKey, tModelKey,
            // each only when non-null, and the wsdl child follows them; with only serviceKey set
            // the element has one serviceKey attribute and no child.
            if (authInfo != null) {
                tokenWriter.writeAttribute(null, "authInfo", authInfo);
            }
            if (serviceKey != null) {
                tokenWriter.writeAttribute(null, "serviceKey", serviceKey);
            }
            if (bindingKey != null) {
                tokenWriter.writeAttribute(null, "bindingKey", bindingKey);
            }
            if (tModelKey != null) {
                tokenWriter.writeAttribute(null, "tModelKey", tModelKey);
            }
            if (wsdl != null) {
                wsdl.toXML(tokenWriter, prefixMapping);
            }
            tokenWriter.leave();
        } catch (java.io.IOException e) {
            // An IOException from the token writer is rethrown unchecked as
            // RuntimeWrappedException.
            throw new RuntimeWrappedException(e);
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Get_wsdlServiceInfo)) {
            return false;
        }
        Get_wsdlServiceInfo other = (Get_wsdlServiceInfo) obj;
        // The instanceof test lets a subclass instance compare equal when these five fields match
        // through the inherited helper.
        return true
                && equals(authInfo, other.authInfo)
                && equals(serviceKey, other.serviceKey)
                && equals(bindingKey, other.bindingKey)
                && equals(tModelKey, other.tModelKey)
                && equals(wsdl, other.wsdl);
    }

    public int hashCode() {
        // Class-name seed, then authInfo, serviceKey, bindingKey, tModelKey and wsdl folded in
        // with 31; reordering these lines changes every hash but keeps it consistent with equals.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(authInfo);
        h = 31 * h + hashCode(serviceKey);
        h = 31 * h + hashCode(bindingKey);
        h = 31 * h + hashCode(tModelKey);
        h = 31 * h + hashCode(wsdl);
        return h;
    }
}
