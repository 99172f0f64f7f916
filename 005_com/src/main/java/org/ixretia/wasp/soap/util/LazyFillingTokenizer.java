/*
 * Produces XML tokens from a Filler callback, running the filler only when next, currentState or
 * pushNewlyDeclaredPrefixes first calls init. If setWriter supplied a TokenWriter before that, the
 * filler writes straight into it, and the tokenizer then reports only an end token followed by the
 * end of the document. Otherwise the filler output is buffered in an XMLWriterReader inside a
 * padding element that carries the prefixes of the optional SOAPElement. A tokenizer that skips
 * that padding element then serves every later read.
 */
package org.ixretia.wasp.soap.util;

import com.garnetor.xml.XmlWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.XMLWriterReader;
import org.ixretia.wasp.soap.FirstElementSkippingTokenizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Tokenizer, which fills itself using a Filler class. The point is, that nothing is actually written until
 * next(), currentState() or pushNewlyDeclaredPrefixes() is invoked.
 *
 */
public class LazyFillingTokenizer implements Tokenizer {
    /**
     * Buffer used when no writer was set; it is non-null only after init has taken that path.
     */
    XMLWriterReader wr;
    /**
     * Reads the buffered content with the padding skipped; the delegating getters need init to
     * have created it, so next or currentState must come first.
     */
    Tokenizer contentTokenizer;
    /**
     * Direct target set through setWriter; when it is present at fill time, no buffer is made.
     */
    TokenWriter tokenWriter;
    Filler filler;
    /**
     * Guards init so that the filler runs at most once through it.
     */
    boolean filled;
    /**
     * True once the filler has written into tokenWriter; from then on next and currentState report
     * end states instead of delegating.
     */
    boolean bodyEnd;
    /**
     * Set once next has reported the end of the document after bodyEnd, so currentState reports
     * it too.
     */
    boolean endReported;
    /**
     * Optional source of prefix declarations that are copied onto the padding element before
     * filling.
     */
    SOAPElement element;

    public LazyFillingTokenizer(Filler filler) {
        this.filler = filler;
        this.filled = false;
    }

    public LazyFillingTokenizer(Filler filler, SOAPElement element) {
        this.filler = filler;
        this.filled = false;
        this.element = element;
    }

    public String getLocalName() throws TokenizerException{
        return contentTokenizer.getLocalName();
    }

    public String getNamespace() throws TokenizerException{
        return contentTokenizer.getNamespace();
    }

    public String getNamespaceForPrefix(String s) {
        return contentTokenizer.getNamespaceForPrefix(s);
    }

    public Element getDOMRepresentation(Document doc) throws TokenizerException{
        return contentTokenizer.getDOMRepresentation(doc);
    }

    public QName parseQName(String s) {
        return contentTokenizer.parseQName(s);
    }

    /**
     * With a writer set, the first call returns END_TOKEN (the fill itself) and every later call
     * returns END_DOCUMENT.
     */
    public byte next() throws TokenizerException, IOException {
        if (init()) {
            return Tokenizer.END_TOKEN;
        }
        if (bodyEnd) {
            endReported = true;
            return Tokenizer.END_DOCUMENT;
        }
        return contentTokenizer.next();
    }

    /**
     * Returns true only on the very call that fills a directly set writer; every other call,
     * including all calls after the first, returns false.
     */
    protected boolean init() throws TokenizerException, IOException {
        if (!filled) {
            filled = true;
            if (tokenWriter != null) {
                filler.fillTokenWriter(tokenWriter);
                bodyEnd = true;
                return true;
            } else {
                wr = new XMLWriterReader();
                // the filled content is wrapped in a padding element
                wr.enter("paddingNamespace1234",
                        "PADDING");
                if (element != null) {
                    // Copying the element's prefixes lets filled content that uses them resolve
                    // against the same namespaces.
                    Iterator prefixes = element.getNamespacePrefixes();
                    while (prefixes.hasNext()) {
                        String pref = (String)prefixes.next();
                        wr.setPrefixForNamespace(pref, element.getNamespaceURI(pref));
                    }
                }
                filler.fillTokenWriter(wr);
                // The padding is closed so the buffer holds one complete element, and the reader
                // is advanced once before it is wrapped.
                wr.leave();
                wr.next();
                // skips the padding element when reading the content
                contentTokenizer = new FirstElementSkippingTokenizer(wr,false,true);
            }
        }
        return false;
    }

    public byte currentState() {
        try {
            if (init()) {
                return Tokenizer.END_TOKEN;
            }
            // Example: after setWriter, currentState gives END_TOKEN until next has returned
            // END_DOCUMENT, and END_DOCUMENT afterwards.
            if (bodyEnd) {
                return endReported ? Tokenizer.END_DOCUMENT : Tokenizer.END_TOKEN;
            }
            return contentTokenizer.currentState();
        } catch (TokenizerException e) {
            throw new RuntimeWrappedException("Unable to initialize!", e);
        } catch (IOException e) {
            throw new RuntimeWrappedException("Unable to initialize!", e);
        }
    }

    public String readContent() throws TokenizerException{
        return contentTokenizer.readContent();
    }

    public void readToken(Token stoken) throws TokenizerException, IOException{
        contentTokenizer.readToken(stoken);
    }

    public boolean whitespaceContent() throws TokenizerException {
        return contentTokenizer.whitespaceContent();
    }

    public Map getCurrentPrefixMap() {
        return contentTokenizer.getCurrentPrefixMap();
    }

    public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack stack) {
        try {
            // A true result means the content went to the direct writer, so there is no content
            // tokenizer to ask for prefixes.
            if (init()) {
                throw new IllegalStateException("pushNewlyDeclaredPrefixes cannot be called when optimizations are used!");
            }
            return contentTokenizer.pushNewlyDeclaredPrefixes(stack);
        } catch (TokenizerException e) {
            throw new RuntimeWrappedException("Unable to initialize!", e);
        } catch (IOException e) {
            throw new RuntimeWrappedException("Unable to initialize!", e);
        }
    }

    public void setWriter(TokenWriter writer) {
        // A writer is accepted only before buffering has started and only the first time; any
        // later writer is ignored.
        if (wr == null && tokenWriter == null) {
            this.tokenWriter = writer;
        }
    }

    /**
     * Runs the filler again on the given writer whether or not init has already filled, so the
     * filler may be invoked twice.
     */
    public void writeTo(XmlWriter xmlWriter) throws TokenizerException, IOException {
        filler.fillTokenWriter(xmlWriter);
    }

    public interface Filler {
        public void fillTokenWriter(TokenWriter writer) throws IOException, TokenizerException;
    }
}
