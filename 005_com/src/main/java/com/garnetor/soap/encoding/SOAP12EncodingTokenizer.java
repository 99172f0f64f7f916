/*
 * Reads a SOAP 1.2 encoded XML stream as a pull sequence of encoding tokens (array, reference,
 * null, simple value, structure, end of node, end of document) on top of an underlying XML
 * Tokenizer. setInput or setInputMessage positions it on a start element. Each next() then
 * classifies the element in the shared token buffer by checking, in order: end tag, foreign
 * encodingStyle, array attributes, reference, nil, and finally xsi:type. Plain elements are left
 * as UNKNOWN and resolved lazily by getCurrentToken or getPrimitiveTokenValue, which read ahead to
 * tell a text value from a nested structure. The getters read the fields that next() filled, and
 * alreadyOnNextToken records whether the underlying tokenizer has already been advanced past the
 * current element, so read-ahead is not repeated.
 */
package com.garnetor.soap.encoding;

import com.garnetor.Namespaces;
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
 * Callers drive it with next() or nextToken() and then query the getters, each of which throws
 * IllegalStateException unless currentToken is one of the kinds it accepts.
 */
public class SOAP12EncodingTokenizer implements EncodingTokenizer
{
    // --------------------------------------------------------- Fields

    /**
     * The parent SOAP message.
     */
    protected Message message;

    /**
     * The current tokenizer.
     */
    protected Tokenizer currentTokenizer;

    /**
     * Single reusable buffer filled by currentTokenizer.readToken; every attribute lookup in
     * next() reads whatever element was last loaded into it.
     */
    protected Token token = new Token();


    /**
     * The current nesting level.
     */
    protected int nestingDepth;


    /**
     * The encoding tokenizer used to handle sub-encoding constructs.
     */
    protected EncodingTokenizer subEncodingTokenizer;
    /**
     * Kept so the same id can be passed to a sub-tokenizer obtained from the repository.
     */
    protected String encodingId;
    protected String subEncodingStyle;


    /**
     * {@link #getTokenName} return value.
     */
    protected String soapStructureName;

    /**
     * {@link #getTokenNamespaceURI} return value.
     */
    protected String soapStructureNamespace;

    /**
     * {@link #getTokenTypeName} and {@link #getTokenTypeNamespaceURI} return value.
     */
    protected QName soapStructureType;


    /**
     * {@link #getArrayDimensions} and {@link #getArrayOffset} return value.
     */
    protected int [] arraySizes;


    /**
     * Number of array dimensions in {@link #arraySizes}.
     */
    protected int     arraySizesUsed;


    /**
     * Size of the array in {@link #arraySizes}.
     * If arraySizesSize > arraySizesUsed then elements > arraySizesUsed are not
     * valid.
     */
    protected int     arraySizesSize;


    /**
     * {@link #getReference} parameter.
     */
    protected String referenceID;
    /**
     * True when referenceID came from the DIME reference location attribute, which makes
     * getReference return it without a '#' prefix.
     */
    protected boolean referenceIDisDIME;



    /**
     * Last read ID.
     */
    protected String ID;


    /**
     * Current primitive token value.
     */
    protected String content;


    /**
     * Current token that is being returned by <b>next</b> (and previously returned by
     * <b>getCurrentToken</b> methods.
     */
    protected int currentToken;


    /**
     * Set by setInput so the first next() classifies the element setInput already read, instead of
     * advancing or checking nesting depth.
     */
    private boolean first;


    /**
     * Prefix and namespace captured from the text of a simple value in
     * processUnknownEncodingToken, so convertToQName can resolve that prefix after the tokenizer
     * has moved on; next() resets the prefix to null.
     */
    private String currentQNamePrefix;
    private String currentQNameNamespace;



    /**
     * If true then the next token was read but not handled.
     */
    private boolean alreadyOnNextToken;

    /**
     * Taken from the global Context when the object is built; if it is null, a foreign
     * encodingStyle makes next() throw a RuntimeException.
     */
    protected EncodingRepository encodingRepository = (EncodingRepository)Context.getInstance(EncodingRepository.class);



    // --------------------------------------------------------- Public Methods


    /**
     * {@inheritDoc}
     */
    public void init(Configurable conf)
    {
    }




