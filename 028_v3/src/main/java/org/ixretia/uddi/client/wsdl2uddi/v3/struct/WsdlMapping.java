/*
 * Describes how a WSDL document's contents map onto registry structures: a business key and
 * publishing method as attributes, plus an optional business entity, port types, bindings and
 * services. No field is required, so check() validates only the nested structures that are present
 * and stops at the first failure. normalize() runs every present child and reports whether any
 * changed. toXML writes a wsdlMapping element whose children follow the fixed order business
 * entity, port types, bindings, services; equals and hashCode use all six fields.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;

/**
 * How the entities of a WSDL document map onto registry entities.
 */
public class WsdlMapping extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    /**
     * Written as the businessKey attribute. No check here ties it to businessEntity.
     */
    protected String businessKey;
    protected PublishingMethod publishingMethod;
    /**
     * A full business entity structure from the v3 client, validated, normalized and serialized
     * through its own methods.
     */
    protected BusinessEntity businessEntity;
    protected PortTypes portTypes;
    protected Bindings bindings;
    protected Services services;

    public WsdlMapping() {
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) throws InvalidParameterException {
        this.businessKey = businessKey;
    }

    public PublishingMethod getPublishingMethod() {
        return publishingMethod;
    }

    public void setPublishingMethod(PublishingMethod publishingMethod) throws InvalidParameterException {
        this.publishingMethod = publishingMethod;
    }

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

    public void setBusinessEntity(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
    }

    public PortTypes getPortTypes() {
        return portTypes;
    }

    public void setPortTypes(PortTypes portTypes) {
        this.portTypes = portTypes;
    }

    public Bindings getBindings() {
        return bindings;
    }

    public void setBindings(Bindings bindings) {
        this.bindings = bindings;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Children are checked in serialization order, and the first InvalidParameterException
        // propagates. For instance, invalid bindings are never reached when the port types already
        // fail.
        if (businessEntity != null) {
            businessEntity.check();
        }
        if (portTypes != null) {
            portTypes.check();
        }
        if (bindings != null) {
            bindings.check();
        }
        if (services != null) {
            services.check();
        }
    }

    public boolean normalize() {
        // Each present child is normalized exactly once, whatever the others return, because |=
        // evaluates its right side every time. If only the bindings changed, the result is still
        // true.
        boolean changed = false;
        if (businessEntity != null) {
            changed |= businessEntity.normalize();
        }
        if (portTypes != null) {
            changed |= portTypes.normalize();
        }
        if (bindings != null) {
            changed |= bindings.normalize();
        }
        if (services != null) {
            changed |= services.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        // Convenience form for a standalone wsdlMapping document with no prefix mapping. IO errors
        // become RuntimeWrappedException.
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
     * Writes the structure as the element wsdlMapping of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "wsdlMapping");
            // Both attributes come before the first child, because the start tag must be complete
            // before nested content is written.
            if (businessKey != null) {
                tokenWriter.writeAttribute(null, "businessKey", businessKey);
            }
            if (publishingMethod != null) {
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            // The element order here is fixed. Reordering these blocks changes the XML produced,
            // while check and normalize would still visit the children in their own order.
            if (businessEntity != null) {
                businessEntity.toXML(tokenWriter, prefixMapping);
            }
            if (portTypes != null) {
                portTypes.toXML(tokenWriter, prefixMapping);
            }
            if (bindings != null) {
                bindings.toXML(tokenWriter, prefixMapping);
            }
            if (services != null) {
                services.toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof WsdlMapping)) {
            return false;
        }
        WsdlMapping other = (WsdlMapping) obj;
        return true
                && equals(businessKey, other.businessKey)
                && equals(publishingMethod, other.publishingMethod)
                && equals(businessEntity, other.businessEntity)
                && equals(portTypes, other.portTypes)
                && equals(bindings, other.bindings)
                && equals(services, other.services);
    }

    public int hashCode() {
        // Same folding as the other structures: the class name seeds the hash and each of the six
        // fields is mixed in with 31, matching the field order of equals.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(businessKey);
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(businessEntity);
        h = 31 * h + hashCode(portTypes);
        h = 31 * h + hashCode(bindings);
        h = 31 * h + hashCode(services);
        return h;
    }
}
