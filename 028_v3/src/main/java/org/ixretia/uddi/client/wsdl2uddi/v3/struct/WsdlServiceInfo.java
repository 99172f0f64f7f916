/*
 * Reports one published WSDL service: its name, namespace, registry service key, WSDL location and
 * the infos of its ports. It has no required field, so check() validates only the port info list
 * when one exists. Port infos are added one by one through addPortInfo, which creates the list on
 * first use, or set as a whole. toXML writes a wsdlServiceInfo element with the four strings as
 * attributes and each port info as a direct child, in list order.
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
 * A published WSDL service: its name, namespace, service key, WSDL location and ports.
 */
public class WsdlServiceInfo extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    protected String name;
    protected String namespace;
    protected String serviceKey;
    protected String wsdlLocation;
    /**
     * May stay null until the first addPortInfo, so code reading it through the getter must allow
     * for that.
     */
    protected PortInfoArrayList portInfoArrayList;

    public WsdlServiceInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) throws InvalidParameterException {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) throws InvalidParameterException {
        this.namespace = namespace;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) throws InvalidParameterException {
        this.serviceKey = serviceKey;
    }

    public String getWsdlLocation() {
        return wsdlLocation;
    }

    public void setWsdlLocation(String wsdlLocation) throws InvalidParameterException {
        this.wsdlLocation = wsdlLocation;
    }

    public PortInfoArrayList getPortInfoArrayList() {
        return portInfoArrayList;
    }

    public void setPortInfoArrayList(PortInfoArrayList portInfoArrayList) throws InvalidParameterException {
        this.portInfoArrayList = portInfoArrayList;
    }

    /**
     * Adds an item, creating the list on first use.
     */
    public void addPortInfo(PortInfo portInfo) {
        // Without this lazy creation the first add would hit a null list. A freshly built object
        // therefore has no list at all rather than an empty one.
        if (portInfoArrayList == null) {
            portInfoArrayList = new PortInfoArrayList();
        }
        portInfoArrayList.add(portInfo);
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Unlike Service, which requires a name, nothing here is mandatory, so an object with
        // every field null passes check().
        if (portInfoArrayList != null) {
            portInfoArrayList.check();
        }
    }

    public boolean normalize() {
        // With a single child, the result is simply whether the list reported a change.
        boolean changed = false;
        if (portInfoArrayList != null) {
            changed |= portInfoArrayList.normalize();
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
     * Writes the structure as the element wsdlServiceInfo of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "wsdlServiceInfo");
            if (name != null) {
                tokenWriter.writeAttribute(null, "name", name);
            }
            if (namespace != null) {
                tokenWriter.writeAttribute(null, "namespace", namespace);
            }
            if (serviceKey != null) {
                tokenWriter.writeAttribute(null, "serviceKey", serviceKey);
            }
            if (wsdlLocation != null) {
                tokenWriter.writeAttribute(null, "wsdlLocation", wsdlLocation);
            }
            // PortInfo elements go straight into wsdlServiceInfo with no wrapping element. For a
            // list of two, the attributes are followed by two port info children at indices 0 and
            // 1, and a null list ends the loop at once.
            for (int i = 0; portInfoArrayList != null && i < portInfoArrayList.size(); i++) {
                portInfoArrayList.get(i).toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof WsdlServiceInfo)) {
            return false;
        }
        WsdlServiceInfo other = (WsdlServiceInfo) obj;
        return true
                && equals(name, other.name)
                && equals(namespace, other.namespace)
                && equals(serviceKey, other.serviceKey)
                && equals(wsdlLocation, other.wsdlLocation)
                && equals(portInfoArrayList, other.portInfoArrayList);
    }

    public int hashCode() {
        // Seeded with the class name hash, then each field is folded in with 31. If every field
        // hashed to 0, the result would be the seed times 31 to the fifth power, 28629151, with
        // int overflow wrapping.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(name);
        h = 31 * h + hashCode(namespace);
        h = 31 * h + hashCode(serviceKey);
        h = 31 * h + hashCode(wsdlLocation);
        h = 31 * h + hashCode(portInfoArrayList);
        return h;
    }
}
