/*
 * Builds the find_wsdlServiceInfo request: optional authInfo, maxRows and listHead attributes plus
 * up to four nested criteria, a Wsdl and the UDDI v2 find_service, find_binding and find_tModel
 * requests. check() and normalize() descend only into the nested criteria that are set. toXML
 * writes the attributes first and then the present children in that fixed order, and equals and
 * hashCode cover all seven fields.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;
import org.ixretia.uddi.client.v2.struct.Find_binding;
import org.ixretia.uddi.client.v2.struct.Find_service;
import org.ixretia.uddi.client.v2.struct.Find_tModel;

/**
 * Request: the WSDL service infos of the services a WSDL document published, or that a find request finds.
 */
public class Find_wsdlServiceInfo extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v2/5.0";

    protected String authInfo;
    /**
     * Boxed Integers can be null; null leaves the attribute out, while a set value, even 0, is
     * still written.
     */
    protected Integer maxRows;
    protected Integer listHead;
    protected Wsdl wsdl;
    protected Find_service find_service;
    protected Find_binding find_binding;
    protected Find_tModel find_tModel;

    public Find_wsdlServiceInfo() {
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) throws InvalidParameterException {
        this.authInfo = authInfo;
    }

    public Integer getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(Integer maxRows) throws InvalidParameterException {
        this.maxRows = maxRows;
    }

    public Integer getListHead() {
        return listHead;
    }

    public void setListHead(Integer listHead) throws InvalidParameterException {
        this.listHead = listHead;
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    public void setWsdl(Wsdl wsdl) {
        this.wsdl = wsdl;
    }

    public Find_service getFind_service() {
        return find_service;
    }

    public void setFind_service(Find_service find_service) {
        this.find_service = find_service;
    }

    public Find_binding getFind_binding() {
        return find_binding;
    }

    public void setFind_binding(Find_binding find_binding) {
        this.find_binding = find_binding;
    }

    public Find_tModel getFind_tModel() {
        return find_tModel;
    }

    public void setFind_tModel(Find_tModel find_tModel) {
        this.find_tModel = find_tModel;
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        // Only the nested criteria are validated; authInfo, maxRows and listHead are not checked
        // here, and the first child that fails ends the check with its exception.
        if (wsdl != null) {
            wsdl.check();
        }
        if (find_service != null) {
            find_service.check();
        }
        if (find_binding != null) {
            find_binding.check();
        }
        if (find_tModel != null) {
            find_tModel.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        if (wsdl != null) {
            // Each present child is normalized in turn. Because |= does not short-circuit, a later
            // child still runs after an earlier one reported a change, and the result is true if
            // any of them changed.
            changed |= wsdl.normalize();
        }
        if (find_service != null) {
            changed |= find_service.normalize();
        }
        if (find_binding != null) {
            changed |= find_binding.normalize();
        }
        if (find_tModel != null) {
            changed |= find_tModel.normalize();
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
            // so the returned string is complete; an IOException is rethrown unchecked.
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element find_wsdlServiceInfo of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "find_wsdlServiceInfo");
            // authInfo is written as given when set; nothing here requires it.
            if (authInfo != null) {
                tokenWriter.writeAttribute(null, "authInfo", authInfo);
            }
            if (maxRows != null) {
                // Integer.toString gives plain decimal text, so a maxRows of 50 is written as the
                // attribute text 50; listHead is written the same way.
                tokenWriter.writeAttribute(null, "maxRows", maxRows.toString());
            }
            if (listHead != null) {
                tokenWriter.writeAttribute(null, "listHead", listHead.toString());
            }
            // The children follow all attributes in the fixed order wsdl, find_service,
            // find_binding, find_tModel; changing that order changes the document produced.
            if (wsdl != null) {
                wsdl.toXML(tokenWriter, prefixMapping);
            }
            if (find_service != null) {
                find_service.toXML(tokenWriter, prefixMapping);
            }
            if (find_binding != null) {
                find_binding.toXML(tokenWriter, prefixMapping);
            }
            if (find_tModel != null) {
                find_tModel.toXML(tokenWriter, prefixMapping);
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
        if (!(obj instanceof Find_wsdlServiceInfo)) {
            return false;
        }
        Find_wsdlServiceInfo other = (Find_wsdlServiceInfo) obj;
        // Equal only when all seven fields match pairwise.
        return true
                && equals(authInfo, other.authInfo)
                && equals(maxRows, other.maxRows)
                && equals(listHead, other.listHead)
                && equals(wsdl, other.wsdl)
                && equals(find_service, other.find_service)
                && equals(find_binding, other.find_binding)
                && equals(find_tModel, other.find_tModel);
    }

    public int hashCode() {
        // Folds the seven fields in declaration order as h = 31 * h + hash, starting from the
        // class name's hash; the int arithmetic wraps on overflow, as Java int multiplication
        // does.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(authInfo);
        h = 31 * h + hashCode(maxRows);
        h = 31 * h + hashCode(listHead);
        h = 31 * h + hashCode(wsdl);
        h = 31 * h + hashCode(find_service);
        h = 31 * h + hashCode(find_binding);
        h = 31 * h + hashCode(find_tModel);
        return h;
    }
}
