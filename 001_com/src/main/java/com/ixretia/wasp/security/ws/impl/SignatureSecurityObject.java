/*
 * Signs outgoing SOAP messages and verifies signatures on incoming ones, with one object per
 * signature and the mode chosen by the constructor used. The configuration constructor builds an
 * XMLSignature over the message document, adds an optional Body reference and then the configured
 * references, attaches key info and registers itself with the security context. The element
 * constructor parses a received Signature and its KeyInfo. The caller must invoke doFinal
 * afterwards: in generate mode it inserts, keys and signs the element; otherwise it verifies the
 * value, may map the user, and records a SignatureConf describing what was received.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.algorithms.MessageDigestAlgorithm;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.keys.KeyInfo;
import com.ixretia.wasp.security.secext.signature.Reference;
import com.ixretia.wasp.security.secext.signature.SignedInfo;
import com.ixretia.wasp.security.secext.signature.XMLSignature;
import com.ixretia.wasp.security.secext.signature.XMLSignatureException;
import com.ixretia.wasp.security.secext.signature.XMLSignatureInput;
import com.ixretia.wasp.security.secext.transforms.Transform;
import com.ixretia.wasp.security.secext.transforms.TransformationException;
import com.ixretia.wasp.security.secext.transforms.Transforms;
import com.ixretia.wasp.security.secext.transforms.params.XPathContainer;
import com.ixretia.wasp.security.secext.utils.XMLUtils;
import com.ixretia.wasp.security.ws.iface.WSSecurity;

import java.security.Key;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.security.server.Current;
import org.garnetor.security.server.ReceivedCredentials;
import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.KeyInfoConf;
import org.ixretia.wasp.security.ws.conf.OrderedElementConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;
import org.ixretia.wasp.security.ws.conf.TransformConf;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignatureSecurityObject extends WSSecurityObject {
    private static final Category log = Category.getCategory("com.ixretia.wasp.security.ws.impl.SignatureSecurityObject");

    /**
     * Parsed from the received element, or built in the configuration constructor; stays null
     * there when nothing is to be signed, which makes doFinalGenerate return at once.
     */
    private XMLSignature signature = null;
    /**
     * Configured or generated Id of the signature; it stays null in receive mode and when the
     * configuration constructor finds nothing to sign.
     */
    private String sigWsuId = null;
    /**
     * Set only by the configuration constructor; it is the owner document for the Transforms and
     * XPath elements created in processReference.
     */
    private Document message = null;
    private WSKeyInfo keyInfo = null;
    /**
     * Decides whether doFinalGenerate writes sigWsuId as the element's Id attribute.
     */
    private boolean generateWsuId = true;
    /**
     * Cache filled on first use by getReceivedSignatureConf.
     */
    private SignatureConf receivedSignatureConf = null;

    /**
     * Receive mode: any failure while parsing the signature or its KeyInfo is reported as
     * wsse:InvalidSecurity.
     */
    public SignatureSecurityObject(SecurityContext securityContext, org.w3c.dom.Element element) throws WSSecurityException {
        super(securityContext, element);

        // parse the provided element(SignatureElement)
        try {
            signature = new XMLSignature(element, element.getNamespaceURI());
            keyInfo = new WSKeyInfoImpl(this, signature.getKeyInfo());
        } catch (Exception e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
        }
    }

    /**
     * Generate mode: the conf is cast to SignatureConf, so any other OrderedElementConf type fails
     * with a ClassCastException.
     */
    public SignatureSecurityObject(SecurityContext securityContext, OrderedElementConf conf) throws WSSecurityException {
        super(securityContext, conf);

        message = getSecurityContext().getMessageDocument();

        // The labeled block lets setup stop early, leaving signature null and this object
        // unregistered with the context.
        outer:
        {
            // try to obtain parameters from XML configuration
            SignatureConf signatureConf = (SignatureConf) conf;

            Boolean signBody = null;
            signBody = signatureConf.getSignBody();
            // A missing sign-body flag counts as false.
            if (signBody == null) {
                signBody = Boolean.FALSE;
            }

            try {
                // get the current references
                ReferenceConf[] references = signatureConf.getReferences();
                // Example: no references configured and signBody false, so the block is left and
                // nothing is signed.
                if ((references == null) && (!signBody.booleanValue()))
                    break outer;

                String signatureMethod = signatureConf.getSignatureMethod();
                String canonicalizationMethod = signatureConf.getCanonicalizationMethod();

                if (signatureMethod == null) {
                    signatureMethod = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
                }

                if (canonicalizationMethod == null) {
                    canonicalizationMethod = "http://www.w3.org/2001/10/xml-exc-c14n#";
                }

                signature = new XMLSignature(message, "", signatureMethod, canonicalizationMethod);

                // The Body reference is added before the configured ones, so it becomes the first
                // Reference in SignedInfo.
                if (signBody.booleanValue()) {
                    String bodyId = processBodyId();
                    ReferenceConf defaultReference = createDefaultReferenceTo(bodyId);
                    processReference(defaultReference, signature, securityContext);
                }

                sigWsuId = signatureConf.getWsuId();
                // With no configured Id a fresh one is generated but generateWsuId is cleared, so
                // doFinalGenerate does not write it to the element; getWsuId still returns it.
                if (sigWsuId == null) {
                    generateWsuId = false;
                    sigWsuId = WSSecurityImpl.genId();
                }

                for (int i = 0; i < ((references == null) ? 0 : references.length); i++) {
                    ReferenceConf reference = references[i];
                    processReference(reference, signature, securityContext);
                }

                // add keyinfo
                keyInfo = new WSKeyInfoImpl(this, signatureConf.getKeyInfo());

                // doFinalGenerate removes this object from the context again after a successful
                // sign.
                getSecurityContext().addSecurityObject(this);

            } catch (XMLSecurityException e) {
                // Security-library failures while building the signature or its references surface
                // as wsse:InvalidSecurity.
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e);
            }
        }
    }

    public void doFinal() throws WSSecurityException {

        // PM_GENERATE selects signing; every other mode takes the verification path.
        if (getMode() == PM_GENERATE) {
            doFinalGenerate();
        } else {
            doFinalReceive();
        }
    }

    /**
     * Key info is finalized before the authenticating key is requested from it.
     */
    private void doFinalReceive() throws WSSecurityException {
        keyInfo.doFinal();
        Key secretKey = keyInfo.getAuthenticatingKey();

        if (secretKey == null) {
            // A missing key fails with InvalidSecurityToken before any verification is attempted.
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", "Unable to get either the certificate or secret key", log);
        }

        try {
            // A false check and a library exception during checking are both reported as
            // wsse:FailedCheck.
            if (!signature.checkSignatureValue(secretKey)) {
                String msg = "Signature verification failed";
                throw WSSecurityHelper.reportWsSecurityException("wsse:FailedCheck", msg);
            }
        } catch (XMLSignatureException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:FailedCheck", e, log);
        }

        SecurityTokenSPI securityTokenSPI = keyInfo.getSecurityTokenSPI();
        Current securityCurrent = Current.getInstance();
        // Mapping happens only when the key info yields a token and Current has no received
        // credentials yet, so credentials that are already set are never replaced.
        if (securityTokenSPI != null && securityCurrent.getReceivedCredentials() == null) {
            // The Body flag here comes from the node-set scan in getReceivedSignatureConf, not
            // from the sender's configuration.
            if (getReceivedSignatureConf().getSignBody()) {
                //we can try to map current user here only when signature on body is present
                ReceivedCredentials receivedCredentials = securityTokenSPI.mapUser();
                if (receivedCredentials != null) {
                    // fill the security current
                    securityCurrent.setReceivedCredentials(receivedCredentials);
                }
            }
        }
        // The received summary is recorded whether or not a user was mapped.
        getSecurityContext().addReceivedSignatureConf(getReceivedSignatureConf());

    }

    /**
     * Builds once and caches a SignatureConf from the parsed signature: methods, Id, each
     * reference's URI, digest and transforms, whether the SOAP Body is covered, and key info.
     */
    private SignatureConf getReceivedSignatureConf() {

        if (receivedSignatureConf != null) return receivedSignatureConf;

        receivedSignatureConf = getSecurityContext().getMessageConf().newSignature();

        // Signature Method and Canonicalization Method
        SignedInfo signedInfo = signature.getSignedInfo();
        if (signedInfo == null) return null;

        receivedSignatureConf.setCanonicalizationMethod(signedInfo.getCanonicalizationMethodURI());
        receivedSignatureConf.setSignatureMethod(signedInfo.getSignatureMethodURI());

        // Wsu id
        org.w3c.dom.Element element = signature.getElement();
        receivedSignatureConf.setWsuId(WSSecurityHelper.getWsuIdFromElement(element));

        Vector references = new Vector();

        // Loop through References...
        for (int i = 0; i < signedInfo.getLength(); i++) {
            try {

                ReferenceConf referenceConf = receivedSignatureConf.newReference();
                // Each ReferenceConf is listed before it is filled, so if an XMLSecurityException
                // interrupts this iteration the partly filled entry is still reported.
                references.add(referenceConf);

                Reference ref = signedInfo.item(i);
                referenceConf.setRefUri(ref.getURI());

                // Digest Algorithm
                MessageDigestAlgorithm mda = ref.getMessageDigestAlgorithm();
                if (mda != null) {
                    referenceConf.setDigestAlgorithm(mda.getAlgorithmURI());
                }

                // is the body signed?
                boolean bodySigned = false;
                // Every reference's transformed node set is scanned on each pass, not only
                // reference i; bodySigned turns true when any set holds an element named Body in
                // the context's SOAP namespace. Example: two references, the second resolving to a
                // set with soap:Body, gives true on both passes. Failure to get a node set counts
                // as not covering the Body.
                outer:
                for (int j = 0; j < signedInfo.getLength(); j++) {
                    XMLSignatureInput input = signedInfo.getReferencedContentAfterTransformsItem(j);
                    Set set = null;
                    try {
                        set = input.getNodeSet();
                    } catch (Exception ex) {
                        // ignore exception
                    }
                    if (set != null) {
                        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                            Node node = (Node) iterator.next();
                            if (node.getNodeType() == Node.ELEMENT_NODE && "Body".equals(node.getLocalName()) && getSecurityContext().getSoapNamespaceUri().equals(node.getNamespaceURI())) {
                                bodySigned = true;
                                // Skips the rest of this node set once the Body is found; the flag
                                // stays true.
                                continue outer;
                            }
                        }
                    }
                }

                // Transforms
                Transforms transforms = ref.getTransforms();
                if (transforms != null) {
                    Vector trans = new Vector();
                    for (int j = 0; j < transforms.getLength(); j++) {
                        Transform t = transforms.item(j);

                        TransformConf transformConf = referenceConf.newTransform();
                        trans.add(transformConf);

                        // transform uri
                        transformConf.setAlgorithm(t.getURI());

                        // XPath transform value
                        if ("http://www.w3.org/TR/1999/REC-xpath-19991116".equals(t.getURI())) {

                            // Copies the text of XPath child elements; if there are several, the
                            // last one wins.
                            NodeList childs = t.getElement().getChildNodes();

                            for (int jj = 0; jj < childs.getLength(); jj++) {
                                Node child = childs.item(jj);
                                if (child.getNodeType() == Node.ELEMENT_NODE && "XPath".equals(child.getLocalName())) {

                                    transformConf.setXPath(WSSecurityHelper.getTextNodeValue((Element) child));
                                }
                            }
                        } else {
                            if ("http://schemas.xmlsoap.org/2003/06/STR-Transform".equals(t.getURI())) {
                            } else {
                                if ("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#STR-Transform".equals(t.getURI())) {
                                }
                            }
                        }
                    }
                    // Transforms are replaced only when the reference has them; otherwise the conf
                    // keeps whatever newReference gave it.
                    referenceConf.setTransforms((TransformConf[]) trans.toArray(new TransformConf[0]));
                }

                // Rewritten on every pass with the same result, since the scan does not depend on
                // i.
                receivedSignatureConf.setSignBody(bodySigned ? Boolean.TRUE : Boolean.FALSE);

                KeyInfoConf keyInfoConf = receivedSignatureConf.newKeyInfo();
                // Key info is attached only when setupKeyInfoConf reports success.
                if (keyInfo.setupKeyInfoConf(keyInfoConf)) {
                    receivedSignatureConf.setKeyInfo(keyInfoConf);
                }

            } catch (XMLSecurityException e) {
                // The failure is logged and the loop moves on to the next reference.
                log.error("", e);
            }
        }
        receivedSignatureConf.setReferences((ReferenceConf[]) references.toArray(new ReferenceConf[0]));

        return receivedSignatureConf;
    }

    /**
     * Order matters: the Id is set and the element is placed in the security header through the
     * context, then the key is resolved, key-info children are copied and the signature is
     * computed.
     */
    private void doFinalGenerate() throws WSSecurityException {

        // if there is not signature to generate return
        if (signature == null) return;

        Element signatureElement = signature.getElement();
        if (generateWsuId) {
            signatureElement.setAttribute("Id", sigWsuId);
        }
        getSecurityContext().prependSecurityElement(signatureElement);
        keyInfo.doFinal();
        Key sigKey = keyInfo.getSigningKey();
        // A missing signing key fails with InvalidSecurityToken and names the signature's Id in
        // the message.
        if (sigKey == null) {
            String msg = "The security token referenced in the key info has no mapping to the private or secret key " + sigWsuId;
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", msg);
        }

        // copy the element children of the wrapped key info into the signature's KeyInfo
        Element element = keyInfo.getWrappedKeyInfo().getElement();

        NodeList nodeList = element.getChildNodes();
        // This local keyInfo is the signature's own KeyInfo and shadows the field of the same
        // name.
        KeyInfo keyInfo = signature.getKeyInfo();
        for (int j = 0; j < nodeList.getLength(); j++) {
            // Only element children are copied; text and whitespace nodes are skipped.
            if (nodeList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                keyInfo.addUnknownElement((Element) nodeList.item(j));
            }
        }

        try {
            signature.sign(sigKey);
        } catch (XMLSignatureException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
        }
        // Reached only after a successful sign; on failure the object stays registered with the
        // context.
        getSecurityContext().removeSecurityObject(this);


    }

    /**
     * In receive mode this returns null, and in generate mode it may be a generated Id that was
     * never written to the element.
     */
    public String getWsuId() {
        return sigWsuId;
    }


    /**
     * Turns one ReferenceConf into a Reference on the signature; transforms stay null when the
     * conf lists none, and the digest falls back to SHA-1.
     */
    private void processReference(ReferenceConf reference, XMLSignature signature, SecurityContext securityContext) throws XMLSignatureException {
        Transforms transforms = null;
        TransformConf[] transformConfs = reference.getTransforms();

        if (transformConfs != null) {
            transforms = new Transforms(message);
            for (int j = 0; j < transformConfs.length; j++) {
                TransformConf transformConf = transformConfs[j];
                // Null entries and entries without an algorithm are skipped without error.
                if (transformConf != null) {
                    String transformAlg = transformConf.getAlgorithm();
                    try {
                        if (transformAlg != null) {
                            if (transformAlg.equals("http://www.w3.org/TR/1999/REC-xpath-19991116")) {
                                // Namespace prefixes are bound before the XPath expression is set,
                                // so prefixes used in the expression can resolve.
                                XPathContainer xpath = new XPathContainer(message);
                                setXPathNamespaces(xpath, transformConf.getProperties());
                                xpath.setXPath(transformConf.getXPath());
                                transforms.addTransform(transformAlg, xpath.getElementPlusReturns());
                            } else {
                                // STR-Transform with an strCanonicalizationAlg property gets a
                                // CanonicalizationMethod parameter. For a wsse namespace outside
                                // RC_SECURITY_URI_LIST it is a plain signature-namespace element
                                // under the given algorithm URI; otherwise it is wrapped in
                                // wsse:TransformationParameters and the algorithm is switched to
                                // the OASIS STR-Transform URI. Without the property it is added
                                // with no parameter.
                                if (transformAlg.equals("http://schemas.xmlsoap.org/2003/06/STR-Transform")) {
                                    String canonicalizationMethod = WSSecurityHelper.getPropertyValue(transformConf.getProperties(), "strCanonicalizationAlg");
                                    if (canonicalizationMethod != null) {
                                        org.w3c.dom.Element parameter = null;
                                        String wsseNamespace = securityContext.getWsseNamespace();
                                        if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
                                            parameter = XMLUtils.createElementInSignatureSpace(message, "CanonicalizationMethod");
                                            parameter.setAttribute("Algorithm", canonicalizationMethod);
                                        } else {
                                            // the CanonicalizationMethod is wrapped in wsse:TransformationParameters
                                            // and the OASIS STR-Transform algorithm is used
                                            Document messageDocument = securityContext.getMessageDocument();
                                            parameter = messageDocument.createElementNS(wsseNamespace, WSSecurityImpl.getWssePrefix() + ":" + "TransformationParameters");
                                            org.w3c.dom.Element canonicalizationMethodParameter = XMLUtils.createElementInSignatureSpace(message, "CanonicalizationMethod");
                                            parameter.appendChild(canonicalizationMethodParameter);
                                            canonicalizationMethodParameter.setAttribute("Algorithm", canonicalizationMethod);

                                            transformAlg = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#STR-Transform";
                                        }
                                        transforms.addTransform(transformAlg, parameter);
                                    } else {
                                        transforms.addTransform(transformAlg);
                                    }
                                } else {
                                    transforms.addTransform(transformAlg);
                                }
                            }
                        }
                    } catch (TransformationException e) {
                        // An algorithm the transform library rejects is reported as
                        // wsse:UnsupportedAlgorithm.
                        throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedAlgorithm", e, log);
                    }
                }
            }
        }

        String digestAlgorithm = reference.getDigestAlgorithm();
        if (digestAlgorithm == null) digestAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";

        // The reference URI is passed through unchanged; for the Body reference it has the "#id"
        // form.
        signature.addDocument(reference.getRefUri(), transforms, digestAlgorithm);
    }

    /**
     * Each xpathNsMap property binds one prefix from a value such as "s=urn:x", giving prefix "s"
     * and namespace "urn:x"; a value with a single token is ignored.
     */
    private void setXPathNamespaces(XPathContainer xpath, PropertyConf[] properties) {
        if (properties == null) return;

        for (int i = 0; i < properties.length; i++) {
            PropertyConf property = properties[i];
            if (property != null) {
                if ("xpathNsMap".equals(property.getPropertyName())) {
                    String value = property.getPropertyValue();

                    StringTokenizer st = new StringTokenizer(value, "=");
                    if (st.hasMoreTokens()) {
                        String prefix = st.nextToken();
                        if (st.hasMoreTokens()) {
                            String namespace = st.nextToken();
                            try {
                                xpath.setXPathNamespaceContext(prefix, namespace);
                            } catch (XMLSecurityException e) {
                                // A rejected binding is reported as wsse:InvalidSecurity.
                                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * retrieves wsu:ID for body
     */
    public String processBodyId() {
        // Index 0 is the id the context reports for the SOAP Body.
        return getSecurityContext().getWsuIdFor(0);
    }

    /**
     * Create default reference to the soap body, using the exclusive canonicalization transform.
     */
    private ReferenceConf createDefaultReferenceTo(String bodyId) {
        // The conf is created as a runtime configurable and narrowed, not taken from the message
        // conf. Example: bodyId "b1" gives the URI "#b1".
        Configurable config = Configurator.newRuntimeConfigurable();
        ReferenceConf referenceConf = (ReferenceConf) config.narrow(ReferenceConf.class);
        referenceConf.setRefUri("#" + bodyId);
        referenceConf.setDigestAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        TransformConf transformConf = referenceConf.newTransform();
        transformConf.setAlgorithm("http://www.w3.org/2001/10/xml-exc-c14n#");
        referenceConf.setTransforms(new TransformConf[]{transformConf});
        return referenceConf;
    }
}
