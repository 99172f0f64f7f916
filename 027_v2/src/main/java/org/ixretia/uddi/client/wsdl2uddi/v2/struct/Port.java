/*
 * Holds one wsdl:port-to-binding-template mapping and writes it as the element port. name is the
 * only field check() requires, and the nested BindingTemplate is validated and normalized when
 * present. The name, bindingKey and publishing method become attributes and the binding template a
 * child, while equals and hashCode compare and hash all four fields.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;

/**
 * The mapping of a wsdl:port onto a binding template.
 */
public class Port extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v2/5.0";

    /**
     * Any field may be null in the object. Only check() rejects a null name, and toXML simply
     * leaves absent fields out, so a Port that was never checked can still be written without a
     * name.
     */
    protected String name;
    protected String bindingKey;
    protected PublishingMethod publishingMethod;
    protected BindingTemplate bindingTemplate;

    public Port() {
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

    public PublishingMethod getPublishingMethod() {
        return publishingMethod;
    }

    public void setPublishingMethod(PublishingMethod publishingMethod) throws InvalidParameterException {
        this.publishingMethod = publishingMethod;
    }

    public BindingTemplate getBindingTemplate() {
        return bindingTemplate;
    }

    public void setBindingTemplate(BindingTemplate bindingTemplate) {
        this.bindingTemplate = bindingTemplate;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        if (name == null) {
            // Fails with E_MISSING_REQUIRED_ELEMENT, with the message taken from the resource
            // bundle and Port.name as its argument, before the binding template is looked at.
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Port.name"));
        }
        // A null binding template is allowed; a present one must pass its own check, and its
        // exception propagates.
        if (bindingTemplate != null) {
            bindingTemplate.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        // Reports a change only when the binding template's normalize() did; with no template the
        // port counts as unchanged.
        if (bindingTemplate != null) {
            changed |= bindingTemplate.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            // Renders into an in-memory writer with no prefix mapping, flushing before reading it
            // so the returned string is complete.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element port of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            // The attributes come first, then the binding template as the single child, and then
            // leave() closes port; an IOException from the writer is rethrown unchecked.
            tokenWriter.enter(NAMESPACE, "port");
            if (name != null) {
                tokenWriter.writeAttribute(null, "name", name);
            }
            if (bindingKey != null) {
                tokenWriter.writeAttribute(null, "bindingKey", bindingKey);
            }
            if (publishingMethod != null) {
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            if (bindingTemplate != null) {
                bindingTemplate.toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof Port)) {
            return false;
        }
        Port other = (Port) obj;
        // Equal only when name, bindingKey, publishing method and binding template all match
        // pairwise.
        return true
                && equals(name, other.name)
                && equals(bindingKey, other.bindingKey)
                && equals(publishingMethod, other.publishingMethod)
                && equals(bindingTemplate, other.bindingTemplate);
    }

    public int hashCode() {
        // Folds the four fields as h = 31 * h + hash, starting from the class name's hash, in
        // equals' field order.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(name);
        h = 31 * h + hashCode(bindingKey);
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(bindingTemplate);
        return h;
    }
}
