/*
 * Maps the administration service's preference groups onto Java interfaces by wrapping their DOM
 * elements in dynamic proxies, so reads and writes act on the wrapped element itself. DOM2Bean
 * loads the interface named in the PrefsMetadata and wraps the element. BeanHandler.invoke sends
 * each call, by its name prefix, to get, set, append or element creation, and converts text
 * through convert and toText. getBeanDOM and getBeanMetadata recover the element and metadata,
 * which setPreferences and setEndpointPreferences pass back to the AdminService. Only beans made
 * by DOM2Bean carry metadata; beans over child elements are made with none.
 */
package com.ixretia.wasp.mgmt.preferences;

import java.beans.Introspector;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.namespace.QName;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns the preference documents of the administration service into beans and back.
 * <p>
 * A bean is a proxy of the preference interface backed by the element itself: a getter reads
 * the attribute, or else the first child element, named after the property (getFooBar reads
 * "fooBar"); an array getter reads all child elements of that name; a getter of an interface
 * type gives a bean over the child element. Setters write attributes for simple values and
 * child elements for beans and arrays; newFoo creates a detached element "foo" for a setter or
 * adder; addFoo appends to the array "foo". Changes go straight into the element, which
 * getBeanDOM returns.
 */
public class PreferencesHelper {

    /**
     * Proxy handler over one element.
     */
    private static class BeanHandler implements InvocationHandler {

        /**
         * The live node that every call reads and writes. Beans returned by getters wrap child
         * nodes of it, so a change through a child bean shows up in this element.
         */
        private Element element;

        /**
         * Null for beans built over child elements or by newFoo, so getBeanMetadata returns null
         * for them.
         */
        private PrefsMetadata metadata;

        BeanHandler(Element element, PrefsMetadata metadata) {
            this.element = element;
            this.metadata = metadata;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            // Equality is the identity of the backing element, so two proxies made separately over
            // the same node are equal. hashCode below uses the element's identity hash to stay
            // consistent with this.
            if (name.equals("equals") && args != null && args.length == 1) {
                return Boolean.valueOf(args[0] != null && Proxy.isProxyClass(args[0].getClass())
                    && Proxy.getInvocationHandler(args[0]) instanceof BeanHandler
                    && ((BeanHandler) Proxy.getInvocationHandler(args[0])).element == element);
            }
            if (name.equals("hashCode") && (args == null || args.length == 0)) {
                return new Integer(System.identityHashCode(element));
            }
            if (name.equals("toString") && (args == null || args.length == 0)) {
                return "Preferences[" + element.getNodeName() + "]";
            }
            // The getter's declared return type picks the reading path in get, so the same text
            // can come back as a String, a number or a bean, depending on the interface.
            if (name.startsWith("get") && (args == null || args.length == 0)) {
                return get(property(name, 3), method.getReturnType());
            }
            if (name.startsWith("is") && (args == null || args.length == 0)) {
                return get(property(name, 2), method.getReturnType());
            }
            if (name.startsWith("set") && args != null && args.length == 1) {
                set(property(name, 3), args[0]);
                return null;
            }
            // Any number of arguments is accepted. The new element belongs to the owner document
            // but is not attached, so it only enters the tree when it is passed to a setter or
            // adder.
            if (name.startsWith("new")) {
                Element e = element.getOwnerDocument().createElement(property(name, 3));
                return bean(e, method.getReturnType(), null);
            }
            if (name.startsWith("add") && args != null && args.length == 1) {
                append(property(name, 3), args[0]);
                return null;
            }
            // Any other interface method ends here, as does a setter or adder called with the
            // wrong number of arguments.
            throw new UnsupportedOperationException("Unsupported call " + name);
        }

