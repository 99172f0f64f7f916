/*
 * Walks an in-memory SOAP element tree depth first and reports it as a stream of tokens through
 * the Tokenizer interface: start and end tokens for elements, content for text nodes and a final
 * end of document. next() drives the walk, keeping a stack of child iterators, one per open
 * element, and the namespace bindings in scope in prefixMap. Each element's own declarations and
 * the values they displace are kept as pairs in localNamespaces and overwrittenNamespaces, and
 * nsPosStack marks where each level's entries begin. The accessors read what the last next() call
 * left behind. After stopBuild(), once the current child iterator hands out a nested tokenizer,
 * calls are forwarded to it, while next() keeps counting depth so that end of document is still
 * reported here.
 */
package com.ixretia.saaj.soap;

import com.ixretia.wasp.soap.StopableTokenizer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.Text;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The walk starts on the start token of the given element, so the first next() already moves to
 * its first child; end of document follows that element's own end token, not the end of the whole
 * tree.
 */
public class SOAPElement2Tokenizer implements StopableTokenizer
{

    /**
     * Initial number of prefix/URI pairs; the two namespace arrays are allocated at twice this,
     * one slot for the prefix and one for the URI.
     */
    private static final int NSR_INITIAL_SIZE = 8;

    /**
     * Starting capacity of the ancestor array built in the constructor; it doubles when the
     * element sits deeper, e.g. a ninth ancestor grows it from 8 to 16.
     */
    private static final int PATH_INITIAL_SIZE = 8;
    
    /**
     * Growth step in pairs for the namespace arrays (16 slots per step), and in plain ints for
     * nsPosStack, where 8 ints are 4 more levels.
     */
    private static final int NSR_INCREMENT = 8;

    /**
     * Starting number of levels in nodeStack and of ints in nsPosStack; nsPosStack holds two ints
     * per level, so it first fills after 4 levels.
     */
    private static final int STACK_INITIAL_SIZE = 8;

    /**
     * nodeStack grows by this many levels whenever depth reaches its length.
     */
    private static final int STACK_INCREMENT = 4;

    /**
     * Name parts of the element of the current start or end token, set by fillFromName.
     */
    private String localName;

    private String uri;

    private String prefix;

    /**
     * Last token type produced by this walker itself; states of a nested tokenizer are returned
     * without being stored here.
     */
    private byte state;

    /**
     * Set once end of document has been reported; any later next() throws.
     */
    private boolean reportedEndOfDocument;

    /**
     * Nesting level of the element whose start token was last reported, 0 for the element given to
     * the constructor; an end token lowers it, and -1 means that element is closed, so the next
     * call reports end of document.
     */
    private int depth;

    /**
     * Element whose children currentNode is iterating; moved back to the parent on each end token.
     */
    private SOAPElementImpl currentElement;

    /**
     * Iterator over the children of currentElement; next() pulls at most one node from it per
     * call, or two when it passes over an empty header.
     */
    private Iterator currentNode;

    /**
     * nodeStack[d] keeps the child iterator of the level-d element while a deeper element is
     * walked, and is taken back on that element's end token.
     */
    private Iterator[] nodeStack;

    /**
     * Node of the current token: the element on a start token, the text node on content; readToken
     * and readContent cast it to match.
     */
    private Node node;

    /**
     * Prefix to URI bindings in scope at the current position, with the empty string as the key of
     * the default namespace.
     */
    private Map prefixMap = new HashMap(11, (float) 0.75);

    /**
     * Flat prefix, URI pairs of the declarations of each open element in nesting order; the first
     * block is the whole in-scope map copied by the constructor, and localNamespacesPos is the
     * next free slot.
     */
    private String[] localNamespaces;

    private int localNamespacesPos;

    /**
     * Prefix and previous URI pairs for bindings that a deeper element replaced, so they can be
     * put back when that element closes.
     */
    private String[] overwrittenNamespaces;

    private int overwrittenNamespacesPos;

    /**
     * Recycled and cleared on an end token when set.
     */
    private SOAPElement release;

    /**
     * Cleared by stopBuild; while false, new child iterators are stopped at once and next() asks
     * the current iterator for a nested tokenizer.
     */
    private boolean building = true;

    /** Used for nested tokenizer */
    private Tokenizer tokenizer;

    /**
     * Remembers values to pop them when we leave an element.
     */
    private int[] nsPosStack;

