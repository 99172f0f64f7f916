package com.ixretia.wasp.security.ws.xop;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class InputXopMessage extends XopMessage {
    
    public InputXopMessage(Document xopInfoset, List parts) {
        super(xopInfoset, parts);
    }
    
    /**
     * The input side needs no restore information, so nothing is saved.
     */
    void saveRestoreInfo(Node parentNode, PartHeaders mimeHeaders) {
      // do nothing in this implementation
    }
    
    private Iterator partsIter = null;
    
    /**
     * Returns next MIME part not referenced by an xop:Include element,
     * or null when no such part is left.
     */
    public Part getNextPart() {
    	// The first call builds the iterator over the unused parts. Each later call removes the
    	// previously returned part from that list before advancing. getUnusedParts may run only
    	// once per message.
    	if (partsIter == null) {
    		partsIter = getUnusedParts().iterator();
    	} else {
    		partsIter.remove();
    	}
    	
    	if (!partsIter.hasNext()) {
    		return null;
    	}
    	
    	return (Part) partsIter.next();
    }
    
}
