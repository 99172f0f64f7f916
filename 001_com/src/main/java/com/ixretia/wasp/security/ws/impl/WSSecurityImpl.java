/*
 * Builds outgoing WS-Security headers from a sender configuration and wraps incoming Security and
 * Timestamp headers found in a SOAP document. Namespace prefixes are stored in static fields by
 * setGlobalConfiguration and registered with ElementProxy by the one-time init, which also loads
 * the configured token handlers into a shared Vector. createSecurityHeader validates the
 * configured version and namespaces and adds external tokens. It then sorts every configured
 * action by its order value, creates one security object per action, and finalizes them in that
 * same order. Per-thread date formats and calendars give each thread its own UTC time helpers.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.garnetor.util.UUID;
import com.garnetor.wasp.ClassSpaceHelper;
import com.ixretia.wasp.security.secext.Init;
import com.ixretia.wasp.security.secext.c14n.CanonicalizationException;
import com.ixretia.wasp.security.secext.c14n.Canonicalizer;
import com.ixretia.wasp.security.secext.c14n.InvalidCanonicalizerException;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.ElementProxy;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.iface.WSSecurityHeader;
import com.ixretia.wasp.security.ws.iface.WSTimestampHeader;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.PackageRepository;
import org.ixretia.wasp.security.ws.SecurityTokenHandlerSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.EncryptedDataConf;
import org.ixretia.wasp.security.ws.conf.EncryptedKeyConf;
import org.ixretia.wasp.security.ws.conf.ExternalSecurityTokensConf;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.OrderedElementConf;
import org.ixretia.wasp.security.ws.conf.ReferenceListConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;
import org.ixretia.wasp.security.ws.conf.WSSEGlobalConf;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSSecurityImpl extends WSSecurity {
    private static final Category log = Category
            .getCategory("com.ixretia.wasp.security.ws.com.WSSecurityImpl");

    /**
     * These statics are shared by every instance and stay null until setGlobalConfiguration runs,
     * so an init before that call registers null prefixes with ElementProxy.
     */
    protected static String dsNamespace = null;
    protected static String dsPrefix = null;
    protected static String encPrefix = null;
    protected static String encNamespace = null;
    private static String wsuPrefix = null;
    private static String wssePrefix = null;

    public static final String TAG_REFERENCE_SECURITY_TOKEN = "SecurityTokenReference";
    public static final String TAG_XPATH = "XPath";
    public static final String TAG_TRANSFORMATION_PARAMETERS = "TransformationParameters";
    public static final String TAG_BODY = "Body";
    public static final String TAG_ENVELOPE = "Envelope";
    public static final String ATTR_MUST_UNDERSTAND = "mustUnderstand";
    public static final String ATTR_ROLE = "role";


    /**
     * All date formats and calendars below are pinned to this zone, so the timestamps they produce
     * and parse never depend on the host's local time zone.
     */
    public static final TimeZone tzUTC = TimeZone.getTimeZone("UTC");

    /**
     * Shared with every header built here: the same Vector is passed to each WSSecurityHeaderImpl
     * constructor, and registerHandlers and addSecurityTokenHandler add to it.
     */
    private Vector tokenHandlers = new Vector(2);

    /**
     * Guarded by the synchronized init, so prefix registration and handler loading happen at most
     * once per instance.
     */
    private boolean initialized = false;

    private WSSEGlobalConf globalConf = null;

    /**
     * Tolerance in milliseconds given to each received header; 5 * 60 * 1000 is 300000 ms, five
     * minutes.
     */
    public long clockSkew = 5 * 60 * 1000;

    public static final String WSSECURITY_CONTEXT_KEY = "WSSECURITY_CONTEXT_KEY";
    public static final String UNSESURE_OUTPUT = "UNSECURE_OUTPUT";

    public static final String INCOMING_EXCEPTION = "incomingException";

    public static final String CD_DOM_HANDLER = "ws.security.dom.handler";

    /**
     * Both defaults are 300000 ms, five minutes.
     */
    public static final long DEFAULT_TIMESTAMP_EXPIRATION = 5 * 60 * 1000;
    public static final long DEFAULT_CLOCK_SKEW = 5 * 60 * 1000;

    /**
     * SimpleDateFormat and GregorianCalendar keep mutable state, so each thread lazily gets its
     * own instance rather than sharing one.
     */
    private static ThreadLocal utcDateFormat = new ThreadLocal();
    private static ThreadLocal utcDateFormatMs = new ThreadLocal();
    private static ThreadLocal utcDateFormatBaltimore = new ThreadLocal();
    private static ThreadLocal utcCalendar = new ThreadLocal();

    /**
     * Whole-second form with a literal Z; any milliseconds are dropped when formatting.
     */
    public static SimpleDateFormat getUtcDateFormat() {
        SimpleDateFormat dateFormat = (SimpleDateFormat) utcDateFormat.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(tzUTC);
            utcDateFormat.set(dateFormat);
        }
        return dateFormat;
    }

    /**
     * A single S prints milliseconds with no zero padding: 50 ms formats as .50 and 5 ms as .5,
     * which differs from the three-digit form below.
     */
    public static SimpleDateFormat getUtcDateFormatMs() {
        SimpleDateFormat dateFormat = (SimpleDateFormat) utcDateFormatMs.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
            dateFormat.setTimeZone(tzUTC);
            utcDateFormatMs.set(dateFormat);
        }
        return dateFormat;
    }

    /**
     * Always three millisecond digits, so 50 ms formats as .050.
     */
    public static SimpleDateFormat getUtcDateFormatBaltimore() {
        SimpleDateFormat dateFormat = (SimpleDateFormat) utcDateFormatBaltimore.get();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(tzUTC);
            utcDateFormatBaltimore.set(dateFormat);
        }
        return dateFormat;
    }

    /**
     * The calendar is reused per thread, so a caller must not keep its state expecting it to
     * survive another call on the same thread.
     */
    public static WSCalendar getUtcCalendar() {
        WSCalendar calendar = (WSCalendar) utcCalendar.get();
        if (calendar == null) {
            calendar = new WSCalendar(tzUTC);
            utcCalendar.set(calendar);
        }
        return calendar;
    }

    public static class WSCalendar extends GregorianCalendar {
        public WSCalendar(TimeZone tz) {
            super(tz);
        }

        /**
         * Both methods overwrite this calendar's time with the system clock before reading it, so
         * each call returns the current instant rather than any time set earlier.
         */
        public long getCurrentTimeInMillis() {
            super.setTimeInMillis(System.currentTimeMillis());
            return super.getTimeInMillis();
        }

        public Date getCurrentTime() {
            super.setTimeInMillis(System.currentTimeMillis());
            return super.getTime();
        }
    }

    public WSSecurityHeader createSecurityHeader(MessageConf senderConf, Document message, Element timestampElement) throws WSSecurityException {
        init();

        if(senderConf != null && !Boolean.TRUE.equals(senderConf.getNoSecurityHeader())) {
            String wssVersion = senderConf.getVersion();
            String wsseNamespace = senderConf.getWsseNamespace();
            String wsuNamespace = senderConf.getWsuNamespace();

            if (wssVersion != null && !KNOWN_VERSIONS_LIST.contains(wssVersion)) {
                String msg = "Unsupported WS-Security version: " + wssVersion;
                log.error(msg);
                log.error("Supported versions are: ");
                for (int i = 0; i < KNOWN_VERSIONS.length; i++) {
                    String s = KNOWN_VERSIONS[i];
                    log.error(s);
                }
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", msg);
            }

            if (wsseNamespace != null && !KNOWN_SECURITY_URI_LIST.contains(wsseNamespace)) {
                String msg = "Unsupported WS-Security namespace: " + wsseNamespace;
                log.error(msg);
                log.error("Supported namespaces are: ");
                for (int i = 0; i < KNOWN_SECURITY_URI.length; i++) {
                    String s = KNOWN_SECURITY_URI[i];
                    log.error(s);
                }
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", msg);
            }

            if (wsuNamespace != null && !KNOWN_WSU_URI_LIST.contains(wsuNamespace)) {
                String msg = "Unsupported utility namespace: " + wsuNamespace;
                log.error(msg);
                log.error("Supported namespaces are: ");
                for (int i = 0; i < KNOWN_WSU_URI.length; i++) {
                    String s = KNOWN_WSU_URI[i];
                    log.error(s);
                }
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", msg);
            }

            String role = senderConf.getRole();
            Boolean mustUnderstand = senderConf.getMustUnderstand();

            // While the actions are created and finalized, the header is published in the current
            // call context under WSSECURITY_CONTEXT_KEY, and the finally block removes it
            // afterwards.
            WSSecurityHeader securityHeader = new WSSecurityHeaderImpl(message, tokenHandlers, wssVersion, wsseNamespace, wsuNamespace, role, mustUnderstand, globalConf, timestampElement);
            CallContext callContext = Current.getCallContext();
            callContext.getContextData().put(WSSecurityImpl.WSSECURITY_CONTEXT_KEY, securityHeader);

            // Add external tokens first
            ExternalSecurityTokensConf externalSecurityTokens = WSSecurityHelper
                    .getExternalSecurityTokensConf();
            if (externalSecurityTokens != null) {
                SecurityTokenConf[] securityTokenConfs = externalSecurityTokens
                        .getSecurityTokens();
                for (int i = 0; i < securityTokenConfs.length; i++) {
                    securityHeader.addSecurityToken(securityTokenConfs[i], true);
                }
            }
            try {
                // sort all configured actions by their order value
                OrderedElementConf[] actionConfs = getOrderedActions(senderConf);

                // create the security objects first, finalize them afterwards
                Vector securityObjects = new Vector();
                // An action whose class matches none of these five types is skipped without
                // creating an object.
                for (int i = 0; i < actionConfs.length; i++) {
                    OrderedElementConf actionConf = actionConfs[i];
                    if (actionConf instanceof SignatureConf) {
                        securityObjects.add(securityHeader.createSignature((SignatureConf) actionConf));
                    } else if (actionConf instanceof EncryptedKeyConf) {
                        securityObjects.add(securityHeader.createEncryptedKey((EncryptedKeyConf) actionConf));
                    } else if (actionConf instanceof EncryptedDataConf) {
                        securityObjects.add(securityHeader.createEncryptedData((EncryptedDataConf) actionConf

                        ));
                    } else if (actionConf instanceof SecurityTokenConf) {
                        securityObjects.add(securityHeader.addSecurityToken((SecurityTokenConf) actionConf, false));
                    } else if (actionConf instanceof ReferenceListConf) {
                        securityObjects.add(securityHeader.createReferenceList((ReferenceListConf) actionConf

                        ));
                    }
                }
                // Finalization starts only after every object exists, and it runs in the sorted
                // order.
                for (int i = 0; i < securityObjects.size(); i++) {
                    WSSecurityObject securityObject = (WSSecurityObject) securityObjects.elementAt(i);
                    securityObject.doFinal();
                }
            } finally {
                callContext.getContextData().remove(WSSecurityImpl.WSSECURITY_CONTEXT_KEY);
            }

            return securityHeader;
        }

        return null;
    }

    public static String getWsuPrefix() {
        return wsuPrefix;
    }

    public static String getWssePrefix() {
        return wssePrefix;
    }

    /**
     * Synchronized, so concurrent first calls do one Init.init, one round of prefix registration
     * and one handler load. A failed prefix registration is only logged, and the flag is still
     * set.
     */
    public synchronized void init() {
        if(!initialized) {
            Init.init();

            try {
                ElementProxy.setDefaultPrefix(getDsNamespace(), getDsPrefix());
                ElementProxy.setDefaultPrefix(getEncNamespace(), getEncPrefix());
                // Every known wsse and wsu namespace URI is mapped to the one configured prefix,
                // so a single prefix serves whichever version a message uses.
                for (int i = 0; i < KNOWN_SECURITY_URI.length; i++) {
                    ElementProxy.setDefaultPrefix(KNOWN_SECURITY_URI[i], getWssePrefix());
                }

                for (int i = 0; i < KNOWN_WSU_URI.length; i++) {
                    ElementProxy.setDefaultPrefix(KNOWN_WSU_URI[i], getWsuPrefix());
                }
            } catch (XMLSecurityException e) {
                log.error(e);
            }

            initialized = true;

            // Handlers are loaded only once because the flag was set above, so configuration added
            // later is not picked up by this instance.
            registerHandlers();
        }
    }

    /**
     * A null conf, or any null value inside it, falls back to the built-in namespace or prefix, so
     * after this call none of the six statics is null. Because they are static, the last call wins
     * for all instances.
     */
    public synchronized void setGlobalConfiguration(WSSEGlobalConf globalConf) {
        this.globalConf = globalConf;

        dsNamespace = globalConf == null ? null : globalConf.getDsNamespace();
        if(dsNamespace == null) {
            dsNamespace = "http://www.w3.org/2000/09/xmldsig#";
        }

        dsPrefix = globalConf == null ? null : globalConf.getDsPrefix();
        if(dsPrefix == null) {
            dsPrefix = "ds";
        }

        encNamespace = globalConf == null ? null : globalConf.getEncNamespace();
        if(encNamespace == null) {
            encNamespace = "http://www.w3.org/2001/04/xmlenc#";
        }

        encPrefix = globalConf == null ? null : globalConf.getEncPrefix();
        if(encPrefix == null) {
            encPrefix = "xenc";
        }

        wssePrefix = globalConf == null ? null : globalConf.getWssePrefix();
        if(wssePrefix == null) {
            wssePrefix = "wsse";
        }

        wsuPrefix = globalConf == null ? null : globalConf.getWsuPrefix();
        if(wsuPrefix == null) {
            wsuPrefix = "wsu";
        }
    }

    /**
     * Only direct children of the envelope root whose local name is Header and whose namespace
     * matches the root's are searched. Every Security child in a known wsse namespace becomes one
     * header, in document order. Security elements in other namespaces are only warned about, and
     * the result is an empty array when none match.
     */
    public WSSecurityHeader[] getSecurityHeaders(Document message) throws WSSecurityException {
        init();

        Element documentElement = message.getDocumentElement();
        String soapNamespaceURI = documentElement.getNamespaceURI();
        NodeList childs = documentElement.getChildNodes();
        Vector securityHeaders = new Vector();

        Element soapHeaderElement = null;
        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);
            String nodeName = child.getLocalName();
            // getLocalName is null for nodes created without namespace support and for text nodes,
            // so the null test skips them before any comparison.
            if (nodeName != null && nodeName.equals("Header") && child.getNamespaceURI().equals(soapNamespaceURI) && child.getNodeType() == Node.ELEMENT_NODE) {
                soapHeaderElement = (Element) child;
                NodeList childNodes = child.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node header = childNodes.item(j);
                    String headerLocalName = header.getLocalName();
                    if (headerLocalName != null) {
                        if (headerLocalName.equals("Security") && KNOWN_SECURITY_URI_LIST.contains(header.getNamespaceURI())) {
                            securityHeaders.add(new WSSecurityHeaderImpl(soapHeaderElement, (Element) header, tokenHandlers, header.getNamespaceURI(), globalConf, clockSkew));
                        }
                        if (headerLocalName.equals("Security") && !KNOWN_SECURITY_URI_LIST.contains(header.getNamespaceURI())) {
                            log.warn("The header contains an element <Security> in unsupported namespace");
                        }
                    }
                }
            }
        }

        return (WSSecurityHeader[])securityHeaders.toArray(new WSSecurityHeader[0]);
    }

    /**
     * Unlike the other entry points this does not call init. Missing wsse or wsu namespaces fall
     * back to the 1.0 secext and utility URIs.
     */
    public WSTimestampHeader createTimestampHeader(MessageConf senderConf, Document message) {
        String wsseNamespace = senderConf.getWsseNamespace();
        if (wsseNamespace == null)
            wsseNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        String wsuNamespace = senderConf.getWsuNamespace();
        if (wsuNamespace == null)
            wsuNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        String role = senderConf.getRole();
        // The Boolean flag maps TRUE to "1", FALSE to "0" and null to null.
        String mustUnderstandTimestampHeader = senderConf.getMustUnderstandTimestampHeader() == null ? null
                : Boolean.TRUE.equals(senderConf.getMustUnderstandTimestampHeader()) ? "1" : "0";

        return new WSTimestampHeaderImpl(message, wsseNamespace, wsuNamespace, role, mustUnderstandTimestampHeader, senderConf
                .getTimestampId());
    }

    /**
     * Returns a wrapper for the first Timestamp element in a known wsu namespace directly under a
     * SOAP Header, or null when there is none; later Timestamp elements are not looked at.
     */
    public WSTimestampHeader getTimestampHeader(Document message) {
        init();

        Element documentElement = message.getDocumentElement();
        String soapNamespaceURI = documentElement.getNamespaceURI();
        NodeList childs = documentElement.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            Node child = childs.item(i);
            String nodeName = child.getLocalName();
            if (nodeName != null && nodeName.equals("Header") && child.getNamespaceURI().equals(soapNamespaceURI) && child.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childNodes = child.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node header = childNodes.item(j);
                    String headerLocalName = header.getLocalName();
                    if (headerLocalName != null) {
                        String namespaceURI = header.getNamespaceURI();
                        if (headerLocalName.equals("Timestamp") && WSSecurityImpl.KNOWN_WSU_URI_LIST.contains(namespaceURI)) {
                            return new WSTimestampHeaderImpl((Element) header);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Serializes the subtree with inclusive canonical XML that keeps comments, so equal DOM
     * content always yields the same bytes; null is returned when canonicalization fails.
     */
    public byte[] byteArrayFromDOM(Node node) {
        try {
            Canonicalizer c14n = Canonicalizer
                    .getInstance("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
            return c14n.canonicalizeSubtree(node);
        } catch (InvalidCanonicalizerException e) {
        } catch (CanonicalizationException e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * Null arrays are treated as empty, so a config with no actions yields a zero-length array.
     * The five kinds are concatenated in a fixed order, and sorting by order value then decides
     * the real sequence. For example, a signature with order 2 and a token with order 1 come out
     * token first.
     */
    private OrderedElementConf[] getOrderedActions(MessageConf senderConf) {
        SignatureConf[] signatureConfs = senderConf.getSignatures();
        SecurityTokenConf[] securityTokenConfs = senderConf.getSecurityTokens();
        EncryptedKeyConf[] encryptedKeyConfs = senderConf.getEncryptedKeys();
        EncryptedDataConf[] encryptedDataConfs = senderConf.getEncryptedData();
        ReferenceListConf[] referenceListConfs = senderConf.getReferenceLists();

        signatureConfs = signatureConfs == null ? new SignatureConf[0]
                : signatureConfs;
        securityTokenConfs = securityTokenConfs == null ? new SecurityTokenConf[0]
                : securityTokenConfs;
        encryptedKeyConfs = encryptedKeyConfs == null ? new EncryptedKeyConf[0]
                : encryptedKeyConfs;
        encryptedDataConfs = encryptedDataConfs == null ? new EncryptedDataConf[0]
                : encryptedDataConfs;
        referenceListConfs = referenceListConfs == null ? new ReferenceListConf[0]
                : referenceListConfs;

        OrderedElementConf[] actionConfs = new OrderedElementConf[signatureConfs.length
                + encryptedKeyConfs.length
                + encryptedDataConfs.length
                + securityTokenConfs.length
                + referenceListConfs.length];

        System.arraycopy(signatureConfs, 0, actionConfs, 0,
                signatureConfs.length);
        System.arraycopy(encryptedKeyConfs, 0, actionConfs,
                signatureConfs.length, encryptedKeyConfs.length);
        System.arraycopy(encryptedDataConfs, 0, actionConfs,
                signatureConfs.length + encryptedKeyConfs.length,
                encryptedDataConfs.length);
        System.arraycopy(securityTokenConfs, 0, actionConfs,
                signatureConfs.length + encryptedKeyConfs.length
                        + encryptedDataConfs.length, securityTokenConfs.length);
        System.arraycopy(referenceListConfs, 0, actionConfs, signatureConfs.length
                + encryptedKeyConfs.length + encryptedDataConfs.length
                + securityTokenConfs.length, referenceListConfs.length);

        // The comparator throws on a missing order or on two equal orders as soon as it compares
        // such items. With fewer than two actions it is never called, so a lone action's order is
        // not checked.
        Arrays.sort(actionConfs, new Comparator() {
            public int compare(Object o1, Object o2) {

                Integer order1 = o1 == null ? null : ((OrderedElementConf) o1)
                        .getOrder();
                Integer order2 = o2 == null ? null : ((OrderedElementConf) o2)
                        .getOrder();

                if (order1 == null || order2 == null) {
                    OrderedElementConf oe1 = (OrderedElementConf) o1;
                    OrderedElementConf oe2 = (OrderedElementConf) o2;
                    throw WSSecurityHelper
                            .reportWsSecurityException(
                                    "wsse:InvalidSecurity",
                                    "The operation is null or the order is not set",
                                    WSSecurityImpl.log);
                }

                if (order1.equals(order2)) {
                    throw WSSecurityHelper.reportWsSecurityException(
                            "wsse:InvalidSecurity",
                            "No items can have the same order value",
                            WSSecurityImpl.log);
                }

                return order1.compareTo(order2);
            }
        });

        return actionConfs;
    }

    /**
     * Synchronizing on the Vector keeps this add atomic with any other code that locks the same
     * Vector.
     */
    public void addSecurityTokenHandler(SecurityTokenHandlerSPI tokenHandlerSPI) {
        synchronized (tokenHandlers) {
            this.tokenHandlers.add(tokenHandlerSPI);
        }
    }

    /**
     * The leading "Id-" keeps the value a valid XML ID, which cannot begin with a digit, even when
     * the generated UUID starts with one.
     */
    public static String genId() {
        return "Id-" + UUID.uuidgen();
    }

    public static String getEncNamespace() {
        return encNamespace;
    }

    public static String getEncPrefix() {
        return encPrefix;
    }

    public static String getDsPrefix() {
        return dsPrefix;
    }

    public static String getDsNamespace() {
        return dsNamespace;
    }

    /**
     * Each configuration entry named securityProviderPreferences can list handler class names.
     * Classes are loaded through the class loader of the package that owns the entry when it can
     * be found, and through this class's loader otherwise. A failing class is logged and skipped,
     * so the others are still registered.
     */
    private void registerHandlers() {
        Configurable[] configurables = Configurator.getTopEntries("securityProviderPreferences");
        if(configurables != null && configurables.length != 0) {
            for (int i = 0; i < configurables.length; i++) {
                WSSEGlobalConf conf = (WSSEGlobalConf) configurables[i].narrow(WSSEGlobalConf.class);
                String[] handlers = conf.getSecurityTokenHandlers();
                if (handlers != null && handlers.length != 0) {
                    //find context, it is needed for correct classloader selection
                    StringTokenizer st = new StringTokenizer(configurables[i].getParent().getName(), "[]");
                    PackageInfo packageInfo = null;
                    // a package's configuration is named [context][namespace][name]; the
                    // preferences of the server home or client configuration are not
                    if (st.countTokens() == 3) {
                        String parentContext = st.nextToken();
                        String parentNs = st.nextToken();
                        String parentName = st.nextToken();

                        PackageRepository packageRepository = (PackageRepository) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");
                        packageInfo = packageRepository.findPackage(parentNs, parentName, parentContext);
                    }
                    ClassLoader classLoader = null;
                    // Both a package without a class loader and an error while resolving its class
                    // space fall back to this class's own loader.
                    if(packageInfo != null && packageInfo.classLoader != null) {
                        try {
                            classLoader = ClassSpaceHelper.getClassSpace(packageInfo.classLoader).getClassLoader();
                        } catch (Exception e) {
                            classLoader = getClass().getClassLoader();
                        }
                    }
                    if(classLoader == null) {
                        classLoader = getClass().getClassLoader();
                    }

                    for (int j = 0; j < handlers.length; j++) {
                        try {
                            // Each handler needs a public no-argument constructor; a class that
                            // loads but does not implement SecurityTokenHandlerSPI is logged and
                            // not registered.
                            Object handler = classLoader.loadClass(handlers[j]).newInstance();
                            if(handler instanceof SecurityTokenHandlerSPI) {
                                addSecurityTokenHandler((SecurityTokenHandlerSPI) handler);
                            } else {
                                log.error("Security token handler " + handlers[j] + " is not instance of SecurityTokenHandlerSPI");
                            }
                        } catch (Exception e) {
                            log.error("Could not add security token handler class " + handlers[j], e);
                        }
                    }
                }
            }
        }
    }

}
