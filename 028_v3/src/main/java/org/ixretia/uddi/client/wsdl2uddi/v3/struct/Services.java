/*
 * Groups the Service mappings of a WSDL mapping under one optional publishing method. Services are
 * added by replacing the whole list or one at a time through addService, which creates the list
 * lazily. check() and normalize() delegate to the list when there is one. toXML writes a services
 * element carrying the publishing method attribute, followed by one service element per entry in
 * list order.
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
 * The Service mappings of a WSDL mapping.
 */
public class Services extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    /**
     * Written as the publishingMethod attribute of the services element. Each Service also carries
     * its own separate field of the same type.
     */
    protected PublishingMethod publishingMethod;
    protected ServiceArrayList serviceArrayList;

    public Services() {
    }

    public PublishingMethod getPublishingMethod() {
        return publishingMethod;
    }

    public void setPublishingMethod(PublishingMethod publishingMethod) throws InvalidParameterException {
        this.publishingMethod = publishingMethod;
    }

    public ServiceArrayList getServiceArrayList() {
        return serviceArrayList;
    }

    public void setServiceArrayList(ServiceArrayList serviceArrayList) throws InvalidParameterException {
        this.serviceArrayList = serviceArrayList;
    }

    /**
     * Adds an item, creating the list on first use.
     */
    public void addService(Service service) {
        // Because of this lazy creation, a Services that never received a service keeps a null
        // list. toXML treats a null list like an empty one and writes no child elements.
        if (serviceArrayList == null) {
            serviceArrayList = new ServiceArrayList();
        }
        serviceArrayList.add(service);
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // No field here is required, so an empty Services passes, and only the list's own check
        // can fail.
        if (serviceArrayList != null) {
            serviceArrayList.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (serviceArrayList != null) {
            changed |= serviceArrayList.normalize();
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
     * Writes the structure as the element services of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "services");
            if (publishingMethod != null) {
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            // The null test sits in the loop condition, so a missing list ends the loop before
            // size() is called. With three services this writes three service children in index
            // order 0, 1, 2.
            for (int i = 0; serviceArrayList != null && i < serviceArrayList.size(); i++) {
                serviceArrayList.get(i).toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof Services)) {
            return false;
        }
        Services other = (Services) obj;
        // Two groupings are equal only when both the publishing method and the list match through
        // the inherited helper.
        return true
                && equals(publishingMethod, other.publishingMethod)
                && equals(serviceArrayList, other.serviceArrayList);
    }

    public int hashCode() {
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(serviceArrayList);
        return h;
    }
}
