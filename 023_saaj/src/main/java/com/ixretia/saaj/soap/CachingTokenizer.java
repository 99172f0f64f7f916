/*
 * Wraps a tokenizer that stands on a start element and, in fillCache, reads that element's whole
 * subtree into a list, after which the wrapped tokenizer is dropped and next replays the stored
 * tokens. Before fillCache every query is passed to the wrapped tokenizer; afterwards answers come
 * from currentToken, currentContent and a private copy of the prefix map. Namespace scope is
 * replayed through slot arrays: each cached start or end tag owns one slot pointing into a shared
 * stack of prefix declarations, and next applies or undoes those declarations as it moves. Calls
 * must run init (or the tokenizer constructor), then fillCache, then next.
 */
package com.ixretia.saaj.soap;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tokenizer that caches the rest of the current element so it can be replayed later.
 */
public class CachingTokenizer implements Tokenizer, Cloneable{
    /**
     * The live tokenizer; non-null means pass-through mode, and fillCache sets it to null to
     * switch to replay mode.
     */
    private Tokenizer tokenizer;
    private int depth;
    /**
     * State of the replayed token; in pass-through mode it only records that init found a start
     * token.
     */
    private byte type;
    /**
     * Set once next has returned END_DOCUMENT, so a further call throws.
     */
    private boolean endReported;
    /**
     * Cached items in document order: Token objects for start and end tags, String for text; null
     * once replay has handed out everything.
     */
    private LinkedList cache;

    /**
     * Per slot, the stack position where that start tag's declarations begin; for an end tag it
     * holds the negated slot index of the matching start tag.
     */
    private int [] cachedPrefixPos;
    /**
     * Per slot, how many prefixes the start tag declared, or -1 for an end tag.
     */
    private int [] cachedPrefixSize;

    /**
     * Per nesting depth, the slot index of the start tag open at that depth, so an end tag can
     * find its start tag's slot.
     */
    private int [] cachePos = new int[10];
    /**
     * While filling, the next free slot; during replay, the slot of the current token, starting at
     * 0 for the root start tag.
     */
    private int cachedPrefixUsed;

    private DeclaredPrefixesStack cachedPrefixes = new DeclaredPrefixesStack();

    private String currentContent;
    private Token currentToken;
    /**
     * Prefix-to-namespace map that next keeps current during replay.
     */
    private Map prefix2ns;

    /**
     * Leaves the object unbound; init must be called before any other method.
     */
    public CachingTokenizer(){
    }

    /**
     * Used only by clone.
     */
    private CachingTokenizer(Tokenizer tokenizer, int depth, byte type, boolean endReported, LinkedList cache,
                             int[] cachedPrefixPos, int[] cachedPrefixSize, int[] cachePos, int cachedPrefixUsed,
                             DeclaredPrefixesStack cachedPrefixes, String currentContent, Token currentToken, Map prefix2ns){

        this.tokenizer = tokenizer;
        this.depth = depth;
        this.type = type;
        this.endReported = endReported;
        this.cache = cache;
        this.cachedPrefixPos = cachedPrefixPos;
        this.cachedPrefixSize = cachedPrefixSize;
        this.cachePos = cachePos;
        this.cachedPrefixUsed = cachedPrefixUsed;
        this.cachedPrefixes = cachedPrefixes;
        this.currentContent = currentContent;
        this.currentToken = currentToken;
        this.prefix2ns = prefix2ns;
    }

    public CachingTokenizer(Tokenizer tokenizer){
        init(tokenizer);
    }

    public void init(Tokenizer tokenizer){
        this.tokenizer = tokenizer;
        // Depth 1 stands for the element the tokenizer is on; fillCache counts nesting from here.
        depth = 1;
        type = tokenizer.currentState();
        if(type != START_TOKEN){
            throw new IllegalStateException("Only tokenizer that stands on the START_TOKEN can be used!");
        }
        endReported = false;

        cache = null;
        cachedPrefixUsed = 0;
        prefix2ns = null;
        cachedPrefixes.used = 0;

        ensurePrefixCacheSize();

        // Slot 0 always describes the root start tag, whose declarations start at stack position
        // 0.
        cachedPrefixPos[cachedPrefixUsed] = cachedPrefixes.used;//=0
        cachedPrefixSize[cachedPrefixUsed] = tokenizer.pushNewlyDeclaredPrefixes(cachedPrefixes);

        cachePos[depth - 1] = cachedPrefixUsed;
        cachedPrefixUsed++;
    }

