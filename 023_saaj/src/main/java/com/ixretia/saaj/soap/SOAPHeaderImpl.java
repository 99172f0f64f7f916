/*
 * Models the SOAP header, whose every child created during parsing is a pooled header element.
 * `getHeaderElements` serves both examining and extracting: it collects the header elements whose
 * actor matches the requested one, and detaches them when asked to remove. `recycleNode` also
 * resets the cached header on a parent envelope.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.pools.SAAJNodePool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

public class SOAPHeaderImpl extends SOAPElementImpl implements SOAPHeader {



    public SOAPHeaderElement addHeaderElement(Name name) throws SOAPException {
        return (SOAPHeaderElement) addChildElement(name);
    }

    public Iterator examineHeaderElements(String actor) {
        return getHeaderElements(actor, false);
    }

    public Iterator extractHeaderElements(String actor) {
        return getHeaderElements(actor, true);
    }

    public Iterator getHeaderElements(String actor, boolean remove) {
        // A null or empty actor is normalised to `getDefaultActor()`, which is null here, so such
        // a request matches blocks that have no actor.
        if (actor == null || actor.equals("")) {
            actor = getDefaultActor();
        }
        Iterator it = getChildElements();
        List result = new ArrayList();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof SOAPHeaderElement)) continue;
            SOAPHeaderElement e = (SOAPHeaderElement)o;
            String eActor = e.getActor();
            // Element actors are normalised in the same way before comparison.
            if (eActor == null || eActor.equals("")) {
                eActor = getDefaultActor();
            }
            // Two actors match when both are null or when they are equal ignoring case. For
            // example, a request for null matches an element with no actor attribute, and does not
            // match one whose actor is the next-actor URI.
            if ((eActor == null && actor == null) ||
                (eActor != null && eActor.equalsIgnoreCase(actor))) {
                result.add(e);
            }
        }
        // Nodes are detached only after the scan ends, so the child iterator is not advanced while
        // removal is in progress.
        if (remove)
            for (int j = 0; j < result.size(); j++)
                ((NodeImpl)result.get(j)).detachNode();
        return result.listIterator();
    }

    public SOAPElement getSOAPElement(Name name) {
        // The name is ignored when choosing the node type: any child requested by name becomes a
        // pooled header element holding a clone of that name.
        SOAPElementImpl element=newHeaderElement();
        element.name = (Name) ((NameImpl)name).clone();
        return element;
    }

    protected String getActorNextURI() {
        return "http://schemas.xmlsoap.org/soap/actor/next";
    }

    protected String getDefaultActor() {
        return null;
    }

    protected SOAPElementImpl newHeaderElement() {
        return (SOAPElementImpl) SAAJNodePool.getNode(SAAJNodePool.HEADER_ELEMENT);
    }

    public void recycleNode(){
        super.recycleNode();
        // When still attached, this resets the envelope's header field and `usedHeader` flag, so
        // the envelope's cache does not keep pointing at a recycled node; the cast requires the
        // parent to be a `SOAPEnvelopeImpl`.
        if(parent!=null){
            ((SOAPEnvelopeImpl)parent).header=null;
            ((SOAPEnvelopeImpl)parent).usedHeader=false;
        }
    }
}
