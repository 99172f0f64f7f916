package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.garnetor.wasp.security.SecurityProvidersConfigs;
import com.ixretia.wasp.monitoring.events.LogEventAuthFailed;
import com.ixretia.wasp.monitoring.events.LogEventAuthSuccess;
import com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.ws.iface.WSSecurity;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.security.Credentials;
import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.security.jaas.PrivateKeyCertsCredential;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.transport.Connection;
import org.garnetor.transport.URI;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTimeException;
import org.ixretia.monitoring.EventManager;
import org.ixretia.wasp.security.ws.IncomingValidator;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.ExternalSecurityTokensConf;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecuredMessage;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.ixretia.wasp.security.ws.conf.WSSEConf;
import org.ixretia.wasp.security.ws.conf.WSSEGlobalConf;
import org.ixretia.wasp.security.ws.conf.WSSEProviderConf;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class contains utilities for getting WS-Security configuration,
 * working with DOM elements and namespaces, creating keys and credentials
 * and reporting security failures.
 */
public class WSSecurityHelper {

    private static final Category log = Category.getCategory("com.ixretia.wasp.security.ws.impl.WSSecurityHelper");

    private static SecureRandom secureRandom = new SecureRandom();

    private static WSSEGlobalConf wsSecurityConf = null;

    /**
     * The method searches the property configurations and returns the value
     * of the property with the given name.
     * @param propertyConfs The property configurations.
     * @param propertyName The name of the searched property.
     * @return The value of the particular property, <code>null</code> if not found.
     */
    public static String getPropertyValue(PropertyConf[] propertyConfs, String propertyName) {
        if (propertyConfs == null)
            return null;
        for (int i = 0; i < propertyConfs.length; i++) {
            PropertyConf propertyConf = propertyConfs[i];
            // Null entries and entries without a name are skipped. The first entry with a matching
            // name wins, and a null propertyName never matches.
            if (propertyConf != null && propertyConf.getPropertyName() != null &&
                    propertyConf.getPropertyName().equals(propertyName)) {
                return propertyConf.getPropertyValue();
            }
        }
        return null;
    }

    /**
     * The method adds namespace prefix declaration to the DOM Element given as a parameter.
     * If the prefix is not declared yet, the declaration is added. If the prefix
     * is already declared with the same namespace, nothing is done. If the prefix
     * is declared with another namespace, a WSSecurityException is thrown.
     * @param namespaceURI add this namespace
     * @param namespacePrefix with namespace prefix.
     * @param element The target element add namespace declaration into this element.
     */
    public static void addNamespacePrefix(String namespaceURI, String namespacePrefix, Element element) {
        // The fake local part "dummy" lets the prefix be resolved through the qualified-name
        // parser.
        String definedNamespace = namespacePrefix == null ? resolveDefaultNamespaceURI(element)
                : resolvePrefixNamespaceURI( namespacePrefix + ":dummy", element);
        if (definedNamespace == null) {
            element.setAttributeNS(
                "http://www.w3.org/2000/xmlns/",
                "xmlns" + (namespacePrefix == null ? "" : ":" + namespacePrefix),
                namespaceURI);
            return;
        }

        // Redeclaring the same prefix with the same URI is a no-op, which keeps repeated calls
        // idempotent.
        if (definedNamespace.equals(namespaceURI))
            return;

        String msg = "Namespace prefix clash - " + namespacePrefix
         + " prefix already defined with namespace " + definedNamespace
         + ", but namespace " + namespaceURI + " was required";
        // A prefix bound to another URI on this element or an ancestor is a clash. It is reported
        // as an InvalidSecurity fault and is never overwritten.
        throw reportWsSecurityException("wsse:InvalidSecurity", msg, log);
    }

    private static String resolveDefaultNamespaceURI(Node node) {
        for (; node != null; node = node.getParentNode()) {
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && ((Element) node).hasAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns"))
                return ((Element) node).getAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns");
        }
        return null;
    }


