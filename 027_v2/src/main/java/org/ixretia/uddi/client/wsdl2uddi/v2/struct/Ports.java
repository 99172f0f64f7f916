/*
 * Collects Port mappings under one optional publishing method and serves as the ports child of a
 * Service. The list is created on the first addPort or replaced through setPortArrayList. check
 * and normalize act only on that list. toXML writes a ports element with each Port's element
 * inside in list order, and equals and hashCode cover the method and the list.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;

/**
 * The Port mappings of a WSDL mapping.
 */
public class Ports extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v2/5.0";

    protected PublishingMethod publishingMethod;
    protected PortArrayList portArrayList;

    public Ports() {
    }

    public PublishingMethod getPublishingMethod() {
        return publishingMethod;
    }

    public void setPublishingMethod(PublishingMethod publishingMethod) throws InvalidParameterException {
        this.publishingMethod = publishingMethod;
    }

    public PortArrayList getPortArrayList() {
        return portArrayList;
    }

    public void setPortArrayList(PortArrayList portArrayList) throws InvalidParameterException {
        this.portArrayList = portArrayList;
    }

    /**
     * Adds an item, creating the list on first use.
     */
    public void addPort(Port port) {
        // Lazy creation keeps the list null until a first Port arrives, and toXML and check both
        // treat a null list as empty.
        if (portArrayList == null) {
            portArrayList = new PortArrayList();
        }
        portArrayList.add(port);
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Nothing here is required, so an empty Ports passes; a list that is set is validated by
        // its own check.
        if (portArrayList != null) {
            portArrayList.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (portArrayList != null) {
            // Passes on the list's report of whether normalizing changed anything; the result is
            // false when no list is set.
            changed |= portArrayList.normalize();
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
     * Writes the structure as the element ports of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "ports");
            if (publishingMethod != null) {
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            // Stops at once when the list is null, giving an empty ports element; otherwise each
            // Port writes its own element inside ports.
            for (int i = 0; portArrayList != null && i < portArrayList.size(); i++) {
                portArrayList.get(i).toXML(tokenWriter, prefixMapping);
            }
            tokenWriter.leave();
        } catch (java.io.IOException e) {
            // Turns the writer's IOException into an unchecked one so this method declares no
            // checked exception.
            throw new RuntimeWrappedException(e);
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Ports)) {
            return false;
        }
        Ports other = (Ports) obj;
        return true
                && equals(publishingMethod, other.publishingMethod)
                && equals(portArrayList, other.portArrayList);
    }

    public int hashCode() {
        // Seeds with the class name, then folds in the method and the list with the usual 31
        // multiplier.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(portArrayList);
        return h;
    }
}
