/*
 * Builds an XML Encryption ReferenceList for an outgoing message, or processes one found in a
 * received message. The configuration constructor resolves each local URI against security objects
 * already registered in the context. The referenced EncryptedData or EncryptedKey objects must
 * therefore exist before this one is created. The element constructor only parses the received
 * list. doFinal then either prepends the built element to the security header or resolves and
 * finishes every referenced item and records what was received.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.encryption.Reference;
import com.ixretia.wasp.security.secext.encryption.ReferenceList;
import com.ixretia.wasp.security.secext.encryption.XMLCipher;
import com.ixretia.wasp.security.secext.encryption.XMLEncryptionException;

import java.util.Iterator;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.EncryptionReferenceConf;
import org.ixretia.wasp.security.ws.conf.ReferenceListConf;
import org.w3c.dom.Element;

/**
 * This class allows both create and processing of Reference List in WS-Security
 */
public class ReferenceListObject extends WSSecurityObject {
    private static final Category cat = Category.getCategory(ReferenceListObject.class.getName());
    private String wsuId;
    private ReferenceList referenceList;
    /**
     * Factory tied to the message document; it parses received lists and serialises built ones.
     */
    protected XMLCipher.Factory factory;
    /**
     * Set only by the element constructor, so it stays null when the list is generated from
     * configuration.
     */
    protected Element referenceListElement;
    
    
    /**
     * Creates processor for referenceList
     * @param securityContext a security context
     * @param referenceListConfiguration a reference list configuration
     * @throws WSSecurityException if an error occurred
     */
    public ReferenceListObject(SecurityContext securityContext,
			       ReferenceListConf referenceListConfiguration) throws WSSecurityException {
	super(securityContext, referenceListConfiguration);
	factory = XMLCipher.getFactory(getSecurityContext().getMessageDocument());
	wsuId = referenceListConfiguration.getWsuId();
	EncryptionReferenceConf[] configurations = referenceListConfiguration.getReferences();
	// A missing reference array is treated as empty, which yields an empty ReferenceList.
	if (configurations == null) {
	    configurations = new  EncryptionReferenceConf[0];
	}
	referenceList = new com.ixretia.wasp.security.secext.encryption.ReferenceList();
	for (int i = 0; i < configurations.length; i++) {
	    EncryptionReferenceConf refConf = configurations[i];
	    String uri = refConf.getRefUri();
	    // Only same-document references are accepted. "#enc1" is looked up by the id "enc1", and
	    // anything without a leading '#' is rejected.
	    if (!uri.startsWith("#")) {
		throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "ReferenceList can have local references only", cat);
	    }
	    WSSecurityObject referentionableObject = getSecurityContext().resolveSecurityObjectById(uri.substring(1));
	    Reference reference = null;
	    if (referentionableObject == null) {
		throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "ReferenceList's reference \"" + uri + "\" not found", cat);
	    } else if (referentionableObject instanceof EncryptedDataObject) {
		// Besides adding a DataReference, the resolved EncryptedDataObject is flagged as
		// referenced by this list.
		reference = ReferenceList.newDataReference(uri);
		((EncryptedDataObject)referentionableObject).setReferenced();
	    } else if (referentionableObject instanceof EncryptedKeyObject) {
		reference = ReferenceList.newKeyReference(uri);
	    } else {
		throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
				"ReferenceList's reference \"" + uri + "\" does not refere to EncryptedData or EncryptedKey", cat);
	    }
	    referenceList.add(reference);
	}
    }

    /**
     * Creates referenceList processor
     * @param securityContext a security context
     * @param refereceListElement reference list element
     * @throws WSSecurityException if an error occurred
     */
    public ReferenceListObject(SecurityContext securityContext, Element refereceListElement) throws WSSecurityException {
        super(securityContext, refereceListElement);
        try {
	    factory = XMLCipher.getFactory(getSecurityContext().getMessageDocument());
	    referenceListElement = refereceListElement;
            // Parsing errors from the factory surface as wsse:InvalidSecurity.
            referenceList = factory.newReferenceList(refereceListElement);
        } catch (XMLEncryptionException e) {
	    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
        }
    }

    public void doFinal() throws WSSecurityException {
	// In generate mode the built list is emitted. Any other mode treats the list as received and
	// processes each reference.
	if (getMode() == PM_GENERATE) {
            getSecurityContext().prependSecurityElement(factory.toElement(referenceList));
	} else {
	    for (Iterator i  = referenceList.getReferences(); i.hasNext(); ) {
		Reference reference = (Reference)i.next();
		String uri = reference.getURI();
		if (!uri.startsWith("#")) {
		    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "ReferenceList supports local reference only", cat);
		}
		Element element = getSecurityContext().resolveElementById(uri.substring(1));
		if (element == null) {
		    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "ReferenceList does not refere to element in message", cat);
		}
		String localName = element.getLocalName();
		String namespaceURI = element.getNamespaceURI();
		// Both the reference kind and the element's namespace and local name must agree. A
		// DataReference that resolves to an EncryptedKey element, for example, is rejected.
		if (reference.getRefType() == Reference.DATA_REFERENCE
		    && "http://www.w3.org/2001/04/xmlenc#".equals(namespaceURI)
		    && "EncryptedData".equals(localName)) {
		    // A fresh handler is built from the resolved element and finished at once, so items
		    // are processed in list order.
		    EncryptedDataObject encryptedData = new EncryptedDataObject(getSecurityContext(), element);
		    encryptedData.doFinal();
		} else if (reference.getRefType() == Reference.KEY_REFERENCE
		    && "http://www.w3.org/2001/04/xmlenc#".equals(namespaceURI)
		    && "EncryptedKey".equals(localName)) {
		    EncryptedKeyObject encryptedKey = new EncryptedKeyObject(getSecurityContext(), element);
		    encryptedKey.doFinal();
		} else {
		    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "referenceList does not refere to encryptedData or encryptedKey", cat);
		}
	    }
	    // Reached only when every reference was processed; any failure above throws before the
	    // received configuration is recorded.
	    getSecurityContext().addReceivedReferenceListConf(getReceivedConf());
	}
    }
    
    public String getWsuId() {
        return wsuId;
    }

    /**
     * Rebuilds a configuration describing the received list. The references are counted in a first
     * pass to size the array and then copied in a second pass over a fresh iterator.
     */
    protected ReferenceListConf getReceivedConf() {
	ReferenceListConf rlc = getSecurityContext().getMessageConf().newReferenceList();
	int cnt = 0;
	for (Iterator i  = referenceList.getReferences(); i.hasNext(); ) {
	    i.next();
	    cnt++;
	}
	EncryptionReferenceConf[] conf = new EncryptionReferenceConf[cnt];
	rlc.setReferences(conf);
	rlc.setWsuId(getWsuId());
	// The element constructor never sets wsuId, so for received lists the id falls back to the one
	// read from the element.
	if (rlc.getWsuId() == null) {
	    rlc.setWsuId(WSSecurityHelper.getWsuIdFromElement(referenceListElement));
	}
	
	int i = 0;
	for (Iterator ri  = referenceList.getReferences(); ri.hasNext(); ) {
	    Reference reference = (Reference)ri.next();
	    String uri = reference.getURI();
	    conf[i] = rlc.newReference();
	    conf[i].setRefUri(uri);
	    i++;
	}
	return rlc;
    }
}