    /**
     * End of the closed element's declaration range, kept from its end token until the following
     * next() removes those prefixes.
     */
    private int localNamespacesPosOld;

    /**
     * Set on an end token so that the next call, not the end token itself, unwinds the closed
     * element's bindings; lookups made while the end token is current still see them.
     */
    private boolean restoreDeclaredNamespaces;

    /**
     * Throws IllegalArgumentException for null; an argument that is not a SOAPElementImpl fails
     * the cast below with ClassCastException.
     */
    public SOAPElement2Tokenizer(SOAPElement element)
    {
        SOAPElementImpl[] path;

        path = new SOAPElementImpl[PATH_INITIAL_SIZE];
        if (element == null)
        {
            throw new IllegalArgumentException("Element cannot be null");
        }
        this.currentElement = (SOAPElementImpl)element;
        this.state = Tokenizer.START_TOKEN; // start element
        // currentElement must be set first, since the name is read from it.
        this.fillFromName();
        this.localNamespaces = new String[NSR_INITIAL_SIZE * 2]; // prefix + value
        this.overwrittenNamespaces = new String[NSR_INITIAL_SIZE * 2]; // prefix
                                                                       // +
                                                                       // value
        this.nodeStack = new Iterator[STACK_INITIAL_SIZE];
        // No nsPosStack entry is written for the starting element; its declarations begin at index
        // 0 of localNamespaces.
        this.nsPosStack = new int[STACK_INITIAL_SIZE];
        this.node = element;
        SOAPElementImpl e = this.currentElement;
        // The walk begins inside the starting element, whose start token is already the current
        // state.
        this.currentNode = e.getPooledChildElements();
        restoreDeclaredNamespaces = false;
        int level = 0;
        // Collects the element and its ancestors by following parent links, nearest first; e.g. an
        // element two levels under the root gives path[0]=element, path[1]=parent, path[2]=root.
        while (e != null)
        {
            if (level >= path.length)
            {
                path = this.resizeElementArray(path, 2 * path.length);
            }
            path[level] = e;
            e = (SOAPElementImpl)e.parent;
            level++;
        }
        level--;
        // Merges from the root down, so a deeper declaration replaces an outer one for the same
        // prefix: root p→A, then element p→B, leaves p→B.
        for (; level >= 0; level--)
        {
            prefixMap.putAll(path[level].namespaces);
        }

        // here I should copy the prefix map content to local ns arrays of
        // tokenizer otherwise
        // after call pushNewlyDeclaredPrefixes it will miss parent's prefix
        // definitions
        Iterator i = prefixMap.entrySet().iterator();
        Map.Entry entry;

        // declared namespaces;
        while (i.hasNext())
        {
            // Each binding in scope, inherited or declared here, becomes one pair, so
            // pushNewlyDeclaredPrefixes at depth 0 reports all of them.
            entry = (Map.Entry)i.next();
            // key = prefix, value = ns

            if (this.localNamespacesPos >= this.localNamespaces.length)
            {
                // Grows by 16 slots; one check covers both writes of a pair because the length and
                // the position always stay even.
                this.localNamespaces = this.resizeStringArray(this.localNamespaces, this.localNamespaces.length
                    + NSR_INCREMENT * 2);
            }
            this.localNamespaces[this.localNamespacesPos++] = (String)entry.getKey();
            this.localNamespaces[this.localNamespacesPos++] = (String)entry.getValue();
        }

    }

    /**
     * Valid only on start and end tokens, otherwise throws; once a nested tokenizer has taken
     * over, it answers this and every other accessor.
     */
    @Override
    public String getLocalName() throws TokenizerException
    {
        if (this.tokenizer != null) return this.tokenizer.getLocalName();
        if ((this.state == Tokenizer.START_TOKEN || this.state == Tokenizer.END_TOKEN))
        {
            return this.localName;
        } else
        {
            throw new TokenizerException("No current element");
        }
    }

    /**
     * Gives the URI stored by fillFromName, which is null for a name whose prefix and URI are both
     * empty.
     */
    @Override
    public String getNamespace() throws TokenizerException
    {
        if (this.tokenizer != null) return this.tokenizer.getNamespace();
        if (!(this.state == Tokenizer.START_TOKEN || this.state == Tokenizer.END_TOKEN))
        {
            throw new TokenizerException("No current element");
        } else
        {
            return this.uri;
        }
    }

