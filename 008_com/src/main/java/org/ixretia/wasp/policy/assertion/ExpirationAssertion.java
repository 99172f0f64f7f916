package org.ixretia.wasp.policy.assertion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.ixretia.wasp.policy.PolicyAssertion;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.policy.PolicyUsage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Assertion (wsp:Expires) giving the time, as an xsd:dateTime in UTC, after which something
 * expires. Any two instances are equal, so a template finds the assertion of the policy
 * whatever its time.
 */
public class ExpirationAssertion extends PolicyAssertion {

    private static final String NAMESPACE = "http://schemas.xmlsoap.org/ws/2002/12/policy";

    private static final String LOCAL_NAME = "Expires";

    private Date expires;

    /**
     * Creates the assertion for an expiration time.
     */
    public ExpirationAssertion(Date expires, PolicyUsage usage) {
        this.expires = expires;
        setUsage(usage);
    }

    /**
     * Reads the assertion from a wsp:Expires element whose text is an xsd:dateTime.
     */
    public ExpirationAssertion(Source content) throws PolicyException {
        DOMSource domSource = SpecVersionAssertion.toDOMSource(content);
        Element element = (Element) domSource.getNode();
        // Rejects any node that is not an element named Expires in the 2002/12 policy namespace;
        // the message names the source by its system identifier, which may be null.
        if (element == null || !NAMESPACE.equals(element.getNamespaceURI()) || !LOCAL_NAME.equals(element.getLocalName())) {
            throw new PolicyException("There is no {" + NAMESPACE + "}" + LOCAL_NAME + " element in " + content.getSystemId());
        }
        // Text nodes and CDATA sections are joined before trimming, so whitespace around the time
        // or a split text node still parses.
        expires = parse(getText(element).trim());
        readStandardAttributes(domSource);
    }

    /**
     * Returns the expiration time.
     */
    public Date getExpires() {
        return expires;
    }

    public Source getContent() throws PolicyException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().newDocument();
            Element element = doc.createElementNS(NAMESPACE, "wsp:" + LOCAL_NAME);
            // createElementNS sets the namespace but adds no xmlns attribute, so the wsp prefix is
            // declared explicitly for serializers that write attributes as they are.
            element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:wsp", NAMESPACE);
            if (expires != null) {
                // Always UTC, three fraction digits and a Z, which is a form parse reads back.
                element.appendChild(doc.createTextNode(format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(expires)));
            }
            doc.appendChild(element);
            DOMSource domSource = new DOMSource(element);
            writeStandardAttributes(domSource);
            return domSource;
        } catch (ParserConfigurationException e) {
            throw new PolicyException(e);
        }
    }

    /**
     * Every ExpirationAssertion equals every other; hashCode returns one constant to match.
     */
    public boolean equals(Object o) {
        return o instanceof ExpirationAssertion;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Parses an xsd:dateTime with or without fraction, ending with Z, an offset or nothing (UTC).
     */
    private static Date parse(String text) throws PolicyException {
        String s = text;
        String zone = "+0000";
        // A trailing Z means UTC, the same as no zone at all, so only the Z is dropped and the
        // default +0000 stays.
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1);
        } else if (s.length() > 6 && (s.charAt(s.length() - 6) == '+' || s.charAt(s.length() - 6) == '-')
                && s.charAt(s.length() - 3) == ':') {
            // The offset loses its colon because the Z pattern letter reads ±hhmm: text ending in
            // 30.5+01:00 gives zone +0100 and leaves 30.5.
            zone = s.substring(s.length() - 6, s.length() - 3) + s.substring(s.length() - 2);
            s = s.substring(0, s.length() - 6);
        }
        int dot = s.indexOf('.');
        String millis = "000";
        if (dot >= 0) {
            // The fraction is padded or cut to three digits: .5 gives 500 and .123456 gives 123.
            millis = (s.substring(dot + 1) + "000").substring(0, 3);
            s = s.substring(0, dot);
        }
        try {
            // The rebuilt text, such as ...T10:20:30.500+0100, matches this pattern. A
            // ParseException becomes a PolicyException that quotes the original text.
            return format("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(s + "." + millis + zone);
        } catch (ParseException e) {
            throw new PolicyException("Invalid expiration time: " + text, e);
        }
    }

    private static SimpleDateFormat format(String pattern) {
        // A new SimpleDateFormat is made on each call because that class holds mutable state and
        // is not safe to share between threads.
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String getText(Element element) {
        StringBuffer sb = new StringBuffer();
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE || n.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
                sb.append(n.getNodeValue());
            }
        }
        return sb.toString();
    }
}