    /**
     * {@inheritDoc}
     */
    public void setInputMessage(Message message, String encodingId) throws MessageProcessingException
    {
        try
        {
            // The message is only stored; the tokens themselves come from the body part's
            // tokenizer.
            this.message = message;

            MessagePart part = message.getBody();
            Tokenizer parser = part.getTokenizer();
            // Character-content events (code 4, the same code processUnknownEncodingToken reads as
            // text) are skipped so setInput finds the first element event.
            int e;
            do
            {
                e = parser.next();
            } while (e == 4);

            setInput(parser, encodingId);
            // Set after setInput, which resets it to 0; starting at 1 means one more end tag is
            // reported as END_OF_NODE before next() can return END_OF_DOCUMENT.
            nestingDepth = 1;
        }
        catch (Exception e)
        {
            throw new MessageProcessingException(e);
        }
    }



    /**
     * {@inheritDoc}
     */
    public void setInput(Tokenizer parser, String encodingId) throws MessageProcessingException
    {
        try
        {
            // The start element read below counts as already loaded, so getCurrentToken will not
            // advance past it before next() has classified it.
            alreadyOnNextToken = true;

            this.encodingId = encodingId;
            
            currentTokenizer  = parser;
            nestingDepth = 0;
            first = true;
            subEncodingTokenizer = null;
            subEncodingStyle = null;
            // We should be on the encodingPart tag
            currentTokenizer.readToken(token);
            // Code 2 is required here because next() treats code 3 as the end tag and reads
            // attributes from every other token.
            if (token.getType() != 2)
                throw new MessageProcessingException("Bad token type");
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }
        catch (IOException e)
        {
            throw new MessageProcessingException(e);
        }
    }


    /**
     * {@inheritDoc}
     */
    public int nextToken() throws MessageProcessingException
    {
        next();
        return getCurrentToken();
    }