    public String getLocalName() throws TokenizerException{
        if(tokenizer != null){
            return tokenizer.getLocalName();
        }
        if(type == START_TOKEN || type == END_TOKEN){
            return currentToken.localName;
        }
        throw new TokenizerException("Not available - bad state");
    }

    public String getNamespace() throws TokenizerException{
        if(tokenizer != null){
            return tokenizer.getNamespace();
        }
        if(type == START_TOKEN || type == END_TOKEN){
            return currentToken.uri;
        }
        throw new TokenizerException("Not available - bad state");
    }

    public QName parseQName(String qname) {
        // A name in {namespace}local form is parsed as is; otherwise the text before the first
        // colon is the prefix. Example: soap:Body gives prefix soap and local name Body, while
        // Body and :Body give a null prefix, which is resolved through getNamespaceForPrefix.
        if ( qname.charAt(0) == '{' ) {
            return QName.valueOf(qname);
        } else {
            int p = qname.indexOf(':');
            String prefix = null;
            String localName = qname.substring(p + 1);
            if ( p > 0 ) {
                prefix = qname.substring(0, p);
            }
            return new QName(getNamespaceForPrefix(prefix), localName);
        }
    }

    public byte next() throws TokenizerException, IOException{
        if(tokenizer != null){
            throw new TokenizerException("At first fillCache must be called!");
        }
        // A null cache means every token was returned; END_DOCUMENT is reported once, then reading
        // throws.
        if(cache == null){
            if(endReported){
                throw new TokenizerException("Reading after end-of-document");
            }
            endReported = true;
            return END_DOCUMENT;
        }

        Object item = cache.removeFirst();

        if(item instanceof Token){
            currentToken = (Token)item;

            type = currentToken.type;
        }else{
            type = CONTENT_TOKEN;
            currentContent = (String)item;
        }

        // Text has no slot; each start or end tag advances to its own slot, in the same order
        // fillCache wrote them.
        if(type != CONTENT_TOKEN){
            cachedPrefixUsed++;
            int p = cachedPrefixPos[cachedPrefixUsed];
            int s = cachedPrefixSize[cachedPrefixUsed];
            // A start tag with declarations adds them to the map.
            if(s > 0 ){
                for(int i = 0; i < s; i++){
                    prefix2ns.put(cachedPrefixes.prefixes[i + p],
                                  cachedPrefixes.prefixValues[i + p]);
                }
            }else if(s < 0 ){
                // An end tag follows the negated index to its start tag's slot and undoes those
                // declarations, restoring each previous value or removing the prefix if it had
                // none. Example for <a xmlns:p='u'><b/>text</a>: slot 0 is a (position 0, size 1),
                // slots 1 and 2 are b's start and end, and a's end reads slot 3, whose stored
                // position is slot 0 negated, so p is removed.
                s = cachedPrefixSize[-p];
                p = cachedPrefixPos[-p];
                for(int i = 0; i < s; i++){
                    if(cachedPrefixes.previousPrefixValues[i + p] == null){
                        prefix2ns.remove(cachedPrefixes.prefixes[i + p]);
                    }else{
                        prefix2ns.put(cachedPrefixes.prefixes[i + p],
                                      cachedPrefixes.previousPrefixValues[i + p]);
                    }
                }
            }

        }

        // Dropping the empty list makes the following call return END_DOCUMENT.
        if(cache.isEmpty()){
            cache = null;
        }
        if(type == END_DOCUMENT){
            currentToken = null;
        }
        return type;
    }

    public String readContent() throws TokenizerException{
        if(tokenizer != null){
            return tokenizer.readContent();
        }

        if(type == CONTENT_TOKEN){
            return currentContent;
        }
        throw new TokenizerException("No content available");
    }

    public void readToken(Token callerByRef) throws TokenizerException, IOException{
        if(tokenizer != null){
            tokenizer.readToken(callerByRef);
        }else{
            // In replay mode only start and end states carry a token; text and document end have
            // none.
            if(type == START_TOKEN || type == END_TOKEN){
                currentToken.writeTo(callerByRef);
            }else{
                throw new TokenizerException("No token available");
            }
        }
    }