    /**
     * A null prefix is looked up as the default namespace; an unbound prefix gives null.
     */
    @Override
    public String getNamespaceForPrefix(String prefix)
    {
        if (this.tokenizer != null) return this.tokenizer.getNamespaceForPrefix(prefix);
        if (prefix == null)
        {
            prefix = "";
        }
        return (String)this.prefixMap.get(prefix);
    }

    /**
     * Accepts the {uri}local form through QName.valueOf, or prefix:local resolved against the
     * bindings now in scope; null or empty input gives null.
     */
    @Override
    public QName parseQName(String qName)
    {
        if (this.tokenizer != null) return this.tokenizer.parseQName(qName);
        if (qName == null || "".equals(qName))
        {
            return null;
        } else if (qName.charAt(0) == '{')
        {
            return QName.valueOf(qName);
        }
        String prefix, localName, uri;
        QName retval;
        int pos;
        pos = qName.indexOf(":");
        // e.g. "soap:Body" with soap bound to X gives QName(X, "Body"); an unbound prefix throws
        // instead of giving a name without a namespace.
        if (pos != -1)
        {
            prefix = qName.substring(0, pos);
            localName = qName.substring(pos + 1, qName.length());

            uri = (String)this.prefixMap.get(prefix);
            if (uri == null)
            {
                throw new RuntimeWrappedException("Unknown prefix " + prefix);
            }
            retval = new QName(uri, localName);
        } else
        {
            // Without a colon the default namespace applies; if none is bound, null is passed,
            // which QName turns into the empty namespace.
            uri = (String)this.prefixMap.get("");
            retval = new QName(uri, qName);
        }
        return retval;
    }

