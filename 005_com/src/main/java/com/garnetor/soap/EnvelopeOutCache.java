package com.garnetor.soap;

import java.io.IOException;
import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.wsdl.SOAPMethodInfo;

/**
 * A prepared envelope start tag for sending: the tag text, the ID sent with it in the
 * X-WASP-Message-ID header, and the prefixes it declares. The same start tag always gets the same
 * ID, so a receiver can recognise it.
 */
public class EnvelopeOutCache {

    private static final int MAX_ENTRIES = 256;

    private static final Map byStartTag = new HashMap();

    private static int nextId;

    /** The ID sent in the X-WASP-Message-ID header. */
    public String envelopeHeaderID;

    /** The envelope start tag as written. */
    public String envelopeStartTag;

    /** The prefixes the start tag declares, "" for the default namespace. */
    public String[] prefixes;

    /** The namespaces of the prefixes, index for index. */
    public String[] namespaces;

    /**
     * Prepares the envelope start tag of the message from its envelope name and namespace
     * declarations, and hands it to the message to be written in place of the envelope. Nothing is
     * prepared when caching is off or the envelope has attributes. The namespaces, the operation
     * and writeNamespaces are what the envelope declarations were made from; the start tag itself
     * is read from the envelope.
     */
    public static void prepareOutput(SOAPMessage message, Set namespaces, SOAPMethodInfo methodInfo,
                                     boolean writeNamespaces) throws SOAPException, IOException {
        if (!EnvelopeCaching.isEnabled() || !(message instanceof InitializableWaspSoapMessageImpl)) {
            return;
        }
        SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
        if (envelope.getAllAttributes().hasNext()) {
            return;
        }
        Name name = envelope.getElementName();
        String envPrefix = name.getPrefix() == null ? "" : name.getPrefix();
        Map declarations = new LinkedHashMap();
        declarations.put(envPrefix, name.getURI());
        for (Iterator i = envelope.getNamespacePrefixes(); i.hasNext();) {
            String prefix = (String) i.next();
            if (prefix == null) {
                prefix = "";
            }
            if (!declarations.containsKey(prefix)) {
                declarations.put(prefix, envelope.getNamespaceURI(prefix));
            }
        }
        StringBuffer tag = new StringBuffer(256);
        tag.append('<');
        if (envPrefix.length() > 0) {
            tag.append(envPrefix).append(':');
        }
        tag.append(name.getLocalName());
        String[] prefixes = new String[declarations.size()];
        String[] uris = new String[declarations.size()];
        int n = 0;
        for (Iterator i = declarations.entrySet().iterator(); i.hasNext(); n++) {
            Map.Entry e = (Map.Entry) i.next();
            prefixes[n] = (String) e.getKey();
            uris[n] = (String) e.getValue();
            tag.append(prefixes[n].length() == 0 ? " xmlns" : " xmlns:" + prefixes[n]);
            tag.append("=\"").append(escape(uris[n])).append('"');
        }
        tag.append('>');
        ((InitializableWaspSoapMessageImpl) message).setEnvelopeOutCache(forStartTag(tag.toString(), prefixes, uris));
    }

    private static synchronized EnvelopeOutCache forStartTag(String startTag, String[] prefixes, String[] uris) {
        EnvelopeOutCache ret = (EnvelopeOutCache) byStartTag.get(startTag);
        if (ret == null) {
            ret = new EnvelopeOutCache();
            ret.envelopeStartTag = startTag;
            ret.prefixes = prefixes;
            ret.namespaces = uris;
            ret.envelopeHeaderID = Long.toString(System.identityHashCode(byStartTag), 36) + "-" + (nextId++);
            if (byStartTag.size() < MAX_ENTRIES) {
                byStartTag.put(startTag, ret);
            }
        }
        return ret;
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
