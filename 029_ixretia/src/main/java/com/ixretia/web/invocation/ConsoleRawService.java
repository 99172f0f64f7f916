package com.ixretia.web.invocation;

import com.ixretia.web.invocation.dom.Document;
import com.ixretia.web.invocation.dom.Element;
import com.ixretia.web.invocation.dom.Text;

import org.garnetor.transport.URI;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;

/**
 * Invocation console: the parts of its pages every page shares (head, logo, document) and the
 * texts describing an operation.
 */
class ConsoleRawService {

    /** title shown at the top of every page */
    static final String CONSOLE_TITLE = "HTTP Ixretia Server Invocation Console";

    /** location of the console's stylesheet, relative to the console */
    static final String STYLESHEET = "admin/console/invocation/application.css";

    /**
     * Returns the absolute address of the console the request came to.
     *
     * @param uri request address
     * @return scheme, host, port and path of the console
     */
    static String getServicePath(URI uri) {
        StringBuffer sb = new StringBuffer(getServerAddress(uri));
        if (uri.getContextPath() != null) {
            sb.append(uri.getContextPath());
        }
        if (uri.getPath() != null) {
            sb.append(uri.getPath());
        }
        return sb.toString();
    }

    /**
     * Returns the address of the server the request came to: scheme, host and port.
     *
     * @param uri request address
     * @return server address
     */
    static String getServerAddress(URI uri) {
        StringBuffer sb = new StringBuffer();
        sb.append(uri.getScheme()).append("://").append(uri.getHost());
        if (uri.getPort() > 0) {
            sb.append(':').append(uri.getPort());
        }
        return sb.toString();
    }

    /**
     * Returns the value of a request parameter, empty when it is not given.
     *
     * @param uri request address
     * @param name parameter name
     * @return value
     */
    static String getParameterValue(URI uri, String name) {
        String value = uri.getParameter(name);
        return value == null ? "" : value;
    }

    /**
     * Returns the head of a page with the given title and the console's stylesheet.
     *
     * @param title page title
     * @return head element
     */
    static Element getHeadElement(String title) {
        return new Element("head")
            .add(
                new Element("meta")
                    .addAttribute("http-equiv", "Content-Type")
                    .addAttribute("content", "text/html; charset=UTF-8"))
            .add(new Element("title").add(new Text(title)))
            .add(
                new Element("link")
                    .addAttribute("rel", "stylesheet")
                    .addAttribute("type", "text/css")
                    .addAttribute("href", STYLESHEET));
    }

    /**
     * Returns a page document with the given head.
     *
     * @param head head element
     * @return document whose root is the html element
     */
    static Document getDocument(Element head) {
        return new Document(new Element("html").add(head));
    }

    /**
     * Starts the body of a page with the console's logo.
     *
     * @param body body element
     * @return the body element
     */
    static Element setLogoStart(Element body) {
        return body.add(
            new Element("div")
                .addAttribute("class", "logo")
                .add(new Element("h1").add(new Text(CONSOLE_TITLE))));
    }

    /**
     * Ends the body of a page.
     *
     * @param body body element
     * @return the body element
     */
    static Element setLogoEnd(Element body) {
        return body.add(new Element("div").addAttribute("class", "footer").add(new Text("")));
    }

    /**
     * Returns the operation name, with the name of its input when that differs (overloads).
     *
     * @param methodInfo method info
     * @return name shown
     */
    static String getNiceMethodName(SOAPMethodInfo methodInfo) {
        if (methodInfo.inputName != null && !methodInfo.inputName.equals(methodInfo.operationName)) {
            return methodInfo.operationName + " (" + methodInfo.inputName + ")";
        }
        return methodInfo.operationName;
    }

    /**
     * Returns the style of the operation: rpc or document.
     *
     * @param methodInfo method info
     * @return style text
     */
    static String getMethodStyleText(SOAPMethodInfo methodInfo) {
        return methodInfo.rpcOperation ? "rpc" : "document";
    }

    /**
     * Returns the encoding of the operation's request: literal, or encoded with its encoding URI.
     *
     * @param methodInfo method info
     * @return encoding text
     */
    static String getMethodEncodingText(SOAPMethodInfo methodInfo) {
        String encoding = methodInfo.requestMessageEncodingURI;
        if (encoding == null || encoding.length() == 0) {
            return "literal";
        }
        return "encoded (" + encoding + ")";
    }
}