    /**
     * Moves to the next node of the element tree. Empty SOAP headers are
     * skipped; once building is stopped, the rest is read from the nested
     * tokenizer.
     */
    @Override
    public byte next() throws TokenizerException, IOException
    {
        // Calls after end of document fail; depth -1 means the starting element's end token has
        // already been returned.
        if (this.reportedEndOfDocument) { throw new TokenizerException("Already at the end of document"); }
        if (this.depth == -1)
        {
            this.state = Tokenizer.END_DOCUMENT; // end of document
            this.reportedEndOfDocument = true;
            return this.state;
        }
        boolean nxt;
        // Once a nested tokenizer has taken over, its tokens pass straight through; depth still
        // follows them, so closing the starting element drives depth to -1 and the check above
        // reports end of document.
        if (this.tokenizer != null)
        {
            byte innerState = this.tokenizer.next();
            if (innerState == Tokenizer.START_TOKEN)
            {
                this.depth++;
            } else if (innerState == Tokenizer.END_TOKEN)
            {
                this.depth--;
            }
            return innerState;
        }

        // we have to remove namspace prefixes in element.end
        if (restoreDeclaredNamespaces)
        {
            // Runs on the call after an end token, when depth is already the parent's level, so
            // nsPosStack[2*depth] and [2*depth+1] are where the closed element's entries began.
            restoreDeclaredNamespaces = false;
            for (int i = this.nsPosStack[2 * this.depth]; i < localNamespacesPosOld; i += 2)
            {
                prefixMap.remove(this.localNamespaces[i]);
            }
            // we have to restre previous values for all prefixes, after the removal above so
            // that a binding the element shadowed is not removed with its own
            for (int i = this.nsPosStack[2 * this.depth + 1]; i < overwrittenNamespacesPos; i += 2)
            {
                this.prefixMap.put(this.overwrittenNamespaces[i], this.overwrittenNamespaces[i + 1]);
            }
            // Drops the closed element's saved values, so the array again ends where the parent's
            // entries end.
            this.overwrittenNamespacesPos = this.nsPosStack[2 * this.depth + 1];
        }

        // Whether the current element has more children; false means its end token comes next.
        nxt = this.currentNode.hasNext();

        // After stopBuild the stopped iterator may supply a tokenizer for the rest; its current
        // state is returned as this call's token and depth follows it. If it gives none, the walk
        // goes on through the tree.
        if (!this.building)
        {
            this.tokenizer = ((ElementIterator)this.currentNode).getTokenizer();
            if (this.tokenizer != null)
            {
                byte innerState = this.tokenizer.currentState();
                if (innerState == Tokenizer.START_TOKEN)
                {
                    this.depth++;
                } else if (innerState == Tokenizer.END_TOKEN)
                {
                    this.depth--;
                }
                return innerState;
            }
        }

        // end element
        if (!nxt)
        {
            // No children left: the end token is set before moving to the parent, so fillFromName
            // still reads the closing element.
            this.state = Tokenizer.END_TOKEN; // end element
            this.fillFromName();
            if (this.release != null)
            {
                this.release.recycleNode();
                this.release = null;
            }
            // e.g. closing a child of the starting element takes depth from 1 to 0; closing the
            // starting element itself takes it to -1 and returns at once, leaving the stacks
            // untouched.
            this.depth--;
            if (this.depth == -1)
            {
                // doesn't have the parent node
                return this.state;
            }
            // Pops one level: the parent becomes current and its saved iterator resumes after the
            // child just closed.
            this.currentElement = (SOAPElementImpl)this.currentElement.parent;
            // release nodes which can be released
            SOAPElementImpl.releaseElementIterator(this.currentNode);
            this.currentNode = nodeStack[this.depth];
            // popping namspace prefixes
            this.restoreDeclaredNamespaces = true;
            // localNamespacesPos is rewound now, while the prefix removal waits for the next call,
            // which uses the saved old end.
            this.localNamespacesPosOld = this.localNamespacesPos;
            this.localNamespacesPos = this.nsPosStack[2 * this.depth];
        } else
        {
            // Pulls the next child.
            this.node = (Node)this.currentNode.next();
            if (this.node instanceof SOAPHeader)
            {
                // skip a header without child elements
                SOAPHeader header = (SOAPHeader)this.node;
                // A header with no child elements is swapped once for its next sibling; when it is
                // the last child and no nested tokenizer takes over, the header itself stays and
                // is reported as a start token.
                if (!header.getChildElements().hasNext())
                {
                    if (this.currentNode.hasNext())
                    {
                        this.node = (Node)this.currentNode.next();
                    } else
                    {
                        if (!this.building)
                        {
                            this.tokenizer = ((ElementIterator)this.currentNode).getTokenizer();
                            if (this.tokenizer != null)
                            {
                                byte innerState = this.tokenizer.currentState();
                                if (innerState == Tokenizer.START_TOKEN)
                                {
                                    this.depth++;
                                } else if (innerState == Tokenizer.END_TOKEN)
                                {
                                    this.depth--;
                                }
                                return innerState;
                            }
                        }
                    }
                }
            }
            // XOP text nodes are replaced by their XOP include node before the type checks below;
            // if that fails, the SOAPException is wrapped in a TokenizerException.
            if (this.node instanceof XopTextImpl)
            {
                try
                {
                    this.node = ((XopTextImpl)node).getXopInclude();
                } catch (SOAPException se)
                {
                    throw new TokenizerException(se);
                }
            }
            // Entering a child element: the parent level's iterator and namespace positions are
            // pushed, then the child's own declarations are applied.
            if (this.node instanceof SOAPElement)
            {
                this.state = Tokenizer.START_TOKEN; // start element
                SOAPElementImpl e = (SOAPElementImpl)this.node;

                // resizing stacks if necessary
                if (this.depth == this.nodeStack.length)
                {
                    // nodeStack grows by 4 levels when full; nsPosStack needs two ints per level,
                    // so it grows by 8 ints when depth*2 reaches its length, e.g. at depth 4 with
                    // 8 ints.
                    this.nodeStack = this.resizeIteratorArray(this.nodeStack, this.nodeStack.length
                        + STACK_INCREMENT);
                }
                if (this.depth * 2 == this.nsPosStack.length)
                {
                    this.nsPosStack = this.resizeIntArray(this.nsPosStack, this.nsPosStack.length
                        + NSR_INCREMENT);

                }
                // Saves the parent's iterator at the parent's level, before depth is raised.
                this.nodeStack[this.depth] = this.currentNode;
                // Two ints per level: [2*depth] is where this element's declarations begin in
                // localNamespaces, and [2*depth+1] is where its replaced values begin in
                // overwrittenNamespaces. The end element and the call after it rewind them to these.
                this.nsPosStack[2 * this.depth] = this.localNamespacesPos; // next
                                                                           // decl
                                                                           // to
                                                                           // be
                                                                           // set
                                                                           // here

                this.nsPosStack[2 * this.depth + 1] = this.overwrittenNamespacesPos; // next
                                                                                     // decl
                                                                                     // to
                                                                                     // be
                                                                                     // set
                                                                                     // here
                this.currentNode = e.getPooledChildElements();
                // After stopBuild, the iterators of newly entered elements are stopped as well.
                if (!this.building)
                {
                    ((ElementIterator)this.currentNode).stop();
                }
                this.currentElement = e;
                // For each prefix the element declares: if the prefix is already bound, it and its
                // old URI go to overwrittenNamespaces; then the new binding goes into prefixMap
                // and onto localNamespaces. E.g. outer p→A, element declares p→B: overwritten gets
                // (p, A) and prefixMap holds p→B until the element closes.
                Iterator i = e.namespaces.entrySet().iterator();
                Map.Entry entry;
                String prefix, uri;

                while (i.hasNext())
                {
                    entry = (Map.Entry)i.next();
                    // key = prefix, value = ns
                    prefix = (String)entry.getKey();
                    uri = (String)entry.getValue();
                    // prefixes, which were overwritten by in this namespace
                    if (this.prefixMap.containsKey(prefix))
                    {
                        if (this.overwrittenNamespacesPos >= this.overwrittenNamespaces.length)
                        {
                            this.overwrittenNamespaces = this.resizeStringArray(this.overwrittenNamespaces,
                                this.overwrittenNamespaces.length + NSR_INCREMENT * 2);
                        }
                        this.overwrittenNamespaces[this.overwrittenNamespacesPos++] = prefix; // prefix
                        this.overwrittenNamespaces[this.overwrittenNamespacesPos++] = (String)this.prefixMap
                            .get(prefix);
                    }
                    // declared namespaces;
                    this.prefixMap.put(prefix, uri);
                    if (this.localNamespacesPos >= this.localNamespaces.length)
                    {
                        this.localNamespaces = this.resizeStringArray(this.localNamespaces, this.localNamespaces.length
                            + NSR_INCREMENT * 2);
                    }
                    this.localNamespaces[this.localNamespacesPos++] = prefix;
                    this.localNamespaces[this.localNamespacesPos++] = uri;

                }

                // currentElement is now the child, so its name fills the start token; depth++ then
                // makes it the current level.
                this.fillFromName();
                this.depth++;
            } else if (this.node instanceof Text)
            {
                // The text itself is read later by readContent or whitespaceContent.
                this.state = Tokenizer.CONTENT; // text content
            }
        }
        return this.state;

    }

