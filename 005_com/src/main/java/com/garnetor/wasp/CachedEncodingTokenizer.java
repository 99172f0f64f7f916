package com.garnetor.wasp;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of EncodingTokenizer which takes other EncodingTokenizer
 * as a parameter and caches all it's tokens. 
 */
public class CachedEncodingTokenizer implements EncodingTokenizer
{
    /**
     * Iterator containing states from which tokens are retrieved.
     */
    Iterator tokenIterator;
    /** Current token state */
    EncodingTokenizerState currentState;

    /**
     * Input comes only through fill(), so the usual input setters are rejected.
     */
    public void setInputMessage(Message message, String encodingId)
            throws MessageProcessingException
    {
        throw new UnsupportedOperationException("This method must not be called");
    }

    public void setInput(Tokenizer parser, String encodingId)
            throws MessageProcessingException
    {
        throw new UnsupportedOperationException("This method must not be called");
    }

    public int next() throws MessageProcessingException
    {
        return nextToken();
    }

    public int nextToken() throws MessageProcessingException
    {
        // Before fill() or after the cache is used up, this yields 0 and never advances.
        if (currentState == null)
        {
            return END_OF_DOCUMENT;
        }
        // if there is another token, move to it
        // else mark end and return no token
        if (tokenIterator.hasNext())
        {
            // fill() already positions on the first cached token, so the first call here moves to
            // the second one.
            currentState = (EncodingTokenizerState) tokenIterator.next();
            return currentState.token;
        }
        else
        {
            // Exhaustion is permanent. Later calls return 0, and the field getters throw
            // IllegalStateException.
            currentState = null;
            return END_OF_DOCUMENT;
        }
    }

    public Element nextAsElement(Document doc) throws MessageProcessingException
    {
        throw new UnsupportedOperationException("Not supported");
    }

    public Element getElementTokenValue(Document doc) throws MessageProcessingException
    {
        throw new UnsupportedOperationException("Not supported");
    }

    public int getCurrentToken() throws MessageProcessingException
    {
        if (currentState == null)
        {
            return END_OF_DOCUMENT;
        }
        return currentState.token;
    }