    public void fillCache() throws TokenizerException, IOException{
        // Already in replay mode, so a second call does nothing.
        if(tokenizer == null){
            return;
        }

        // Copy of the map the wrapped tokenizer reports while on the root start tag; next later
        // edits this copy, never the original.
        prefix2ns = new HashMap(tokenizer.getCurrentPrefixMap());

        currentContent = null;
        if(type != START_TOKEN){
            throw new IllegalStateException("Only tokenizer that stands on the START_TOKEN can be used!");
        }
        int currDepth = depth;

        cache = new LinkedList();
    
        // The root start tag is kept outside the cache, so it stays the current token until the
        // first next.
        currentToken = new Token();
        tokenizer.readToken(currentToken);

        Token token;
        // Reads until the depth drops back to 0, which happens at the root's own end tag.
        label: while (true){
            byte eventType = tokenizer.next();
            switch(eventType){
                case CONTENT_TOKEN: cache.add(tokenizer.readContent()); break;
                case UNKNOWN_TOKEN:
                    throw new RuntimeException("Internal tokenizer error: UNKNOWN element received");
                case START_TOKEN:
                    // Each start tag gets a slot recording where its declarations land on the
                    // stack and how many there are, and its depth entry points at that slot.
                    currDepth++;
                    token = new Token();
                    tokenizer.readToken(token);
                    cache.add(token);

                    ensurePrefixCacheSize();

                    cachedPrefixPos[cachedPrefixUsed] = cachedPrefixes.used;
                    cachedPrefixSize[cachedPrefixUsed] = tokenizer.pushNewlyDeclaredPrefixes(cachedPrefixes);

                    // cachePos grows by 10 entries whenever the depth reaches its length, keeping
                    // index currDepth - 1 in range.
                    if(currDepth >= cachePos.length){
                        int[] newCachePos = new int[cachePos.length + 10];
                        System.arraycopy(cachePos, 0, newCachePos, 0, cachePos.length);
                        cachePos = newCachePos;
                    }
                    cachePos[currDepth - 1] = cachedPrefixUsed;
                    cachedPrefixUsed++;
                    break;
                case END_TOKEN:
                    currDepth--;

                    ensurePrefixCacheSize();

                    // After the decrement, cachePos[currDepth] is the entry the matching start tag
                    // wrote at its depth minus one, so this stores that start tag's slot index,
                    // negated.
                    cachedPrefixPos[cachedPrefixUsed] = -cachePos[currDepth];
                    cachedPrefixSize[cachedPrefixUsed] = -1;
                    cachedPrefixUsed++;

                    token = new Token();
                    tokenizer.readToken(token);
                    cache.add(token);
                    // The root's end tag is cached too, then filling stops.
                    if(currDepth == 0){
                        break label;
                    }
                    break;
                // Input that ends before the root element closes cannot be cached.
                case END_DOCUMENT:
                    throw new TokenizerException("No matching end element found");
                default:
                    //ignore
                    break;
            }
        }

        // Rewinds to slot 0 for replay; next advances before reading each slot.
        cachedPrefixUsed = 0;

        // From here on every query is answered from the cache.
        tokenizer = null;
    }

    public String getNamespaceForPrefix(String prefix){
        if(tokenizer != null){
            return tokenizer.getNamespaceForPrefix(prefix);
        }else{
            // During replay the map reflects the declarations applied by next so far.
            return (String)prefix2ns.get(prefix);
        }
    }

    public Map getCurrentPrefixMap(){
        if(tokenizer != null){
           return tokenizer.getCurrentPrefixMap();
        }else{
           // Read-only view of the live map, so later next calls show through it.
           return Collections.unmodifiableMap(prefix2ns);
        }
    }

