/*
 * Turns a stream of XML tokens written in SOAP 1.1 encoding into a sequence of encoding tokens
 * (array, reference, null, simple or struct value, end of node, end of document) that a caller
 * pulls one at a time. setInput or setInputMessage positions it on a first element; each next()
 * classifies the element held in the shared token buffer from its attributes, and the getters then
 * expose that element's name, type, id, array shape, reference or text. An element with no
 * deciding attribute is reported as UNKNOWN and only read further, text giving UNKNOWN_SIMPLE and
 * a child element UNKNOWN_STRUCT, when getCurrentToken, getPrimitiveTokenValue or the following
 * next() asks. nestingDepth counts open arrays and structs so the end of input can be reported,
 * and alreadyOnNextToken records whether the underlying tokenizer has already moved past the
 * element just reported.
 */
package com.garnetor.soap.encoding;

import com.garnetor.wasp.Constants;
import com.garnetor.xmlrpc.encoding.EncodingRepository;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessagePart;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingToken;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is an encoding tokenizer for SOAP 1.1
 */
public class SOAPEncodingTokenizer implements EncodingTokenizer
{
    protected Message                 message;

    /**
     * Underlying XML tokenizer; every read in this class goes through it, and a sub-tokenizer is
     * handed the same instance, so both share one read position.
     */
    protected Tokenizer          currentTokenizer;

    /**
     * Single buffer reused for every element: readToken overwrites it, so attribute values must be
     * taken before the tokenizer is advanced.
     */
    protected Token token        = new Token();

    /**
     * Starts at 1 in setInput, rises for each ARRAY or UNKNOWN_STRUCT and falls at each end
     * element; when it reaches 0 the next call to next() reports END_OF_DOCUMENT.
     */
    protected int                     nestingDepth;

    /**
     * Set when an element declares an encodingStyle outside the SOAP encoding namespace; the
     * getters forward to it while it is non-null.
     */
    protected EncodingTokenizer subEncodingTokenizer;

    protected String                  encodingId;

    protected String                  subEncodingStyle;

    protected String                  soapStructureName;

    protected String                  soapStructureNamespace;

    protected QName            soapStructureType;

    /**
     * Sizes per dimension of the current array, -1 when the arrayType gives none; only the first
     * arraySizesUsed entries are meaningful.
     */
    protected int[]                   arraySizes;

    protected int[]                   arrayOffset;

    /**
     * Dimension count of the current array, at least 1 once parseArrayType has run.
     */
    protected int              arraySizesUsed;

    /**
     * Allocated length shared by arraySizes and arrayOffset, 0 until the first array is parsed.
     */
    protected int              arraySizesSize;

    /**
     * Taken from an unqualified href attribute, or from the reference-namespace location attribute
     * when href is absent.
     */
    protected String                  referenceURL;

    /**
     * Value of the unqualified id attribute of the element last classified; cleared at the start
     * of every next().
     */
    protected String                  ID;

    /**
     * Concatenated text of a simple element, filled by processUnknownEncodingToken.
     */
    protected String                  content;

    /**
     * Last code handed out; UNKNOWN means the element's content has not been examined yet.
     */
    protected int                     currentToken;

    /**
     * True right after setInput, so the first next() classifies the element setInput already read
     * instead of checking depth or advancing.
     */
    private boolean                   first;

    /**
     * Prefix found before the first colon of simple text, with pdebns its namespace as resolved
     * while the text was read; convertToQName uses this pair in place of a fresh lookup.
     */
    private String                    pdebprefix;

    private String                    pdebns;

    /**
     * Raw SOAP encoding position attribute of the current element, parsed only when
     * getArrayPosition is called.
     */
    private String                    arrayposstring;

    /**
     * True when token already holds the element after the one last reported; only the ARRAY and
     * UNKNOWN results leave it false, so getCurrentToken or the next next() must still advance.
     */
    private boolean                   alreadyOnNextToken;

    protected EncodingRepository      encodingRepository;

