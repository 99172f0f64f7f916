/*
 * Holds one SOAP element and builds its children lazily from a Tokenizer. Each call to
 * initNextSubelement reads one child from the token stream. A child element is parsed from the
 * same tokenizer as its parent, so lastPartiallyLoaded marks the child that still holds the
 * stream, and ensureLoadedLastElement finishes that child before the parent reads further.
 * Namespace lookups go up the parent chain through namespaces. Names, text nodes and elements come
 * from pools, and recycleNode returns them.
 */
package com.ixretia.saaj.soap;

import com.ixretia.saaj.soap.common.IParsingNode;
import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.ElementIteratorPool;
import com.ixretia.saaj.soap.pools.NamePool;
import com.ixretia.saaj.soap.pools.SAAJNodePool;
import com.ixretia.wasp.mtom.MtomXopHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.ixretia.wasp.soap.RenameableSOAPElement;
import org.ixretia.wasp.soap.SOAPElementContent;

/**
 * SOAP element implementation.
 */
public class SOAPElementImpl extends NodeImpl implements SOAPElement, IParsingNode, SOAPElementContent,
    RenameableSOAPElement {

    /**
     * Source of children not yet read. A non-null value means the element is still partially
     * loaded; it is set to null once this element's end tag or the end of the document is
     * consumed.
     */
    Tokenizer tokenizer;

    /**
     * Children in document order: SOAPElementImpl, TextImpl or XopTextImpl nodes, appended as the
     * tokenizer is read or as callers add them.
     */
    List subelements = new ArrayList();

    /**
     * Scratch buffer reused for each child start tag. initNextSubelement resets it and lets the
     * tokenizer push the prefixes declared on that tag, and the child copies them into its own
     * namespaces.
     */
    DeclaredPrefixesStack dps = new DeclaredPrefixesStack();

    /**
     * Attribute values keyed by pooled NameImpl objects; recycleNode releases each key back to
     * NamePool.
     */
    Map attributes = new HashMap();

    /**
     * Incremented whenever a child is added through addChildElement or removed through
     * removeChild.
     */
    transient volatile int elementModCount;

    /**
     * Prefix to URI declarations made on this element only; the empty prefix holds the default
     * namespace, and lookups fall back to ancestors.
     */
    Map namespaces = new HashMap();

    Name name;

    // index of partially loaded child
    int lastPartiallyLoaded = -1;

    /**
     * Count of child elements created from the tokenizer, reset by recycleNode.
     */
    int readSubelements = 0;

    /**
     * Counter for generated "ns" prefixes, reset by setContent and recycleNode.
     */
    protected int nsIterator = 0;

    /**
     * Reused for every child start tag. The child's parse receives this instance and copies its
     * attributes in init before the next readToken overwrites it.
     */
    private Token token = new Token();

    /**
     * Creates a detached pooled element with a cloned name, then attaches it through
     * addChildElement(SOAPElement).
     */
    public SOAPElement addChildElement(Name name) throws SOAPException {
        SOAPElement element = getSOAPElement(name);
        return addChildElement(element);
    }

    /**
     * An unprefixed child takes the default namespace in scope here or in an ancestor; with none
     * declared, its URI becomes empty.
     */
    public SOAPElement addChildElement(String localName) throws SOAPException {
        NameImpl name = (NameImpl)NamePool.getName();
        name.localName = localName;
        name.uri = getNamespaceURI("");
        if (name.uri == null) {
            name.uri = "";
        }
        name.prefix = "";
        return addChildElement(name);
    }

    /**
     * @throws javax.xml.soap.SOAPException in case that namespace associated with given prefix not found.
     */
    public SOAPElement addChildElement(String localName, String prefix) throws SOAPException {
        NameImpl name = (NameImpl)NamePool.getName();
        name.localName = localName;
        name.uri = getNamespaceURI(prefix);
        if (name.uri == null) {
            throw new SOAPException("Unable to locate namespace for prefix " + prefix);
        }
        name.prefix = prefix;
        return addChildElement(name);
    }

    /**
     * Prefix and uri are taken as given; resolveName may then declare them on the new child.
     */
    public SOAPElement addChildElement(String localName, String prefix, String uri) throws SOAPException {
        NameImpl name = (NameImpl)NamePool.getName();
        name.localName = localName;
        name.uri = uri;
        name.prefix = prefix;
        return addChildElement(name);
    }

    /**
     * Builds the child from a start-tag token and lets it parse from the given tokenizer. Lazy
     * parsing stops after its attributes and declarations, while non-lazy parsing reads its whole
     * content. The child is appended after all pending children of this element.
     */
    public SOAPElement addChildElement(int position, Tokenizer tokenizer, Token thisElement,
                                       DeclaredPrefixesStack dps, boolean lazy)
    throws ParseException, SOAPException {
        NameImpl name = createName(thisElement);
        SOAPElementImpl child = (SOAPElementImpl)addChildElement(name);
        child.parse(tokenizer, thisElement, lazy, dps);
        return child;
    }

    public SOAPElement addChildElement(Tokenizer tokenizer, Token thisElement,
                                       DeclaredPrefixesStack dps, boolean lazy)
    throws ParseException, SOAPException {
        NameImpl name = createName(thisElement);
        SOAPElementImpl child = (SOAPElementImpl)addChildElement(name);
        child.parse(tokenizer, thisElement, lazy, dps);
        return child;
    }

    /**
     * Copies the token's name fields into a pooled NameImpl and keeps null prefix or uri as null,
     * so resolveName can fill them in later.
     */
    private NameImpl createName(Token thisElement) {
        NameImpl name = (NameImpl)NamePool.getName();
        name.localName = thisElement.localName;
        name.uri = thisElement.uri;
        name.prefix = thisElement.prefix;
        return name;
    }

    /**
     * Reading the pending children first keeps the appended child after them in document order.
     * resolveName runs after the parent link is set, so the child sees its ancestors'
     * declarations. Parse errors are rethrown unchecked.
     */
    public SOAPElement addChildElement(SOAPElement child) throws SOAPException {
        ((NodeImpl)child).setParentElementInternal(this);
        elementModCount++;
        try {
            readAllSubelements();
        } catch (ParseException e) {
            throw new RuntimeWrappedException(e);
        }
        ((SOAPElementImpl)child).resolveName();
        subelements.add(child);
        return child;
    }

    /**
     * Reconciles this element's name with the declarations in scope. Example: the name has prefix
     * "p" and uri "urn:a", and an ancestor maps "q" to "urn:a"; getPrefix returns "q", which
     * differs, so "p" is declared here. An unknown non-empty URI is declared, a URI without a
     * prefix gets an existing or generated prefix, and a prefix without a URI takes its bound URI
     * if there is one.
     */
    protected void resolveName() {
        NameImpl name = (NameImpl)getElementName();
        if (name.prefix != null && name.uri != null) {
            if (containsNamespace(name.uri)) {
                String prefix = getPrefix(name.uri);
                if (! name.prefix.equals(prefix)) {
                    namespaces.put(name.prefix, name.uri);    //redefine prefix
                }
            } else if (name.uri.length() != 0) {
                //save prefix & uri
                saveNamespace2Prefix(name);
            }
        } else if (name.prefix == null && name.uri != null) {
            String prefix = getPrefixForNamespace(name.uri);
            //if parent has no prefix with the same namespace
            //create new prefix
            name.prefix = prefix;
        } else if (name.prefix != null && name.uri == null) {
            //[prefix][null]
            if (containsPrefix(name.prefix)) {
                name.uri = getNamespaceURI(name.prefix);
            }
        }
    }

    /**
     * The XML namespace URI is never declared, since the xml prefix is bound implicitly.
     */
    private void saveNamespace2Prefix(NameImpl name) {
        if (!"http://www.w3.org/XML/1998/namespace".equals(name.uri)) {
            namespaces.put(name.prefix, name.uri);
        }
    }

    /**
     * For position 0 or below, the child goes first without reading pending children, and
     * lastPartiallyLoaded shifts by one so it still points at the same node. A positive position
     * first reads everything and is clamped, so position 7 with 3 children inserts at index 3. Any
     * prefix and uri pair is declared directly on the child.
     */
    public SOAPElement addChildElement(int position, SOAPElement child) throws SOAPException {
        SOAPElementImpl e = (SOAPElementImpl)child;
        e.setParentElementInternal(this);
        elementModCount++;
        if (position > 0) {
            try {
                readAllSubelements();
            } catch (ParseException ex) {
                throw new RuntimeWrappedException(ex);
            }
            int i = subelements.size();
            if (position > i) {
                position = i;
            }
            subelements.add(position, child);
        } else {
            subelements.add(0, child);
            if (lastPartiallyLoaded != -1) {
                lastPartiallyLoaded++;
            }
        }
        NameImpl name = (NameImpl)child.getElementName();
        if (name.prefix != null && name.uri != null) {
            e.namespaces.put(name.prefix, name.uri);    //redefine prefix
        } else if (name.prefix == null && name.uri != null) {
            String prefix = e.getPrefixForNamespace(name.uri);
            //if parent has no prefix with the same namespace
            //create new prefix
            name.prefix = prefix;
        } else if (name.prefix != null && name.uri == null) {
            //[prefix][null]
            if (e.containsPrefix(name.prefix)) {
                name.uri = e.getNamespaceURI(name.prefix);
            }
        }
        return child;
    }

    public SOAPElement addChildElement(int position, Name name) throws SOAPException {
        SOAPElement child = getSOAPElement(name);
        return addChildElement(position, child);
    }

    /**
     * The text is appended after all pending children are read. The method returns this element,
     * not the text node.
     */
    public SOAPElement addTextNode(String text) throws SOAPException {
        TextImpl txt = (TextImpl)SAAJNodePool.getNode(SAAJNodePool.TEXT);
        txt.text = text;
        txt.parent = this;
        try {
            readAllSubelements();
        } catch (ParseException e) {
            throw new RuntimeWrappedException(e);
        }
        subelements.add(txt);
        return this;
    }

    /**
     * Works on a clone, so the caller's Name is neither changed nor released here. An empty prefix
     * skips namespace handling. Otherwise the handling follows resolveName, except that an unknown
     * namespace is saved even when its URI is empty.
     */
    public SOAPElement addAttribute(Name name, String value) throws SOAPException {
        NameImpl n = (NameImpl)((NameImpl)name).clone();
        if (!"".equals(n.prefix)) {
            if (n.prefix != null && n.uri != null) {
                if (containsNamespace(n.uri)) {
                    String prefix = getPrefix(n.uri);
                    if (!n.prefix.equals(prefix)) {
                        namespaces.put(n.prefix, n.uri);    //redefine prefix
                    }
                } else {
                    //save prefix & uri
                    saveNamespace2Prefix(n);
                }
            } else if (n.prefix == null && n.uri != null) {
                String prefix = getPrefixForNamespace(n.uri);
                //if parent has no prefix with the same namespace
                //create new prefix
                n.prefix = prefix;
            } else if (n.prefix != null && n.uri == null) {
                //[prefix][null]
                if (containsPrefix(n.prefix)) {
                    n.uri = getNamespaceURI(n.prefix);
                }
            }
        }
        attributes.put(n, value);
        return this;
    }

    /**
     * A null prefix becomes "", the key used for the default namespace.
     */
    public SOAPElement addNamespaceDeclaration(String prefix, String uri) throws SOAPException {
        if (prefix == null) {
            prefix = "";
        }
        namespaces.put(prefix, uri);
        return this;
    }

    public String getAttributeValue(Name name) {
        return (String)attributes.get(name);
    }

    public Iterator getAllAttributes() {
        return attributes.keySet().iterator();
    }

    /**
     * Searches this element first, then each ancestor in turn; returns null when no element in the
     * chain declares the prefix.
     */
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            prefix = "";
        }
        if (namespaces.containsKey(prefix)) {
            return (String)namespaces.get(prefix);
        }
        if (parent != null) {
            return parent.getNamespaceURI(prefix);
        }
        return null;
    }

    /**
     * Collects the prefixes declared on this element and every ancestor. A prefix declared at
     * several levels appears once, since only the keys are returned.
     */
    public Iterator getNamespacePrefixes() {
        Map all = new HashMap();
        // look at all parents up the tree and collect all prefixes
        for (SOAPElementImpl node = this; node != null; node = (SOAPElementImpl)node.parent) {
            all.putAll(node.namespaces);
        }
        return all.keySet().iterator();
    }

    /**
     * Checks this element, then each ancestor.
     */
    protected boolean containsPrefix(String prefix) {
        if (namespaces.containsKey(prefix)) {
            return true;
        }
        if (parent != null) {
            return ((SOAPElementImpl)parent).containsPrefix(prefix);
        }
        return false;
    }

    /**
     * Checks this element's URIs, then each ancestor's.
     */
    protected boolean containsNamespace(String uri) {
        if (namespaces.containsValue(uri)) {
            return true;
        }
        if (parent != null) {
            return ((SOAPElementImpl)parent).containsNamespace(uri);
        }
        return false;
    }

    /**
     * Returns a shallow copy of this element's own declarations, so callers can change it freely;
     * getPrefixMapForRead returns the live map.
     */
    public Map getPrefixMap() {
        return (Map)((HashMap) namespaces).clone();
    }

    Map getPrefixMapForRead() {
        return namespaces;
    }


    public Name getElementName() {
        return name;
    }

    /**
     * On a successful removal, the Name passed in is released to NamePool, not the stored key. A
     * miss releases nothing.
     */
    public boolean removeAttribute(Name name) {
        NameImpl n = (NameImpl)name;    // see pooling of NameImpl in NamePool
        String removed = (String)attributes.remove(name);
        if (removed != null) {
            n.release();
            return true;
        }
        return false;
    }

    /**
     * Affects this element's declarations only, never an ancestor's. Returns false if the prefix
     * mapped to null.
     */
    public boolean removeNamespaceDeclaration(String prefix) {
        if (namespaces.containsKey(prefix)) {
            Object removed = namespaces.remove(prefix);
            return removed != null;
        }
        return false;
    }

    /**
     * Returns a new iterator each call. The pooled variant must be handed back through
     * releaseElementIterator.
     */
    public Iterator getChildElements() {
        ElementIterator it = new ElementIterator();
        it.init(this);
        return it;
    }

    public Iterator getPooledChildElements() {
        ElementIterator it = ElementIteratorPool.getElementIterator();
        it.init(this);
        return it;
    }

    public static void releaseElementIterator(Iterator it) {
        ((ElementIterator)it).release();
    }

    /**
     * Yields only child elements whose name equals the given one; text nodes are skipped.
     */
    public Iterator getChildElements(Name name) {
        return new ElementNameIterator(name);
    }

    /**
     * Sets the parent link, then appends this element to the new parent's children, which also
     * resolves its name there.
     */
    public void setParentElement(SOAPElement parent) throws SOAPException {
        setParentElementInternal(parent);
        this.parent.addChildElement(this);
    }

    /**
     * Stores the value under a clone of the encoding-style name, and addAttribute clones it again.
     */
    public void setEncodingStyle(String style) throws SOAPException {
        addAttribute((Name)((NameImpl)getEncodingStyleName()).clone(), style);
    }

    /**
     * Scans this element's attributes linearly, then asks ancestors, so the nearest declaration
     * wins.
     */
    public String getEncodingStyle() {
        Iterator i = getAllAttributes();
        Name name;
        while (i.hasNext()) {
            name = (Name)i.next();
            if (name.equals(getEncodingStyleName())) {
                return getAttributeValue(name);
            }
        }
        if (parent != null) {
            return parent.getEncodingStyle();
        }
        return null;
    }

    /**
     * Each call returns a new SOAPElement2Tokenizer over this element.
     */
    public Tokenizer getTokenizer() {
        return new SOAPElement2Tokenizer(this);
    }

    public Tokenizer getContent() {
        return getTokenizer();
    }
    
    /**
     * The partially loaded last child must finish first because it reads from the same tokenizer.
     * Only then can this element's own tokens be read, until initNextSubelement sets tokenizer to
     * null.
     */
    protected void readAllSubelements() throws ParseException {
        ensureLoadedLastElement();
        while (tokenizer != null) {
            initNextSubelement(false);
        }
    }

    /**
     * Adds only prefixes not already visible from this element, so bindings already in scope win.
     */
    protected void addPrefixMap(Map prefixMap) {
        for (Iterator i = prefixMap.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry prefix = (Map.Entry)i.next();
            if (!containsPrefix((String) prefix.getKey())) {
                namespaces.put(prefix.getKey(), prefix.getValue());
            }
        }
    }

    /**
     * Recycles current children into their pools and restarts lazy loading from the given
     * tokenizer. Attributes, name and namespace declarations are kept.
     */
    public void setContent(Tokenizer tokenizer) {
        // clear the subelements
        for (Iterator i = subelements.iterator(); i.hasNext(); ) {
            ((Node)i.next()).recycleNode();
        }
        subelements.clear();
        this.tokenizer = tokenizer;
        // clear the prefixes
        dps.used = 0;
        nsIterator = 0;
        lastPartiallyLoaded = -1;
    }

    /**
     * Setup runs once: when a tokenizer is given and none is held, the declarations in dps and the
     * start tag's attributes are copied in. Later calls with null arguments, as from load, only
     * continue reading. Non-lazy mode reads to the end, which fully parses nested children as
     * well.
     */
    public void parse(Tokenizer tokenizer, Token thisElement, boolean lazy, DeclaredPrefixesStack dps)
    throws ParseException {
        if (tokenizer != null && this.tokenizer == null) {
            this.tokenizer = tokenizer;
            if (dps != null) {
                for (int i = 0; i < dps.used; i++) {
                    try {
                        addNamespaceDeclaration(dps.prefixes[i], dps.prefixValues[i]);
                    } catch (SOAPException e) {
                        // can't happen
                    }
                }
            }
            if (thisElement != null) {
                init(thisElement);
            }
        }
        if (!lazy) {
            while (this.tokenizer != null) {
                initNextSubelement(lazy);
            }
        }
    }

    /**
     * For an unknown URI, generates the next "ns" prefix not already visible and declares it here.
     * Example: nsIterator is 0 and a parent declares "ns0"; the loop skips to "ns1", leaving the
     * counter at 2, so nsIterator - 1 rebuilds "ns1".
     */
    public String getPrefixForNamespace(String ns) {
        String prefix;
        if (!containsNamespace(ns)) {
            prefix = "ns" + nsIterator++;
            while (containsPrefix(prefix)) {
                prefix = "ns" + nsIterator++;
            }
            namespaces.put("ns" + (nsIterator - 1), ns);
            return prefix;
        } else {
            return getPrefix(ns);
        }
    }

    /**
     * Returns the first matching prefix in this element's HashMap, whose order is unspecified when
     * several prefixes share the URI, before asking ancestors.
     */
    protected String getPrefix(String ns) {
        for (Iterator i = namespaces.entrySet().iterator(); i.hasNext();) {
            Map.Entry entery = (Map.Entry) i.next();

            if (entery.getValue().equals(ns)) {
                return (String) entery.getKey();
            }
        }
        if (parent != null) {
            return ((SOAPElementImpl)parent).getPrefix(ns);

        }
        return null;
    }

    /**
     * Advances the tokenizer by one step and returns the node created, or null if the step created
     * none. Any failure, including an unknown state, surfaces as ParseException.
     */
    protected Node initNextSubelement(boolean lazy) throws ParseException {
        try {
            byte state = tokenizer.currentState();
            switch (state) {
            case Tokenizer.UNKNOWN:
                tokenizer.next();
                break;
            case Tokenizer.END_DOCUMENT:
                tokenizer = null;
                break;
            case Tokenizer.START_TOKEN:
                // start of a child element
                tokenizer.readToken(token);
                if (MtomXopHelper.isXopInclude(token)) {
                    return parseXopInclude();
                }
                NameImpl name = (NameImpl)NamePool.getName();
                name.localName = token.localName;
                name.prefix = token.prefix;
                // A tag with neither prefix nor URI is unqualified and gets an empty prefix. A URI
                // with a null prefix keeps the null prefix, and a null URI becomes "".
                if (token.prefix == null && token.uri == null) {
                    name.prefix = "";
                }
                name.uri = token.uri == null ? "" : token.uri;
                SOAPElementImpl element = (SOAPElementImpl)getSOAPElement(name);
                element.parent = this;
                // Reset so that only the prefixes declared on this start tag are passed to the
                // child.
                dps.used = 0;
                tokenizer.pushNewlyDeclaredPrefixes(dps);
                tokenizer.next();
                // The child continues on the same tokenizer. If lazy, it stops after its start
                // tag, so it is recorded as the partially loaded child that
                // ensureLoadedLastElement must finish.
                element.parse(tokenizer, token, lazy, dps);
                subelements.add(element);
                lastPartiallyLoaded = subelements.size() - 1;
                readSubelements++;
                return element;
            // This element's own end tag: it is consumed so the parent can resume at the following
            // token, and the null tokenizer marks this element complete.
            case Tokenizer.END_TOKEN:
                tokenizer.next();
                tokenizer = null;
                break;
            case Tokenizer.CONTENT:
                // text content
                TextImpl text = (TextImpl)SAAJNodePool.getNode(SAAJNodePool.TEXT);
                text.text = tokenizer.readContent();
                text.parent = this;
                subelements.add(text);
                tokenizer.next();
                return text;
            default :
                throw new RuntimeException("Unknown tokenizer state: " + state);
            }            
            return null;
        } catch (Exception e) {
            throw new ParseException("Exception while parsing", e);
        }
    }

    /**
     * Replaces an xop:Include element with a XopTextImpl holding its decoded href. The include's
     * content is skipped through its end tag, and next() moves past that tag.
     */
    private Node parseXopInclude() throws IOException, TokenizerException, ParseException {
        String href = MtomXopHelper.getXopIncludeHrefUrlDecoded(token);
        if (href == null) {
            throw new ParseException("Invalid XOP include, no href attribute");
        }

        MtomXopHelper.skipToXopIncludeEndToken(tokenizer);
        tokenizer.next();

        XopTextImpl node = new XopTextImpl(href);
        node.parent = this;
        subelements.add(node);
        return node;
    }

    /**
     * Copies every attribute of the start tag; a null prefix or URI is stored as "".
     */
    private void init(Token thisElement) {
        int attrCount = thisElement.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            Attribute attr = thisElement.getAttribute(i);
            // create Name
            Name attrName = NamePool.getName();
            NameImpl attrNameImpl = (NameImpl)attrName;
            attrNameImpl.localName = attr.localName;
            attrNameImpl.uri = attr.uri != null ? attr.uri : "";
            attrNameImpl.prefix = attr.prefix == null ? "" : attr.prefix;
            // add attribute
            attributes.put(attrName, attr.value);
        }
    }

    /**
     * The node comes from newElement, which subclasses can override; the name is cloned so the
     * caller keeps its own.
     */
    public SOAPElement getSOAPElement(Name elementName) {
        SOAPElementImpl el = newElement();
        el.name = (Name)((NameImpl)elementName).clone();
        return el;
    }

    /**
     * Decrements lastPartiallyLoaded whenever it is set, whichever child is removed.
     */
    protected void removeChild(Node e) {
        subelements.remove(e);
        if (lastPartiallyLoaded != -1) {
            lastPartiallyLoaded--;
        }
        elementModCount++;
    }

    /** @see NodeImpl#recycleNode */
    public void recycleNode() {
        for (Iterator i = subelements.iterator(); i.hasNext(); ) {
            ((Node)i.next()).recycleNode();
        }
        namespaces.clear();
        subelements.clear();
        tokenizer = null;
        // clear the prefixes
        dps.used = 0;
        nsIterator = 0;
        for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
            ((NameImpl)i.next()).release();
        }
        attributes.clear();

        lastPartiallyLoaded = -1;
        readSubelements = 0;
        ((NameImpl)name).release(); // see pooling of NameImpl in NamePool
        name = null;
        super.recycleNode();
    }

    /** @see NodeImpl#detachNode */
    public void detachNode() {
        if (tokenizer != null) {
            // try to initialze parent element that to have a chance to get current child to member variables ...
            if (parent != null && parent instanceof SOAPElementImpl) {
                ((SOAPElementImpl)parent).ensureLoadedLastElement();
            }
            // .. and if it didn't work throw exception
            if (tokenizer != null) {
                throw new RuntimeException("Some inconsitency.");
            }
        }
        if (parent != null) {
            ((SOAPElementImpl)parent).removeChild(this);
        }
    }

    /**
     * Returns the value of the first text child, skipping child elements; returns null if there is
     * none.
     */
    public String getValue() {
        Iterator i = getChildElements();
        while (i.hasNext()) {
            Node node = (Node)i.next();
            if (node instanceof TextImpl) {
                return node.getValue();
            }
        }
        return null;
    }

    /**
     * Recursion first finishes the innermost partially loaded descendant, then loads this level's
     * last child to its end. The index is cleared only if that parse succeeds.
     */
    protected void ensureLoadedLastElement() {
        if (lastPartiallyLoaded != -1) {
            Node last = (Node)subelements.get(lastPartiallyLoaded);
            if (last instanceof SOAPElementImpl) {
                ((SOAPElementImpl)last).ensureLoadedLastElement();
            }
            try {
                load(last);
                lastPartiallyLoaded = -1;
            } catch (ParseException e) {
                throw new RuntimeWrappedException(e);
            }
        }
    }

    /**
     * Only elements with a pending tokenizer need parsing; parse with null arguments continues on
     * the tokenizer the element already holds.
     */
    private Node load(Node node) throws ParseException {
        if (node instanceof SOAPElementImpl && ((SOAPElementImpl)node).tokenizer != null) {
            ((SOAPElementImpl)node).parse(null, null, false, null);
        }
        return node;
    }

    // iterate over childs with given name
    private class ElementNameIterator implements Iterator {
        /**
         * The name to match, compared with each child's name through equals.
         */
        Name elementName;

        Iterator iterator;

        /**
         * A match found ahead by hasNext, held so that repeated hasNext calls don't skip an
         * element.
         */
        SOAPElement next;

        ElementNameIterator(Name elementName) {
            this.elementName = elementName;
            iterator = getChildElements();
        }

        /**
         * Consumes the underlying iterator until it finds a matching element; non-matching nodes
         * are discarded.
         */
        public boolean hasNext() {
            Node candidate = null;
            if (next != null) {
                return true;
            }
            while (iterator.hasNext()) {
                candidate = (Node)iterator.next();
                if (candidate instanceof SOAPElementImpl && ((SOAPElementImpl)candidate).name.equals(elementName)) {
                    next = (SOAPElement)candidate;
                    return true;
                }
            }
            return false;
        }

        /**
         * Calls hasNext when nothing is held, so next() works without a preceding hasNext.
         */
        public Object next() {
            if (next == null && !hasNext()) {
                throw new NoSuchElementException("Iterator has reached the last element.");
            }
            SOAPElement ret = next;
            next = null;
            return ret;
        }

        public void remove() {
            throw new UnsupportedOperationException("Remove is not supported, use Node.detachNode() instead.");
        }
    }

    /**
     * Replaces the tokenizer without resetting children or load state, unlike setContent.
     */
    public void setTokenizer(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    /**
     * Overridable; returns the SOAP 1.1 encoding-style attribute name.
     */
    protected Name getEncodingStyleName() {
        return SOAP11Constants.ENCODING_STYLE;
    }

    /**
     * Overridable factory for pooled child elements, used by getSOAPElement.
     */
    protected SOAPElementImpl newElement() {
        return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
    }

    /**
     * Clones the name and declares its prefix on this element; a null prefix becomes the default
     * namespace declaration.
     */
    public void setName(Name name) throws SOAPException {
        this.name = (Name)((NameImpl)name).clone();

        addNamespaceDeclaration(name.getPrefix(), name.getURI());
    }
}
