package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.iface.WSSecurityHeader;
import com.ixretia.wasp.security.ws.iface.WSTimestampHeader;
import com.ixretia.wasp.security.ws.session.TokenCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.garnetor.config.Configurator;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.ixretia.wasp.security.ws.IncomingValidator;
import org.ixretia.wasp.security.ws.SecurityTokenHandlerSPI;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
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
import org.w3c.dom.Element;

/**
 * The WS-Security SOAP Header
 * <p/>
 * The structure of the SOAP header, which can be either used to get a SOAP message
 * for further processing or to process it and send to the peer.
 * <p/>
 * One constructor creates a new Security header in a given SOAP message; security tokens,
 * signatures and keys can then be added to it.
 * The other constructor binds a Security header from an incoming message, which is then
 * processed and verified by the decryptAndVerify() method.
 */
public class WSSecurityHeaderImpl implements WSSecurityHeader, InternalWSSecurityContext {
    private static final Category log = Category.getCategory("com.ixretia.wasp.security.ws.impl.WSSecurityHeader");

    private org.w3c.dom.Document message = null;
    private Vector tokenHandlers;
    private String wssVersion = null;
    private String wsseNamespace;
    private String wsuNamespace;
    private WSSEGlobalConf globalConfiguration;

    private org.w3c.dom.Element documentElement = null;

    private String soapNamespaceUri = null;
    private String soapPrefix = null;

    private org.w3c.dom.Element constructionElement = null;

    private Map securityObjects = new HashMap();
    private Map signatures = new HashMap();
    private Element bodyElement = null;

    private List securityTokens = null;
    private Element headerElement = null;
    private PStore pStore;
    private MessageConf messageConf = null;


    /**
     * This constructor is used for security header construction.
     * It initializes its members.
     * Also the Security header element is created.
     *
     * @param message         a xml document to work in
     * @param tokenHandlers   vector of registered tokenHandlers
     * @param wssVersion      version of Web Service Security specification
     * @param wsseNamespace   use this namespace for creation of new headers and elements
     * @param wsuNamespace    use this namespace for creation of new headers and elements
     * @param role            a role which will be placed into the construction header
     * @param mustUnderstand  determines if the security header will have to have
     *                        the mustUnderstand attribute set to 1 (or true if soap1.2)
     * @param globalConf      global configuration of this WSS-enabled endpoint
     * @param timestampElement It is working only if the late draft of WSS is selected!
     *                        The timestampHeader satisfying the requirements and
     *                        which is already part of document to be secured.
     * @throws WSSecurityException
     */
    public WSSecurityHeaderImpl(org.w3c.dom.Document message, Vector tokenHandlers,
                                String wssVersion, String wsseNamespace, String wsuNamespace,
                                String role, Boolean mustUnderstand, WSSEGlobalConf globalConf,
                                org.w3c.dom.Element timestampElement)
            throws WSSecurityException {
        this.message = message;
        this.tokenHandlers = tokenHandlers;
        this.wsseNamespace = wsseNamespace;
        this.wsuNamespace = wsuNamespace;
        // Must come before createHeaderElement, which reads getWsseNamespace() and
        // getWsuNamespace(). If either namespace passed in is null, setVersion fills in both.
        setVersion(wssVersion);
        globalConfiguration = globalConf;
        // Finds or creates the SOAP Header and builds the Security element, but leaves the
        // Security element detached. The next line attaches it.
        createHeaderElement(role, mustUnderstand);
        headerElement.appendChild(constructionElement);

        //this is for late draft compliance - timestamp must be first in security header!!!
        if (WSSecurity.LATE_DRAFT_SECURITY_URI_LIST.contains(this.wsseNamespace) &&
                timestampElement != null) {
            // Runs after the Security element is attached and while it is still empty, so the
            // timestamp ends up as its first child. Anything prepended later would push it out of
            // first place.
            prependSecurityElement(timestampElement);
        }
        securityTokens = new LinkedList();
        try {
            // A BadPasswordException from the store is reported as wsse:InvalidSecurity, so the
            // constructor fails and no header object exists.
            pStore = PStore.getInstance(null);
        } catch (BadPasswordException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
        }
    }

