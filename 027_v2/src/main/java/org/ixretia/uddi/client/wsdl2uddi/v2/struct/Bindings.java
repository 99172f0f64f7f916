/*
 * Groups Binding mappings under one optional publishing method and writes them as the element
 * bindings. The list may stay null until addBinding creates it. check and normalize pass through
 * to the list when it is present, and toXML writes each binding as a child in list order.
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
 * The Binding mappings of a WSDL mapping.
 */
public class Bindings extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v2/5.0";

    /**
     * Both fields may be null: a null publishingMethod leaves out the attribute, and a null list
     * writes no children.
     */
    protected PublishingMethod publishingMethod;
    protected BindingArrayList bindingArrayList;

    public Bindings() {
    }

    public PublishingMethod getPublishingMethod() {
        return publishingMethod;
    }

    public void setPublishingMethod(PublishingMethod publishingMethod) throws InvalidParameterException {
        this.publishingMethod = publishingMethod;
    }

    public BindingArrayList getBindingArrayList() {
        return bindingArrayList;
    }

    public void setBindingArrayList(BindingArrayList bindingArrayList) throws InvalidParameterException {
        this.bindingArrayList = bindingArrayList;
    }

    /**
     * Adds an item, creating the list on first use.
     */
    public void addBinding(Binding binding) {
        // Lazy creation lets callers add without first calling setBindingArrayList; an existing
        // list is reused, so a list given to the setter receives the new item.
        if (bindingArrayList == null) {
            bindingArrayList = new BindingArrayList();
        }
        bindingArrayList.add(binding);
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Nothing at this level is required; the entries are validated by the list's own check().
        if (bindingArrayList != null) {
            bindingArrayList.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (bindingArrayList != null) {
            // Reports a change only when the list's normalize() did; a null list counts as
            // unchanged.
            changed |= bindingArrayList.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            // Renders into an in-memory writer with no prefix mapping and flushes before reading
            // it, so the returned string holds the whole element.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element bindings of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "bindings");
            if (publishingMethod != null) {
                tokenWriter.writeAttribute(null, "publishingMethod", publishingMethod.getValue());
            }
            // The null test sits in the loop condition, so a null list writes no binding children.
            // Entries are written by index in list order, after the attribute.
            for (int i = 0; bindingArrayList != null && i < bindingArrayList.size(); i++) {
                bindingArrayList.get(i).toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof Bindings)) {
            return false;
        }
        Bindings other = (Bindings) obj;
        // Equal only when both the publishing method and the list match.
        return true
                && equals(publishingMethod, other.publishingMethod)
                && equals(bindingArrayList, other.bindingArrayList);
    }

    public int hashCode() {
        int h = getClass().getName().hashCode();
        // Folds the two fields as h = 31 * h + hash, starting from the class name's hash, matching
        // the fields equals compares.
        h = 31 * h + hashCode(publishingMethod);
        h = 31 * h + hashCode(bindingArrayList);
        return h;
    }
}
