/*
 * Builds and applies one XML Encryption EncryptedData block inside a SOAP message, either from
 * configuration when generating or from a received element when processing. The configuration
 * constructor checks the algorithm, its properties and the single target, and builds the
 * EncryptedData model. doFinal later runs encryption or decryption depending on the mode.
 * Encryption fetches the key and IV, serializes the target, encrypts it and swaps the result into
 * the document. Decryption parses the plaintext in the namespace context of the EncryptedData's
 * parent, splices it back into the document and records an EncryptedDataConf describing what was
 * received. Both constructors register the object with the SecurityContext. In generate mode,
 * setReferenced must be called before doFinal.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.EncryptionMethodParams;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.OAEPParams;
import com.ixretia.wasp.security.secext.encryption.CipherData;
import com.ixretia.wasp.security.secext.encryption.EncryptedData;
import com.ixretia.wasp.security.secext.encryption.EncryptionMethod;
import com.ixretia.wasp.security.secext.encryption.XMLCipher;
import com.ixretia.wasp.security.secext.encryption.XMLEncryptionException;
import com.ixretia.wasp.security.secext.exceptions.Base64DecodingException;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.Base64;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.provider.WSProviderHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.EncryptedDataConf;
import org.ixretia.wasp.security.ws.conf.KeyInfoConf;
import org.ixretia.wasp.security.ws.conf.OrderedElementConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EncryptedDataObject extends EncryptedTypeObject {
    private static final Category cat = Category
            .getCategory(EncryptedDataObject.class.getName());

    /**
     * Configured IV; when null and the algorithm needs one, doFinalEncryption fills it with random
     * bytes of the algorithm's IV length.
     */
    protected byte[] encryptingIV;
    /**
     * Holds the wsu id of the element to encrypt when generating; after decryption, the Id found
     * on the restored node.
     */
    protected String targetId;
    /**
     * True when only the target's children are encrypted or restored, false when the whole element
     * is replaced.
     */
    protected boolean processContent;
    /**
     * Set only by the parsing constructor; decryption and getReceivedConf use it as the node to
     * replace.
     */
    protected Element encryptedDataElement;
    protected WSKeyInfo wsKeyInfo;
    protected XMLCipher.Factory factory;
    /**
     * Starts false; doFinalEncryption refuses to run until setReferenced flips it.
     */
    protected boolean referenced;

    /**
     * Builds the outgoing EncryptedData from configuration and validates it. The cipher data
     * starts as a value type whose value is filled in during encryption. Without a configured
     * algorithm, triple-DES CBC is used. RSA-OAEP takes only OAEPParams and OAEPDigest properties,
     * and the digest is mandatory. Any other algorithm must have no properties. Exactly one target
     * is allowed: the SOAP Body, whose content only may be encrypted, or an explicit target id.
     * Both or neither throw.
     */
    public EncryptedDataObject(SecurityContext sc, OrderedElementConf dconf)
            throws WSSecurityException {
        super(sc, dconf);
        try {
            EncryptedDataConf ndconf = (EncryptedDataConf) dconf;
            wsKeyInfo = new WSKeyInfoImpl(this, ndconf.getKeyInfo());
            referenced = false;
            factory = XMLCipher.getFactory(getSecurityContext()
                    .getMessageDocument());
            EncryptedData ed = factory.newEncryptedData(factory.newCipherData(CipherData.VALUE_TYPE));
            String emalg = ndconf.getEncryptionMethodAlgorithm();
            if (emalg == null) {
                emalg = "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
            }
            EncryptionMethod em = factory.newEncryptionMethod(emalg);
            PropertyConf[] emprop = ndconf.getEncryptionMethodProperties();
            if (em.getAlgorithm().equals("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p")) {
                String digest = null;
                byte[] params = null;
                if (emprop != null) {
                    for (int i = 0; i < emprop.length; i++) {
                        if ("OAEPParams".equals(emprop[i].getPropertyName())) {
                            // Decoding checks that the configured value is valid Base64; it is
                            // re-encoded before being handed to the encryption method.
                            params = Base64.decode(emprop[i].getPropertyValue());
                        } else if ("OAEPDigest".equals(emprop[i].getPropertyName())) {
                            digest = emprop[i].getPropertyValue();
                        } else {
                            // Any unknown property name aborts construction, even when the OAEP
                            // properties are also present.
                            throw WSSecurityHelper.reportWsSecurityException(
                                    "wsse:UnsupportedAlgorithm",
                                    "encryptedKey has encryption method properties that selected algorithm does not supports", cat);
                        }
                    }
                }
                if (digest == null) {
                    throw WSSecurityHelper.reportWsSecurityException(
                            "wsse:UnsupportedAlgorithm",
                            "RSA-OAEP algorithm's digest parameter is mandatory", cat);
                }
                if (params != null) {
                    em.setOAEPparams(Base64.encode(params).getBytes());
                }
                em.setOAEPDigestAlgorithm(digest);
            } else {
                if (emprop != null && emprop.length != 0) {
                    throw WSSecurityHelper.reportWsSecurityException(
                            "wsse:UnsupportedAlgorithm",
                            "encryptedKey has encryption method properties that selected algorithm does not supports", cat);
                }
            }
            ed.setEncryptionMethod(em);
            ed.setId(ndconf.getWsuId());

            // A null flag means element encryption, and the Type URI ends in Element rather than
            // Content.
            boolean encryptContent = (ndconf.getEncryptElementContent() == null) ? false :
                    ndconf.getEncryptElementContent().booleanValue();
            ed.setType("http://www.w3.org/2001/04/xmlenc#" + (encryptContent ? "Content" : "Element"));

            setEncryptedTypeHolder(ed);
            encryptingIV = ndconf.getIV();
            processContent = (ndconf.getEncryptElementContent() == null) ? false :
                    ndconf.getEncryptElementContent().booleanValue();

            boolean encryptBody = (ndconf.getEncryptBody() == null) ? false :
                    ndconf.getEncryptBody().booleanValue();
            if (encryptBody) {
                if (ndconf.getEncryptionTargetId() != null) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                            "both encryptBody and TargetId set for encryptedData; id=" + dconf.getWsuId(), cat);
                }
                // A Body target may only have its content encrypted, so Body with element mode is
                // rejected.
                if (processContent == false) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                            "Only message Body element's content can be encrypted", cat);
                }
                // Index 0 is asked of the context as the Body's wsu id, which then becomes the
                // target id.
                String bodyId = getSecurityContext().getWsuIdFor(0);
                setTargetId(bodyId);
            } else {
                if (ndconf.getEncryptionTargetId() == null) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                            "neither body or targetId was set for encryptedData; id=" + dconf.getWsuId(), cat);
                }
                setTargetId(ndconf.getEncryptionTargetId());
            }
        } catch (XMLEncryptionException ex) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", ex, cat);
        } catch (Base64DecodingException ex) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", ex, cat);
        }
        // Registration happens only after every check has passed, so a rejected configuration is
        // never added to the context.
        getSecurityContext().addSecurityObject(this);
    }

    /**
     * Dispatches on the processing mode: PM_GENERATE encrypts, and every other mode decrypts.
     */
    @Override
    public void doFinal() throws WSSecurityException {
        if (getMode() == PM_GENERATE) {
            doFinalEncryption();
        } else    // decryption mode
        {
            doFinalDecryption();
        }
    }

    /**
     * Wraps a received EncryptedData element for later decryption. The element is parsed into the
     * model, and content mode is inferred from its Type. Its KeyInfo is kept for key lookup.
     */
    public EncryptedDataObject(SecurityContext sc, Element enDataEl)
            throws WSSecurityException {
        super(sc, enDataEl);
        try {
            encryptedDataElement = enDataEl;
            factory = XMLCipher.getFactory(getSecurityContext()
                    .getMessageDocument());
            EncryptedData encryptedData = factory.newEncryptedData(encryptedDataElement);
            if (encryptedData == null) {
                throw WSSecurityHelper.reportWsSecurityException(
                        "wsse:InvalidSecurity", "encryptedData load failed", cat);
            }
            setEncryptedTypeHolder(encryptedData);
            processContent = (getType() == TYPE_ENCRYPTEDDATACONTENT);
            wsKeyInfo = new WSKeyInfoImpl(this, encryptedData.getKeyInfo());
        } catch (XMLEncryptionException ex) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", ex, cat);
        }
        getSecurityContext().addSecurityObject(this);
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Encrypts the target element and writes the EncryptedData into the message. The key comes
     * first from the transported key of an encrypting key and then from the KeyInfo. An IV is
     * generated when none was configured and the algorithm uses one.
     */
    protected void doFinalEncryption() throws WSSecurityException {
        if (!referenced) {
            throw WSSecurityHelper.reportWsSecurityException(
                    "wsse:InvalidSecurity",
                    "EncryptedData is not referenced from neither EncryptedKey nor" +
                            " ReferenceList, wsu:Id=" + getWsuId(), cat);
        }
        // KeyInfo must be finalized before its wrapped form is attached to the EncryptedData and
        // before a key is asked of it.
        wsKeyInfo.doFinal();
        getEncryptedTypeHolder().setKeyInfo(wsKeyInfo.getWrappedKeyInfo());
        String trgId = getTargetId();

        //first try transportedKey
        Key encryptionKey = null;
        if (getEncryptingKey() != null) {
            encryptionKey = getEncryptingKey().getTransportedKey(this);
        }
        //next try WSKeyInfo
        if (encryptionKey == null) {
            encryptionKey = wsKeyInfo.getEncryptingKey();
        }
        if (encryptionKey == null) {
            throw WSSecurityHelper.reportWsSecurityException(
                    "wsse:InvalidSecurity",
                    "cannot get key for encryption of EncryptedData; id=" + getWsuId(), cat);
        }

        com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod em = getEncryptionMethod();
        if (!em.getUsableInEncryptedData()) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                    "EncryptedData algorithm is not usable; id=" + getWsuId(), cat);
        }
        if (encryptingIV == null && em.getIvLength() > 0) {
            encryptingIV = WSSecurityHelper.getRandomBytes(em.getIvLength());
        }

        byte[] contentData = null;
        // The target is looked up by id at this point, so it must still be in the message document
        // when doFinal runs.
        Element processedElement = WSIdResolver.getElementById(getSecurityContext()
                .getMessageDocument(), trgId);
        if (processedElement == null) {
            throw WSSecurityHelper.reportWsSecurityException(
                    "wsse:InvalidSecurity", "cannot resolve element id=" + trgId, cat);
        }
        String encryptedData;

        try {
            // In content mode only the children are serialized; otherwise the element itself is.
            // The serialized text is encrypted as UTF-8 bytes.
            contentData = XMLCipher.serialize(processedElement, processContent)
                    .getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw WSSecurityHelper
                    .reportWsSecurityException("wsse:InvalidSecurity", ex, cat);
        } catch (XMLEncryptionException ex) {
            throw WSSecurityHelper
                    .reportWsSecurityException("wsse:InvalidSecurity", ex, cat);
        }

        try {
            // With no IV at this point the algorithm's IV length is zero, so the two-argument form
            // is used.
            if (encryptingIV == null) {
                encryptedData = em.encryptB64(contentData, encryptionKey);
            } else {
                encryptedData = em.encryptB64(contentData, encryptionKey, encryptingIV);
            }
        } catch (XMLSecurityException xse) {
            throw WSSecurityHelper.reportWsSecurityException(
                    "wsse:InvalidSecurity", xse, cat);
        }

        try {
            getEncryptedTypeHolder().getCipherData().setCipherValue(factory.newCipherValue(encryptedData));
        } catch (XMLEncryptionException ex) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", ex, cat);
        }

        Element encDataElement = factory.toElement((EncryptedData)getEncryptedTypeHolder());

        // In content mode every existing child is removed and the EncryptedData becomes the only
        // child, so the target element and its id stay in place. In element mode the target is
        // replaced outright.
        if (processContent) {
            Node aChild = processedElement.getFirstChild();
            while (aChild != null) {
                processedElement.removeChild(aChild);
                aChild = processedElement.getFirstChild();
            }

            processedElement.appendChild(encDataElement);
        } else {
            Node parent = processedElement.getParentNode();
            parent.replaceChild(encDataElement, processedElement);
        }
    }

    /**
     * Decrypts the cipher value and restores the plaintext into the document in place of the
     * EncryptedData element. Unlike encryption, there is no fallback here. When an encrypting key
     * exists, only its transported key is used, and a null result throws.
     */
    protected void doFinalDecryption() throws WSSecurityException {
        try {
            wsKeyInfo.doFinal();
            Key encryptionKey;

            if (getEncryptingKey() != null) {
                encryptionKey = getEncryptingKey().getTransportedKey(this);
            } else {
                encryptionKey = wsKeyInfo.getDecryptingKey();
            }

            if (encryptionKey == null) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                        "cannot get key for decryption of EncryptedData; id=" + getWsuId(), cat);
            }

            com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod em = getEncryptionMethod();

            if (!em.getUsableInEncryptedData()) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedAlgorithm",
                        "EncryptedData algorithm is not usable; id=" + getWsuId(), cat);
            }

            byte[] encryptedData = getEncryptedTypeHolder().getCipherData().getCipherValue().getValue();

            // The stored cipher value bytes are Base64 text, so they are turned back into a string
            // for decryptB64.
            byte[] decryptedData = em.decryptB64(new String(encryptedData, "UTF-8"), encryptionKey);
            Element parent = (Element) encryptedDataElement.getParentNode();

            // The plaintext is parsed in the namespace context of the parent, so prefixes declared
            // only in the surrounding message still resolve.
            Element xmlReplacement = getReplacement(new String(decryptedData, "UTF-8"), parent);
            Document currentDoc = encryptedDataElement.getOwnerDocument();

            Element targetNode = null;
            // Content mode inserts each decrypted node before the EncryptedData element, which
            // keeps their order, and then removes that element. The parent becomes the target
            // node.
            if (processContent) {
                NodeList nl = xmlReplacement.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    Node newnode = currentDoc.importNode(nl.item(i), true);
                    parent.insertBefore(newnode, encryptedDataElement);
                }
                parent.removeChild(encryptedDataElement);
                targetNode = parent;
            } else {
                // Element mode requires exactly one child node. For example, leading whitespace
                // before the element makes two children and is rejected.
                if (xmlReplacement.getChildNodes().getLength() != 1) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                            "EncryptedData encrypts element but there is not just one Element after decryption", cat);
                }
                targetNode = (Element) currentDoc.importNode(xmlReplacement.getFirstChild(), true);
                parent.replaceChild(targetNode, encryptedDataElement);
            }

            // The received configuration is recorded only after the document has been changed, so
            // the target node's Id can be read from it.
            getSecurityContext().addReceivedEncryptedDataConf(getReceivedConf(targetNode));
        } catch (UnsupportedEncodingException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        } catch (XMLSecurityException xse) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", xse, cat);
        }
    }

    /**
     * Wraps the decrypted text in a dummy root element that redeclares every namespace in scope at
     * the insertion point, then parses it and returns that root. For example, if an ancestor
     * declares xmlns:soap, the text becomes <dummy xmlns:soap="..."> plus the plaintext and a
     * closing </dummy>. Parse and IO failures are reported as InvalidSecurity.
     */
    private Element getReplacement(String decryptedDOMString, Element insertionPoint) {
        Document xmlReplacementDom = null;
        //first find all namespaces
        HashMap namespaces = new HashMap();
        this.getDefinedNS(insertionPoint, namespaces);

        StringBuffer sb = new StringBuffer("<dummy");
        Iterator it = namespaces.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String val = (String) namespaces.get(key);
            sb.append(' ').append(key).append("=\"").append(val).append('"');
        }
        sb.append('>').append(decryptedDOMString).append("</dummy>");


        try {
            DocumentBuilder db = WSProviderHelper.getDocumentBuilder();
            xmlReplacementDom = db.parse(new ByteArrayInputStream(sb.toString().getBytes("UTF-8")));
        } catch (ParserConfigurationException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        } catch (SAXException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        } catch (IOException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        }
        return xmlReplacementDom.getDocumentElement();
    }

    /**
     * Collects xmlns attributes from the root down to the given node. The recursion runs first, so
     * declarations nearer the node overwrite those of ancestors with the same name in the map. The
     * null check covers nodes without attributes, such as the document node.
     */
    private void getDefinedNS(Node node, HashMap namespaces) {
        if (node.getParentNode() != null) getDefinedNS(node.getParentNode(),
                namespaces);

        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            if (attr == null) continue;
            // Attributes without a namespace URI are skipped, so only namespace declarations are
            // collected.
            if (attr.getNamespaceURI() == null) continue;
            if (attr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/")) {
                String name = attr.getNodeName();
                String val = attr.getNodeValue();
                namespaces.put(name, val);
            }
        }
    }

    /**
     * Describes a decrypted EncryptedData as configuration, so received security can be compared
     * with expectations. The wsu id falls back to the one on the element. The target id prefers
     * wsu:Id over an unqualified Id attribute and also updates targetId.
     */
    protected EncryptedDataConf getReceivedConf(Element targetNode) {
        EncryptedDataConf conf = getSecurityContext()
                .getMessageConf().newEncryptedData();

        conf.setWsuId(getWsuId());
        if (conf.getWsuId() == null) {
            conf.setWsuId(WSSecurityHelper.getWsuIdFromElement(encryptedDataElement));
        }
        String id = WSSecurityHelper.getAttributeNS(WSSecurity.KNOWN_WSU_URI,
                "Id", targetNode);
        if (id == null) {
            id = WSSecurityHelper.getAttributeNS((String) null, "Id", targetNode);
        }
        setTargetId(id);
        conf.setEncryptionTargetId(id);

        conf.setEncryptBody(Boolean.FALSE);
        // The body flag is set only when the target is the SOAP Body and its parent is the
        // Envelope sitting directly under the document node. A Body element nested elsewhere stays
        // false.
        if ("Body".equals(targetNode.getLocalName())
                && getSecurityContext().getSoapNamespaceUri().equals(targetNode.getNamespaceURI())) {
            Node bodyParent = targetNode.getParentNode();
            Node bodyRoot = bodyParent.getParentNode();
            if ("Envelope".equals(bodyParent.getLocalName())
                    && getSecurityContext().getSoapNamespaceUri().equals(bodyParent.getNamespaceURI())
                    && bodyRoot.getNodeType() == Node.DOCUMENT_NODE) {
                conf.setEncryptBody(Boolean.TRUE);
            }
        }
        conf.setEncryptElementContent(new Boolean(processContent));
        com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod em = getEncryptionMethod();
        conf.setEncryptionMethodAlgorithm(em.getAlgorithmURI());
        EncryptionMethodParams emParams = em.getParams();
        // OAEP properties mirror the configuration form: the digest is stored as a URI, and
        // non-empty parameter bytes are stored Base64-encoded. Either one may be absent.
        if (emParams instanceof OAEPParams) {
            String digestMethod = ((OAEPParams) emParams).getDigestMethodURI();
            byte[] paramBytes = ((OAEPParams) emParams).getOAEPParamBytes();

            PropertyConf pDigest = null;
            if (digestMethod != null) {
                pDigest = conf.newEncryptionMethodProperty();
                pDigest.setPropertyName("OAEPDigest");
                pDigest.setPropertyValue(digestMethod);
            }
            PropertyConf pPbytes = null;
            if (paramBytes != null && paramBytes.length > 0) {
                pPbytes = conf.newEncryptionMethodProperty();
                pPbytes.setPropertyName("OAEPParams");
                pPbytes.setPropertyValue(Base64.encode(paramBytes));
            }

            // When an OAEP method has neither a digest nor parameter bytes, no property array is
            // set.
            if (pDigest != null && pPbytes != null) {
                conf.setEncryptionMethodProperties(new PropertyConf[]{pDigest, pPbytes});
            } else if (pDigest != null) {
                conf.setEncryptionMethodProperties(new PropertyConf[]{pDigest});
            } else if (pPbytes != null) {
                conf.setEncryptionMethodProperties(new PropertyConf[]{pPbytes});
            }
        }
        KeyInfoConf kiconf = conf.newKeyInfo();
        // KeyInfo is attached only when the key info reports that it filled in the configuration.
        if (wsKeyInfo.setupKeyInfoConf(kiconf)) {
            conf.setKeyInfo(kiconf);
        }

        return conf;
    }

    /**
     * Must be called before encryption, or doFinalEncryption rejects this object as unreferenced.
     * The check's message names an EncryptedKey or a ReferenceList as the referrer.
     */
    public void setReferenced() {
        referenced = true;
    }

}