    /**
     * {@inheritDoc}
     */
    public int next() throws MessageProcessingException
    {
        // Per-element results are cleared first, so a getter never reports the type or ID of the
        // previous element.
        soapStructureType = Constants.nullQName;
        currentQNamePrefix = null;
        ID = null;

        try
        {
            if (!first)
            {
                // If the caller never called getCurrentToken after the last next(), the pending
                // UNKNOWN is resolved and the tokenizer advanced now; otherwise classification
                // would start on the old element.
                if (!alreadyOnNextToken)
                {
                    // in case the user wanted only to know
                    // the current token.
                    getCurrentToken();
                }
                // Depth zero means the outermost element has closed: the first call here returns
                // END_OF_DOCUMENT, and any later call throws.
                if (nestingDepth == 0)
                {
                    if (currentToken == END_OF_DOCUMENT)
                        throw new IllegalStateException("Attempt to read beyond end of document");
                    return currentToken = END_OF_DOCUMENT;
                }
            }
            else
                first = false;

            if (subEncodingTokenizer != null)
            {
                throw new UnsupportedOperationException("todo");
            }

            alreadyOnNextToken = false;

            // EOF EncodingPart element?
            if (token.getType() == 3)
            {
                // An end tag closes one level opened by an ARRAY or UNKNOWN_STRUCT (or by the
                // initial depth), and the tokenizer is advanced so the next call sees the
                // following element.
                nestingDepth--;
                goToNextToken();
                currentToken = END_OF_NODE;
                return currentToken;
            }

            // The encoding-namespace id attribute wins, and an unqualified id is used only when it
            // is absent.
            ID = token.getAttributeValue(Namespaces.SOAP12_ENC_NS, "id");
            if (ID == null)
                ID = token.getAttributeValue(null, "id");

            String encodingStyle = token.getAttributeValue(Namespaces.SOAP12_ENV_NS, "encodingStyle");
            // An encodingStyle equal to the SOAP 1.2 encoding namespace is ignored; any other
            // value hands the stream to a tokenizer from the repository, which reads from the same
            // underlying tokenizer.
            if (encodingStyle != null && !Namespaces.SOAP12_ENC_NS.equals(encodingStyle))
            {
                if (encodingRepository == null)
                    throw new RuntimeException("No repository when trying to get encoding tokenizer for " + encodingStyle);

                subEncodingTokenizer = encodingRepository.getEncodingTokenizer(encodingId, encodingStyle);
                subEncodingStyle = encodingStyle;
                subEncodingTokenizer.setInput(currentTokenizer, encodingId);

                return currentToken = subEncodingTokenizer.next();
            }

            // Structure (array, complex type) ?
            soapStructureName = token.getLocalName();
            if (soapStructureName == null)
                soapStructureName = "";
            soapStructureNamespace = token.getNamespace();
            if (soapStructureNamespace == null)
                soapStructureNamespace = "";
            String itemType = getSoapEncAttribute("itemType");
            String arraySize = getSoapEncAttribute("arraySize");

            // Only attributes in the SOAP 1.2 encoding namespace count. For example, arraySize "2
            // 3" gives dimensions {2,3}, and an itemType alone gives one unspecified dimension
            // {-1}.
            if (itemType != null || arraySize != null)
            {
                parseArraySize(arraySize);

                if (itemType != null)
                    soapStructureType = convertToQName(itemType);
                else
                    soapStructureType = Constants.nullQName; // todo: get from schema

                // Depth rises because the array's items follow as child elements, and
                // alreadyOnNextToken stays false, so getCurrentToken or the next next() moves into
                // them.
                nestingDepth++;
                currentToken = ARRAY;
                return currentToken;
            }

            // Reference ?
            referenceID = token.getAttributeValue(Namespaces.SOAP12_ENC_NS, "ref");
            if (referenceID == null)
                referenceID = token.getAttributeValue(null, "ref");
            referenceIDisDIME = false;
            if (referenceID == null)
            {
                // Check for DIME reference
                referenceID = token.getAttributeValue("http://schemas.xmlsoap.org/ws/2002/04/reference/",
                                                      "location");
                if (referenceID != null)
                    referenceIDisDIME = true;
            }
            if (referenceID != null)
            {
                // A reference element must close immediately (event code 3); any text or child
                // element is rejected.
                int type = currentTokenizer.next();
                if (type != 3)
                    throw new MessageProcessingException("Reference must not contain content");
                goToNextToken();

                currentToken = REFERENCE;
                return currentToken;
            }


            // Null ?
            // Try multiple known namespaces
            String nil =  token.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil");
            String nil2 =  token.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "null");
            String nil3 =  token.getAttributeValue("http://www.w3.org/2000/10/XMLSchema-instance", "null");
            String nil4 =  token.getAttributeValue("http://www.w3.org/1999/XMLSchema-instance", "null");
            // Only the values "1" and "true" mark null, so nil="false" or "0" falls through and
            // the element is treated as an ordinary value.
            if ((nil != null && ("1".equals(nil) || "true".equals(nil)))
                    || (nil2 != null && ("1".equals(nil2) || "true".equals(nil2)))
                    || (nil3 != null && ("1".equals(nil3) || "true".equals(nil3)))
                    || (nil4 != null && ("1".equals(nil4) || "true".equals(nil4))))
            {
                // As with references, a null element must be empty and is consumed together with
                // its end tag.
                int type = currentTokenizer.next();
                if (type != 3)
                    throw new MessageProcessingException("Null must not contain content");
                goToNextToken();

                currentToken = NULL;
                return currentToken;
            }

            // If it's none of the above, then it may be a primitive type
            // or unknown type. We'll postpone the work until we need it.
            // However, we need to at least find out the type.
            String xsiType =  token.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "type");
            // xsi:type is looked up in the 2001, then 2000/10, then 1999 schema-instance
            // namespaces, and the first match wins.
            if (xsiType == null)
            {
                xsiType =  token.getAttributeValue("http://www.w3.org/2000/10/XMLSchema-instance", "type");
                if (xsiType == null)
                    xsiType =  token.getAttributeValue("http://www.w3.org/1999/XMLSchema-instance", "type");
            }

            if (xsiType != null)
                soapStructureType = convertToQName(xsiType);
            else
            {
                // An element in the XML Schema namespace names its own type. For example, an
                // element whose name is int in that namespace yields type int, with a null name
                // and namespace.
                if ("http://www.w3.org/2001/XMLSchema".equals(soapStructureNamespace))
                {
                    soapStructureType = new QName(soapStructureNamespace, soapStructureName);
                    soapStructureName = null;
                    soapStructureNamespace = null;
                }
                else
                    soapStructureType = Constants.nullQName;
            }