        /**
         * For a simple type, the attribute is read first, then the text of the first child element
         * of that name. With neither, primitives get their zero and other types get null.
         */
        private Object get(String property, Class type) {
            if (type.isArray()) {
                Class component = type.getComponentType();
                java.util.List children = children(property);
                Object array = Array.newInstance(component, children.size());
                for (int i = 0; i < children.size(); i++) {
                    Element c = (Element) children.get(i);
                    // Interface components become beans over each child. Other components are
                    // parsed from the child's text, with the child as the namespace context for
                    // QName values.
                    Array.set(array, i, component.isInterface() ? bean(c, component, null) : convert(text(c), component, c));
                }
                return array;
            }
            if (type.isInterface() && type != CharSequence.class) {
                java.util.List children = children(property);
                return children.isEmpty() ? null : bean((Element) children.get(0), type, null);
            }
            if (element.hasAttribute(property)) {
                return convert(element.getAttribute(property), type, element);
            }
            java.util.List children = children(property);
            if (!children.isEmpty()) {
                Element c = (Element) children.get(0);
                return convert(text(c), type, c);
            }
            // For example, a missing int property gives 0, while a missing Integer gives null.
            return type.isPrimitive() ? convert(null, type, element) : null;
        }

        /**
         * Both forms of the property are cleared first, so a value never sits as an attribute and
         * as child elements at once. A null value just removes the property.
         */
        private void set(String property, Object value) {
            java.util.List old = children(property);
            for (int i = 0; i < old.size(); i++) {
                element.removeChild((Node) old.get(i));
            }
            element.removeAttribute(property);
            if (value == null) {
                return;
            }
            if (value.getClass().isArray()) {
                int n = Array.getLength(value);
                for (int i = 0; i < n; i++) {
                    appendValue(property, Array.get(value, i));
                }
            } else if (isBean(value)) {
                appendValue(property, value);
            } else if (value instanceof QName && ((QName) value).getNamespaceURI().length() > 0) {
                QName q = (QName) value;
                String prefix = property + "Ns";
                element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, q.getNamespaceURI());
                element.setAttribute(property, prefix + ":" + q.getLocalPart());
            } else {
                element.setAttribute(property, toText(value));
            }
        }

        /**
         * Example: with attribute host="a", addHost("b") removes the attribute and appends
         * <host>a</host> and then <host>b</host>, so an array getter then returns both values.
         */
        private void append(String property, Object value) {
            if (element.hasAttribute(property)) {
                // a single value kept as attribute becomes the first element of the array
                String first = element.getAttribute(property);
                element.removeAttribute(property);
                appendValue(property, first);
            }
            appendValue(property, value);
        }