    {
        // Looked up once per instance; it is only needed when an element asks for a foreign
        // encodingStyle.
        encodingRepository = (EncodingRepository) Context.getInstance(EncodingRepository.class);
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#setInputMessage(org.garnetor.xmlrpc.Message, String)
     */
    public void setInputMessage(final Message message, final String encID) throws MessageProcessingException
    {
        // Any failure here, including a MessageProcessingException thrown by setInput, is wrapped
        // in a new MessageProcessingException.
        try
        {
            this.message = message;
            final MessagePart body = message.getBody();
            // Text tokens are skipped first because setInput rejects anything but an element start
            // as the current token.
            final Tokenizer t = body.getTokenizer();
            while (t.next() == Tokenizer.TEXT);

            setInput(t, encID);
            nestingDepth = 1;
        } catch (final Exception e)
        {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#setInput(org.garnetor.xml.Tokenizer, String)
     */
    public void setInput(final Tokenizer parser, final String encID) throws MessageProcessingException
    {
        try
        {
            // Resets every piece of per-input state so an instance can be pointed at a new
            // tokenizer; the element read here is classified by the first next().
            alreadyOnNextToken = true;
            encodingId = encID;
            currentTokenizer = parser;
            nestingDepth = 1;
            first = true;
            subEncodingTokenizer = null;
            subEncodingStyle = null;
            currentTokenizer.readToken(token);
            // The tokenizer must already sit on an element start, e.g. after setInputMessage
            // skipped leading text.
            if (token.getType() != Tokenizer.ELT_NODE) throw new MessageProcessingException("Bad token type");
        } catch (final TokenizerException te)
        {
            throw new MessageProcessingException(te);
        } catch (final IOException ioe)
        {
            throw new MessageProcessingException(ioe);
        }
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#nextToken()
     */
    public int nextToken() throws MessageProcessingException
    {
        // getCurrentToken rather than the result of next() is returned, so an UNKNOWN element is
        // resolved at once into UNKNOWN_SIMPLE or UNKNOWN_STRUCT.
        next();
        return getCurrentToken();
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#next()
     */
    public int next() throws MessageProcessingException
    {
        // Type, text prefix and id describe one element only, so they are cleared before the new
        // element is classified.
        soapStructureType = Constants.nullQName;
        pdebprefix = null;
        ID = null;
        try
        {
            if (!first)
            {
                // If the caller never asked for the previous token, it is resolved or skipped here
                // so the tokenizer is on the next element before it is classified.
                if (!alreadyOnNextToken) getCurrentToken();
                // Example: for input <a>5</a> then an end tag, the calls give UNKNOWN (resolved to
                // UNKNOWN_SIMPLE, depth stays 1), END_OF_NODE (depth 0), END_OF_DOCUMENT, and a
                // fourth call throws IllegalStateException.
                if (nestingDepth == 0)
                {
                    if (currentToken == END_OF_DOCUMENT)
                    {
                        throw new IllegalStateException("Attempt to read beyond end of document");
                    } else return (currentToken = END_OF_DOCUMENT);
                }
            } else first = false;
            
            if(subEncodingTokenizer!=null)
            {
            	throw new UnsupportedOperationException("todo");
            }
            else
            {

                // Each return below that does not call goToNextToken (ARRAY, UNKNOWN) leaves the
                // tokenizer on the element just reported.
                alreadyOnNextToken = false;
                // An end tag closes the array or struct opened earlier; the tokenizer is moved on
                // before END_OF_NODE is returned.
                if (token.getType() == Tokenizer.END_ELT)
                {
                    // End of element
                    nestingDepth--;
                    goToNextToken();
                    return currentToken = EncodingTokenizer.END_OF_NODE;
                }
            
                // Check for ID and reference

                ID = token.getAttributeValue(null, "id");

                // A style under the SOAP encoding namespace keeps parsing in this class; any other
                // style is handed to a tokenizer chosen by encodingId and that style.
                String encstyle = token.getAttributeValue("http://schemas.xmlsoap.org/soap/envelope/", "encodingStyle");
                if (encstyle != null)
                {
                    if (!encstyle.startsWith("http://schemas.xmlsoap.org/soap/encoding/"))
                    {
                        // Need a sub-parser
                        if (this.encodingRepository == null) { throw new RuntimeException(
                            "No repository when trying to get encoding tokenizer for " + encstyle); }
                        subEncodingTokenizer = encodingRepository.getEncodingTokenizer(encodingId, encstyle);
                        subEncodingStyle = encstyle;
                        // The sub-tokenizer takes over the shared tokenizer and classifies this
                        // same element, and its code becomes the current token.
                        subEncodingTokenizer.setInput(currentTokenizer, encodingId);
                        return currentToken = subEncodingTokenizer.next();
                    }
                }
                
                // Collect type info

                soapStructureName = token.getLocalName();
                // Null name or namespace become empty strings so the getters never return null for
                // them, except in the XML Schema case below.
                if (soapStructureName == null) soapStructureName = "";
                soapStructureNamespace = token.getNamespace();
                if (soapStructureNamespace == null) soapStructureNamespace = "";
                this.arrayposstring = token.getAttributeValue("http://schemas.xmlsoap.org/soap/encoding/", "position");

                // arrayType is checked before href and nil, so an element carrying both is
                // reported as an array; its children follow as later tokens.
                String arrayType = getSoapEncAttribute("arrayType");
                if (arrayType != null)
                {
                    parseArrayType(arrayType);
                    parseArrayOffset();
                    // parseArrayType must run before parseArrayOffset, which relies on
                    // arraySizesUsed and the buffers it sizes.
                    nestingDepth++;
                    return currentToken = EncodingTokenizer.ARRAY;
                }

                // First see if this is a reference (does not have anything under it except id attribute)
                referenceURL = token.getAttributeValue(null, "href");
                if (referenceURL == null)
                {
                    referenceURL = token.getAttributeValue("http://schemas.xmlsoap.org/ws/2002/04/reference/", "location");
                }
                // A reference or null must be an empty element: the token straight after the start
                // must be its end tag, and any TEXT token the tokenizer reports in between is
                // rejected as content.
                if (referenceURL != null)
                {
                    // Reference: should be an element node with an end_elt node
                    byte next = currentTokenizer.next();
                    if (next != Tokenizer.END_ELT) throw new MessageProcessingException(
                        "Reference must not contain content");
                    goToNextToken();
                    return currentToken = EncodingTokenizer.REFERENCE;
                }

                // Four spellings across schema-instance namespaces are accepted; only the exact
                // values "1" or "true" count, so "0" or "TRUE" falls through to the type check.
                String nil = token.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil");
                String nil2 = token.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "null");
                String nil3 = token.getAttributeValue("http://www.w3.org/2000/10/XMLSchema-instance", "null");
                String nil4 = token.getAttributeValue("http://www.w3.org/1999/XMLSchema-instance", "null");
                if ((nil != null && ("1".equals(nil) || "true".equals(nil)))
                    || (nil2 != null && ("1".equals(nil2) || "true".equals(nil2)))
                    || (nil3 != null && ("1".equals(nil3) || "true".equals(nil3)))
                    || (nil4 != null && ("1".equals(nil4) || "true".equals(nil4))))
                {
                    // Null: should be an element node with an end_elt node
                    byte next = currentTokenizer.next();
                    if (next != Tokenizer.END_ELT) throw new MessageProcessingException(
                        "Null must not contain content");
                    goToNextToken();
                    return currentToken = EncodingTokenizer.NULL;
                }

                // xsi:type is searched in the 2001, then 2000/10, then 1999 schema-instance
                // namespace, and the first one present wins.
                String elttype00 = token.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "type");
                if (elttype00 == null)
                {
                    elttype00 = token.getAttributeValue("http://www.w3.org/2000/10/XMLSchema-instance", "type");
                    if (elttype00 == null)
                    {
                        elttype00 = token.getAttributeValue("http://www.w3.org/1999/XMLSchema-instance", "type");
                    }
                }
                if (elttype00 != null)
                {
                    // The prefix in the type value is resolved through convertToQName, e.g.
                    // xsd:int becomes QName(namespace bound to xsd, "int").
                    soapStructureType = convertToQName(elttype00);
                } else if ("http://www.w3.org/2001/XMLSchema".equals(soapStructureNamespace))
                {
                    // special case: the element name itself is the schema type
                    soapStructureType = new QName(soapStructureNamespace, soapStructureName);
                    // The element names a schema type rather than a member, so getTokenName and
                    // getTokenNamespaceURI return null for it.
                    soapStructureName = null;
                    soapStructureNamespace = null;
                } else
                {
                    soapStructureType = Constants.nullQName;
                }

                // The content is not read yet; getCurrentToken or getPrimitiveTokenValue later
                // decides between simple text and struct.
                return currentToken = EncodingTokenizer.UNKNOWN;
            }

        } catch (final TokenizerException te)
        {
            throw new MessageProcessingException(te);
        } catch (final IOException ioe)
        {
            throw new MessageProcessingException(ioe);
        } catch (NoSuchEncodingException nsee)
        {
            throw new MessageProcessingException(nsee);
        }
    }

    /**
     * Skips text, loads the next element start or end into token, and marks the tokenizer as
     * already past the reported element.
     */
    private void goToNextToken() throws MessageProcessingException
    {
        try
        {
            byte nextToken;
            while ((nextToken = currentTokenizer.next()) == Tokenizer.TEXT);
            // At DOCUMENT there is nothing to read, so only the token's type is set, which next()
            // does not treat as an end tag.
            if (nextToken != Tokenizer.DOCUMENT)
            {
                currentTokenizer.readToken(token);
            } else
            {
                token.type = Tokenizer.DOCUMENT;
            }
            alreadyOnNextToken = true;
        } catch (final TokenizerException te)
        {
            throw new MessageProcessingException(te);
        } catch (final IOException ioe)
        {
            throw new MessageProcessingException(ioe);
        }

    }
	/**
	* The current encoding is unknown: just read from the stream.
	* Text content gives a simple token (the prefix before the first colon
	* and its namespace are remembered); an element gives a struct token.
	*/
    private void processUnknownEncodingToken() throws MessageProcessingException
    {
        try
		{
			// Called only while currentToken is UNKNOWN and the tokenizer is still just after that
			// element's start tag.
			byte nextToken = currentTokenizer.next();
            if (nextToken == Tokenizer.TEXT)
            {
                // Simple element
                this.pdebprefix = "";
                // With no colon in the text, pdebprefix stays "" and pdebns holds the default
                // namespace, which convertToQName uses for unprefixed values.
                pdebns = currentTokenizer.getNamespaceForPrefix(null);
                content = currentTokenizer.readContent();

                // The colon search runs over the whole accumulated text until one is found; a
                // colon at index 0 stops the search without setting a prefix.
                int colon = -1;
                while (true)
                {
                    if (colon < 0)
                    {
                        colon = content.indexOf(':');
                        // Example: text "xsd:string" records pdebprefix "xsd" and the namespace
                        // bound to it at this point in the document.
                        if (colon > 0)
                        {
                            pdebprefix = content.substring(0, colon);
                            pdebns = currentTokenizer.getNamespaceForPrefix(pdebprefix);
                        }
                    }

                    nextToken = currentTokenizer.next();
                    // Text split into several TEXT tokens is joined; reaching the end tag makes
                    // the element simple, and its depth never changed.
                    if (nextToken != Tokenizer.TEXT)
                    {
                        if (nextToken == Tokenizer.END_ELT)
                        {
                            goToNextToken();
                        	currentToken = EncodingTokenizer.UNKNOWN_SIMPLE;
                            return;
                        }
                        // An element after text means mixed content; the text read so far stays in
                        // content and the element is treated as a struct.
                        break;
                    }
                    content += currentTokenizer.readContent();
                }
            }

            // This has element instead of text
            currentTokenizer.readToken(token);
            // Depth rises because this struct's end tag will later come back as END_OF_NODE.
            nestingDepth++;
            currentToken = EncodingTokenizer.UNKNOWN_STRUCT;
            alreadyOnNextToken = true;
        } catch (final TokenizerException te)
        {
            throw new MessageProcessingException(te);
        } catch (final IOException ioe)
        {
            throw new MessageProcessingException(ioe);
        }
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getElementTokenValue(org.w3c.dom.Document)
     */
    public Element getElementTokenValue(final org.w3c.dom.Document doc) throws MessageProcessingException
    {
        // Sets currentToken to ELEMENT, so afterwards only calls without a state check, such as
        // this one and getCurrentToken, accept the state.
        currentToken = EncodingTokenizer.ELEMENT;
        if (subEncodingTokenizer != null) return subEncodingTokenizer.nextAsElement(doc);
        try
        {
            final Element elt = currentTokenizer.getDOMRepresentation(doc);
            return elt;
        } catch (final TokenizerException te)
        {
            throw new MessageProcessingException(te);
        }
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#nextAsElement(org.w3c.dom.Document)
     */
    public Element nextAsElement(final org.w3c.dom.Document doc) throws MessageProcessingException
    {
        // Unlike getElementTokenValue, this first classifies the next element with next() and then
        // returns the element from the tokenizer's position as a DOM element built in doc.
        next();
        currentToken = EncodingTokenizer.ELEMENT;
        if (subEncodingTokenizer != null) return subEncodingTokenizer.nextAsElement(doc);
        try
        {
            final Element elt = currentTokenizer.getDOMRepresentation(doc);
            return elt;
        } catch (final TokenizerException te)
        {
            throw new MessageProcessingException(te);
        }
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getCurrentToken()
     */
    public int getCurrentToken() throws MessageProcessingException
    {
        // Lazily resolves UNKNOWN, which may consume the element's text and its end tag.
        if (currentToken == UNKNOWN) processUnknownEncodingToken();
        // Moves past an ARRAY start so the tokenizer sits on the array's first child.
        if (!alreadyOnNextToken) goToNextToken();
        return currentToken;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getTokenName()
     */
    public String getTokenName() throws MessageProcessingException
    {
        // Valid only for tokens that describe an element start or an empty element; END_OF_NODE,
        // END_OF_DOCUMENT and ELEMENT throw.
        if (currentToken != UNKNOWN && currentToken != UNKNOWN_STRUCT && currentToken != ARRAY && currentToken != REFERENCE && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL) { throw new IllegalStateException("Bad state: "
            + EncodingToken.tokenNames[currentToken]); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getTokenName();
        // An empty string when the element had no local name, null for the XML Schema element case
        // in next().
        return soapStructureName;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getTokenNamespaceURI()
     */
    public String getTokenNamespaceURI() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN && currentToken != UNKNOWN_STRUCT && currentToken != ARRAY && currentToken != REFERENCE && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL) { throw new IllegalStateException("Bad state"); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getTokenNamespaceURI();
        return soapStructureNamespace;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getTokenTypeName()
     */
    public String getTokenTypeName() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN && currentToken != UNKNOWN_STRUCT && currentToken != ARRAY && currentToken != REFERENCE && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL) { throw new IllegalStateException("Bad state"); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getTokenTypeName();
        // Compared by identity with the nullQName sentinel that next() stores when no type was
        // found, giving null for an untyped element.
        if (soapStructureType != Constants.nullQName) return soapStructureType.getLocalPart();
        return null;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getTokenTypeNamespaceURI()
     */
    public String getTokenTypeNamespaceURI() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN && currentToken != UNKNOWN_STRUCT && currentToken != ARRAY && currentToken != REFERENCE && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL) { throw new IllegalStateException("Bad state"); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getTokenTypeNamespaceURI();
        // For an array this is the namespace of the element type parsed from arrayType, not of the
        // array itself.
        if (soapStructureType != Constants.nullQName) return soapStructureType.getNamespaceURI();
        return null;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getArrayDimensions()
     */
    public int[] getArrayDimensions() throws MessageProcessingException
    {
        if (currentToken != ARRAY) { throw new IllegalStateException("Bad state"); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getArrayDimensions();
        // Copied because arraySizes is reused by the next array; e.g. arrayType xsd:int[2,3] gives
        // [2, 3].
        final int[] res = new int[arraySizesUsed];
        System.arraycopy(arraySizes, 0, res, 0, arraySizesUsed);
        return res;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getArrayOffset()
     */
    public int[] getArrayOffset() throws MessageProcessingException
    {
        if (currentToken != ARRAY) { throw new IllegalStateException("Bad state : "
            + EncodingToken.tokenNames[currentToken]); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getArrayOffset();
        // Copied for the same reason; all zeros when the element had no offset attribute.
        final int[] res = new int[arraySizesUsed];
        System.arraycopy(arrayOffset, 0, res, 0, arraySizesUsed);
        return res;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getArrayPosition(int)
     */
    public int[] getArrayPosition(int expectedDimension) throws MessageProcessingException
    {
        if (currentToken != UNKNOWN && currentToken != UNKNOWN_STRUCT && currentToken != ARRAY && currentToken != REFERENCE && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL) { throw new IllegalStateException("Bad state " + EncodingToken.tokenNames[currentToken]); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getArrayPosition(expectedDimension);
        // Null when the element had no position attribute; otherwise the array returned is reused
        // by later calls and only its first expectedDimension entries belong to this element.
        return parseArrayPositions(expectedDimension, arrayposstring);
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getPrimitiveTokenValue()
     */
    public String getPrimitiveTokenValue() throws MessageProcessingException
    {
        // Resolving here lets a caller read text right after next() returns UNKNOWN, without
        // calling getCurrentToken.
        if (currentToken == UNKNOWN) processUnknownEncodingToken();
        // For a struct this throws only after the struct's first child has already been read, so
        // the element cannot be re-read as text.
        if (currentToken != UNKNOWN_SIMPLE) { throw new IllegalStateException("Bad state"); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getPrimitiveTokenValue();
        return content;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getID()
     */
    public String getID() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN && currentToken != UNKNOWN_STRUCT && currentToken != ARRAY && currentToken != REFERENCE && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL) { throw new IllegalStateException("Bad state"); }
        // Unlike the other getters this does not forward to a sub-tokenizer; it returns the id
        // read by this class.
        return ID;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#getReference()
     */
    public String getReference() throws MessageProcessingException
    {
        if (currentToken != REFERENCE) { throw new IllegalStateException("Bad state"); }
        if (subEncodingTokenizer != null) return subEncodingTokenizer.getReference();
        // href takes precedence when both it and location are present.
        return referenceURL;
    }

    /**
     * @see org.garnetor.xmlrpc.encoding.EncodingTokenizer#init(org.garnetor.config.Configurable)
     */
    public void init(final Configurable conf)
    {
    }

    /**
     * Resolves a possibly prefixed name against the namespaces in scope.
     */
    public final QName convertToQName(final String qname)
    {
        String pre = null;
        String loc = null;
        // Splits at the first colon: "xsd:int" gives prefix "xsd" and local "int"; a name without
        // colon gets prefix "".
        int colon = qname.indexOf(':');
        if (colon >= 0)
        {
            pre = qname.substring(0, colon);
            loc = qname.substring(colon + 1);
        } else
        {
            pre = "";
            loc = qname;
        }
        // A prefix matching the one captured from simple text uses the namespace resolved at that
        // point, not a lookup at the tokenizer's current position.
        if (pre != null && pre.equals(pdebprefix))
        {
            return new QName(pdebns, loc);
        } else
        {
            return new QName(currentTokenizer.getNamespaceForPrefix(pre), loc);
        }
    }

    /**
     * Splits an arrayType value into element type and sizes, e.g. "xsd:int[2,3]" gives type
     * xsd:int and sizes [2, 3], and "xsd:int[]" gives one dimension of size -1.
     */
    protected final void parseArrayType(final String str) throws MessageProcessingException
    {
        // The last brackets are used, so "xsd:int[][3]" gives sizes [3] with element type local
        // name "int[]".
        int p = str.lastIndexOf('[');
        int q = str.lastIndexOf(']');
        if (p < 0 || q < 0)
        {
            throw new MessageProcessingException("array type does not contain [ ]");
        }
        final String dims = str.substring(p + 1, q);
        final String type = str.substring(0, p);
        soapStructureType = convertToQName(type);
        // Commas, spaces and tabs all separate sizes; a non-numeric size throws
        // NumberFormatException from parseInt, outside the exceptions next() wraps.
        final StringTokenizer st = new StringTokenizer(dims, ", \t");
        int c = arraySizesUsed = st.countTokens();
        if (c > 0)
        {
            ensureArraySizeNoCopy(arraySizesUsed);
            for (int i = 0; i < c; i++)
            {
                arraySizes[i] = Integer.parseInt(st.nextToken());
            }
        } else
        // Means no size specified
        {
            // An empty bracket pair still yields one dimension, so getArrayDimensions never
            // returns an empty array after an arrayType.
            arraySizesUsed = 1;
            ensureArraySizeNoCopy(arraySizesUsed);
            arraySizes[0] = -1; // We don't know the size
        }
    }

    /**
     * Buffer reused across calls and only replaced when a longer one is needed, e.g. after "[4]"
     * then "[1,2]" it has length 2.
     */
    protected int[] parsedArrayPositions;
    protected final int[] parseArrayPositions(int expectedDims, final String val) throws MessageProcessingException
    {
    	if(val == null) return null;
        // The first and last characters are dropped as brackets without being checked, so "[2,3]"
        // becomes "2,3".
        final String s = val.substring(1, val.length() - 1);
        final StringTokenizer st = new StringTokenizer(s, ", \t");
        final int c = st.countTokens();
        if(c != expectedDims) throw new MessageProcessingException("Bad array position [bad number of dimensions: expected " +
        	expectedDims  + ", got " + c);
        
        // Grows only when too short; a longer buffer keeps stale values beyond index c.
        if(this.parsedArrayPositions == null || this.parsedArrayPositions.length<c)
        {
        	this.parsedArrayPositions = new int[c];
        }
        
        for (int i = 0; i < c; i++)
        {
            this.parsedArrayPositions[i] = Integer.parseInt(st.nextToken());
        }
        return this.parsedArrayPositions;
    }

    /**
     * Fills arrayOffset for the current array, e.g. offset "[1,0]" on a two-dimensional array
     * gives [1, 0].
     */
    protected final void parseArrayOffset() throws MessageProcessingException
    {
        String value = getSoapEncAttribute("offset");
        // Without an offset attribute every used dimension starts at 0; entries beyond
        // arraySizesUsed keep old values.
        if (value == null)
        {
            for (int i = 0; i < arraySizesUsed; i++)
            {
                arrayOffset[i] = 0;
            }
            return;
        }
        if (!value.startsWith("[")) { throw new MessageProcessingException("Offset should start with \'[\'"); }
        value = value.substring(1);
        if (!value.endsWith("]")) { throw new MessageProcessingException("Offset should end with ']'"); }
        value = value.substring(0, value.length() - 1);
        final StringTokenizer st = new StringTokenizer(value, ", \t");
        final int c = st.countTokens();
        // The offset must have exactly as many entries as the arrayType had dimensions, one for an
        // empty bracket pair.
        if(c != arraySizesUsed) throw new MessageProcessingException("Bad array offset [bad number of dimensions: expected " +
        	arraySizesUsed + ", got " + c);
        
        for (int i = 0; i < c; i++)
        {
            arrayOffset[i] = Integer.parseInt(st.nextToken());
        }
    }

    /**
     * Grows both arrays to s + 5 when s exceeds capacity, e.g. the first array with 2 dimensions
     * allocates 7; old contents are dropped because callers overwrite entries 0 to s-1.
     */
    protected final void ensureArraySizeNoCopy(final int s)
    {
        if (s > arraySizesSize)
        {
            arraySizesSize = s + 5;
            arraySizes = new int[arraySizesSize];
            arrayOffset = new int[arraySizesSize];
        }
    }

    /**
     * Get the attribute in the SOAP encoding namespace for this object.
     */
    protected final String getSoapEncAttribute(final String attrName)
    {
        final int s = token.getAttributeCount();
        for (int i = 0; i < s; i++)
        {
            if (token.getAttributeLocalName(i).equals(attrName))
            {
                final String ns = token.getAttributeNamespace(i);
                // Any namespace beginning with the SOAP encoding URI matches, and the first
                // matching attribute wins; null when none is present.
                if (ns != null && ns.startsWith("http://schemas.xmlsoap.org/soap/encoding/")) { return token.getAttributeValue(i); }
            }
        }
        return null;
    }
}
