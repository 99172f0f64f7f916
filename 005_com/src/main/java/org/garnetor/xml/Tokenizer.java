package org.garnetor.xml;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A namespace-aware pull parser over an XML document. Each call to next() moves to the following
 * start tag, end tag, content run or the end of the document and returns its type.
 */
public interface Tokenizer {

    /** No event has been read yet. */
    public static final byte UNKNOWN = 0;

    /** The end of the document was reached. */
    public static final byte END_DOCUMENT = 1;

    /** The tokenizer is on a start tag. */
    public static final byte START_TOKEN = 2;

    /** The tokenizer is on an end tag. */
    public static final byte END_TOKEN = 3;

    /** The tokenizer is on character content. */
    public static final byte CONTENT = 4;

    /** Alias of UNKNOWN. */
    public static final byte UNKNOWN_TOKEN = UNKNOWN;

    /** Alias of CONTENT. */
    public static final byte CONTENT_TOKEN = CONTENT;

    /** Alias of END_DOCUMENT. */
    public static final byte DOCUMENT = END_DOCUMENT;

    /** Alias of START_TOKEN. */
    public static final byte ELT_NODE = START_TOKEN;

    /** Alias of END_TOKEN. */
    public static final byte END_ELT = END_TOKEN;

    /** Alias of CONTENT. */
    public static final byte TEXT = CONTENT;

    /** Names of the event types, indexed by the type value. */
    public static final String[] typeNames = {
        "UNKNOWN", "END_DOCUMENT", "START_TOKEN", "END_TOKEN", "CONTENT"
    };

    /**
     * Returns the local name of the current start or end tag.
     */
    public String getLocalName() throws TokenizerException;

    /**
     * Returns the namespace URI of the current start or end tag, or null when it has none.
     */
    public String getNamespace() throws TokenizerException;

    /**
     * Resolves a prefix in the current scope; a null prefix gives the default namespace.
     */
    public String getNamespaceForPrefix(String prefix);

    /**
     * Parses a prefix:local or {uri}local name against the current scope.
     */
    public QName parseQName(String qName);

    /**
     * Returns the prefix to namespace bindings in scope at the current position.
     */
    public Map getCurrentPrefixMap();

    /**
     * Advances to the next event and returns its type.
     */
    public byte next() throws TokenizerException, IOException;

    /**
     * Returns the type of the current event without moving.
     */
    public byte currentState();

    /**
     * Returns the text of the current CONTENT event.
     */
    public String readContent() throws TokenizerException;

    /**
     * Fills the given token with the current start or end tag.
     */
    public void readToken(Token token) throws TokenizerException, IOException;

    /**
     * Tells whether the current CONTENT event holds only whitespace.
     */
    public boolean whitespaceContent() throws TokenizerException;

    /**
     * Appends the prefixes declared on the current start tag to the stack and returns their count.
     */
    public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack prefixes);

    /**
     * Builds a DOM element from the current start tag up to its end tag, consuming the events in
     * between.
     */
    public Element getDOMRepresentation(Document doc) throws TokenizerException;
}
