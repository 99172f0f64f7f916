package com.ixretia.wasp.admin.preferences;

import com.garnetor.debug.Category;
import com.ixretia.wasp.admin.preferences.dispatch.PrefsDispatcher;
import com.ixretia.wasp.admin.preferences.dispatch.transport.TransportPrefsDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServerPreferences;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedList;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValue;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The server preferences: each part is read and applied by its dispatcher (the transports by
 * {@link TransportPrefsDispatcher}). The 4.0 interface exchanges them as one tagged structure;
 * the 4.6 interface as one element per transport, named by its metadata, whose attributes are
 * the transport's values.
 */
public class ServerPreferencesImpl {

    private static final Category cat = Category.getCategory(ServerPreferencesImpl.class.getName());

    private static ServerPreferencesImpl instance = null;

    /**
     * Returns the shared instance, prepared on first use.
     */
    public static synchronized ServerPreferencesImpl getInstance() {
        if (instance == null) {
            instance = new ServerPreferencesImpl();
            instance.init(null);
        }
        return instance;
    }

    private TransportPrefsDispatcher transports;

    public synchronized void init(WebServiceContext serviceContext) {
        transports = new TransportPrefsDispatcher();
        transports.init(serviceContext);
    }

    public synchronized void destroy() {
        if (transports != null) {
            transports.destroy();
        }
    }

    /**
     * Returns every part of the server preferences.
     */
    public synchronized TaggedStructure getServerPreferences(TaggedStructure what) throws AdminServiceException {
        return transports.getServerPreferences(what);
    }

    /**
     * Applies the parts the structure holds.
     */
    public synchronized TaggedStructure setServerPreferences(TaggedStructure prefs) throws AdminServiceException {
        if (prefs == null || prefs.readValue(TransportPrefsDispatcher.tvTRANSPORTS) == null) {
            throw new AdminServiceException("No server preferences given");
        }
        return transports.setServerPreferences(prefs);
    }

    // ------------------------------------------------------------------ interface 4.6

    /**
     * Returns the metadata of the preferences of every transport.
     */
    public synchronized PrefsMetadata[] getPrefsMetadata() throws AdminServiceException {
        List result = new ArrayList();
        for (Iterator it = getTransportList().iterator(); it.hasNext();) {
            TaggedStructure transport = (TaggedStructure) it.next();
            String name = (String) transport.readValue(com.ixretia.wasp.admin.preferences.transport.TransportPrefs.tvNAME);
            String dispatcher = (String) transport.readValue(
                com.ixretia.wasp.admin.preferences.transport.TransportPrefs.tvDISPATCHER_CLASS);
            result.add(new PrefsMetadata(name, "transport", configurationIface(dispatcher), dispatcher));
        }
        return (PrefsMetadata[]) result.toArray(new PrefsMetadata[result.size()]);
    }

    /**
     * Returns the preferences of the transport the metadata names as an element.
     */
    public synchronized Element getPreferences(PrefsMetadata md) throws AdminServiceException {
        TaggedStructure transport = findTransport(md);
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new AdminServiceException("Cannot create a document", e);
        }
        Element element = doc.createElement("preferences");
        for (Iterator it = transport.getMap().values().iterator(); it.hasNext();) {
            TaggedValue value = (TaggedValue) it.next();
            if (value.value != null && value.template.type != TaggedValueTempl.STRUCTURE && value.template.type != TaggedValueTempl.LIST) {
                element.setAttribute(value.template.name, value.value.toString());
            }
        }
        // detached from the document: it is sent as a value, not as a document
        return element;
    }

    /**
     * Applies the attributes of the element to the transport the metadata names; an attribute
     * the transport does not have is ignored.
     */
    public synchronized String[] setPreferences(PrefsMetadata md, Element element) throws AdminServiceException {
        TaggedStructure transport = findTransport(md);
        for (Iterator it = transport.getMap().values().iterator(); it.hasNext();) {
            TaggedValue value = (TaggedValue) it.next();
            if (element.hasAttribute(value.template.name)) {
                value.value = parse(value.template, element.getAttribute(value.template.name));
            }
        }
        TaggedList list = new TaggedList();
        list.add(TransportPrefsDispatcher.tvTRANSPORT, transport);
        TaggedStructure prefs = new TaggedStructure();
        prefs.writeValue(TransportPrefsDispatcher.tvTRANSPORTS, list);
        TaggedStructure result = transports.setServerPreferences(prefs);
        return new String[] {(String) result.readValue(ServerPreferences.tvRESULT_OK)};
    }

    /**
     * The configuration interface whose bean view fits the element of a transport of the given
     * dispatcher (the type its dispatcher reads the transport's configuration as).
     */
    private static String configurationIface(String dispatcher) {
        String kind = dispatcher == null ? "" : dispatcher.substring(dispatcher.lastIndexOf('.') + 1);
        if (kind.startsWith("JMS")) {
            return com.ixretia.wasp.admin.preferences.transport.FakeJMSConfig.Values.class.getName();
        }
        return "org.garnetor.transport.config." + (kind.startsWith("Jettys") ? "HttpsServerConfig"
            : kind.startsWith("Jetty") ? "HttpServerConfig" : kind.startsWith("Https") ? "HttpsClientConfig" : "HttpClientConfig");
    }

    private List getTransportList() throws AdminServiceException {
        TaggedStructure all = transports.getServerPreferences(new TaggedStructure());
        TaggedList list = (TaggedList) all.readValue(TransportPrefsDispatcher.tvTRANSPORTS);
        List result = new ArrayList();
        for (Iterator it = list.getList().iterator(); it.hasNext();) {
            result.add(((TaggedValue) it.next()).getValue(TransportPrefsDispatcher.tvTRANSPORT));
        }
        return result;
    }

    private TaggedStructure findTransport(PrefsMetadata md) throws AdminServiceException {
        for (Iterator it = getTransportList().iterator(); md != null && it.hasNext();) {
            TaggedStructure transport = (TaggedStructure) it.next();
            if (md.name != null && md.name.equals(transport.readValue(com.ixretia.wasp.admin.preferences.transport.TransportPrefs.tvNAME))
                && (md.typeSpecific == null || md.typeSpecific.equals(transport.readValue(
                    com.ixretia.wasp.admin.preferences.transport.TransportPrefs.tvDISPATCHER_CLASS)))) {
                return transport;
            }
        }
        throw new AdminServiceException("unknown server preference " + (md == null ? "<null>" : md.name));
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
            throw new PreferencesException("Not a number for " + templ.description + ": '" + text + "'");
        }
    }
}