    /**
     * The method iterates over all attributes of the element given as a parameter
     * and return value of the attribute selected by namespace and name.
     * @param namespaceURI The namespace URI of searched attribute. May be
     *        null - value will be search from attributes in no namespace.
     * @param attributName The name of the attribute.
     * @param element The parent element.
     * @return The string value of the selected attribute.
     *        <code>null</code> if the attribute does not exist.
     */
    public static String getAttributeNS(String namespaceURI, String attributName, Element element) {
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            // The local name is matched first, and the namespace is then accepted in either of two
            // ways. The first is the URI stored on the attribute node. The second is the URI that
            // the attribute's prefix resolves to through this element and its ancestors.
            if (attr.getLocalName().equals(attributName)) {
                if (attr.getNamespaceURI() != null
                        && attr.getNamespaceURI().equals(namespaceURI)) {
                    return attr.getValue();
                }
                String nsURI = resolveNamespaceURI(attr.getPrefix(), element);
                // An unprefixed attribute resolves to null, so it matches only when no namespace
                // was requested.
                if (nsURI == null && namespaceURI == null)
                    return attr.getValue();
                if (nsURI != null && nsURI.equals(namespaceURI))
                    return attr.getValue();
            }
        }
        return null;
    }

    /**
     * The method iterates over all attributes of the element given as a parameter
     * and return value of the attribute selected by namespaces and name.
     * @param namespaceURIs The namespace URI of searched attribute. May be
     *        null - value will be search from attributes in no namespace.
     * @param attributName The name of the attribute.
     * @param element The parent element.
     * @return The string value of the selected attribute.
     *        <code>null</code> if the attribute does not exist.
     */
    public static String getAttributeNS(String[] namespaceURIs, String attributName, Element element) {
        if (namespaceURIs == null || namespaceURIs.length == 0)
            return getAttributeNS((String) null, attributName, element);

        // URIs are tried in the given order, and the first one that has the attribute wins.
        for (int i = 0; i < namespaceURIs.length; i++) {
            String val = getAttributeNS(namespaceURIs[i], attributName, element);
            if (val != null)
                return val;
        }

        return null;
    }

    /**
     * The method travels over list of child elements of the element given as
     * a parameter. It tries to find the first element in the list
     * of nodes identified by its name and namespace URI.
     * @param namespaceURI namespace URI of the searched element. May be null
     *          which means the element will be searched from no-namespace children.
     * @param localName the local name of the searched element.
     * @param parent - the parent element whose direct children are searched.
     * @return The found Node. The method returns <code>null</code> if no
     *  element with given namespace URI and local name was found.
     */
    public static Node getSingleElementNS(String namespaceURI, String localName, Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Non-element children such as text have a null local name and never match here.
            // localName itself must not be null.
            if (localName.equals(child.getLocalName())) {
                if (child.getNamespaceURI() != null
                        && child.getNamespaceURI().equals(namespaceURI)) {
                    return child;
                }
                // The prefix is resolved starting at the child itself, so a declaration on the
                // child counts.
                String foundURI = resolveNamespaceURI(child.getPrefix(), child);
                if (foundURI == null && namespaceURI == null)
                    return child;
                if (foundURI != null && foundURI.equals(namespaceURI))
                    return child;
            }
        }
        return null;
    }

    /**
     * The method travels over list of child elements of the element given as
     * a parameter. It tries to find all elements in the list
     * of nodes identified by their names and namespace URI.
     * @param namespaceURI namespace URI of the searched element. May be null
     *          which means the element will be searched from no-namespace children.
     * @param localName the local name of the searched element.
     * @param parent - the parent element whose direct children are searched.
     * @return The found nodes. The method returns <code>empty</code> array if no
     *  element with given namespace URI and local name was found.
     */
    public static Node[] getElementNS(String namespaceURI, String localName, Element parent) {
        ArrayList list = new ArrayList();

        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (localName.equals(child.getLocalName())) {
                if (child.getNamespaceURI() != null
                        && child.getNamespaceURI().equals(namespaceURI)) {
                     list.add(child);
                } else {
                    String foundURI = resolveNamespaceURI(child.getPrefix(), child);
                    if (foundURI == null && namespaceURI == null) {
                        list.add(child);
                    } else if (foundURI != null && foundURI.equals(namespaceURI)) {
                        list.add(child);
                    }
                }
            }
        }
        return (Node[]) list.toArray(new Node[0]);
    }

    /**
     * The method travels over list of child elements of the element given as
     * a parameter. It tries to find the first element in the list
     * of nodes identified by its name and list of namespace URIs.
     * @param namespaceURIs namespace URI of the searched element. May be null
     *          which means the element will be searched from no-namespace children.
     * @param localName the local name of the searched element.
     * @param parent - the parent element whose direct children are searched.
     * @return The found Node. The method returns <code>null</code> if no
     *  element with given namespace URI and local name was found.
     */
    public static Node getSingleElementNS(String[] namespaceURIs, String localName, Element parent) {
        if (namespaceURIs == null || namespaceURIs.length == 0)
            return getSingleElementNS((String) null, localName, parent);

        // The first namespace in the list that has a matching child wins, even if a child in a
        // later namespace comes earlier in the document.
        for (int i = 0; i < namespaceURIs.length; i++) {
            Node node = getSingleElementNS(namespaceURIs[i], localName, parent);
            if (node != null)
                return node;
        }

        return null;
    }

    /**
     * The method travels over list of child elements of the element given as
     * a parameter. It tries to find all elements in the list of nodes
     * identified by their names and namespace URIs.
     * @param namespaceURIs namespace URIs of the searched elements. May be null
     *          which means the elements will be searched from no-namespace children.
     * @param localName the local name of the searched element.
     * @param parent - the parent element whose direct children are searched.
     * @return The found nodes. The method returns <code>empty</code> array if no
     *  element with given names and namespace URIs was found.
     */
    public static Node[] getElementNS(String[] namespaceURIs, String localName, Element parent) {
        if (namespaceURIs == null || namespaceURIs.length == 0)
            return getElementNS((String) null, localName, parent);

        ArrayList list = new ArrayList();

        // Results are grouped by namespace in the given order, and are in document order only
        // within each group.
        for (int i = 0; i < namespaceURIs.length; i++) {
            Node[] node = getElementNS(namespaceURIs[i], localName, parent);
            list.addAll(Arrays.asList(node));
        }
        return (Node[]) list.toArray(new Node[0]);
    }


    /**
     * The method travels over the node and all its parents and tries to find
     * a declaration for the given prefix.
     * @param namespacePrefix The namespace prefix. For <code>null</code>
     * the method returns <code>null</code>.
     * @param node The searching begins this node and continue with all parents.
     * @return The found declared namespace URI. If no prefix declaration was
     * found <code>null</code> is returned.
     */
    public static String resolveNamespaceURI(String namespacePrefix, Node node) {
        // A null prefix always gives null, whether or not a default namespace is declared.
        if (node == null || namespacePrefix == null)
            return null;

        NamedNodeMap attrs = node.getAttributes();
        // Documents and other nodes without attributes give null here, so the walk simply moves on
        // to the parent.
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            if ("".equals(attr.getPrefix()) && "xmlns".equals(attr.getLocalName())
                    && namespacePrefix == null) {
                return attr.getValue();
            } else if ("xmlns".equals(attr.getPrefix()) && namespacePrefix != null
                    && namespacePrefix.equals(attr.getLocalName())) {
                return attr.getValue();
            }
        }

        // Declarations closer to the node shadow those on ancestors. The walk ends when the parent
        // is null.
        return resolveNamespaceURI(namespacePrefix, node.getParentNode());
    }

    /**
     * The methods is similar to <code>resolveNamespaceURI</code>
     * but the prefix is extracted from given qualified name.
     * @param qname is used to prefix extraction.
     * @return The namespace URI if the prefix was declared.
     */
    public static String resolvePrefixNamespaceURI(String qname, Node node) {
        int i = qname.indexOf(':');
        if (i == -1)
            return resolveNamespaceURI("", node);

        return resolveNamespaceURI(qname.substring(0, i), node);
    }

    public static Element getElementByName(NodeList childs, String nodeName, List namespaces) {
        if (childs == null) {
            return null;
        }

        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);

            String localName=child.getLocalName();
            String namespaceURI=child.getNamespaceURI();

            // Only element nodes with a non-null namespace contained in namespaces match.
            // namespaces must not be null.
            if (child.getNodeType() == Node.ELEMENT_NODE && localName!=null && localName.equals(nodeName) &&
                    namespaceURI!=null && namespaces.contains(namespaceURI)) {
                return (Element) child;
            }
        }

        return null;
    }


    /**
     * The method returns the context data of the actual processing context
     * (1 = client side, 2 = endpoint side).
     */
    protected static Map getRuntimeProcessingContext() {
        // Processing type 1 is the client side and 2 the endpoint side. Any other type gives null.
        if (Current.getProcessingType() == Current.CLIENT_PROCESSING) {
            return Current.getServiceClientContext().getContextData();
        } else if (Current.getProcessingType() == Current.SERVER_PROCESSING) {
            return Current.getServiceEndpointContext().getContextData();
        }

        return null;
    }

    /**
     * The method tryes to find a message configuration of given call
     * context or for given service client - on client side, or for given
     * service-endpoint - on service side.
     * @return The message configuration set in the call context if any.
     */
    protected static MessageConf getRuntimeMessageConf() {
        CallContext call = Current.getCallContext();
        Map callContextData = call.getContextData();
        Object o = callContextData.get("securityMessageConfiguration");

        // A value in the call context overrides the one in the client or endpoint context.
        if (o == null) {
            Map contextData = WSSecurityHelper.getRuntimeProcessingContext();
            o = contextData.get("securityMessageConfiguration");
        }

        // A value of the wrong type is a hard fault here. For the WSSEConf lookups below, a wrong
        // type is only logged and ignored.
        if (o != null && ! (o instanceof MessageConf)) {
            throw reportWsSecurityException("wsse:FailedCheck",
                    "message configuration set in context data is not type of MessageConf", log);
        }

        return (MessageConf) o;
    }


    /**
     * The method returns the persistent configuration of WS-Security - the local
     * one if present, otherwise the global one.
     * @return The actual WS-Security configuration.
     */
    protected static WSSEProviderConf getPersistentConf() {
        // The local configuration replaces the global one as a whole. Unlike
        // getSecurityConfiguration, no values are merged here.
        WSSEProviderConf localConf = WSSecurityHelper.getLocalPersistentConfiguration();


        if (localConf != null) {
            return localConf;
        }

        WSSEProviderConf globalConf =  WSSecurityHelper.getGlobalConfiguration();
        return globalConf;

    }

    /**
     * The method returns configuration used to send a message. There is no
     * configuration for validation or for logging tasks only message related
     * configuration is returned.
     * @return The actual WS-Security configuration for given invocation.
     */
    public static MessageConf getSenderConf() throws WSSecurityException {

        // A MessageConf set at runtime replaces the persistent lookup completely, and the method
        // names are then never consulted.
        MessageConf runtimeConf = WSSecurityHelper.getRuntimeMessageConf();
        if (runtimeConf != null) {
            return runtimeConf;
        }

        WSSEProviderConf wsProvConf = WSSecurityHelper.getPersistentConf();
        if (wsProvConf == null)
            return null;

        // find the invoked operation
        String mtdSignature = null;
        String mtdName = null;
        CallContext callCtx = Current.getCallContext();

        // A null Method leaves the signature null, so below only entries listing the plain name
        // can match.
        Method calledMtd = (Method) callCtx.getContextData().get("java.signature");
        if (calledMtd != null) {
            mtdSignature = getMethodSignature(calledMtd);
            mtdName = calledMtd.getName();
        }

        // The QName of the JAX-RPC method name is used only when the call context holds no
        // java.lang.reflect.Method.
        if (mtdName == null) {
            QName jaxrpcMtd = (QName) callCtx.getContextData().get("java.methodName");
            if (jaxrpcMtd != null)
                mtdName = jaxrpcMtd.getLocalPart();
        }

        SecuredMessage[] msgs = wsProvConf.getSecuredMessages();

        MessageConf mconf = null;
        MessageConf defaultconf=null;
        for (int i = 0; i < msgs.length; i++) {
            String[] names = msgs[i].getMethodNames();

            // An entry with no method names is the default for every operation. Only one default
            // is allowed, and a second one is reported as an InvalidSecurity fault.
            if (names.length == 0 || (names.length == 0 && mtdSignature == null && mtdName == null)) {
                if (defaultconf != null) {
                    throw WSSecurityHelper.reportWsSecurityException(
                        "wsse:InvalidSecurity",
                        "Multiple definition of default ws-security configuration for operation \"" + mtdSignature + "\"",
                            log
                    );
                }
                defaultconf = msgs[i].getMessageConf();
                continue;
            }
            // binarySearch needs a sorted array. The sort works in place on the array returned by
            // getMethodNames.
            Arrays.sort(names);
            // An entry matches by full signature, such as "add(II)I" for int add(int, int), or by
            // the plain method name. An operation matched by two entries is reported as a fault,
            // even when the two entries use different forms.
            if (mtdSignature != null && Arrays.binarySearch(names, mtdSignature) >= 0
                    || mtdName != null && Arrays.binarySearch(names, mtdName) >= 0) {
                if (mconf != null) {
                    throw WSSecurityHelper.reportWsSecurityException(
                        "wsse:InvalidSecurity",
                        "Multiple definition of ws-security configuration for operation \"" + mtdSignature + "\"",
                                log
                    );
                }
                mconf = msgs[i].getMessageConf();
            }
        }

        // An entry that names the operation wins over the default entry. When neither exists, null
        // is returned.
        if (mconf != null) {
            return mconf;
        }

        if (defaultconf != null) {
            return defaultconf;
        }
        return null;
    }


    /**
     * Collects the external security tokens configured in the call context,
     * in the service client or endpoint context and in the persistent (local and
     * global) configuration. The same token instance is taken only once; two
     * different tokens with the same wsu:Id cause an exception.
     *
     * @return Not null ExternalSecurityTokensConf instance always with
     *   SecurityTokenConf defined list.
     */
    public static ExternalSecurityTokensConf getExternalSecurityTokensConf() {
        LinkedList list = new LinkedList();
        // wssecurity conf from call context
        list.addLast(getWSSEConfCallCtx());
        list.addLast(getWSSEConfSrvCltCtx());
        // persistent conf
        list.addLast(getLocalPersistentConfiguration());
        list.addLast(getGlobalConfiguration());
        // Sources that are absent are dropped, so the loop below only sees WSSEConf instances.
        while (list.remove(null)) {
        }

        ArrayList externalTokens = new ArrayList();

        // Sources are visited in the order call context, client or endpoint context, local, then
        // global. Tokens from earlier sources come first in the result.
        for (int i = 0; i < list.size(); i++) {
            ExternalSecurityTokensConf sectoks =
                    ((WSSEConf) list.get(i)).getExternalSecurityTokens();

            if (sectoks == null)
                continue;

            SecurityTokenConf[] tokens = sectoks.getSecurityTokens();
            if (tokens == null)
                continue;
            for (int j = 0; j < tokens.length; j++) {
                boolean contains = false;
                // The identity check comes first. The same token instance reached through two
                // sources is therefore kept once and is not reported as a wsu:Id clash.
                for (Iterator it = externalTokens.iterator(); it.hasNext();) {
                    SecurityTokenConf secToken = (SecurityTokenConf) it.next();
                    contains |= secToken == tokens[j];
                    if (contains)
                        break;
                    String wsuId = secToken.getWsuId();
                    // Only two different instances that share a non-null wsu:Id count as a
                    // conflict. Tokens without a wsu:Id are never compared by id.
                    if (wsuId != null && wsuId.equals(tokens[j].getWsuId())) {
                        throw reportWsSecurityException("wsse:InvalidSecurity",
                            "There is duplicit external security token wsu:Id=" + wsuId, log);
                    }
                }
                if (!contains) {
                    externalTokens.add(tokens[j]);
                }
            }
        }

        // A fresh runtime configurable is returned even when no tokens were found, so callers
        // always get a non-null list, which may be empty.
        ExternalSecurityTokensConf external = (ExternalSecurityTokensConf)
                Configurator.newRuntimeConfigurable().
                        narrow(ExternalSecurityTokensConf.class);

        external.setSecurityTokens((SecurityTokenConf[]) externalTokens.toArray(new SecurityTokenConf[0]));

        return external;
    }


    public static IncomingValidator getValidatorInstance() {
        CallContext call = Current.getCallContext();
        Map callContextData = call.getContextData();
        Object o = callContextData.get("wssecurity_validator_instance_name");

        if (o == null) {
            Map contextData = WSSecurityHelper.getRuntimeProcessingContext();
            if (contextData == null) {
                return null;
            }
            o = contextData.get("wssecurity_validator_instance_name");
        }

        // A validator in the call context overrides one in the client or endpoint context. An
        // object of any other type is reported as a FailedCheck fault.
        if (o != null && ! (o instanceof IncomingValidator)) {
            throw reportWsSecurityException("wsse:FailedCheck",
                    "An incoming Validator instance is set in runtime, but the instance is not IncomingValidator", log);
        }

        return (IncomingValidator) o;
    }

    public static Class getValidatorClassConf() throws WSSecurityException {
        WSSEConf securityConf = getSecurityConfiguration();

        String validatorClassName = securityConf.getValidatorClassName();
        // An empty class name and a missing one both mean that no validator is configured.
        if ("".equals(validatorClassName)) {
            return null;
        }
        if (validatorClassName == null) {
            return null;
        }

        // The result may be null when the class cannot be loaded.
        Class clazz = findClass(validatorClassName);

        return clazz;
    }


    public static Class findClass(String className) {
        Class clazz = null;
        // The thread context class loader is tried first. This finds classes visible only to the
        // deployed application, and Class.forName with this class's loader is the fallback.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader != null) {
            try {
                clazz = classLoader.loadClass(className);
            } catch (ClassNotFoundException e) {
                clazz = null;
            }
        }
        if (clazz == null) {
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // An error is logged only after both loaders fail. A miss in the context loader
                // alone is silent.
                log.error("Cannot load validator class " + className, e);
                clazz = null;
            }
        }
        return clazz;
    }


    protected static String getMethodSignature(Method m) {
        String sig = m.getName() + "(";
        Class[] params = m.getParameterTypes();
        for (int i = 0; i < params.length; i++)
            sig += type2String(params[i]);

        // This builds a JVM-style descriptor with class names kept in dotted form. For example,
        // foo(String[] a, long b) returning int gives "foo([Ljava.lang.String;J)I".
        return sig + ")" + type2String(m.getReturnType());
    }

    protected static String type2String(Class type) {
        if (type.equals(byte.class))
            return "B";
        if (type.equals(char.class))
            return "C";
        if (type.equals(double.class))
            return "D";
        if (type.equals(float.class))
            return "F";
        if (type.equals(int.class))
            return "I";
        if (type.equals(long.class))
            return "J";
        if (type.equals(short.class))
            return "S";
        if (type.equals(boolean.class))
            return "Z";
        if (type.equals(void.class))
            return "V";
        if (type.isArray())
            return "[" + type2String(type.getComponentType());

        return "L" + type.getName() + ";";
    }

    
   /**
    * The SecureRandom instance is shared by all callers. A length of zero yields an empty array.
    */
   public static byte[] getRandomBytes(int length) {
       byte[] rnd = new byte[length];
       secureRandom.nextBytes(rnd);
       return rnd;
   }

    /**
     * The method computes number of byte which is used to create key in according
     * to algorithm specified by given algorithm.
     * @param algorithm One of
     * "http://www.w3.org/2001/04/xmlenc#aes128-cbc",
     * "http://www.w3.org/2001/04/xmlenc#aes192-cbc",
     * "http://www.w3.org/2001/04/xmlenc#aes256-cbc",
     * "http://www.w3.org/2001/04/xmlenc#tripledes-cbc".
     * @return The number of bytes used to create a key. The method returns
     * -1 for unknow algorithm.
     */
    public static int getKeyLength(String algorithm) {
        // Sizes are in bytes: 16 = 128 / 8, 24 = 192 / 8, 32 = 256 / 8. Triple DES also uses 24
        // bytes, which is three 8-byte DES keys.
        if ("http://www.w3.org/2001/04/xmlenc#aes128-cbc".equals(algorithm)) {
            return 16;
        }
        if ("http://www.w3.org/2001/04/xmlenc#aes192-cbc".equals(algorithm)) {
            return 24;
        }

        if ("http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(algorithm)) {
            return 32;
        }

        if ("http://www.w3.org/2001/04/xmlenc#tripledes-cbc".equals(algorithm)) {
            return 24;
        }

        return -1;
    }

    /**
     * The method will create secret key from the byte array according
     * to the encryption alogithm specified in encryption method.
     * @param keyBytes decrypted bytes which make a key.
     * @param encryptionMethod descibe algorithm wich will be used for encryption.
     * @return Secret key instance.
     * @throws WSSecurityException If a invalid algorithm, wrong key bytes etc.
     */
    public static Key createKeyFromBytes(byte[] keyBytes, EncryptionMethod encryptionMethod) throws WSSecurityException {
        try {
            // A null method is reported before its algorithm URI is read.
            if (encryptionMethod == null)
               throw reportWsSecurityException("wsse:InvalidSecurity", "encryptionMethod is null");

            String algorithmURI = encryptionMethod.getAlgorithmURI();


            if ("http://www.w3.org/2001/04/xmlenc#aes128-cbc".equals(algorithmURI)) {
                return encryptionMethod.createSecretKeyFromBytes(keyBytes);
            }
            if ("http://www.w3.org/2001/04/xmlenc#aes192-cbc".equals(algorithmURI)) {
                return encryptionMethod.createSecretKeyFromBytes(keyBytes);
            }

            if ("http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(algorithmURI)) {
                return encryptionMethod.createSecretKeyFromBytes(keyBytes);
            }

            if ("http://www.w3.org/2001/04/xmlenc#tripledes-cbc".equals(algorithmURI)) {
                return encryptionMethod.createSecretKeyFromBytes(keyBytes);
            }

        } catch (XMLSecurityException e) {
            // Errors from the key factory are mapped to InvalidSecurity without logging, because
            // no Category is passed.
            throw reportWsSecurityException("wsse:InvalidSecurity", e.getMessage());
        }

        // Algorithms other than the four XML Encryption block ciphers above end here.
        throw reportWsSecurityException("wsse:InvalidSecurity", "Cannot create key from keyBytes for " + encryptionMethod.getAlgorithmURI());
    }


    public static NamePasswordCredential createNamePasswordCredential(String username, String password) {
        return new NamePasswordCredential(username, password);
    }

    /**
     * The method will create a PrivateCertCredential for given user. The method takes proper private key and
     * certificates from keystore injected into security context. Certificates are taken by alias equals to
     * the username. The private key is taken by the same alias.
     * @param username check defined keystore for a keys according to username.
     * @param password if not <code>null</code> a private key is taken into credentials
     * @param securityContext use security context to find out client's KeyStore (peristantStore).
     * @return Private key certificates credential made from proper keys and certificats
     * @throws WSSecurityException Thrown if proper credential is not found.
     */
    public static PrivateKeyCertsCredential createPrivateKeyCertsCredentials(
            String username, 
            String password, 
            InternalWSSecurityContext securityContext)
    {
        try {
            if (username == null) {
                throw WSSecurityHelper.reportWsSecurityException(
                        "wsse:InvalidSecurity",
                        "Asked to create PrivateKeyCertCredentail for null username",
                        log);
            }
            
            KeyStore keyStore = securityContext.getPStore().getKeyStore();
            
            Certificate[] certs;
            certs = keyStore.getCertificateChain(username);
                
            Vector x509Certs = new Vector();
            // Certificates that are not X.509 are dropped. A chain with none left is a fault.
            for (int j = 0; j < certs.length; j++) {
                if (certs[j] instanceof X509Certificate) {
                    x509Certs.add(certs[j]);
                }
            }
            if (x509Certs.size() == 0) {
                throw WSSecurityHelper.reportWsSecurityException(
                        "wsse:InvalidSecurity",
                        "User (alias) \"" + username + ("\" has not certificate in KeyStore"),
                        log);
            }
            
            // if no password is given, we do not need to retrieve the private key
            Key privateKey=null;
            // Without a password, the credential holds only the certificates and a null private
            // key.
            if (password!=null)
            {
                // A wrong password surfaces as BadPasswordException and is turned into an
                // InvalidSecurity fault below.
                privateKey = keyStore.getKey(username, password);
                if (!(privateKey instanceof PrivateKey)) {
                    throw WSSecurityHelper.reportWsSecurityException(
                            "wsse:InvalidSecurity",
                            "User (alias) \"" + username + ("\"'s key is not PrivateKey"),
                            log);
                }
            }
            
            
            return new PrivateKeyCertsCredential((PrivateKey) privateKey,
                    (X509Certificate[]) x509Certs.toArray(new X509Certificate[0]));
        } catch (BadPasswordException e) {
            // PrivateKey access control error.
            throw reportWsSecurityException("wsse:InvalidSecurity", e, log);
        } catch (KeyStoreException e) {
            // KeyStore content access error.
            throw reportWsSecurityException("wsse:InvalidSecurity", e, log);
        }
    }



    /**
     * Helper method which tries to extract an Credentials (objects in runtime)
     * and list it according to type restriction.
     *
     * @param clazz Type of credentials searched in current context. If <code>null</code>
     * all present WS-Security credentials will be returned.
     * @return All credentials in current context which are type of given class. The
     * returned array is empty if no such credential was found.
     */
    public static Object[] getCurrentCredentials(Class clazz) {

        org.garnetor.security.client.Current current = org.garnetor.security.client.Current.getInstance();

        Map map = null;
        // Client-side context data takes precedence. On the endpoint side the endpoint context is
        // used.
        if (Current.getServiceClientContext() != null) {
            map = Current.getServiceClientContext().getContextData();
        } else {
            map = Current.getServiceEndpointContext().getContextData();
        }

        // Credentials set on the stub win. The credentials of the security Current are used only
        // when the stub has none or an empty array.
        Credentials[] creds = (Credentials[]) map.get("Stub.credentials");
        if (creds == null || creds.length == 0) {
            creds = current.getCredentials();
        }

        if (creds == null || creds.length == 0) {
            String msg = "No Credentials found. Class = " +
                    ((clazz == null) ? "" : clazz.getName());
            log.debug(msg);
            if (clazz == null)
                return new Object[0];
            // An empty array of the requested type lets the caller cast the result to clazz[].
            return (Object[]) Array.newInstance(clazz, 0);
        }

        // A set is used so that the same private credential, reached through several Credentials,
        // appears once. The order of the result is therefore not defined.
        Set allCreds = new HashSet();

        for (int i = 0; i < creds.length; i++) {
            // Only credentials from the WS-Security provider are considered, and null entries are
            // skipped.
            if (creds[i] == null || ! creds[i].getProviderName().equals("WS-Security"))
                continue;

            Subject sub = creds[i].getSubject();
            Set credSet = (clazz != null ? sub.getPrivateCredentials(clazz) :
                    sub.getPrivateCredentials());
            if (credSet == null || credSet.size() == 0)
                continue;

            allCreds.addAll(credSet);
        }

        if (clazz == null)
            return allCreds.toArray();

        return allCreds.toArray((Object[]) Array.newInstance(clazz, 0));
    }


    public static String getTextNodeValue(Element parent) {
        if (parent == null)
            return null;

        NodeList childs = parent.getChildNodes();

        for (int i = 0; i < childs.getLength(); i++) {
            Node node = childs.item(i);
            // Only the first direct text child is returned. CDATA sections are of a different node
            // type and are skipped. Text split over several nodes returns only its first part.
            if (node.getNodeType() != Node.TEXT_NODE)
                continue;

            return node.getNodeValue();
        }

        return null;
    }



    /**
     * The method returns the actual global configuration of WebServiceSecurity.
     * @return The actual global configuration.
     */
    public static synchronized WSSEGlobalConf getGlobalConfiguration() {
        // The global configuration is cached in a static field on first success. If no
        // configurable exists yet, the field stays null and the lookup is tried again on the next
        // call. The method is synchronized so that the cache is filled only once.
        if (wsSecurityConf == null) {
            Configurator configurator = (Configurator)
                Context.getInstance("org.garnetor.config.Configurator");
            Configurable configurable =
                    Configurator.getConfigurable("securityProviderPreferences", "WS-Security");
            if (configurable != null)
                wsSecurityConf = (WSSEGlobalConf) configurable.narrow(WSSEGlobalConf.class);
        }

        return wsSecurityConf;
    }

    /**
     * The method searches the WS-Security configuration stored locally with the
     * current service client (client side) or service endpoint (server side).
     * @return The local configuration, <code>null</code> if there is none.
     */
    protected static synchronized WSSEProviderConf getLocalPersistentConfiguration() {
        Configurable cable = null;

        // Processing type 1 means client side and 2 means endpoint side. Any other type has no
        // local configuration.
        if (Current.getProcessingType()== Current.CLIENT_PROCESSING) {
            cable = Current.getServiceClientContext().getServiceClient().getConfigurable();
        } else if (Current.getProcessingType()== Current.SERVER_PROCESSING) {
            cable = Current.getServiceEndpointContext().getServiceEndpoint().getConfigurable();
        } else {
            return null;
        }

        SecurityProvidersConfigs provCfg = (SecurityProvidersConfigs) cable.narrow(SecurityProvidersConfigs.class);
        SecurityProvidersConfigs.ProviderConfigBase[] provBase = provCfg.getSecurityProviderPreferences();

        Configurable foundCable = null;
        for (int i = 0; provBase != null && i < provBase.length; i++) {
            // The first provider entry named "WS-Security" wins, and later ones are ignored.
            if ("WS-Security".equals(provBase[i].getLocalName())) {
                foundCable = Configurator.getConfigurable(provBase[i]);
                break;
            }
        }

        if (foundCable == null)
            return null;

        return (WSSEProviderConf) foundCable.narrow(WSSEProviderConf.class);
    }


    /**
     * This method returns wsu:Id attribute from parent (usually Security) element.
     *
     * @param element to get wsu:Id attribute from.
     * @return wsu:Id attribute from parent (usually Security) element. null is returned
     * if the element is null or there is no wsu:Id attribute associated with this
     * element.
     */
    public static String getWsuIdFromElement(Element element) {
        if (element != null) {
            // Only the Id attribute in the namespace WSSecurityImpl.KNOWN_WSU_URI is read.
            return getAttributeNS(WSSecurityImpl.KNOWN_WSU_URI, "Id", element);
        }
        return null;
    }

    /**
     * The method returns the WS-Security configuration set in the data
     * of the current call context.
     * @return The actual WS-Security configuration for given invocation.
     */
    protected static WSSEConf getWSSEConfCallCtx() {
        CallContext call = Current.getCallContext();

            Map callContextData = call.getContextData();

            Object val = callContextData.get("securityConfiguration");
              // A value of the wrong type is logged and treated as absent, so the merge continues
              // with the other sources.
              if (val !=null && !(val instanceof WSSEConf)) {
                 log.warn("WS-Security's runtime call context configuration in CD_SECURITY_CONFIGURATION" +
                        " does not contain type of WSSEConf - this configuration is not used");
                return null;
             }

        return (WSSEConf) val;
    }

    /**
     * The method returns configuration set in server or client side depending
     * on current processing type.
     */
    protected static WSSEConf getWSSEConfSrvCltCtx() {
        Map contextData = WSSecurityHelper.getRuntimeProcessingContext();

        // A processing type other than client or endpoint gives no context map, and this source is
        // then skipped.
        if (contextData == null) {
            log.warn("Unknown processing context! Cannot find runtime configuration of WS-Sec.");
            return null;
        }

        Object val = contextData.get("securityConfiguration");

        if (val !=null && !(val instanceof WSSEConf)) {
           log.warn("WS-Security's runtime processing context configuration in CD_SECURITY_CONFIGURATION" +
                  " does not contain type of WSSEConf - this configuration is not used");
          return null;
        }


        return (WSSEConf) val;
    }

    /**
     * The method searches all configuration sources and return merged
     * configuration. The merge rule is: All runtime variables can override
     * persistant (local and global) configurataion. The latter configuration
     * overrides values from "older" configuration.
     *
     *
     * @return Always not null value of actuall configuration.
     */
    public static WSSEConf getSecurityConfiguration() {
        // Sources are appended from oldest to newest, because the merge below lets later entries
        // override earlier ones.
        LinkedList list = new LinkedList();

        list.addLast(Configurator.getConfigurable(WSSecurityHelper.getGlobalConfiguration()));
        list.addLast(Configurator.getConfigurable(WSSecurityHelper.getLocalPersistentConfiguration()));
        list.addLast(Configurator.getConfigurable(WSSecurityHelper.getWSSEConfSrvCltCtx()));
        list.addLast(Configurator.getConfigurable(WSSecurityHelper.getWSSEConfCallCtx()));
        list.addLast(Configurator.newRuntimeConfigurable());
        // remove(null) drops one null per call and returns false once none is left. This way only
        // the sources that exist take part in the merge.
        while (list.remove(null)) {}

        // The empty runtime configurable added last is always present, so a size of one or less
        // means no global, local or runtime source is left.
        if (list.size() <= 1) {
            throw reportWsSecurityException("wsse:InvalidSecurity",
                "There is not configuration of WS-Security", log);
        }

        // knot all configurations together
        Configurable def = (Configurable) list.removeFirst();
        while (list.size() > 0) {
            Configurable source = (Configurable) list.removeFirst();
            // Each later source takes its missing values from everything merged before it, so the
            // order above is the priority order: the call context beats the client or endpoint
            // context, which beats the local configuration, which beats the global one. The empty
            // runtime configurable added last becomes the returned object. This means callers
            // never get one of the source configurables back.
            def = Configurator.setDefaultsOnConfigurable(source, def);
        }

        return (WSSEConf) def.narrow(WSSEConf.class);
    }


    public static Date parseDate(String createdStr) throws ParseException {
        DateTime dateTime = null;
        try {
            dateTime = new DateTime(createdStr);
        } catch (DateTimeException e) {
            log.error("Unable to parse date : " + createdStr, e);
            // The parser does not give the position of the error, so the offset is always 0.
            throw new ParseException("Unable to parse date : " + createdStr, 0);
        }
        return dateTime.toJavaUtilDate();
    }


   /**
    * Returns fragment identifier from given fragment URI. Returns appropriate
    * part of the URI after # character.
    * @param valueType valueType see EncryptedKey document.
    * @return fragment identifier - without leading #.
    */
   public static String getFragment(String valueType) {
       int index = valueType.indexOf('#');

       if (index == -1) {
           return null;
       }

       return valueType.substring(index + 1);
   }

    /**
     * Returns specification location base on the specification namespace.
     * @param wsseNamespace the ws-security specification namesapace for
     * which we want to get specification location.
     * @return specification location to ws-security specification.
     */
   public static String fromNs2SpecLocation(String wsseNamespace) {
       String location = (String) WSSecurity.NS2LOCATION_MAP.get(wsseNamespace);
       // A namespace without a known location is reported as an InvalidSecurity fault.
       if (location == null) {
           //not supported ws-security specification version
           throw reportWsSecurityException("wsse:InvalidSecurity",
                   "Unknown specification location for namespace : " + wsseNamespace, log);
       }

       return location;
   }

    public static WSSecurityException reportWsSecurityException(String faultCode, Throwable t) {
        return reportWsSecurityException(faultCode, t, null);
    }


    /**
     * These methods return the exception instead of throwing it, so callers write "throw
     * report...". The compiler then sees that the branch ends. Every call fires an
     * authentication-failed event, even if the caller never throws the result.
     */
    public static WSSecurityException reportWsSecurityException(String faultCode, Throwable t, Category log) {
            return reportWsSecurityException(faultCode, t, null, log);
    }
    public static WSSecurityException reportWsSecurityException(String faultCode, Throwable t, String userName, Category log) {
        // Only the variants that receive a Category log the error. The variants without a log
        // argument pass null and stay silent.
        if (log != null) {
            log.error(t);
        }
        WSSecurityException ex = new WSSecurityException(faultCode, t);
        WSSecurityHelper.fireLogEventAuthFailed(userName, ex);
        return ex;
    }



    public static WSSecurityException reportWsSecurityException(String faultCode, String msg) {
        return reportWsSecurityException(faultCode, msg, null);
    }


    public static WSSecurityException reportWsSecurityException(String faultCode, String msg, Category log) {
        if (log != null) {
            log.error(msg);
        }
        WSSecurityException ex = new WSSecurityException(faultCode, msg);
        // Exceptions built from a message carry no user name, so the event records "Unknown".
        WSSecurityHelper.fireLogEventAuthFailed(null, ex);
        return ex;
    }



    // fire AuthFailed Event
    public static void fireLogEventAuthFailed(String username, Exception e) {
        LogEventAuthFailed event =
                new EventData(username).toLogEventAuthFailed(e);
        EventManager.fireEvent(event);
    }


    // fire Success Event
    public static void fireLogEventAuthSuccess(String username) {
        LogEventAuthSuccess event =
                new EventData(username).toLogEventAuthSuccess();
        EventManager.fireEvent(event);
    }


    private static class EventData {
        String nonNullUserName;
        String clientAddress;
        String uriStr;

        /**
         * Address and URI default to "Unknown" when no call context or connection is available.
         * Only a ServerConnection provides a client address, so on the client side only the URI is
         * recorded.
         */
        EventData(String userName) {
            clientAddress = "Unknown";
            uriStr = "Unknown";
            CallContext callContext = Current.getCallContext();
            //check if it was server-side call
            if (callContext != null) {
                Connection connection = (Connection)callContext.
                getContextData().get("wasp.transport.connection");
                if (connection != null) {
                    if (connection instanceof ServerConnection)
                        clientAddress =
                            ((ServerConnection)connection).getClientAddress();
                    URI uri = connection.getURI();
                    if (uri != null)
                        uriStr = uri.toExternalForm();
                }
            }

            nonNullUserName = (userName == null) ? "Unknown" : userName;
        }

        LogEventAuthSuccess toLogEventAuthSuccess() {
            return new LogEventAuthSuccess(nonNullUserName, "WS-Security",
                    clientAddress, uriStr);
        }

        LogEventAuthFailed toLogEventAuthFailed(Exception ex) {
            return new LogEventAuthFailed(nonNullUserName, "WS-Security",
                    clientAddress, uriStr, ex);
        }
    }

}