        private void appendValue(String property, Object value) {
            Document doc = element.getOwnerDocument();
            if (isBean(value)) {
                Element e = ((BeanHandler) Proxy.getInvocationHandler(value)).element;
                // A node from another document is imported as a deep copy. A node already in this
                // tree is cloned, so appendChild does not move it out of its current parent. A
                // detached node from newFoo is appended as it is.
                if (e.getOwnerDocument() != doc) {
                    e = (Element) doc.importNode(e, true);
                } else if (e.getParentNode() != null) {
                    e = (Element) e.cloneNode(true);
                }
                // The child must be named after the property, because children and get find array
                // items by that name. A new element takes over the children and gets copies of the
                // attributes by name and value.
                if (!property.equals(e.getNodeName())) {
                    Element renamed = doc.createElement(property);
                    while (e.getFirstChild() != null) {
                        renamed.appendChild(e.getFirstChild());
                    }
                    for (int i = 0; i < e.getAttributes().getLength(); i++) {
                        Node a = e.getAttributes().item(i);
                        renamed.setAttribute(a.getNodeName(), a.getNodeValue());
                    }
                    e = renamed;
                }
                element.appendChild(e);
            } else if (value != null) {
                Element e = doc.createElement(property);
                String text = toText(value);
                // For a namespaced QName, the text from toText is replaced, and the prefix is
                // declared on the new child element, mirroring the attribute case in set.
                if (value instanceof QName && ((QName) value).getNamespaceURI().length() > 0) {
                    QName q = (QName) value;
                    String prefix = property + "Ns";
                    e.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, q.getNamespaceURI());
                    text = prefix + ":" + q.getLocalPart();
                }
                e.appendChild(doc.createTextNode(text));
                element.appendChild(e);
            }
        }

        private java.util.List children(String property) {
            java.util.List list = new java.util.ArrayList();
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE
                    && property.equals(n.getLocalName() == null ? n.getNodeName() : n.getLocalName())) {
                    list.add(n);
                }
            }
            return list;
        }
    }

    /**
     * Returns a bean of the preference interface named by the metadata over the element, or
     * null for a null element.
     */
    public static Object DOM2Bean(Element element, PrefsMetadata metadata) {
        if (element == null) {
            return null;
        }
        Class iface;
        try {
            // The interface is loaded and initialized through this class's loader. An unknown name
            // becomes an IllegalArgumentException.
            iface = Class.forName(metadata.configurationIface, true, PreferencesHelper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown preference interface " + metadata.configurationIface);
        }
        return DOM2Bean(element, metadata, iface);
    }

    /**
     * Returns a bean of the given interface over the element, or null for a null element.
     */
    public static Object DOM2Bean(Element element, PrefsMetadata metadata, Class iface) {
        if (element == null) {
            return null;
        }
        return bean(element, iface, metadata);
    }

    /**
     * Returns the metadata a bean was made with.
     */
    public static PrefsMetadata getBeanMetadata(Object bean) {
        return handler(bean).metadata;
    }

    /**
     * Returns the element behind a bean.
     */
    public static Element getBeanDOM(Object bean) {
        return handler(bean).element;
    }

    /**
     * Stores the global preferences held by the bean.
     */
    public static void setPreferences(AdminService adminService, Object bean) throws AdminServiceException {
        // The bean needs metadata, which only beans from DOM2Bean have. The messages the service
        // returns are dropped.
        adminService.setPreferences(getBeanMetadata(bean), getBeanDOM(bean));
    }

    /**
     * Stores the preferences held by the bean for one endpoint.
     */
    public static void setEndpointPreferences(AdminService adminService, Object bean, ServiceEndpoint endpoint)
        throws AdminServiceException {
        adminService.setEndpointPreferences(getBeanMetadata(bean), getBeanDOM(bean), endpoint);
    }

    /**
     * Returns the global preferences with the given metadata name as a bean, or null when there
     * are none of that name.
     */
    public static Object getPreferenceBeanByName(AdminService adminService, String name) throws AdminServiceException {
        PrefsMetadata metadata = findByName(adminService.getPrefsMetadata(), name);
        if (metadata == null) {
            return null;
        }
        return DOM2Bean(adminService.getPreferences(metadata), metadata);
    }

    /**
     * Returns the endpoint preference metadata with the given name, or null.
     */
    public static PrefsMetadata getEndpointPreferenceMetadataByName(AdminService adminService, String name)
        throws AdminServiceException {
        return findByName(adminService.getEndpointPrefsMetadata(), name);
    }

    /**
     * Returns a new array one longer than the given one, with the item at the end. The array
     * keeps the component type of the given array, or takes the item's class when the array is
     * null.
     */
    public static Object[] addItem2array(Object[] array, Object item) {
        // Example: a String[2] and "c" give a String[3]. With a null array the item must be
        // non-null, its class sets the component type, and the result has length 1.
        Class component = (array != null) ? array.getClass().getComponentType() : item.getClass();
        int length = (array == null) ? 0 : array.length;
        Object[] result = (Object[]) Array.newInstance(component, length + 1);
        if (array != null) {
            System.arraycopy(array, 0, result, 0, length);
        }
        result[length] = item;
        return result;
    }

    private static PrefsMetadata findByName(PrefsMetadata[] metadata, String name) {
        if (metadata == null) {
            return null;
        }
        for (int i = 0; i < metadata.length; i++) {
            // Null entries are skipped, and the first match wins.
            if (metadata[i] != null && name.equals(metadata[i].name)) {
                return metadata[i];
            }
        }
        return null;
    }

    private static Object bean(Element element, Class iface, PrefsMetadata metadata) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface}, new BeanHandler(element, metadata));
    }

    private static boolean isBean(Object o) {
        return o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof BeanHandler;
    }

    private static BeanHandler handler(Object bean) {
        if (!isBean(bean)) {
            throw new IllegalArgumentException("Not a preference bean: " + bean);
        }
        return (BeanHandler) Proxy.getInvocationHandler(bean);
    }

    private static String property(String methodName, int prefix) {
        // Introspector.decapitalize lowers only the first letter, unless the first two letters are
        // both capitals. So getPort gives "port", but getURLs gives "URLs".
        return Introspector.decapitalize(methodName.substring(prefix));
    }

    /**
     * Converts text to a simple value; missing text gives null, or the zero of a primitive type.
     */
    private static Object convert(String text, Class type, Element context) {
        // For these types the text is returned untrimmed and may be null.
        if (type == String.class || type == Object.class) {
            return text;
        }
        String t = (text == null) ? null : text.trim();
        boolean empty = (t == null || t.length() == 0);
        if (type == Boolean.TYPE || type == Boolean.class) {
            if (empty) return (type == Boolean.TYPE) ? Boolean.FALSE : null;
            // Only "true" in any case, or "1", gives true; any other non-empty text gives false.
            return Boolean.valueOf("true".equalsIgnoreCase(t) || "1".equals(t));
        }
        if (type == Integer.TYPE || type == Integer.class) {
            if (empty) return (type == Integer.TYPE) ? new Integer(0) : null;
            // Numeric text is trimmed first, and malformed text throws NumberFormatException.
            return Integer.valueOf(t);
        }
        if (type == Long.TYPE || type == Long.class) {
            if (empty) return (type == Long.TYPE) ? new Long(0) : null;
            return Long.valueOf(t);
        }
        if (type == Short.TYPE || type == Short.class) {
            if (empty) return (type == Short.TYPE) ? new Short((short) 0) : null;
            return Short.valueOf(t);
        }
        if (type == Byte.TYPE || type == Byte.class) {
            if (empty) return (type == Byte.TYPE) ? new Byte((byte) 0) : null;
            return Byte.valueOf(t);
        }
        if (type == Double.TYPE || type == Double.class) {
            if (empty) return (type == Double.TYPE) ? new Double(0) : null;
            return Double.valueOf(t);
        }
        if (type == Float.TYPE || type == Float.class) {
            if (empty) return (type == Float.TYPE) ? new Float(0) : null;
            return Float.valueOf(t);
        }
        if (type == Character.TYPE || type == Character.class) {
            // Characters use the untrimmed text, so " x" gives a space.
            if (text == null || text.length() == 0) return (type == Character.TYPE) ? new Character('\0') : null;
            return new Character(text.charAt(0));
        }
        if (type == QName.class) {
            if (empty) return null;
            int colon = t.indexOf(':');
            // Without a colon, the prefix is null, so the default namespace is looked up, and
            // since colon is -1 the whole text becomes the local part. "tns:Op" gives prefix "tns"
            // and local part "Op".
            String prefix = (colon < 0) ? null : t.substring(0, colon);
            String uri = context.lookupNamespaceURI(prefix);
            // A prefix with no binding gives an empty namespace URI.
            return new QName(uri == null ? "" : uri, t.substring(colon + 1));
        }
        throw new IllegalArgumentException("Unsupported preference type " + type.getName());
    }

    private static String toText(Object value) {
        if (value instanceof QName) {
            QName q = (QName) value;
            // A QName without a namespace is written as its local part; otherwise it is written in
            // the {uri}local form of QName.toString.
            return (q.getNamespaceURI() == null || q.getNamespaceURI().length() == 0)
                ? q.getLocalPart() : q.toString();
        }
        return String.valueOf(value);
    }

    private static String text(Element e) {
        StringBuffer sb = new StringBuffer();
        // Only direct text and CDATA children count: <a>x<![CDATA[y]]><b>z</b></a> gives "xy".
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString();
    }
}
