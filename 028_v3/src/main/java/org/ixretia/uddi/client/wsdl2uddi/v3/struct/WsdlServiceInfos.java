/*
 * A result structure holding an optional list description and an optional list of WsdlServiceInfo
 * entries, both null until set. check and normalize visit whichever parts are present. toXML
 * writes the element wsdlServiceInfos with the description first and then each entry in list
 * order, and the no-argument toXML renders that into an indented string. equals and hashCode cover
 * both parts through the two-argument helpers of UDDIObject.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.v3.struct.ListDescription;

/**
 * Result: WSDL service infos.
 */
public class WsdlServiceInfos extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    protected ListDescription listDescription;
    protected WsdlServiceInfoArrayList wsdlServiceInfoArrayList;

    public WsdlServiceInfos() {
    }

    public ListDescription getListDescription() {
        return listDescription;
    }

    public void setListDescription(ListDescription listDescription) {
        this.listDescription = listDescription;
    }

    public WsdlServiceInfoArrayList getWsdlServiceInfoArrayList() {
        return wsdlServiceInfoArrayList;
    }

    public void setWsdlServiceInfoArrayList(WsdlServiceInfoArrayList wsdlServiceInfoArrayList) throws InvalidParameterException {
        this.wsdlServiceInfoArrayList = wsdlServiceInfoArrayList;
    }

    /**
     * Adds an item, creating the list on first use.
     */
    public void addWsdlServiceInfo(WsdlServiceInfo wsdlServiceInfo) {
        // The list is created lazily: a structure built with the no-argument constructor has no
        // list until the first add.
        if (wsdlServiceInfoArrayList == null) {
            wsdlServiceInfoArrayList = new WsdlServiceInfoArrayList();
        }
        wsdlServiceInfoArrayList.add(wsdlServiceInfo);
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        if (listDescription != null) {
            listDescription.check();
        }
        if (wsdlServiceInfoArrayList != null) {
            wsdlServiceInfoArrayList.check();
        }
    }

    public boolean normalize() {
        // Uses |= rather than ||, so the second part is normalized even when the first already
        // reported a change. The result is true if either part changed.
        boolean changed = false;
        if (listDescription != null) {
            changed |= listDescription.normalize();
        }
        if (wsdlServiceInfoArrayList != null) {
            changed |= wsdlServiceInfoArrayList.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            // The writer is flushed before the StringWriter is read. An IOException from writing
            // or flushing is rethrown unchecked as RuntimeWrappedException.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element wsdlServiceInfos of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "wsdlServiceInfos");
            if (listDescription != null) {
                listDescription.toXML(tokenWriter, prefixMapping);
            }
            // The null test sits in the loop condition, so an absent list writes no entries. For
            // example, a list of three writes three child elements after the optional description.
            for (int i = 0; wsdlServiceInfoArrayList != null && i < wsdlServiceInfoArrayList.size(); i++) {
                wsdlServiceInfoArrayList.get(i).toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof WsdlServiceInfos)) {
            return false;
        }
        WsdlServiceInfos other = (WsdlServiceInfos) obj;
        // The leading true only lets each condition start with &&; both parts must match.
        return true
                && equals(listDescription, other.listDescription)
                && equals(wsdlServiceInfoArrayList, other.wsdlServiceInfoArrayList);
    }

    public int hashCode() {
        // The class name hash is the seed, and each part is folded in with 31: h = 31*(31*nameHash
        // + hash(listDescription)) + hash(list). This matches the two parts that equals compares.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(listDescription);
        h = 31 * h + hashCode(wsdlServiceInfoArrayList);
        return h;
    }
}