    public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack callerByRef){
        if(tokenizer != null){
            return tokenizer.pushNewlyDeclaredPrefixes(callerByRef);
        }else{
            // Copies the current slot's declarations from the internal stack onto the caller's
            // stack and returns their count; a slot with none returns 0 without touching the
            // caller's stack.
            int pos = cachedPrefixPos[cachedPrefixUsed];
            int size = cachedPrefixSize[cachedPrefixUsed];
            if(size == 0){
                return 0;
            }
            callerByRef.enlarge(size);

            System.arraycopy(cachedPrefixes.prefixes, pos, callerByRef.prefixes, callerByRef.used, size);
            System.arraycopy(cachedPrefixes.prefixValues, pos, callerByRef.prefixValues,
                             callerByRef.used, size);
            System.arraycopy(cachedPrefixes.previousPrefixValues, pos, callerByRef.previousPrefixValues,
                             callerByRef.used, size);
            callerByRef.used += size;
            return size;
        }
    }

    public boolean whitespaceContent() throws TokenizerException{
        if(tokenizer != null){
            return tokenizer.whitespaceContent();
        }else{
            if(type == CONTENT_TOKEN){
                // Text counts as whitespace when trim leaves nothing, which strips every character
                // up to the space character.
                return currentContent.trim().length() == 0;
            }
            throw new TokenizerException("No content available");
        }
    }

    public byte currentState(){
        if(tokenizer != null){
            return tokenizer.currentState();
        }
        return type;
    }

    public Element getDOMRepresentation(Document doc) throws TokenizerException{
        if(tokenizer != null){
            return tokenizer.getDOMRepresentation(doc);
        }
        // if tokenizer is null, DOM can't be read
        throw new UnsupportedOperationException("getDOMRepresentation not supported while caching");
    }


    /**
     * Keeps cachedPrefixUsed a valid index before a slot is written: allocates 10 entries at
     * first, and when full grows both arrays to length*5/4+10, so 10 becomes 22 and 22 becomes 37.
     */
    private void ensurePrefixCacheSize(){
        if ( cachedPrefixPos == null ) {
            cachedPrefixPos = new int[10];
            cachedPrefixSize = new int[10];
        } else if(cachedPrefixUsed == cachedPrefixPos.length){
        
            int[] newCachedPrefixPos = new int[cachedPrefixPos.length * 5/4 + 10];
            System.arraycopy(cachedPrefixPos, 0, newCachedPrefixPos, 0, cachedPrefixPos.length);
            cachedPrefixPos = newCachedPrefixPos;

            int[] newCachedPrefixSize = new int[cachedPrefixSize.length * 5/4 + 10];
            System.arraycopy(cachedPrefixSize, 0, newCachedPrefixSize, 0, cachedPrefixSize.length);
            cachedPrefixSize = newCachedPrefixSize;
        }
    }

    /**
     * Copies every array, the cache list, the current token and the prefix map, so replay in the
     * copy does not move the original; the wrapped tokenizer and the cached Token and String
     * objects are shared by reference.
     */
    public Object clone(){
        DeclaredPrefixesStack newCachedPrefixes = new DeclaredPrefixesStack();
        newCachedPrefixes.enlarge(cachedPrefixes.used);
        newCachedPrefixes.prefixes = cloneSringArray(cachedPrefixes.prefixes);
        newCachedPrefixes.prefixValues = cloneSringArray(cachedPrefixes.prefixValues);
        newCachedPrefixes.previousPrefixValues = cloneSringArray(cachedPrefixes.previousPrefixValues);

        Token newCurrentToken = null;
        if(currentToken != null){
            newCurrentToken = new Token();
            currentToken.writeTo(newCurrentToken);
        }
        
        return new CachingTokenizer(tokenizer,
                                    depth,
                                    type,
                                    endReported,
                                    cache == null ? null : new LinkedList(cache),
                                    cloneIntArray(cachedPrefixPos),
                                    cloneIntArray(cachedPrefixSize),
                                    cloneIntArray(cachePos),
                                    cachedPrefixUsed,
                                    newCachedPrefixes,
                                    currentContent,//is immutable
                                    newCurrentToken,
                                    prefix2ns == null ? null : new HashMap(prefix2ns));
    }

    private int[] cloneIntArray(int[] src){
        if(src == null){
            return null;
        }else{
            int [] ret = new int[src.length];
            System.arraycopy(src, 0, ret, 0, ret.length);
            return ret;
        }
    }

    private String[] cloneSringArray(String[] src){
        if(src == null){
            return null;
        }else{
            String [] ret = new String[src.length];
            System.arraycopy(src, 0, ret, 0, ret.length);
            return ret;
        }
    }

    public String toString(){
        return "Cur:"+currentToken+" cache:"+cache;
    }
}