    public String getTokenName() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.tokenName;
    }

    public String getTokenNamespaceURI() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.tokenNamespaceURI;
    }

    public String getTokenTypeName() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.tokenTypeName;
    }

    public String getTokenTypeNamespaceURI() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.tokenTypeNamespaceURI;
    }

    public int[] getArrayDimensions() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.dimensions;
    }

    public int[] getArrayOffset() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.arrayOffset;
    }

    public int[] getArrayPosition(int expectedDimensions)
            throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        // expectedDimensions is ignored; the position was captured during fill() using the rank
        // computed there.
        return currentState.position;
    }

    public String getPrimitiveTokenValue() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.tokenValue;
    }

    public String getID() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.id;
    }

    public String getReference() throws MessageProcessingException
    {
        if (currentState == null)
        {
            throw new IllegalStateException("Bad state");
        }
        return currentState.reference;
    }

    public QName convertToQName(String qname)
    {
        throw new UnsupportedOperationException("Sorry, not implemented now");
    }
    
    /**
     * This is element of LinkedList caching every token read from other 
     * EncodingTokenizer. 
     */
    static class EncodingTokenizerState
    {
        int token;
        String tokenNamespaceURI;
        String tokenName;
        String tokenTypeNamespaceURI;
        String tokenTypeName;
        int[] dimensions;
        int[] position;
        String tokenValue;
        String id;
        String reference;
        int[] arrayOffset;
    }
    
    // Implementation details
    
    /**
     * Return copy of array passed in parameter.
     * @param arr array
     * @return   new copy of that array
     */
    private int[] cloneIntArray(int[] arr)
    {
    	// null stays null. The cached position gets its own array instead of sharing the one the
    	// source returned.
    	if(arr==null) return null;
        int l=arr.length;
        int[] newArr = new int[l];
        System.arraycopy(arr, 0, newArr, 0, l);
        return newArr;
    }
    
    /**
     * Helper method for array dimension computing in case of
     * multi-dimensional sparse arrays.
     */
    private int[] addDims(int[] dims, int pos, int value)
    {
        // Level rises by one per start tag, so pos is never more than the length. When it equals
        // the length, 10 slots are added, e.g. length 10 at pos 10 grows to 20.
        int l=dims.length;
        if(l==pos)
        {
            // HEURISTICS: allocate +10 more slots
            int[] newDims = new int[l+10];
            System.arraycopy(dims, 0, newDims, 0, l);
            dims = newDims;
        }
        dims[pos]=value;
        return dims;
    }
    
    /**
     * Helper method for array dimension computing in case of
     * multi-dimensional sparse arrays.
     */
    private int getArrayDims(int[] dims, int size)
    {
        // Scans from the innermost level outwards, skipping compound levels marked MIN_VALUE. With
        // dims {2, MIN_VALUE, 3}, size 3 gives 3 and size 2 gives 2; with no array level it gives
        // 0.
        for(int i=size-1;i>=0;i--)
        {
            if(dims[i]!=Integer.MIN_VALUE) return dims[i];
        }
        return 0;
    }

    /**
     * Init method doesn't do anything.
     */
	public void init(Configurable conf)
	{
	}

	/**
	 * Fill this tokenizer from passed one. After the execution all tokens in
	 * tokenizer parameter are cached in this tokenizer and nextToken() can
	 * be used to obtain them.
	 *
	 * @param tokenizer tokenizer to cache
	 * @throws MessageProcessingException
	 */
	public void fill(EncodingTokenizer tokenizer) throws MessageProcessingException
	{
		// Caching starts at the source's current token, not the next one, so the source must
		// already be positioned on the start tag.
		int token = tokenizer.getCurrentToken();
		int level = 0;
		List tokens = new LinkedList();
		int[] dims = new int[10];
		// The first token is always cached. If it is not a start tag, level stays 0 and that
		// single token is the whole cache. Otherwise the loop ends after the end tag matching the
		// first start tag, with the source left on the token after it.
		do
		{
            EncodingTokenizerState newState = new EncodingTokenizerState();
            newState.token = token;
            // check if this is start tag (1 = compound, 3 = array)
            if(token==UNKNOWN_STRUCT || token==ARRAY)
            {
            	// array
            	if(token==ARRAY)
            	{
            		// The rank of each array level is recorded so array positions nested below it
            		// can be requested with the right number of dimensions.
            		newState.dimensions = tokenizer.getArrayDimensions();
            		newState.arrayOffset = tokenizer.getArrayOffset();
            		// check array dimensions
            		dims = addDims(dims,level,newState.dimensions.length);
            	}
            	else dims = addDims(dims,level,Integer.MIN_VALUE);
            	// Incremented after recording. The position lookup below leaves out this start
            	// tag's own level, so its position uses the enclosing array's rank.
            	level++;
            }
            // end tag
            if(token==END_OF_NODE) level--;
            // check if we have to read more fields
            if(token==UNKNOWN_STRUCT || token==ARRAY || 
               token==UNKNOWN_SIMPLE || token==REFERENCE || 
               token==NULL)
            {
                // Only start tags, primitives, references and code 6 carry names, types, position
                // and id; end tags keep just the token code.
                newState.tokenNamespaceURI = tokenizer.getTokenNamespaceURI();
                newState.tokenName = tokenizer.getTokenName();
                newState.tokenTypeNamespaceURI = tokenizer.getTokenTypeNamespaceURI();
                newState.tokenTypeName = tokenizer.getTokenTypeName();
                newState.position = cloneIntArray(
                                    tokenizer.getArrayPosition(getArrayDims(dims,
                                            (token==UNKNOWN_STRUCT || token==ARRAY) ? level-1 : level))
                                    );
                newState.id = tokenizer.getID();
            }
            if(token==REFERENCE) newState.reference = tokenizer.getReference();
            if(token==UNKNOWN_SIMPLE) newState.tokenValue = tokenizer.getPrimitiveTokenValue();
            // add to token list and get next token
            tokens.add(newState);
            token = tokenizer.nextToken();
		}while(level>0);
		tokenIterator = tokens.iterator();
		// The list holds at least one state, so this does not fail. It makes the current token
		// equal the source's token at the start of fill().
		currentState = (EncodingTokenizerState)tokenIterator.next();
	}
}
