/*
 * Holds how one WSDL service is mapped to a registry business service: name and namespace,
 * optional service and business keys, a publishing method, an optional nested BusinessService and
 * an optional Ports group. check requires the name and then validates the BusinessService before
 * the Ports. normalize runs on both and reports whether either changed. toXML writes a service
 * element with the set string fields as attributes, then the BusinessService and ports elements as
 * children in that order, and equals and hashCode cover all seven fields.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.v2.struct.BusinessService;

/**
 * The mapping of a wsdl:service onto a business service.
 */
public class Service extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v2/5.0";

    protected String name;
    protected String namespace;
    protected String serviceKey;
    protected String businessKey;
    protected PublishingMethod publishingMethod;
    protected BusinessService businessService;
    protected Ports ports;

    public Service() {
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

    public BusinessService getBusinessService() {
        return businessService;
    }

    public void setBusinessService(BusinessService businessService) {
        this.businessService = businessService;
    }

    public Ports getPorts() {
        return ports;
    }

    public void setPorts(Ports ports) {
        this.ports = ports;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Name is the only field check requires; the keys, namespace and publishing method may all
        // be null.
        if (name == null) {
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Service.name"));
        }
        // Nested parts are checked in field order, so when both are invalid the BusinessService
        // error is the one thrown.
        if (businessService != null) {
            businessService.check();
        }
        if (ports != null) {
            ports.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        // The non-short-circuit |= lets both parts normalize even once one has changed: true from
        // the BusinessService and false from Ports still give true.
        if (businessService != null) {
            changed |= businessService.normalize();
        }
        if (ports != null) {
            changed |= ports.normalize();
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
            // Uses a fresh StringWriter and no prefix mapping, so the string holds this service
            // element alone.
            toXML(tokenWriter, null);
            // Flushing before the StringWriter is read makes sure every token written reaches it.
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element service of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            // All five attributes must come before any child element because they belong to this
            // start tag.
            tokenWriter.enter(NAMESPACE, "service");
            if (name != null) {
                tokenWriter.writeAttribute(null, "name", name);
            }
            if (namespace != null) {
                tokenWriter.writeAttribute(null, "namespace", namespace);
            }
            if (serviceKey != null) {
                tokenWriter.writeAttribute(null, "serviceKey", serviceKey);
            }
            if (businessKey != null) {
                tokenWriter.writeAttribute(null, "businessKey", businessKey);
            }
            if (publishingMethod != null) {
                // Writes the method's word, for example create.
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            if (businessService != null) {
                // Children keep a fixed order: the BusinessService first, then the ports element
                // holding the Port mappings.
                businessService.toXML(tokenWriter, prefixMapping);
            }
            if (ports != null) {
                ports.toXML(tokenWriter, prefixMapping);
            }
            tokenWriter.leave();
        } catch (java.io.IOException e) {
            // Wraps the IOException so callers need no checked-exception handling.
            throw new RuntimeWrappedException(e);
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Service)) {
            return false;
        }
        Service other = (Service) obj;
        // The leading true only lines up the seven comparisons; each field is compared with the
        // inherited two-argument equals.
        return true
                && equals(name, other.name)
                && equals(namespace, other.namespace)
                && equals(serviceKey, other.serviceKey)
                && equals(businessKey, other.businessKey)
                && equals(publishingMethod, other.publishingMethod)
                && equals(businessService, other.businessService)
                && equals(ports, other.ports);
    }

    public int hashCode() {
        // Starts from a class-name seed, then folds in each of the seven fields as h = 31 * h +
        // fieldHash, in the same order equals uses.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(name);
        h = 31 * h + hashCode(namespace);
        h = 31 * h + hashCode(serviceKey);
        h = 31 * h + hashCode(businessKey);
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(businessService);
        h = 31 * h + hashCode(ports);
        return h;
    }
}