    /**
     * Fill the localName, prefix, uri variables from name
     */
    private void fillFromName()
    {
        // Reads the fields straight from the NameImpl of currentElement.
        NameImpl name = (NameImpl)currentElement.name;
        this.localName = name.localName;
        this.prefix = name.prefix;
        this.uri = name.uri;
        // A name with empty prefix and empty URI is reported with null prefix and URI, i.e. in no
        // namespace; an empty prefix with a non-empty URI keeps both.
        if (name.prefix != null && name.prefix.length() == 0 && name.uri != null && name.uri.length() == 0)
        {
            this.prefix = null;
            this.uri = null;
        }
    }

    /**
     * Forwarded to the nested tokenizer once there is one; otherwise the last state set by next(),
     * or START_TOKEN before the first call.
     */
    @Override
    public byte currentState()
    {
        if (this.tokenizer != null) return this.tokenizer.currentState();
        return this.state;
    }

    /**
     * Only on content tokens; returns the string held by the text node.
     */
    @Override
    public String readContent() throws TokenizerException
    {
        if (this.tokenizer != null) return this.tokenizer.readContent();
        if (this.state != Tokenizer.CONTENT) { throw new TokenizerException("No content available"); }
        return ((TextImpl)this.node).text;
    }

    /**
     * Fills the caller's Token in place: on a start token the name and every attribute of the
     * current element, on an end token the name only; any other state throws.
     */
    @Override
    public void readToken(Token stoken) throws TokenizerException, IOException
    {
        if (this.tokenizer != null)
        {
            tokenizer.readToken(stoken);
            return;
        }
        if (this.state == Tokenizer.START_TOKEN)
        {
            stoken.localName = this.localName;
            stoken.uri = this.uri;
            stoken.prefix = this.prefix;
            stoken.type = Tokenizer.START_TOKEN;
            // Attributes come from the element's map keyed by NameImpl and are written in the
            // map's iteration order into attArr[0..count-1] after ensureCapacity; attEnd records
            // the count.
            Map attrs = ((SOAPElementImpl)this.node).attributes;
            int attrCount;
            attrCount = attrs.size();
            stoken.ensureCapacity(attrCount);
            stoken.attEnd = attrCount;
            int j = 0;
            Iterator i = attrs.entrySet().iterator();
            Map.Entry entry;
            NameImpl name;
            Attribute attribute;
            while (i.hasNext())
            {
                entry = (Map.Entry)i.next();
                name = (NameImpl)entry.getKey();
                attribute = stoken.attArr[j];
                attribute.localName = name.localName;
                attribute.uri = name.uri;
                attribute.prefix = name.prefix;
                attribute.qName = name.getQualifiedName();
                attribute.value = (String)entry.getValue();
                j++;
            }
        } else if (this.state == Tokenizer.END_TOKEN)
        {
            stoken.localName = this.localName;
            stoken.uri = this.uri;
            stoken.prefix = this.prefix;
            stoken.type = Tokenizer.END_TOKEN;
        } else
        {
            throw new TokenizerException("No token available");
        }
    }