    /**
     * This constructor is used for security header processing (=verification)
     *
     * @param soapHeaderElement SOAP Header element
     * @param securityHeaderElement  most to be processed security header
     * @param tokenHandlers      vector of registered tokenHandlers
     * @param wsseNamespace      WS Security Namespace URI
     * @param globalConf         global configuration of this WSS-enabled endpoint
     * @param clockSkew          not used
     * @throws WSSecurityException
     */
    public WSSecurityHeaderImpl( org.w3c.dom.Element soapHeaderElement,
                                 org.w3c.dom.Element securityHeaderElement,
                                 Vector tokenHandlers, String wsseNamespace,
                                 WSSEGlobalConf globalConf, long clockSkew)
            throws WSSecurityException {
        this.tokenHandlers = tokenHandlers;
        this.wsseNamespace = wsseNamespace;
        globalConfiguration = globalConf;
        if (!WSSecurity.RC_SECURITY_URI_LIST.contains(this.wsseNamespace)) {
            // derive the wsu namespace from the wsse namespace
            wsuNamespace = wsseNamespace.substring(0, wsseNamespace.length() - 6) + "utility";
        } else {
            // The namespaces in RC_SECURITY_URI_LIST all map to this one fixed OASIS utility
            // namespace instead of a derived one.
            wsuNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        }

        // In verification the document, Header and SOAP prefix all come from the elements passed
        // in. The envelope is not scanned.
        message = securityHeaderElement.getOwnerDocument();
        //we haven't to create security header - it's defined in parameters
        constructionElement = securityHeaderElement;
        headerElement = soapHeaderElement;
        soapPrefix = soapHeaderElement.getPrefix();
        soapNamespaceUri = soapHeaderElement.getNamespaceURI();
        securityTokens = new LinkedList();
        try {
            pStore = PStore.getInstance(null);
        } catch (BadPasswordException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
        }
        // Records the namespaces actually received. setVersion reads these keys, so a header later
        // built in the same call with no namespaces given will reuse them.
        Map callContextData = Current.getCallContext().getContextData();
        callContextData.put("wasp.security.ws.received.wssens", this.wsseNamespace);
        callContextData.put("wasp.security.ws.received.wsuns", wsuNamespace);
    }


    /**
     * Creates a DOM node for the Security header of the message header.
     * If mustUnderstand is null or true it sets the mustUnderstand attribute to 1 (or true if soap1.2).
     * If there is some role defined it uses it.
     * <p/>
     * This method is a part of construction.
     *
     * @param role           if not null, then this role is used for creating
     *                       the header
     * @param mustUnderstand if null or true, then mustUnderstand attribute will be
     *                       used and will be set to 1 (or true if soap1.2),
     *                       if false, then mustUnderstand attribute will not be used
     */
    private void createHeaderElement(String role, Boolean mustUnderstand) {
        documentElement = message.getDocumentElement();

        soapNamespaceUri = documentElement.getNamespaceURI();
        soapPrefix = documentElement.getPrefix();

        org.w3c.dom.NodeList childs = documentElement.getChildNodes();
        int limit = childs.getLength();
        // Only direct envelope children in the SOAP namespace count. If Body or Header appears
        // more than once, the last one wins.
        for (int i = 0; i < limit; ++i) {
            org.w3c.dom.Node child = childs.item(i);
            if ((child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) &&
                    soapNamespaceUri.equals(child.getNamespaceURI())) {
                String childLocalName = child.getLocalName();
                if (childLocalName.equals("Body")) {
                    bodyElement = (org.w3c.dom.Element) child;
                } else if (childLocalName.equals("Header")) {
                    headerElement = (org.w3c.dom.Element) child;

                    //need to know if there is any security header with 'role'
                    //( = may be secured by me )
                    if (role != null) {
                        org.w3c.dom.NodeList headerChilds = child.getChildNodes();
                        int jlimit = headerChilds.getLength();
                        for (int j = 0; j < jlimit; ++j) {
                            org.w3c.dom.Node headerChild = headerChilds.item(j);
                            if ((headerChild.getNodeType() ==
                                    org.w3c.dom.Node.ELEMENT_NODE) &&
                                    headerChild.getLocalName().equals(
                                            "Security") &&
                                    WSSecurity.KNOWN_SECURITY_URI_LIST.contains(
                                            headerChild.getNamespaceURI())) {
                                // Any existing Security header in a known namespace that has no
                                // role attribute makes it impossible to add a role-targeted
                                // header, so construction fails.
                                if (!((org.w3c.dom.Element) headerChild).hasAttributeNS(
                                        soapNamespaceUri, "role")) {
                                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "There is already a security header without defined soap:role");
                                }
                            }
                        }
                    }
                }
            }
        }

