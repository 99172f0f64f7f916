/*
 * Groups the PortType mappings of a WSDL document under one optional publishing method. Items can
 * be set as a whole list or added one by one, and the list is created on the first add. check and
 * normalize run only over that list. toXML writes a portTypes element that holds each PortType's
 * own element in list order, and equals and hashCode use the publishing method and the list.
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
 * The PortType mappings of a WSDL mapping.
 */
public class PortTypes extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v2/5.0";

    protected PublishingMethod publishingMethod;
    protected PortTypeArrayList portTypeArrayList;

    public PortTypes() {
    }

    public PublishingMethod getPublishingMethod() {
        return publishingMethod;
    }

    public void setPublishingMethod(PublishingMethod publishingMethod) throws InvalidParameterException {
        this.publishingMethod = publishingMethod;
    }

    public PortTypeArrayList getPortTypeArrayList() {
        return portTypeArrayList;
    }

    public void setPortTypeArrayList(PortTypeArrayList portTypeArrayList) throws InvalidParameterException {
        this.portTypeArrayList = portTypeArrayList;
    }

    /**
     * Adds an item, creating the list on first use.
     */
    public void addPortType(PortType portType) {
        // A null list means no port types; creating it here lets callers add without first calling
        // setPortTypeArrayList.
        if (portTypeArrayList == null) {
            portTypeArrayList = new PortTypeArrayList();
        }
        portTypeArrayList.add(portType);
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // There are no required fields, so a PortTypes with neither a list nor a method passes.
        if (portTypeArrayList != null) {
            portTypeArrayList.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (portTypeArrayList != null) {
            // Returns what the list reports from normalizing, or false when there is no list.
            changed |= portTypeArrayList.normalize();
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
     * Writes the structure as the element portTypes of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "portTypes");
            if (publishingMethod != null) {
                // Written before any child so that it lands in the portTypes start tag.
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            // The null test sits in the loop condition, so a missing list writes an empty
            // portTypes element; with two entries the output is portTypes holding two portType
            // children in list order.
            for (int i = 0; portTypeArrayList != null && i < portTypeArrayList.size(); i++) {
                portTypeArrayList.get(i).toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof PortTypes)) {
            return false;
        }
        PortTypes other = (PortTypes) obj;
        return true
                && equals(publishingMethod, other.publishingMethod)
                && equals(portTypeArrayList, other.portTypeArrayList);
    }

    public int hashCode() {
        // Combines the class-name seed with both fields as h = 31 * h + fieldHash, matching the
        // fields that equals compares.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(portTypeArrayList);
        return h;
    }
}