    /**
     * True when every character is a space, LF, tab or CR, and also for empty text; throws outside
     * content tokens.
     */
    @Override
    public boolean whitespaceContent() throws TokenizerException
    {
        if (this.tokenizer != null) return this.tokenizer.whitespaceContent();
        if (this.state != Tokenizer.CONTENT) { throw new TokenizerException("No content available"); }
        char[] content = ((TextImpl)node).text.toCharArray();
        for (int i = 0; i < content.length; i++)
        {
            if (!this.isS(content[i])) { return false; }
        }
        return true;

    }

    /**
     * A read-only view over the live map, so it changes as next() moves in and out of scopes.
     */
    @Override
    public Map getCurrentPrefixMap()
    {
        if (this.tokenizer != null) return this.tokenizer.getCurrentPrefixMap();
        return Collections.unmodifiableMap(this.prefixMap);
    }

    /**
     * returns namespaces declared on current element which have not been
     * declared on parent elements. Local namespaces start at the positions
     * stored on indexes 2*depth -2 and 2*depth -1 of nsPosStack. The array will
     * be enlarged if necessary
     * 
     * @param prefixes
     *            the stack to which the namespaces should be added
     * 
     */
    @Override
    public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack prefixes)
    {
        // Meant for the element whose start token was just returned: next() has already raised
        // depth, so its declarations begin at nsPosStack[2*(depth-1)] and its parent's at
        // nsPosStack[2*(depth-2)], or at 0 when the parent is the starting element.
        if (this.tokenizer != null) return this.tokenizer.pushNewlyDeclaredPrefixes(prefixes);
        int localNamespacesStart = 0;
        int overwritenStart = 0;
        int previousLocalNamespacesStart = 0;

        int index = 0;
        // At depth 0, before any child is entered, every pair from index 0 is a candidate and none
        // is compared, since previousLocalNamespacesSize stays -1.
        if (this.depth > 0)
        {
            localNamespacesStart = this.nsPosStack[2 * (this.depth - 1)];
            overwritenStart = this.nsPosStack[2 * (this.depth - 1) + 1];
        }
        int localNamespacesSize = (this.localNamespacesPos - localNamespacesStart) / 2;
        int overwritenSize = (this.overwrittenNamespacesPos - overwritenStart) / 2;
        int previousLocalNamespacesSize = -1;
        // we need only 1 parent namespaces

        if (this.depth > 1)
        {
            previousLocalNamespacesStart = this.nsPosStack[2 * (this.depth - 2)];
            previousLocalNamespacesSize = (localNamespacesStart - previousLocalNamespacesStart) / 2;
        } else if (this.depth == 1)
        {
            previousLocalNamespacesStart = 0;
            previousLocalNamespacesSize = (localNamespacesStart - 0) / 2;
        }
        // Entries are written from slot used onward; enlarge is asked for room for every
        // candidate, though some may be skipped.
        int used = prefixes.used;
        prefixes.enlarge(localNamespacesSize);
        boolean add;
        // A pair is skipped when the parent's block binds the same prefix to the same URI; e.g.
        // parent (soap, A), element (soap, A) and (x, B): only x is added and 1 is returned.
        for (int i = 0; i < localNamespacesSize; i++)
        {
            add = true;
            for (int k = 0; k < previousLocalNamespacesSize; k++)
            {
                // add only if not already declared
                if (this.localNamespaces[localNamespacesStart + 2 * i].equals(this.localNamespaces[previousLocalNamespacesStart
                    + 2 * k])
                    && this.localNamespaces[localNamespacesStart + 2 * i + 1]
                        .equals(this.localNamespaces[previousLocalNamespacesStart + 2 * k + 1]))
                {
                    add = false;
                    break;
                }
            }
            // we have a newly declared local namespace
            if (add)
            {

                // prefix append
                prefixes.prefixes[index + used] = this.localNamespaces[localNamespacesStart + 2 * i];
                // uri append
                prefixes.prefixValues[index + used] = this.localNamespaces[localNamespacesStart + 2 * i + 1];

                // previousPrefixValues stays null unless this element displaced an earlier binding
                // of the prefix with a different URI, found by scanning the element's own
                // overwritten range.
                prefixes.previousPrefixValues[index + used] = null;
                // in overwritten vector we remember for each prefix, what value
                // has been replaced
                // in this declaration
                for (int j = 0; j < overwritenSize; j++)
                {
                    // if there was before same prefix, the value was redefined.
                    if (this.overwrittenNamespaces[overwritenStart + 2 * j].equals(prefixes.prefixes[index + used])
                    // and the value was different
                        && !this.overwrittenNamespaces[overwritenStart + 2 * j + 1]
                            .equals(prefixes.prefixValues[index + used]))
                    {
                        // it was redefined and we can remember previous value
                        prefixes.previousPrefixValues[index + used] = this.overwrittenNamespaces[overwritenStart + 2
                            * j + 1];
                        break;
                    }
                }
                index++;
            }

        }

        // Counts only the added pairs, so the increase of used and the return value agree.
        prefixes.used += index;

        return index;
    }

    /**
     * Delegates to TokenizerWrapper with this walker as the token source.
     */
    @Override
    public Element getDOMRepresentation(Document doc) throws TokenizerException
    {
        return TokenizerWrapper.getDOMRepresentation(this, doc);
    }

    /**
     * Only marks the walk as stopped and stops the current iterator, cast to ElementIterator; the
     * switch to a nested tokenizer happens in next(), which asks the iterator for one.
     */
    @Override
    public void stopBuild()
    {
        this.building = false;
        ((ElementIterator)this.currentNode).stop();
    }

    /**
     * Copies the first min(old, new) entries into a new array; every caller here passes a larger
     * size, so nothing is dropped.
     */
    private SOAPElementImpl[] resizeElementArray(SOAPElementImpl[] array, int newSize)
    {
        SOAPElementImpl[] newArr = new SOAPElementImpl[newSize];
        int oldSize = array.length;
        if (newSize < oldSize)
        {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else
        {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }
        return newArr;
    }

    /**
     * Same copy rule as resizeElementArray, used for the two namespace pair arrays.
     */
    private String[] resizeStringArray(String[] array, int newSize)
    {
        String[] newArr = new String[newSize];
        int oldSize = array.length;
        if (newSize < oldSize)
        {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else
        {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }
        return newArr;
    }

    /**
     * Same copy rule, used for nsPosStack.
     */
    private int[] resizeIntArray(int[] array, int newSize)
    {
        int[] newArr = new int[newSize];
        int oldSize = array.length;
        if (newSize < oldSize)
        {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else
        {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }
        return newArr;
    }

    /**
     * Same copy rule, used for nodeStack.
     */
    private Iterator[] resizeIteratorArray(Iterator[] array, int newSize)
    {
        Iterator[] newArr = new Iterator[newSize];
        int oldSize = array.length;
        if (newSize < oldSize)
        {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else
        {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }
        return newArr;
    }
    
    /**
     * returns true if the character is xml specification whitespace
     * 
     * @param ch
     *            the char to check
     */
    private boolean isS(char ch)
    {
        // Space, line feed, tab and carriage return, the four characters XML counts as whitespace.
        return (ch == 32 || ch == 10 || ch == 9 || ch == 13);
    }
}