        if (headerElement == null) {
            if (soapPrefix == null || soapPrefix.length() == 0) {
                headerElement =
                        message.createElementNS(soapNamespaceUri, "Header");
            } else {
                headerElement = message.createElementNS(soapNamespaceUri, soapPrefix +
                        ":" + "Header");
            }
            // If no Body was found, bodyElement is null and insertBefore appends the Header at the
            // end of the envelope.
            documentElement.insertBefore(headerElement, bodyElement);
        }

        //prefixes

        constructionElement = message.createElementNS(getWsseNamespace(),
                WSSecurityImpl.getWssePrefix() + ":" + "Security"
        );
        // createElementNS does not add namespace declaration attributes, so they are written
        // explicitly to keep the prefixes bound when the element is serialized as is.
        constructionElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
                "xmlns:" + WSSecurityImpl.getWssePrefix(), getWsseNamespace());
        constructionElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
                "xmlns:" + WSSecurityImpl.getWsuPrefix(), getWsuNamespace());
        // The envelope uses a default namespace, but mustUnderstand and role need a prefix. "soap"
        // is declared on the Security element only. The second check sees the value after the
        // first change, e.g. a wsu prefix of "soap" yields "soapx".
        if (soapPrefix == null || soapPrefix.length() == 0) {
            soapPrefix = "soap";
            // change the soap prefix if it would clash with the wsu or wsse prefixes
            if (WSSecurityImpl.getWsuPrefix().equals(soapPrefix))
                soapPrefix += 'x';
            if (WSSecurityImpl.getWssePrefix().equals(soapPrefix))
                soapPrefix += WSSecurityImpl.getWsuPrefix();

            constructionElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
                    "xmlns:" + soapPrefix, soapNamespaceUri);
        }

        if ((mustUnderstand == null) ||
                (mustUnderstand.booleanValue())) {
            String mustUnderstandStr = null;
            // The SOAP 1.1 envelope namespace takes "1". Any other envelope namespace takes
            // "true".
            if ("http://schemas.xmlsoap.org/soap/envelope/".equals(soapNamespaceUri)) {
                mustUnderstandStr = "1";
            } else {
                mustUnderstandStr = "true";
            }
            constructionElement.setAttributeNS(soapNamespaceUri,
                    soapPrefix + ":" + "mustUnderstand",
                    mustUnderstandStr);
        }

        if (role != null) {
            constructionElement.setAttributeNS(soapNamespaceUri,
                    soapPrefix + ":" + "role", role);
        }
    }


    // ------ VERIFICATION PART STARTS HERE --------------------
    /**
     * Try to process the Security header - locate some interesting tags and
     * store them for quicker access, select message body for later signature verification
     */
    public void decryptAndVerify() throws WSSecurityException {

        //go across one level of child nodes and search for:
        //wsse:BinarySecurityToken, wsse:UsernameToken
        //dsig:Signature
        //xenc:EncryptedKey
        //xenc:ReferenceList
        //wsu:Timestamp
        //elements of registered token handlers

        org.w3c.dom.NodeList childs = constructionElement.getChildNodes();

        // save header element in contextData
        CallContext callContext =
                Current.getCallContext();
        // Makes this header reachable through the call context while objects are processed. The
        // finally block removes the entry even when processing fails.
        callContext.getContextData().put("WSSECURITY_CONTEXT_KEY", this);
        //save reference to current body element
        try {
            // get document element - it should be SOAP envelope
            org.w3c.dom.Element documentElem = message.getDocumentElement();
            // Body is searched across the whole document by namespace and accepted only if there
            // is exactly one. Zero or several matches, or any exception, leave bodyElement null
            // and end in the error below.
            org.w3c.dom.NodeList elementsByTagNameNS =
                    documentElem.getElementsByTagNameNS(soapNamespaceUri, "Body");
            if (elementsByTagNameNS != null) {
                if (elementsByTagNameNS.getLength() == 1) {
                    bodyElement = (org.w3c.dom.Element) elementsByTagNameNS.item(0);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        if (bodyElement == null) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "Cannot find SOAP message Body", log);
        }
        ExternalSecurityTokensConf externalSecurityTokens =
                WSSecurityHelper.getExternalSecurityTokensConf();
        // External tokens are registered before the header children are read, so those children
        // can resolve them by wsu:Id. Registering under an id that is already present replaces the
        // earlier object.
        if (externalSecurityTokens != null) {
            SecurityTokenConf[] securityTokenConfs =
                    externalSecurityTokens.getSecurityTokens();
            // go across external security token configurations and register them
            for (int i = 0; i < securityTokenConfs.length; i++) {
                SecurityTokenObject tokenObject =
                        new SecurityTokenObject(this, securityTokenConfs[i], true);
                securityObjects.put(tokenObject.getWsuId(), tokenObject);
                tokenObject.doFinal();
            }
        }
        // Tokens held in TokenCache are made available to this message in addition to the ones
        // read from the header.
        securityTokens.addAll(TokenCache.getInstance().tokens());

        // A fresh MessageConf. runValidator fills it only with the kinds of conf that were
        // actually received.
        messageConf = (MessageConf) Configurator.newRuntimeConfigurable().narrow(MessageConf.class);

        try {
            // Child NodeLists are live, so the length is read again on every pass and changes to
            // the header's children during processing are reflected.
            for (int index = 0; index < childs.getLength(); ++index) {
                org.w3c.dom.Node child = null;
                if ((child = childs.item(index)).getNodeType() ==
                        org.w3c.dom.Node.ELEMENT_NODE) {
                    String localName = child.getLocalName();
                    String namespaceURI = child.getNamespaceURI();

                    //wsse:BinarySecurityToken | wsse:UsernameToken
                    if ((localName != null) &&
                            (localName.equals("BinarySecurityToken") ||
                                    localName.equals("UsernameToken")) &&
                            WSSecurity.KNOWN_SECURITY_URI_LIST.contains(namespaceURI)) {
                        SecurityTokenObject tokenObject =
                                new SecurityTokenObject(this, (org.w3c.dom.Element) child);
                        // Objects are keyed by wsu:Id, so a later object with the same id replaces
                        // the earlier one.
                        securityObjects.put(tokenObject.getWsuId(), tokenObject);
                        tokenObject.doFinal();
                    }
                    //dsig:Signature
                    else if ((localName != null) &&
                            (localName.equals("Signature")) &&
                            WSSecurity.KNOWN_DS_URI_LIST.contains(namespaceURI)) {
                        SignatureSecurityObject signatureObject =
                                new SignatureSecurityObject(this, (org.w3c.dom.Element) child);
                        securityObjects.put(signatureObject.getWsuId(), signatureObject);
                        signatureObject.doFinal();
                    }
                    //ENCRYPTED KEY
                    else if ("EncryptedKey".equals(localName) &&
                            WSSecurityImpl.encNamespace.equals(namespaceURI)) {
                        EncryptedKeyObject ekh = new EncryptedKeyObject(this, (org.w3c.dom.Element) child);
                        ekh.doFinal();
                    }
                    //ENCRYPTED DATA
                    else if ("EncryptedData".equals(localName) &&
                            WSSecurityImpl.encNamespace.equals(namespaceURI)) {
                        // EncryptedData in the Security header is not processed here
                    }
                    //REFERENCELIST
                    else if ("ReferenceList".equals(localName) &&
                            WSSecurityImpl.encNamespace.equals(namespaceURI)) {
                        ReferenceListObject referenceListObject = new ReferenceListObject(this, (org.w3c.dom.Element) child);
                        referenceListObject.doFinal();
                    }
                    //timestamp
                    else if (("Timestamp".equals(localName)) &&
                            WSSecurity.KNOWN_WSU_URI_LIST.contains(namespaceURI)) {
                        WSTimestampHeader timestampHeader = new WSTimestampHeaderImpl((org.w3c.dom.Element) child);
                        timestampHeader.validate();
                    }
                    //RegisteredHandler
                    else if ((localName != null) && isRegisteredHandler(localName)) {
                        SecurityTokenObject tokenObject =
                                new SecurityTokenObject(this, (org.w3c.dom.Element) child);
                        securityObjects.put(tokenObject.getWsuId(), tokenObject);
                        tokenObject.doFinal();
                    }
                }
            }

            // The Security element is removed only after validation succeeds. On any exception it
            // stays in the Header.
            try {
                runValidator(getValidatorInstance());
            } catch (WSSecurityException e) {
                // The report's return value is discarded and the original exception is rethrown
                // unchanged.
                WSSecurityHelper.reportWsSecurityException("wsse:FailedCheck", e, log);
                throw e;
            }

            // remove Security element from the Header
            removeHeader();

        } finally {
            // remove header element from contextData
            callContext.getContextData().remove("WSSECURITY_CONTEXT_KEY");
        }
    }

    /**
     * A registered validator instance takes precedence. Otherwise a new instance of the configured
     * class is created on every call. A null result means no validator is configured.
     */
    public static IncomingValidator getValidatorInstance() {
        // get registered instance of validator
        IncomingValidator validator = WSSecurityHelper.getValidatorInstance();
        if (validator != null) {
            return validator;
        }
        // get configured class -> try instantiate
        Class validatorClass = WSSecurityHelper.getValidatorClassConf();
        if (validatorClass == null) {
            return null;
        }
        try {
            // Instantiation errors, and a class that is not an IncomingValidator, are reported as
            // wsse:FailedCheck.
            validator = (IncomingValidator) validatorClass.newInstance();
            return validator;
        } catch (InstantiationException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:FailedCheck", e, log);
        } catch (IllegalAccessException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:FailedCheck", e, log);
        } catch (ClassCastException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:FailedCheck", e, log);
        }
    }

    private void runValidator(IncomingValidator validator) {
        // With no validator, the received confs are not reordered and messageConf stays empty.
        if (validator == null) {
            return;
        }

        // Every add method takes the next value of the shared order counter, so the five vectors
        // together hold the orders 0 to totalSize - 1 with no repeats, and totalSize equals that
        // counter.
        int totalSize = signatureConfs.size() + encryptedKeyConfs.size() + dataConfs.size() + tokenConfs.size() + referenceListConfs.size();
        // Mapping each order to totalSize - order reverses the sequence. Three confs received as
        // 0, 1, 2 with totalSize 3 become 3, 2, 1, so the first one received gets the highest
        // value and the range is 1 to totalSize. The confs are changed in place, so a second run
        // would flip the orders back.
        correctOrder(signatureConfs, totalSize);
        correctOrder(encryptedKeyConfs, totalSize);
        correctOrder(dataConfs, totalSize);
        correctOrder(tokenConfs, totalSize);
        correctOrder(referenceListConfs, totalSize);

        // Only kinds with at least one conf are set. The other kinds keep whatever MessageConf
        // held by default.
        if (signatureConfs.size() != 0)
            messageConf.setSignatures((SignatureConf[]) signatureConfs.toArray(new SignatureConf[0]));
        if (encryptedKeyConfs.size() != 0)
            messageConf.setEncryptedKeys((EncryptedKeyConf[]) encryptedKeyConfs.toArray(new EncryptedKeyConf[0]));
        if (dataConfs.size() != 0)
            messageConf.setEncryptedData((EncryptedDataConf[]) dataConfs.toArray(new EncryptedDataConf[0]));
        if (tokenConfs.size() != 0)
            messageConf.setSecurityTokens((SecurityTokenConf[]) tokenConfs.toArray(new SecurityTokenConf[0]));
        if (referenceListConfs.size() != 0)
            messageConf.setReferenceLists((ReferenceListConf[]) referenceListConfs.toArray(new ReferenceListConf[0]));

        validator.validate(messageConf);
    }

    /**
     * Rewrites each conf's order to totalSize minus its received order, e.g. order 0 of 5 becomes
     * 5. Every element must be an OrderedElementConf with a non-null order.
     */
    private void correctOrder(Vector confs, int totalSize) {
        for (int i = 0; i < confs.size(); i++) {
            OrderedElementConf conf = ((OrderedElementConf) confs.elementAt(i));
            conf.setOrder(new Integer(totalSize - conf.getOrder().intValue()));
        }
    }


    // ------- CONSTRUCTION PART STARTS HERE -----------------------
    /**
     * This method creates a new security token object containing the given security
     * token.
     *
     * @param securityTokenConf configuration of security token
     * @param isExternal        whether the given token is external
     * @return an implementation of WSSecurityObject
     * @throws WSSecurityException
     */
    public Object addSecurityToken(SecurityTokenConf securityTokenConf, boolean isExternal)
            throws WSSecurityException {
        // create SecurityTokenObject and return it
        return new SecurityTokenObject(this, securityTokenConf, isExternal);
    }

    /**
     * Creates signature object from the given configuration.
     *
     * @param signatureConfig configuration of this signature
     */
    public Object createSignature(SignatureConf signatureConfig) throws WSSecurityException {
        return new SignatureSecurityObject(this, signatureConfig);
    }

    /**
     * Returns signature object specified by parameter
     *
     * @param wsuId signature id
     * @return signature object
     */
    public Object getSignature(String wsuId) {
        return signatures.get(wsuId);
    }

    /**
     * Returns array of all signature objects
     *
     * @return array of signatures
     */
    public Object[] getSignatures() {
        return signatures.values().toArray();
    }


    public MessageConf getMessageConf() {
        return messageConf;
    }


    // ------- CONSTRUCTION PART ENDS HERE --------------------------

    /**
     * This method will remove Security headerNode from the Header element.
     */
    private void removeHeader() {
        headerElement.removeChild(constructionElement);
    }

    /**
     * This method returns a wsse security element.
     *
     * @return org.w3c.dom.Element
     */
    public org.w3c.dom.Element getSecurityElement() {
        return constructionElement;
    }

    /**
     * Creates EncryptedKey object
     *
     * @param conf configuration of encrypted key object
     */
    public Object createEncryptedKey(EncryptedKeyConf conf) throws WSSecurityException {
        return new EncryptedKeyObject(this, conf);
    }

    /**
     * Creates EncryptedData object
     *
     * @param conf configuration of encrypted data object
     */
    public Object createEncryptedData(EncryptedDataConf conf) throws WSSecurityException {
        return new EncryptedDataObject(this, conf);
    }

    /**
     * Creates ReferenceList object
     *
     * @param conf configuration of ReferenceList object
     */
    public Object createReferenceList(ReferenceListConf conf) throws WSSecurityException {
        return new ReferenceListObject(this, conf);
    }


    public org.w3c.dom.Document getMessage() {
        return message;
    }

    /**
     * Returns array of all WSSecurityObjects, index may be used
     */
    public WSSecurityObject[] getSecurityObjects() throws WSSecurityException {
        return (WSSecurityObject[]) securityObjects.values().toArray(new WSSecurityObject[0]);
    }

    /**
     * Adds WSSecurityObjects to WSSecurityContext
     *
     * @param securityObject a new WSSecurityObject (e.g. SignatureSecurityObject)
     */
    public void addSecurityObject(WSSecurityObject securityObject) throws WSSecurityException {
        // A null securityObject throws NullPointerException here. An existing object with the same
        // wsu:Id is replaced.
        securityObjects.put(securityObject.getWsuId(), securityObject);
    }

    /**
     * Removes a security-object from WSSecurityContext
     *
     * @param securityObject an existing securityObject to get removed
     */
    public void removeSecurityObject(WSSecurityObject securityObject) throws WSSecurityException {
        if (securityObject != null) {
            // Removal goes by wsu:Id, so it drops whatever object is currently stored under that
            // id.
            securityObjects.remove(securityObject.getWsuId());
        }
    }

    /**
     * Resolves Element by its ID
     *
     * @param id a value of wsu:Id attribute or xml:Id attribute
     *           with whom the element is marked
     * @return resolved element
     */
    public org.w3c.dom.Element resolveElementById(String id) throws WSSecurityException {
        return WSIdResolver.getElementById(message, id);
    }

    /**
     * Resolves WSSecurityObject by its wsuId
     *
     * @param wsuId a value of wsu:Id attribute or xml:Id attribute
     *              with whom the element is marked
     * @return resolved security object
     */
    public WSSecurityObject resolveSecurityObjectById(String wsuId) throws WSSecurityException {
        return (WSSecurityObject) (securityObjects.get(wsuId));
    }

    /**
     * Resolves WSSecurity Objects by their common base class
     *
     * @param securityObjectBaseClass class/interface which defines the requested type. All the objects
     *                                whose class could be cast to this are taken
     * @return resolved security objects
     */
    public WSSecurityObject[] resolveSecurityObjectByType(Class securityObjectBaseClass) throws WSSecurityException {
        Iterator it = securityObjects.values().iterator();
        LinkedList retVal = new LinkedList();
        while (it.hasNext()) {
            WSSecurityObject wsSecurityObject = (WSSecurityObject) it.next();
            if (securityObjectBaseClass.isAssignableFrom(wsSecurityObject.getClass()))
                retVal.add(wsSecurityObject);
        }
        return (WSSecurityObject[]) retVal.toArray(new WSSecurityObject[0]);
    }

    /**
     * Prepends given element into Security header.
     *
     * @param securityElement security element which should be added into Security header
     * @throws WSSecurityException
     */
    public void prependSecurityElement(org.w3c.dom.Element securityElement) throws WSSecurityException {
        // On an empty Security element this falls back to appendChild. Otherwise the element
        // becomes the first child.
        org.w3c.dom.Node firstChild = constructionElement.getFirstChild();
        if (firstChild == null) {
            constructionElement.appendChild(securityElement);
        } else {
            constructionElement.insertBefore(securityElement, firstChild);
        }
    }

    /**
     * @return reference to message document
     * @throws WSSecurityException
     */
    public org.w3c.dom.Document getMessageDocument() throws WSSecurityException {
        return message;
    }

    /**
     * Finds or generates (if needed) a suitable wsu:Id property of a message part.
     *
     * @param messagePartId is the id of a message part (0 is the message body)
     * @return extracted or generated Id of a message part, null for unknown message parts
     */
    public String getWsuIdFor(int messagePartId) {
        // Only part 0, the body, is supported. Every other id yields null.
        switch (messagePartId) {
            case 0: // message body
                return processBodyId();
        }
        return null;
    }

    /**
     * @return this security context associated PStore
     * @throws WSSecurityException
     */
    public PStore getPStore() throws WSSecurityException {
        return pStore;
    }


    /**
     * Adds a SecurityTokenSPI (e.g. SAMLAssertion) to working WSSecurityContext.
     *
     * @param securityToken the token to add
     * @throws WSSecurityException
     */
    public void addSecurityToken(SecurityTokenSPI securityToken) throws WSSecurityException {
        securityTokens.add(securityToken);
    }

    /**
     * Removes a token from the list of available tokens
     *
     * @param securityToken a token to remove from the list
     * @throws WSSecurityException in case of error
     */
    public void removeSecurityToken(SecurityTokenSPI securityToken) throws WSSecurityException {
        securityTokens.remove(securityToken);
    }

    /**
     * @return a list of accepted or generated security tokens
     * @throws WSSecurityException in case of error
     */
    public SecurityTokenSPI[] getSecurityTokens() throws WSSecurityException {
        return (SecurityTokenSPI[]) securityTokens.toArray(new SecurityTokenSPI[0]);
    }

    /**
     * @param objectId implementation specific id
     * @return always null
     * @throws WSSecurityException in case of error
     */
    public Object getImplementationSpecificObject(int objectId) throws WSSecurityException {
        return null;
    }

    /**
     * @return an array of SecurityTokenHandlers associated with this WSSecurityContext
     */
    public SecurityTokenHandlerSPI[] getTokenHandlers() {
        return (SecurityTokenHandlerSPI[]) tokenHandlers.toArray(new SecurityTokenHandlerSPI[0]);
    }

    /**
     * @return always null
     */
    public WSKeyInfo getDefaultWSKeyInfo() {
        return null;
    }

    // ------- SPI PART ENDS HERE -------------------------
    public String getWsseNamespace() {
        return wsseNamespace;
    }

    public String getWsuNamespace() {
        return wsuNamespace;
    }

    public String getSoapPrefix() {
        return soapPrefix;
    }

    public String getSoapNamespaceUri() {
        return soapNamespaceUri;
    }

    public org.w3c.dom.Element getDocumentElement() {
        return documentElement;
    }

    /**
     * Reuses an existing wsu:Id on Body, so repeated calls return the same value. Otherwise it
     * generates "Body-" followed by a new id.
     */
    private String processBodyId() {
        //find wsu:Id attribute on the body
        //if not found, then create an ID attribute
        //return the value of the ID
        org.w3c.dom.Attr wsuIdAttr = bodyElement.getAttributeNodeNS(getWsuNamespace(), "Id");
        if (wsuIdAttr == null) {
            // if there is no namespace declaration the for wsu, then create it on Body element
            org.w3c.dom.Attr attributeNodeNS = bodyElement.getAttributeNodeNS("http://www.w3.org/2000/xmlns/", WSSecurityImpl.getWsuPrefix());
            if (attributeNodeNS == null)
                bodyElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
                        "xmlns:" + WSSecurityImpl.getWsuPrefix(), getWsuNamespace());
            wsuIdAttr = message.createAttributeNS(getWsuNamespace(), WSSecurityImpl.getWsuPrefix() + ':' + "Id");
            wsuIdAttr.setValue("Body-" + WSSecurityImpl.genId());
            bodyElement.setAttributeNode(wsuIdAttr);
        }
        return wsuIdAttr.getValue();
    }

    /**
     * Returns global configuration of this WSS-enabled endpoint
     *
     * @return global configuration of this WSS-enabled endpoint
     */
    public WSSEGlobalConf getGlobalConfiguration() {
        return globalConfiguration;
    }

    /**
     * Received confs collected while the header is processed. runValidator later copies them into
     * messageConf.
     */
    Vector tokenConfs = new Vector();
    Vector signatureConfs = new Vector();
    Vector dataConfs = new Vector();
    Vector encryptedKeyConfs = new Vector();
    Vector referenceListConfs = new Vector();
    /**
     * One counter shared by all five kinds of conf, so orders record arrival across kinds and not
     * just within one kind.
     */
    int order = 0;

    public void addReceivedSecurityTokenConf(SecurityTokenConf tokenConf) {
        if (tokenConf == null) {
            return;
        }
        // Post-increment hands out 0, 1, 2, ... in the order the confs arrive. A null conf is
        // ignored and does not use up a number.
        tokenConf.setOrder(new Integer(order++));
        tokenConfs.add(tokenConf);
    }

    public void addReceivedSignatureConf(SignatureConf signatureConf) {
        if (signatureConf == null) {
            return;
        }
        signatureConf.setOrder(new Integer(order++));
        signatureConfs.add(signatureConf);
    }

    public void addReceivedEncryptedDataConf(EncryptedDataConf dataConf) {
        if (dataConf == null) {
            return;
        }
        dataConf.setOrder(new Integer(order++));
        dataConfs.add(dataConf);
    }

    public void addReceivedEncryptedKeyConf(EncryptedKeyConf keyConf) {
        if (keyConf == null) {
            return;
        }
        keyConf.setOrder(new Integer(order++));
        encryptedKeyConfs.add(keyConf);
    }

    public void addReceivedReferenceListConf(ReferenceListConf refListConf) {
        if (refListConf == null) {
            return;
        }
        refListConf.setOrder(new Integer(order++));
        referenceListConfs.add(refListConf);
    }


    public String getVersion() {
        return wssVersion;
    }

    /**
     * Sets version of WS-Security. NULL means the received version from the call context,
     * or OASIS_1_0 if there is none.
     * Then it sets its namespaces according to version if they are not set yet.
     *
     * @param version WS-Security version (e.g. OASIS_1_0)
     */
    public void setVersion(String version) {
        // Version resolution order: the argument, then the version received in this call, then
        // "OASIS_1_0".
        if (version == null) {
            Map contextData = Current.getCallContext().getContextData();
            version = (String) contextData.get("wasp.security.ws.received.version");
        }
        if (version == null) {
            version = "OASIS_1_0";
        }
        wssVersion = version;
        // Both namespaces are taken together from the call context whenever either one is missing,
        // so a namespace that was supplied can be overwritten.
        if (wsseNamespace == null || wsuNamespace == null) {
            // try to get values from context
            Map contextData = Current.getCallContext().getContextData();
            wsseNamespace = (String) contextData.get("wasp.security.ws.received.wssens");
            wsuNamespace = (String) contextData.get("wasp.security.ws.received.wsuns");
        }
        // Last fallback: map the version to its namespaces. An unmapped version leaves both null.
        if (wsseNamespace == null || wsuNamespace == null) {
            // try to determine namespaces from version
            wsseNamespace = (String) WSSecurity.VERSION2WSE_URI_MAP.get(version);
            wsuNamespace = (String) WSSecurity.VERSION2WSU_URI_MAP.get(version);
        }
    }

    /**
     * Works like a filter for NON WSS-specific tags. Checks whether some registered
     * token handler handles elements with the given local name.
     *
     * @param localName local name of the element
     * @return true if a registered token handler handles the element
     */
    private boolean isRegisteredHandler(String localName) {
        // Builds the handler array for each element tested and scans it in order. The first
        // handler whose local element name matches decides.
        SecurityTokenHandlerSPI[] handlerSPIs = getTokenHandlers();
        for (int i = 0; i < handlerSPIs.length; i++) {
            SecurityTokenHandlerSPI handlerSPI = handlerSPIs[i];
            if (localName.equals(handlerSPI.getLocalElementName())) {
                return true;
            }
        }
        return false;
    }

}
