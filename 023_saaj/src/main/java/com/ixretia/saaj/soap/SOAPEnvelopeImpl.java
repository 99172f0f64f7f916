/*
 * Models a SOAP 1.1 envelope that holds at most one header and one body, and supplies them to
 * callers and to parsing. The cached `header` and `body` fields and the `usedHeader`/`usedBody`
 * flags are shared by every method. `getSOAPElement` either hands out a node already stored in
 * those fields or takes a fresh one from `SAAJNodePool`. `getHeader` and `getBody` return the
 * cached node when `readSubelements` and the flags allow, and otherwise scan the child elements.
 * `recycleNode` clears all this state before the node goes back to the pool.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.IParsingNode;
import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.factories.NameFactory;
import com.ixretia.saaj.soap.pools.SAAJNodePool;
import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistry;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

/** SOAPEnvelope.
 *
 */
public class SOAPEnvelopeImpl extends SOAPElementImpl
        implements SOAPEnvelope, IParsingNode {

    /**
     * Shared by every envelope; `createName` draws a fresh `NameImpl` from it on each call.
     */
    private static final NameFactory NAME_FACTORY = new NameFactory();

    /**
     * Set once a body has been found, added or handed out; `hasFault` returns false while it is
     * false.
     */
    public boolean usedBody = false;
    public boolean usedHeader = false;

    /**
     * Cached body and header, set by `addBody`/`addHeader` or `getSOAPElement` and cleared by
     * `recycleNode`.
     */
    SOAPBodyImpl body;
    SOAPHeaderImpl header;

    MtomAttachmentRegistry mtomAttRegistry = null;

    /**
     * Fills the three fields of a new `NameImpl` directly, so the arguments are stored exactly as
     * given, nulls included.
     */
    public Name createName(String localName, String prefix, String uri) throws SOAPException {
        NameImpl name = (NameImpl) NAME_FACTORY.getNewInstance();
        name.localName = localName;
        name.prefix = prefix;
        name.uri = uri;
        return name;
    }

    public Name createName(String localName) throws SOAPException {
        return createName(localName, "", "");
    }

    public SOAPHeader getHeader() throws SOAPException {
        // The cache is trusted only when `readSubelements` is nonzero and the header has been
        // marked used; otherwise the children are scanned.
        if (readSubelements!=0 && header!=null && usedHeader) return header;

        Name headerName = getHeaderName();
        Iterator it = getChildElements();

        // Only the first `SOAPElement` child decides the result: a header there is returned, and
        // any other element makes the method return null at once. Non-element children such as
        // text are skipped.
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof SOAPElement) {
                SOAPElement soapElement = (SOAPElement) o;
                if (headerName.equals(soapElement.getElementName())) {
                    usedHeader = true;
                    return (SOAPHeader) soapElement;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as `getHeader` but never consults the cached field, so `addHeader` sees the real
     * child list.
     */
    public SOAPHeader getHeaderInternal() throws SOAPException {
        Name headerName = getHeaderName();
        Iterator it = getChildElements();

        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof SOAPElement) {
                SOAPElement soapElement = (SOAPElement) o;
                if (headerName.equals(soapElement.getElementName())) {
                    usedHeader=true;
                    return (SOAPHeader) soapElement;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public SOAPBody getBody() throws SOAPException {
        // Cache rule: with `readSubelements` equal to 1 the body is trusted only if no header is
        // in use; with a value above 1 any cached body is returned.
        if ( (readSubelements == 1 && !usedHeader && body != null) ||
             (readSubelements>1 && body!=null)) {
            return body;
        }
      Name bodyName = getBodyName();
        Iterator it = getChildElements();

        // Unlike the header scan, every element child is checked, and the first one whose name
        // equals the body name is returned.
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof SOAPElement) {
                SOAPElement soapElement = (SOAPElement) o;
                if (bodyName.equals(soapElement.getElementName())) {
                  usedBody = true;
                  return (SOAPBody) soapElement;
                }
            }
        }
        return null;
    }

    public SOAPBody getBodyInternal() throws SOAPException {

      Name bodyName = getBodyName();
        Iterator it = getChildElements();


        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof SOAPElement) {
                SOAPElement soapElement = (SOAPElement) o;
                if (bodyName.equals(soapElement.getElementName())) {
                    usedBody = true;
                    return (SOAPBody) soapElement;
                }
            }
        }
        return null;
    }

    public SOAPHeader addHeader() throws SOAPException {
        SOAPHeader header = getHeaderInternal();
        if (header == null) {
            // Inserted at position 0, ahead of any other child, with a clone of the constant name
            // instead of the constant itself.
            header =  (SOAPHeader)addChildElement(0,(Name)((NameImpl)getHeaderName()).clone() );
            this.header = (SOAPHeaderImpl) header;
            usedHeader = true;
            return header;
        } else {
            throw new SOAPException(
                    "Can't add a header when one is already present.");
        }
    }

    public SOAPBody addBody() throws SOAPException {
        SOAPBody body = getBodyInternal();
        if (body == null) {
            // Passes position 1 to `addChildElement`, directly after a header at position 0.
            body =  (SOAPBody)addChildElement(1,(Name)((NameImpl)getBodyName()).clone());
            this.body = (SOAPBodyImpl) body;
            usedBody = true;
            return body;
        } else {
            throw new SOAPException(
                    "Can't add a body when one is already present.");
        }
    }

    /** Buffer the elements and and return one of them based on fully qualified name.
     * @param name of elment
     * @return buffered element
     */
    public SOAPElement getSOAPElement(Name name) {
        // A body or header stored earlier and not yet marked used is handed out once with its name
        // unchanged. Otherwise a pooled node replaces the field. For example, after `setEmpty` a
        // stored body is returned by the next body request, and a second request gets a new pooled
        // body.
        SOAPElementImpl element = null;
        if (name.equals(getBodyName())) {
            if (!usedBody && body!=null){
                usedBody=true;
                return body;
            }
            usedBody = true;
            element= newBody();
            body=(SOAPBodyImpl) element;
        } else if (name.equals(getHeaderName())) {
            if (!usedHeader && header!=null) {
                usedHeader=true;
                return header;
            }
            usedHeader=true;
            element=newHeader();
            header=(SOAPHeaderImpl) element;
        } else {
            throw new RuntimeException(
                    "Invalid element in SOAPEnvelope context: " +
                    name.getQualifiedName());
        }

        // Only new pooled nodes get this cloned name; a reused node keeps its own.
        element.name = (Name) ((NameImpl)name).clone();
        return element;
    }


    /**
     * Drops the references and flags before the superclass recycles the node, so a pooled envelope
     * does not carry a previous message's header or body.
     */
    public void recycleNode() {
        usedBody = false;
        usedHeader = false;
        header = null;
        body = null;
        mtomAttRegistry = null;
        super.recycleNode();
    }

    /** Indicates if body is used.
     * @return usedBody value
     */
    public boolean isUsedBody() {
      return usedBody;
    }

    /**
     * Set envelope to empty state
     */
    public void setEmpty() {
        // Clears only the flags. The stored header and body stay, so `getSOAPElement` will hand
        // them out again.
        usedBody = false;
        usedHeader = false;
    }

    void setMtomRegistry(MtomAttachmentRegistry mtom){
        mtomAttRegistry=mtom;
    }
    /**
     * Every lookup and `getSOAPElement` compares against these two names, which are the SOAP 1.1
     * constants.
     */
    protected Name getHeaderName() {
        return SOAP11Constants.HEADER;
    }

    protected Name getBodyName() {
        return SOAP11Constants.BODY;
    }

    protected SOAPElementImpl newHeader() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.HEADER);
    }

    protected SOAPElementImpl newBody() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.BODY);
    }

    public boolean hasFault() throws SOAPException {
        // A body that was never marked used is treated as having no fault, without any lookup.
        if (!usedBody) return false;
        return getBody().hasFault();
    }
}
