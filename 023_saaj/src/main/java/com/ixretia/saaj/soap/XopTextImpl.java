/*
 * A text node whose content lives in an MTOM attachment named by href. The base64 text is read
 * from the registry held by the root SOAPEnvelopeImpl and is then cached in text. Detaching the
 * node marks its attachment as removed. Cloning keeps the href link when the target is a
 * SOAPElementImpl.
 */
package com.ixretia.saaj.soap;

import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistry;
import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistryException;

import javax.xml.rpc.JAXRPCException;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.ixretia.wasp.soap.XopNode;

public class XopTextImpl extends TextImpl implements XopNode {

	private String href;

	public XopTextImpl(String href) {
		this.href = href;
	}

	public String getValue() {
		// A null text means it has not been read yet. After the first read, later calls skip the
		// registry.
		if (text == null) {
			MtomAttachmentRegistry mtom = getMtomAttachmentRegistry();
			// A node that is not under an envelope cannot load its content.
			if (mtom == null)
				throw new IllegalStateException("MtomAttachmentRegistry not available");
			try	{
				text = mtom.getAsBase64(href);
			} catch (MtomAttachmentRegistryException e) {
				throw new JAXRPCException("Failed to read an MTOM attachment", e);
			}
		}
		return text;
	}

	public void detachNode() {
		MtomAttachmentRegistry mtomAttRegistry = getMtomAttachmentRegistry();
		if (mtomAttRegistry != null) {
			// If the node is not attached, it is only detached.
			mtomAttRegistry.markAsRemoved(href);
		}
		super.detachNode();
	}

	private MtomAttachmentRegistry getMtomAttachmentRegistry() {
		Node current = this;
		// Climbs to the topmost ancestor, and a registry is returned only if that ancestor is a
		// SOAPEnvelopeImpl.
		for (Node parent = this.parent; parent != null; parent = parent.getParentElement())
			current = parent;
		if (current instanceof SOAPEnvelopeImpl)
			return ((SOAPEnvelopeImpl) current).mtomAttRegistry;
		return null;
	}

	SOAPElement getXopInclude() throws SOAPException {
		SOAPElementImpl xi = new SOAPElementImpl();
		// Only the parent field is set, so the element is not added to the parent's children.
		xi.parent = parent;
		NameImpl xopIncludeName = new NameImpl("Include", "xop", "http://www.w3.org/2004/08/xop/include");
		xi.setName(xopIncludeName);
		xi.addNamespaceDeclaration("xop", "http://www.w3.org/2004/08/xop/include");
		NameImpl hrefName = new NameImpl("href", "", "");
		xi.addAttribute(hrefName, href);
		return xi;
	}

	public void addCloneTo(SOAPElement soapElement) throws SOAPException {
		if (soapElement instanceof SOAPElementImpl) {
			XopTextImpl clone = new XopTextImpl(href);
			// Copies the cached text, which may still be null, so the clone loads it lazily
			// itself.
			clone.text = this.text;
			clone.parent = soapElement;
			SOAPElementImpl soapElementImpl = (SOAPElementImpl) soapElement;
			// Bumps elementModCount by hand because the clone goes straight into subelements.
			soapElementImpl.elementModCount++;
			soapElementImpl.subelements.add(clone);
		} else {
			// Other SOAPElement types get plain text, which forces the attachment to be read now.
			soapElement.addTextNode(getValue());
		}
	}
}
