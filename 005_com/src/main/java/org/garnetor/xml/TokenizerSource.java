package org.garnetor.xml;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.garnetor.xml.Element2Tokenizer;

/**
 * A transform source that carries XML as a Tokenizer. It can also be given a DOM node: the
 * tokenizer is then read from the node, and the node is built from the tokenizer when only the
 * tokenizer is set.
 */
public class TokenizerSource extends DOMSource {

    private Tokenizer tokenizer;

    /**
     * Creates an empty source.
     */
    public TokenizerSource() {
        super();
    }

    /**
     * Creates a source reading from the given tokenizer.
     */
    public TokenizerSource(Tokenizer tokenizer) {
        super();
        this.tokenizer = tokenizer;
    }

    /**
     * Returns the tokenizer; when only a node was set, a tokenizer over that node is returned.
     */
    public Tokenizer getTokenizer() {
        if (tokenizer == null) {
            Node node = super.getNode();
            if (node instanceof Document) {
                node = ((Document) node).getDocumentElement();
            }
            if (node instanceof Element) {
                return new Element2Tokenizer((Element) node);
            }
        }
        return tokenizer;
    }

    /**
     * Sets the tokenizer and drops any node set before.
     */
    public void setTokenizer(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
        super.setNode(null);
    }

    /**
     * Sets the node and drops any tokenizer set before.
     */
    public void setNode(Node node) {
        this.tokenizer = null;
        super.setNode(node);
    }

    /**
     * Returns the node; when only a tokenizer was set, its current element is read into a new
     * document, which then replaces the tokenizer.
     */
    public Node getNode() {
        Node node = super.getNode();
        if (node == null && tokenizer != null) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                Document doc = dbf.newDocumentBuilder().newDocument();
                byte state = tokenizer.currentState();
                while (state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT) {
                    state = tokenizer.next();
                }
                if (state == Tokenizer.START_TOKEN) {
                    doc.appendChild(tokenizer.getDOMRepresentation(doc));
                }
                setNode(doc);
                node = doc;
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e.toString());
            } catch (TokenizerException e) {
                throw new IllegalStateException(e.toString());
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
        }
        return node;
    }
}
