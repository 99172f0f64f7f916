package com.ixretia.wasp.admin.preferences;

import com.garnetor.debug.Category;
import com.ixretia.wasp.admin.preferences.dispatch.PrefsDispatcher;
import com.ixretia.wasp.admin.preferences.dispatch.transport.TransportPrefsDispatcher;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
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
     * Returns the metadata of the preferences of every transport, one a name: a JMS transport,
     * which both JMS dispatchers give, is its server dispatcher's (whose values hold the client's).
     */
    public synchronized PrefsMetadata[] getPrefsMetadata() throws AdminServiceException {
        List result = new ArrayList();
        for (Iterator it = getTransportList().iterator(); it.hasNext();) {
            TaggedStructure transport = (TaggedStructure) it.next();
            String name = (String) transport.readValue(com.ixretia.wasp.admin.preferences.transport.TransportPrefs.tvNAME);
            String dispatcher = (String) transport.readValue(
                com.ixretia.wasp.admin.preferences.transport.TransportPrefs.tvDISPATCHER_CLASS);
            PrefsMetadata md = new PrefsMetadata(name, "transport", configurationIface(dispatcher), dispatcher);
            int listed = result.indexOf(md);
            if (listed < 0) {
                result.add(md);
            } else if (dispatcher.endsWith("ServerPrefsDispatcher")) {
                result.set(listed, md);
            }
        }
        return (PrefsMetadata[]) result.toArray(new PrefsMetadata[result.size()]);
    }

    /**
     * Returns the preferences of the transport the metadata names as an element; other
     * preferences (securityPreferences "main") as the bean document of their configuration
     * interface, read from the server's configuration.
     */
    public synchronized Element getPreferences(PrefsMetadata md) throws AdminServiceException {
        Configurable config = findConfigurable(md);
        TaggedStructure transport = config == null ? findTransport(md) : null;
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new AdminServiceException("Cannot create a document", e);
        }
        Element element = doc.createElement("preferences");
        if (config != null) {
            Class iface = configurationIface(md);
            copy(config.narrow(iface), PreferencesHelper.DOM2Bean(element, md, iface), iface);
            return element;
        }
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
     * the transport does not have is ignored. Other preferences are written into the server's
     * configuration, which is stored; the security module reads it on the next publish.
     */
    public synchronized String[] setPreferences(PrefsMetadata md, Element element) throws AdminServiceException {
        Configurable config = findConfigurable(md);
        if (config != null) {
            Class iface = configurationIface(md);
            copy(PreferencesHelper.DOM2Bean(element, md, iface), config.narrow(iface), iface);
            Configurator.flush();
            return new String[] {md.name + " preferences were applied."};
        }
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

    /**
     * The server's configuration element of a preference that is not a transport's: its element
     * name is the metadata's type and its name the type specific data (securityPreferences
     * "main"); null when the configuration has none.
     */
    private static Configurable findConfigurable(PrefsMetadata md) {
        if (md == null || md.type == null || md.type.equals("transport") || md.configurationIface == null) {
            return null;
        }
        return Configurator.getConfigurable(md.type, md.typeSpecific);
    }

    private static Class configurationIface(PrefsMetadata md) throws AdminServiceException {
        try {
            return Class.forName(md.configurationIface, true, ServerPreferencesImpl.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AdminServiceException("Unknown preference interface " + md.configurationIface, e);
        }
    }

    /**
     * Copies every property the interface both reads and writes from one bean to the other; an
     * array of nested beans is made anew in the target by its newFoo method and copied item by
     * item. Properties without a setter (the protected store parameters, the policy) stay as they
     * are.
     */
    private static void copy(Object from, Object to, Class iface) throws AdminServiceException {
        Method[] methods = iface.getMethods();
        try {
            for (int i = 0; i < methods.length; i++) {
                Method set = methods[i];
                if (!set.getName().startsWith("set") || set.getParameterTypes().length != 1) {
                    continue;
                }
                Class type = set.getParameterTypes()[0];
                Method get;
                try {
                    get = iface.getMethod((type == Boolean.TYPE ? "is" : "get") + set.getName().substring(3), new Class[0]);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                Object value = get.invoke(from, new Object[0]);
                if (same(value, get.invoke(to, new Object[0]), type)) {
                    // unchanged: a nested element with a name (a property) cannot be made twice
                    continue;
                }
                if (value != null && type.isArray() && type.getComponentType().isInterface()) {
                    Class item = type.getComponentType();
                    Method create = null;
                    for (int j = 0; j < methods.length && create == null; j++) {
                        if (methods[j].getName().startsWith("new") && methods[j].getReturnType() == item) {
                            create = methods[j];
                        }
                    }
                    Object items = Array.newInstance(item, Array.getLength(value));
                    for (int j = 0; j < Array.getLength(value); j++) {
                        Object copied = create.invoke(to, new Object[0]);
                        copy(Array.get(value, j), copied, item);
                        Array.set(items, j, copied);
                    }
                    value = items;
                }
                set.invoke(to, new Object[] {value});
            }
        } catch (Exception e) {
            throw new AdminServiceException("Cannot copy the preferences of " + iface.getName() + ": " + e, e);
        }
    }

    /**
     * Tells whether two values of the type are equal: arrays item by item (null as empty), beans
     * property by property.
     */
    private static boolean same(Object a, Object b, Class type) throws Exception {
        if (type.isArray()) {
            int n = a == null ? 0 : Array.getLength(a);
            if (n != (b == null ? 0 : Array.getLength(b))) {
                return false;
            }
            for (int i = 0; i < n; i++) {
                if (!same(Array.get(a, i), Array.get(b, i), type.getComponentType())) {
                    return false;
                }
            }
            return true;
        }
        if (a == null || b == null || !type.isInterface()) {
            return a == null ? b == null : a.equals(b);
        }
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if ((methods[i].getName().startsWith("get") || methods[i].getName().startsWith("is"))
                && methods[i].getParameterTypes().length == 0
                && !same(methods[i].invoke(a, new Object[0]), methods[i].invoke(b, new Object[0]), methods[i].getReturnType())) {
                return false;
            }
        }
        return true;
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
