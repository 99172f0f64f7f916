/*
 * Converts an XOP message, a DOM document holding xop:Include elements plus a list of MIME parts,
 * into a plain XML infoset with each referenced part inlined as base64 text. The constructor
 * copies the parts into an array and indexes them by Content-Id; toXmlInfoset resolves each
 * include through that index, marks the part used, and calls the subclass hook saveRestoreInfo
 * with the parent element and part headers. Afterwards getUnusedParts hands back the parts no
 * include used. toXmlInfoset and getUnusedParts each work only once per instance, since both clear
 * the state they read.
 */
package com.ixretia.wasp.security.ws.xop;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.URLDecoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.NodeIterator;

public abstract class XopMessage {

    private final static Category log = Category
            .getCategory(XopMessage.class.getName());

    private Document xopInfoset;

    private Part[] parts;

    private Map contentId2PartNum;

    public static class Part {
        public PartHeaders headers;

        public byte[] data;

        public Part(PartHeaders headers, byte[] data) {
            this.headers = headers;
            this.data = data;
        }

    }

    public static class PartHeaders {

        private List headers = new ArrayList();

        /**
         * Keys are trimmed lowercase names; the list keeps the spelling first given, in first-set
         * order, for output.
         */
        private Map header2value = new HashMap();

        public void setHeader(String name, String value) {
            String normName = name.trim().toLowerCase();

            // A later set of the same name in another case updates the value but keeps the first
            // spelling: setting "Content-Id" and then "content-id " leaves one header named
            // Content-Id holding the second value.
            if (!header2value.containsKey(normName)) {
                headers.add(name);
            }

            header2value.put(normName, value);
        }

        public String getHeader(String name) {
            name = name.trim().toLowerCase();

            return (String) header2value.get(name);
        }

        String getContentId() {
            return getHeader("Content-Id");
        }

        public void pushToOutput(OutputMessage out) {
            Iterator headerIter = headers.iterator();
            while (headerIter.hasNext()) {
                String headerName = (String) headerIter.next();
                String headerValue = getHeader(headerName);

                out.setStringHeader(headerName, headerValue);
            }
        }

        public void pullFromInput(InputMessage in) throws IOException {
            Iterator hni = in.getHeaderNames().iterator();
            while (hni.hasNext()) {
                String name = (String) hni.next();
                String value = in.getStringHeader(name);

                setHeader(name, value);
            }
        }

        /**
         * Returns the normalized lowercase names, not the original spellings, as the map's own key
         * set.
         */
        public Set getHeaderNames() {
            return header2value.keySet();
        }
    }

    /**
     * @throws NullPointerException
     *             if xopInfoset == null
     */
    public XopMessage(Document xopInfoset, List parts) {
        if (xopInfoset == null) {
            throw new NullPointerException(
                    "xopInfoset parameter must not be null");
        }

        this.xopInfoset = xopInfoset;

        // parts must not be null; its order fixes the part numbers stored in the index.
        this.parts = (Part[]) parts.toArray(new Part[parts.size()]);

        createContentId2PartNum();
    }

    private void createContentId2PartNum() {
        // Sized for the default load factor of 0.75 so no rehash occurs; 3 parts give capacity 5.
        // Parts without a Content-Id are not indexed and cannot be referenced, and for a duplicate
        // id the later part wins.
        contentId2PartNum = new HashMap(parts.length * 4 / 3 + 1);
        for (int pos = 0; pos < parts.length; ++pos) {
            Part curPart = parts[pos];
            String contentId = curPart.headers.getContentId();
            if (contentId != null) {
                contentId2PartNum.put(contentId, new Integer(pos));
            }
        }
    }

    /**
     * @throws IOException
     *             if some of parts referenced by xop:Include element is not
     *             found in Mime package
     */
    public Document toXmlInfoset() throws IOException {
        if (xopInfoset == null) {
            throw new IllegalStateException(
                    "xopInfoset is null, probably already converted");
        }

        NodeIterator xopIncludeIter = XopHelper.getXopIncludeIterator(xopInfoset);
        
        Element includeElem;
        while ((includeElem = (Element) xopIncludeIter.nextNode()) != null) {
            String contentId = XopHelper.getReferencedId(includeElem);
            Integer partPosWrp = (Integer) contentId2PartNum.get(contentId);
            // If the raw id is not found, its URL-decoded form is tried before giving up.
            if (partPosWrp == null) {
                partPosWrp = (Integer) contentId2PartNum
                        .get(URLDecoder.decode(contentId));
            }
            if (partPosWrp == null) {
                throw new IOException(
                        "XOP include references Content-Id not found in MIME package: "
                                + contentId);
            }

            int partPos = partPosWrp.intValue();

            Part part = parts[partPos];
            if (part == null) {
                throw new IOException(
                        "XOP include references an already used Content-Id: "
                                + contentId);
            }
            // Clearing the slot marks the part used, so a second include with the same id fails
            // above and getUnusedParts leaves the part out.
            parts[partPos] = null;

            byte[] base64data = Base64.encode(part.data, false);
            // The binary data is released once encoded; only the headers are passed on to
            // saveRestoreInfo.
            part.data = null;
            String base64DataString;
            // US-ASCII is a charset every Java platform must support, so the fallback below is not
            // expected to run.
            try {
                base64DataString = new String(base64data, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                log.warn(e);
                base64DataString = new String(base64data);
            }
            base64data = null;

            Text base64Text = xopInfoset.createTextNode(base64DataString);

            Node parentNode = includeElem.getParentNode();
            // The NodeIterator stays valid when the include it just returned is removed, so
            // traversal continues with the next include.
            parentNode.replaceChild(base64Text, includeElem);

            saveRestoreInfo(parentNode, part.headers);
        }

        Document xmlInfoset = xopInfoset;
        // Clearing the infoset makes a second call fail with IllegalStateException; the returned
        // document is the same object, with every include replaced.
        xopInfoset = null;
        contentId2PartNum = null;

        return xmlInfoset;
    }

    /**
     * Method, that is used by encoder or decoder of XOP to save necessary
     * information to compose original XOP from MIME parts and XML infoset.
     */
    abstract void saveRestoreInfo(Node parent, PartHeaders headers);

    /**
     * Returns unused parts, after xop:Include elements are replaced by content
     * of related MIME parts.
     * 
     * @throws IllegalStateException
     *             if parts is null
     */
    List getUnusedParts() {
        if (parts == null) {
            throw new IllegalStateException("parts is null");
        }
        // Keeps the original order of the remaining parts; clearing the array means a second call
        // throws.
        List result = new ArrayList(parts.length);
        for (int partPos = 0; partPos < parts.length; ++partPos) {
            Part curPart = parts[partPos];
            if (curPart != null) {
                result.add(curPart);
            }
        }
        parts = null;

        return result;
    }

}
