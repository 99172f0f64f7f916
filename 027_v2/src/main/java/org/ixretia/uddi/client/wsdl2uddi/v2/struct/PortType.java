/*
 * Holds how one WSDL port type is mapped to a registry tModel: its name and namespace, an optional
 * tModel key, a publishing method and an optional nested TModel. check requires the name and
 * validates the nested TModel, and normalize passes through to that TModel. toXML writes a
 * portType element whose attributes are the string fields that are set and whose only child is the
 * TModel. equals and hashCode cover the same five fields, so two mappings that compare equal also
 * hash alike.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.v2.struct.TModel;

/**
 * The mapping of a wsdl:portType onto a tModel.
 */
public class PortType extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v2/5.0";

    protected String name;
    protected String namespace;
    protected String tModelKey;
    protected PublishingMethod publishingMethod;
    protected TModel tModel;

    public PortType() {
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

    public String getTModelKey() {
        return tModelKey;
    }

    public void setTModelKey(String tModelKey) throws InvalidParameterException {
        this.tModelKey = tModelKey;
    }

    public PublishingMethod getPublishingMethod() {
        return publishingMethod;
    }

    public void setPublishingMethod(PublishingMethod publishingMethod) throws InvalidParameterException {
        this.publishingMethod = publishingMethod;
    }

    public TModel getTModel() {
        return tModel;
    }

    public void setTModel(TModel tModel) {
        this.tModel = tModel;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Name is the only field check requires; namespace, key and publishing method may all stay
        // null.
        if (name == null) {
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "PortType.name"));
        }
        // A missing TModel is allowed, but a TModel that is set must pass its own check, and its
        // exception propagates unchanged.
        if (tModel != null) {
            tModel.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (tModel != null) {
            // Reports whether normalizing the nested TModel changed anything; with no TModel the
            // result is false.
            changed |= tModel.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            // Serializes into an in-memory StringWriter with no prefix mapping, so the string
            // holds just this element.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            // Flushes before the StringWriter is read, so nothing written is left held in the
            // token writer.
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            // Wraps the IOException in an unchecked exception so toXML() declares none.
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element portType of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            // Attributes follow directly after enter because they belong to this start tag; the
            // nested TModel must come after all of them.
            tokenWriter.enter(NAMESPACE, "portType");
            if (name != null) {
                tokenWriter.writeAttribute(null, "name", name);
            }
            if (namespace != null) {
                tokenWriter.writeAttribute(null, "namespace", namespace);
            }
            if (tModelKey != null) {
                tokenWriter.writeAttribute(null, "tModelKey", tModelKey);
            }
            if (publishingMethod != null) {
                // Writes the method's word, such as reuse, rather than the object itself.
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            if (tModel != null) {
                tModel.toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof PortType)) {
            return false;
        }
        PortType other = (PortType) obj;
        return true
                && equals(name, other.name)
                && equals(namespace, other.namespace)
                && equals(tModelKey, other.tModelKey)
                && equals(publishingMethod, other.publishingMethod)
                && equals(tModel, other.tModel);
    }

    public int hashCode() {
        // Seeding with the class name keeps a PortType apart from another structure type whose
        // fields hash the same; each field then enters as h = 31 * h + fieldHash.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(name);
        h = 31 * h + hashCode(namespace);
        h = 31 * h + hashCode(tModelKey);
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(tModel);
        return h;
    }
}
