package com.ixretia.wasp.admin.bc.preference;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServerPreferences;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValue;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One group of the server preferences of a 4.0 server, shown in the 4.5 form: a metadata and a
 * preferences element whose attributes are the group's simple values. The values are read from
 * and written to the 4.0 server through its admin service.
 */
public abstract class WASP40ServerPreference {

    protected com.ixretia.wasp.admin.AdminService refWASP40;

    protected WASP40ServerPreference(com.ixretia.wasp.admin.AdminService refWASP40) {
        this.refWASP40 = refWASP40;
    }

    /** Returns the metadata of this group. */
    public abstract PrefsMetadata getWASP45PrefsMetada();

    /** Returns the values of this group as a preferences element. */
    public abstract Element getWASP45() throws AdminServiceException;

    /** Writes the attributes of the element to the 4.0 server; returns the messages. */
    public abstract String[] setWASP45(Element elem) throws AdminServiceException;

    /**
     * Returns an element "preferences" with one attribute per simple value of the structure.
     */
    public static Element toElement(TaggedStructure structure) throws AdminServiceException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new AdminServiceException("Cannot create a document", e);
        }
        Element element = doc.createElement("preferences");
        doc.appendChild(element);
        for (Iterator it = structure.getMap().values().iterator(); it.hasNext();) {
            TaggedValue value = (TaggedValue) it.next();
            if (value.value != null && isSimple(value.template)) {
                element.setAttribute(value.template.name, value.value.toString());
            }
        }
        return element;
    }

    /**
     * Sets the simple values of the structure that the element has attributes for, converted to
     * the kind of their tag.
     */
    public static void apply(TaggedStructure structure, Element element) throws AdminServiceException {
        for (Iterator it = structure.getMap().values().iterator(); it.hasNext();) {
            TaggedValue value = (TaggedValue) it.next();
            if (isSimple(value.template) && element.hasAttribute(value.template.name)) {
                value.value = parse(value.template, element.getAttribute(value.template.name));
            }
        }
    }

    /** Returns the result messages of a 4.0 preference change. */
    protected static String[] messages(TaggedStructure result) {
        Object ok = result == null ? null : result.readValue(ServerPreferences.tvRESULT_OK);
        return ok == null ? new String[0] : new String[] {ok.toString()};
    }

    private static boolean isSimple(TaggedValueTempl templ) {
        return templ != null && templ.type != TaggedValueTempl.STRUCTURE && templ.type != TaggedValueTempl.LIST;
    }

    private static Object parse(TaggedValueTempl templ, String text) throws AdminServiceException {
        try {
            switch (templ.type) {
            case TaggedValueTempl.BOOLEAN:
                return Boolean.valueOf(text);
            case TaggedValueTempl.INTEGER:
                return text.length() == 0 ? null : Integer.valueOf(text);
            case TaggedValueTempl.LONG:
                return text.length() == 0 ? null : Long.valueOf(text);
            case TaggedValueTempl.DOUBLE:
                return text.length() == 0 ? null : Double.valueOf(text);
            default:
                return text;
            }
        } catch (NumberFormatException e) {
            throw new AdminServiceException("Not a number for " + templ.description + ": '" + text + "'");
        }
    }
}