            // Whether this is a text value or a structure is decided only when getCurrentToken or
            // getPrimitiveTokenValue calls processUnknownEncodingToken.
            currentToken = UNKNOWN;
            return currentToken;
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }
        catch (IOException e)
        {
            throw new MessageProcessingException(e);
        }
        catch (NoSuchEncodingException e)
        {
            throw new MessageProcessingException(e);
        }
    }




    /**
     * Advances past content events and loads the next element into token; for event code 1 nothing
     * is read and only token.type is set to 1.
     */
    private void goToNextToken() throws MessageProcessingException
    {
        try
        {
            byte type;
            do
            {
                type = currentTokenizer.next();
            } while (type == 4);
            if (type != 1)
            {
                currentTokenizer.readToken(token);
            }
            else
            {
                token.type = 1;
            }

            // Marks the element in token as not yet classified, which getCurrentToken and next()
            // rely on to avoid advancing twice.
            alreadyOnNextToken = true;
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }
        catch (IOException e)
        {
            throw new MessageProcessingException(e);
        }
    }



    /**
     * Reads ahead one event to resolve UNKNOWN. Text followed directly by an end tag becomes
     * UNKNOWN_SIMPLE with the text in content. Any other case becomes UNKNOWN_STRUCT, with the
     * first child event loaded into token and the depth increased.
     */
    private void processUnknownEncodingToken() throws MessageProcessingException
    {
        try
        {
            byte type = currentTokenizer.next();
            if (type == 4)
            {
                // Defaults assume the text may be an unprefixed QName, which is resolved with the
                // default namespace.
                currentQNamePrefix = "";
                currentQNameNamespace = currentTokenizer.getNamespaceForPrefix(null);
                content = currentTokenizer.readContent();
                int offset = -1;
                for (;;)
                {
                    // The colon search repeats on the growing text until a colon is found. For
                    // "xsd:int" the prefix becomes "xsd" with its namespace looked up while still
                    // in scope, and a colon at position 0 ends the search without capturing a
                    // prefix.
                    if (offset < 0)
                    {
                        offset = content.indexOf(':');
                        if (offset > 0)
                        {
                            currentQNamePrefix = content.substring(0, offset);
                            currentQNameNamespace = currentTokenizer.getNamespaceForPrefix(currentQNamePrefix);
                        }
                    }

                    type = currentTokenizer.next();
                    // Text can arrive in several content events, which are concatenated into one
                    // value.
                    if (type == 4)
                        content += currentTokenizer.readContent();
                    else if (type == 3)
                    {
                        goToNextToken();
                        currentToken = UNKNOWN_SIMPLE;
                        return;
                    }
                    else
                        break;
                }
            }

            // Reached when the element starts with a child or other non-text event, or when text
            // is followed by one; in that case the event after the text is loaded and content
            // keeps the text.
            currentTokenizer.readToken(token);
            nestingDepth++;
            currentToken = UNKNOWN_STRUCT;

            alreadyOnNextToken = true;
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }
        catch (IOException e)
        {
            throw new MessageProcessingException(e);
        }
    }


    /**
     * {@inheritDoc}
     */
    public Element getElementTokenValue(Document doc) throws MessageProcessingException
    {
        // The state is forced to UNKNOWN_STRUCT so that the DOM conversion of the whole current
        // element is treated as a structure, whatever next() classified.
        currentToken = UNKNOWN_STRUCT;

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.nextAsElement(doc);

        try
        {
            return currentTokenizer.getDOMRepresentation(doc);
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }
    }


    /**
     * {@inheritDoc}
     */
    public Element nextAsElement(Document doc) throws MessageProcessingException
    {
        // Classifies the next element first, then converts it whole into a DOM Element built with
        // the given document.
        next();
        currentToken = UNKNOWN_STRUCT;

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.nextAsElement(doc);

        try
        {
            return currentTokenizer.getDOMRepresentation(doc);
        }
        catch (TokenizerException e)
        {
            throw new MessageProcessingException(e);
        }
    }


    /**
     * {@inheritDoc}
     */
    public int getCurrentToken() throws MessageProcessingException
    {
        // UNKNOWN is resolved here, so after this call the caller sees UNKNOWN_SIMPLE or
        // UNKNOWN_STRUCT instead.
        if (currentToken == UNKNOWN)
            processUnknownEncodingToken();

        // Advancing here means a later next() finds the following element already in token.
        if (!alreadyOnNextToken)
        {
            goToNextToken();
        }
        return currentToken;
    }


    /**
     * {@inheritDoc}
     */
    public String getTokenName() throws MessageProcessingException
    {
        // Name queries are allowed only on token kinds that stand for an element, and are refused
        // on END_OF_NODE and END_OF_DOCUMENT.
        if (currentToken != UNKNOWN
            && currentToken != UNKNOWN_STRUCT
            && currentToken != ARRAY
            && currentToken != REFERENCE
            && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL)
            throw new IllegalStateException("Bad state: " + EncodingToken.tokenNames[currentToken]);

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getTokenName();

        return soapStructureName;
    }



    /**
     * {@inheritDoc}
     */
    public String getTokenNamespaceURI() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN
            && currentToken != UNKNOWN_STRUCT
            && currentToken != ARRAY
            && currentToken != REFERENCE
            && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL)
            throw new IllegalStateException("Bad state");

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getTokenNamespaceURI();

        return soapStructureNamespace;
    }



    /**
     * {@inheritDoc}
     */
    public String getTokenTypeName() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN
            && currentToken != UNKNOWN_STRUCT
            && currentToken != ARRAY
            && currentToken != REFERENCE
            && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL)
            throw new IllegalStateException("Bad state");

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getTokenTypeName();

        // The comparison is by identity with Constants.nullQName, the value next() uses for an
        // unknown type; in that case null is returned.
        if (soapStructureType != Constants.nullQName)
            return soapStructureType.getLocalPart();
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public String getTokenTypeNamespaceURI() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN
            && currentToken != UNKNOWN_STRUCT
            && currentToken != ARRAY
            && currentToken != REFERENCE
            && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL)
            throw new IllegalStateException("Bad state");

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getTokenTypeNamespaceURI();

        // Same rule as getTokenTypeName: an unknown type gives a null namespace instead of the
        // namespace of nullQName.
        if (soapStructureType != Constants.nullQName)
            return soapStructureType.getNamespaceURI();
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public int[] getArrayDimensions() throws MessageProcessingException
    {
        if (currentToken != ARRAY)
            throw new IllegalStateException("Bad state");

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getArrayDimensions();

        // Only the first arraySizesUsed entries are valid, because the backing array may be
        // longer; callers get a copy of exactly those, with -1 for an unspecified size.
        int [] arr = new int[arraySizesUsed];
        System.arraycopy(arraySizes, 0, arr, 0, arraySizesUsed);
        return arr;
    }



    /**
     * {@inheritDoc}
     */
    public int[] getArrayOffset() throws MessageProcessingException
    {
        if (currentToken != ARRAY)
            throw new IllegalStateException("Bad state : " + EncodingToken.tokenNames[currentToken]);

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getArrayOffset();

        // todo: handle offset
        return new int[arraySizesUsed];
    }




    /**
     * {@inheritDoc}
     */
    public int [] getArrayPosition(int expectedDimensions)
        throws MessageProcessingException
    {
        if (currentToken != UNKNOWN
            && currentToken != UNKNOWN_STRUCT
            && currentToken != ARRAY
            && currentToken != REFERENCE
            && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL)
            throw new IllegalStateException("Bad state " + EncodingToken.tokenNames[currentToken]);

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getArrayPosition(expectedDimensions);

        // Positions within an array are not reported by this tokenizer, so callers get null unless
        // a sub-tokenizer answers.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getPrimitiveTokenValue() throws MessageProcessingException
    {
        // Resolves a pending UNKNOWN first, so this can be called right after next() without
        // calling getCurrentToken.
        if (currentToken == UNKNOWN)
            processUnknownEncodingToken();

        if (currentToken != UNKNOWN_SIMPLE)
            throw new IllegalStateException("Bad state");

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getPrimitiveTokenValue();
        return content;
    }


    /**
     * {@inheritDoc}
     */
    public String getID() throws MessageProcessingException
    {
        if (currentToken != UNKNOWN
            && currentToken != UNKNOWN_STRUCT
            && currentToken != ARRAY
            && currentToken != REFERENCE
            && currentToken != UNKNOWN_SIMPLE
            && currentToken != NULL)
            throw new IllegalStateException("Bad state");

        // Unlike the other getters, this never asks a sub-tokenizer; it returns the id that next()
        // read from the element.
        return ID;
    }


    /**
     * {@inheritDoc}
     */
    public String getReference() throws MessageProcessingException
    {
        if (currentToken != REFERENCE)
            throw new IllegalStateException("Bad state");

        if (subEncodingTokenizer != null)
            return subEncodingTokenizer.getReference();

        // DIME locations and "cid:" content IDs are returned as they are; other ids become local
        // fragment references, for example ref "obj1" gives "#obj1".
        if (referenceIDisDIME || referenceID.startsWith("cid:"))
            return referenceID;

        return "#" + referenceID;
    }



    // -------------------------------------------------- Protected methods

    /**
     * Converts a qualified name to a QName representation.
     *
     * @param qname the name to convert (may start with a prefix).
     *
     * @return the same name if no prefixes were found, or a QName with the
     * namespace for the prefix mapped correctly in the current mapping.
     */
    public final QName convertToQName(String qname)
    {
        // Splits at the first colon: "xsd:int" gives prefix "xsd" and name "int", while "int"
        // gives prefix "" and name "int".
        int offset = qname.indexOf(':');
        String prefix = null;
        String name = null;
        if (offset >= 0)
        {
            prefix = qname.substring(0, offset);
            name = qname.substring(offset + 1);
        }
        else
        {
            prefix = "";
            name = qname;
        }

        // A prefix equal to the one captured from the element text uses the namespace saved at
        // that point; any other prefix is resolved in the tokenizer's current scope.
        if (prefix != null && prefix.equals(currentQNamePrefix))
            return new QName(currentQNameNamespace, name);
        else
            return new QName(currentTokenizer.getNamespaceForPrefix(prefix), name);
    }




    protected final void parseArraySize(String arraySize)
        throws MessageProcessingException
    {
        // Sizes are whitespace-separated, and a null attribute is treated as empty.
        StringTokenizer st = new StringTokenizer(arraySize == null ? "" : arraySize);

        arraySizesUsed = st.countTokens();

        if (arraySizesUsed > 0)
        {
            ensureArraySizeNoCopy(arraySizesUsed);

            int i = 0;
            try
            {
                String t;
                for (; i < arraySizesUsed; i++)
                {
                    t = st.nextToken();
                    // "*" is accepted only as the first dimension and is stored as -1. For
                    // example, "* 3" gives {-1,3}, while "3 *" is rejected.
                    if ("*".equals(t))
                    {
                        if (i != 0)
                            throw new MessageProcessingException("Invalid array size: \"" + arraySize + "\"");
                        arraySizes[i] = -1;
                    } else {
                        // Non-numeric or negative sizes are rejected, and the whole attribute text
                        // is quoted in the error.
                        arraySizes[i] = Integer.parseInt(t);
                        if (arraySizes[i] < 0)
                            throw new MessageProcessingException("Invalid array size: \"" + arraySize + "\"");
                    }
                }
            } catch (NumberFormatException e)
            {
                throw new MessageProcessingException("Invalid array size: \"" + arraySize + "\"");
            }
        } else
        {
            // With no sizes given, a single dimension of unknown size (-1) is reported.
            arraySizesUsed = 1;
            ensureArraySizeNoCopy(arraySizesUsed);
            // Not multi dimensional or simply not known - use unspecified
            arraySizes[0] = -1;
        }
    }



    /**
     * Ensures that the {@link #arraySizes} can hold the specified number of
     * elements, but performing no copy (so the data in the {@link #arraySizes}
     * array will be destroyed).
     *
     * @param size the size requested.
     */
    protected final void ensureArraySizeNoCopy(int size)
    {
        // Grows only when needed, with a spare of five: a first request for 2 gives a capacity of
        // 7. The initial capacity of 0 forces allocation on first use.
        if (size > arraySizesSize)
        {
            arraySizesSize = size + 5;
            arraySizes = new int[arraySizesSize];
        }
    }

    /**
     * Returns the value of the first attribute with this local name in the SOAP 1.2 encoding
     * namespace, or null; unqualified attributes of the same name are not matched.
     */
    protected final String getSoapEncAttribute(String name)
    {
        int s = token.getAttributeCount();
        for (int i = 0; i < s; ++i)
            if (token.getAttributeLocalName(i).equals(name)
                && Namespaces.SOAP12_ENC_NS.equals(token.getAttributeNamespace(i)))
                return token.getAttributeValue(i);
        return null;
    }


}
