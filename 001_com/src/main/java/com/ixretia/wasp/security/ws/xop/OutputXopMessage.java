/*
 * Rebuilds an XOP package after the base class has inlined its MIME parts as base64 text. While
 * toXmlInfoset runs, saveRestoreInfo records each parent element and the headers of the part it
 * received; restoreXop later turns that text back into xop:Include elements and fills a part list
 * of its own, to which xopOptimizeCipherValue can add parts cut from encrypted data. writePartsTo
 * then writes the list out. The calls must follow that order: toXmlInfoset, restoreXop, optionally
 * xopOptimizeCipherValue, then writePartsTo, with restoreXop and writePartsTo each run once.
 */
package com.ixretia.wasp.security.ws.xop;

import com.ixretia.wasp.util.AttachmentIdHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.garnetor.transport.OutputMessage;
import org.garnetor.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeIterator;

public class OutputXopMessage extends XopMessage {
    
    public OutputXopMessage(Document xopInfoset, List parts) {
        super(xopInfoset, parts);
        xopRestoreInfo = new ArrayList();
    }

    private static class XopIncludeRestoreInfo {
        /**
         * The parent is held weakly, so an entry whose element has been garbage collected is
         * skipped by restoreXop.
         */
        public WeakReference /* Node */ includeParent;
        public PartHeaders partHeaders;
        
        public XopIncludeRestoreInfo(PartHeaders partHeaders, Node includeParent) {
          this.partHeaders = partHeaders;
          this.includeParent = new WeakReference(includeParent);
        }
    }
    
    private List xopRestoreInfo = null;
    
    void saveRestoreInfo(Node parentNode, PartHeaders mimeHeaders) {
        xopRestoreInfo.add(new XopIncludeRestoreInfo(mimeHeaders, parentNode));
    }
    
    /**
     * Separate from the base class's private parts array; null until restoreXop fills it and again
     * after writePartsTo.
     */
    private List parts = null;

    /**
     * Replaces BASE64 content of the saved parent elements with xop:Include
     * elements referencing new MIME parts.
     * @param xmlInfoset Document containing BASE64 content.
     * @return Document with xop:Include elements
     * @throws IllegalStateException if xopRestoreInfo is not set
     */
    public Document restoreXop(Document xmlInfoset) {
        if (xopRestoreInfo == null) {
            throw new IllegalStateException("xmlRestoreInfo is null");
        }
        
        parts = new ArrayList(xopRestoreInfo.size());
        Iterator infoIter = xopRestoreInfo.iterator();
        while (infoIter.hasNext()) {
            XopIncludeRestoreInfo info = (XopIncludeRestoreInfo) infoIter.next();
            
            Node parent = (Node) info.includeParent.get();
            // Only parents whose children are all text are restored; an element that gained other
            // children keeps its inline data. normalize merges adjacent text nodes so the whole
            // base64 string is decoded at once, and it can leave no child at all, hence the null
            // check.
            if (parent != null && parent.hasChildNodes() && hasOnlyTextChildren(parent)) {
                parent.normalize();
                Text text = (Text) parent.getFirstChild();
                if (text == null) {
                	continue;
                }
                
                byte[] binaryData = Base64.decode(text.getData());
                
                // The part reuses the recorded headers, so the new xop:Include points at the
                // Content-Id the part had when it was read.
                Part part = new Part(info.partHeaders, binaryData);
                parts.add(part);
                
                Element xopInclude = XopHelper.createXopInclude(
                  xmlInfoset, 
                  part.headers.getHeader("Content-Id"));
                
                // xmlInfoset must be the document that owns the recorded parents, or the DOM
                // refuses the replacement.
                parent.replaceChild(xopInclude, text);
            }
        }
        
        // Parts no include referenced follow the restored ones in their original order;
        // getUnusedParts can run only once per message.
        parts.addAll(getUnusedParts());
        
        xopRestoreInfo = null;
     
        return xmlInfoset;
    }

    private boolean hasOnlyTextChildren(Node parent) {
        NodeList childNodes = parent.getChildNodes();
        int limit = childNodes.getLength();
        for (int nodePos=0; nodePos < limit; ++nodePos) {
            if (childNodes.item(nodePos).getNodeType() != Node.TEXT_NODE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces BASE64 content of xenc:CipherValue elements with xop:Includes,
     * the binary data is stored in the parts variable.
     */
    public Document xopOptimizeCipherValue(Document doc, int treshold, int maxAttachments) {
      // A negative threshold turns optimization off, and maxAttachments caps how many elements are
      // converted per call. parts must already be set by restoreXop before this runs.
      if (treshold < 0) {
        return doc;
      }
      
      if( !(doc instanceof DocumentTraversal)) {
  			throw new IllegalArgumentException(
  			  "The DOM implementation used does not support DocumentTraversal interface.");
      }
		
      DocumentTraversal traversal = (DocumentTraversal) doc;
		
      NodeIterator cipherDataIter = traversal.createNodeIterator(
                doc, Node.ELEMENT_NODE, ElementNameNodeFilter.XENC_CIPHER_VALUE, true);
		
      Node node;
      int createdAttachments = 0;
      while (((node = cipherDataIter.nextNode()) != null)
	          && (createdAttachments < maxAttachments)) {
        node.normalize();
        // Only a CipherValue whose normalized content is exactly one text node qualifies.
        if (node.getChildNodes().getLength() != 1) {
          continue;
        }
			
        Node n = node.getFirstChild();
        if (!(n instanceof Text)) {
          continue;
        }
			
        Text t = (Text) n;
        String data = t.getData();
			
        // The threshold is counted in base64 characters, not decoded bytes: with a threshold of
        // 1024, an 800-character value stays inline.
        if (data.length() < treshold) {
          continue;
        }
        
        byte[] binary = Base64.decode(data);
        
        String contentId = AttachmentIdHelper.getNextContentId();
        
        PartHeaders headers = new PartHeaders();
        headers.setHeader("Content-Id", contentId);
        headers.setHeader("Content-Type", "application/octet-stream");
        
        parts.add(new Part(headers, binary));
			
        Element include = XopHelper.createXopInclude(doc, contentId);
        
        node.replaceChild(include, t);
        ++createdAttachments;
      }
		
      return doc;
	  }

	
    /**
     * @throws IllegalStateException if parts == null
     */
    public void writePartsTo(OutputMessage outMsg) throws IOException {
        if (parts == null) {
            throw new IllegalStateException("parts is null");
        }
        Iterator partIter = parts.iterator();
        while (partIter.hasNext()) {
            // Each part starts with nextPart, then its headers, then its bytes; a part leaves the
            // list once written, and the list is cleared at the end, so a second call throws.
            outMsg.nextPart();

            Part cp = (Part) partIter.next();
            cp.headers.pushToOutput(outMsg);
            outMsg.write(cp.data);
            
            partIter.remove();
        }
        parts = null;
    }	
	
}
