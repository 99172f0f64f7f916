/*
 * Builds a DOM copy of the element the tokenizer stands on, in a fresh namespace-aware Document
 * made on each call. A cursor walks the token stream: each start tag becomes a child of the
 * current element and the new cursor, each piece of content becomes a text node, and each end tag
 * moves the cursor back to its parent. The end tag of the root returns the root.
 */
package org.ixretia.uddi.client.serialization;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the element the tokenizer stands on into a DOM element (the xsd:any content of a
 * structure), leaving the tokenizer on the element's end.
 */
public final class ElementDeserializer {

    private ElementDeserializer() {
    }

    public static Element deserialize(Tokenizer dataTokenizer, Token token)
            throws MessageProcessingException, TokenizerException, IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new MessageProcessingException(e);
        }
        // Refills token with the root's start tag, so the root's name and attributes come from the
        // tokenizer.
        dataTokenizer.readToken(token);
        Element root = start(document, token);
        Element current = root;
        while (true) {
            byte state = dataTokenizer.next();
            if (state == Tokenizer.START_TOKEN) {
                dataTokenizer.readToken(token);
                Element child = start(document, token);
                current.appendChild(child);
                current = child;
            } else if (state == Tokenizer.CONTENT) {
                current.appendChild(document.createTextNode(dataTokenizer.readContent()));
            } else if (state == Tokenizer.END_TOKEN) {
                if (current == root) {
                    return root;
                }
                // The cast holds because every element below the root was appended to an element.
                current = (Element) current.getParentNode();
            } else {
                // Any other state, such as running out of input before the root closes, fails with
                // the root's name in the message.
                throw new MessageProcessingException("Unexpected end of input in " + root.getTagName());
            }
        }
    }

    private static Element start(Document document, Token token) {
        String uri = token.getNamespace();
        // An empty namespace is passed as null so the element has no namespace; the qualified name
        // keeps the prefix when there is one, as in p:item.
        Element element = document.createElementNS(uri == null || uri.length() == 0 ? null : uri,
                token.prefix == null || token.prefix.length() == 0 ? token.getLocalName()
                                                                  : token.prefix + ":" + token.getLocalName());
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            // Unqualified attributes go in without a namespace; qualified ones go in by URI, under
            // the qualified name if known, else the local name.
            if (attribute.uri == null || attribute.uri.length() == 0) {
                element.setAttribute(attribute.localName, attribute.value);
            } else {
                element.setAttributeNS(attribute.uri, attribute.qName == null ? attribute.localName : attribute.qName,
                                       attribute.value);
            }
        }
        return element;
    }
}
