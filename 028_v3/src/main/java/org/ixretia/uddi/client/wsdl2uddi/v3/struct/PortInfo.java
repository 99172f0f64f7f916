/*
 * Holds a published port's name, binding key and access point, and writes them out as a portInfo
 * element. Unlike Port, check requires no field: it only passes on to a nested access point when
 * one is present. toXML() collects into a string the output of toXML(TokenWriter, Map), which
 * writes name and bindingKey as attributes and the access point as a child. equals and hashCode
 * cover the same three fields in the same order.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.v3.struct.AccessPoint;

/**
 * A published port: its name, binding key and access point.
 */
public class PortInfo extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    protected String name;
    protected String bindingKey;
    protected AccessPoint accessPoint;

    public PortInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) throws InvalidParameterException {
        this.name = name;
    }

    public String getBindingKey() {
        return bindingKey;
    }

    public void setBindingKey(String bindingKey) throws InvalidParameterException {
        this.bindingKey = bindingKey;
    }

    public AccessPoint getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // A PortInfo whose fields are all null passes check.
        if (accessPoint != null) {
            accessPoint.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (accessPoint != null) {
            // The result is the access point's own normalize result, or false when there is none.
            changed |= accessPoint.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            // Flushes before the buffer is read; an IOException comes back as the unchecked
            // RuntimeWrappedException.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element portInfo of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            // Both attributes are written before the child access point, and null fields are left
            // out, so an empty PortInfo writes a bare portInfo element.
            tokenWriter.enter(NAMESPACE, "portInfo");
            if (name != null) {
                tokenWriter.writeAttribute(null, "name", name);
            }
            if (bindingKey != null) {
                tokenWriter.writeAttribute(null, "bindingKey", bindingKey);
            }
            if (accessPoint != null) {
                accessPoint.toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof PortInfo)) {
            return false;
        }
        PortInfo other = (PortInfo) obj;
        // Fields are compared in order, stopping at the first mismatch.
        return true
                && equals(name, other.name)
                && equals(bindingKey, other.bindingKey)
                && equals(accessPoint, other.accessPoint);
    }

    public int hashCode() {
        // Starts from the hash of the class name and applies h = 31 * h + fieldHash for name,
        // bindingKey and accessPoint in turn; int overflow wraps.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(name);
        h = 31 * h + hashCode(bindingKey);
        h = 31 * h + hashCode(accessPoint);
        return h;
    }
}
