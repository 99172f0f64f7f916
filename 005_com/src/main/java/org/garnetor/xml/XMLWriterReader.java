/*
 * Records a sequence of XML writer calls (element starts, attributes, namespace declarations, text
 * and ends) in memory, then replays them as a pull-style token stream. Writer methods append one
 * state per event to the shared states list, and store a StartElementHolder per element and a
 * string per text chunk in call order. next() walks that list with its own cursors and takes
 * elements and content in the same order. Both sides keep scoped prefix bindings in flat
 * prefix/URI stacks: each element records the stack heights at its start, so its end can drop its
 * own declarations and restore any bindings they shadowed. next() throws if it runs out of states
 * before END_DOCUMENT, so the root should be closed before replay reaches the end.
 */
package org.garnetor.xml;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Records written XML events and replays them through the Tokenizer interface.
 */
public class XMLWriterReader implements Tokenizer, TokenWriter {

    /**
     * Text of each writeContent call, indexed in the order CONTENT states appear in states.
     */
    private StringArray contentArray = new StringArray();
    /**
     * One holder per enter call, in call order; the reader's rNextElementPos walks the same order.
     */
    private StartElementArray elements = new StartElementArray();
    /**
     * The recorded event sequence (START_TOKEN, CONTENT, END_TOKEN, END_DOCUMENT) that next()
     * replays.
     */
    private IntArray states = new IntArray();
    int nextPrefix;
    /**
     * True while the current start tag is still open for attributes and namespace declarations;
     * writeContent and leave clear it.
     */
    boolean inElement;
    /**
     * -1 means no element has started yet and -2 means the root has been closed; otherwise this is
     * the index in elements of the innermost open element.
     */
    int currentElementPos = -1;
    /**
     * Flat prefix/URI pairs declared by open elements, two slots per pair, so localNamespacesPos
     * is always even.
     */
    String[] localNamespaces;
    int localNamespacesPos;
    /**
     * Each entry is a prefix and the URI it was bound to before a nested declaration shadowed it;
     * leave puts these back into the maps.
     */
    String[] overwrittenNamespaces;
    int overwrittenNamespacesPos;
    public XMLWriterReader() {
        localNamespaces = new String[16];
        overwrittenNamespaces = new String[16];

        rLocalNamespaces = new String[16];
        rOverwrittenNamespaces = new String[16];

    }
    /**
     * URI to prefix, with prefixMap below holding prefix to URI; both hold only the bindings in
     * scope for the innermost open element.
     */
    public Map namespaceMap = new HashMap();
    public Map prefixMap = new HashMap();
    public void flush() {
    
    }
    public void enter(String namespace, String name) {
        // Only one root is allowed; a second top-level enter is rejected here.
        if(currentElementPos == -2) {
            throw new IllegalStateException("Cannot create new element, top level element is already closed");
        }
        inElement = true;
        StartElementHolder el = new StartElementHolder(name, namespace);
        el.parentElementPos = currentElementPos;
        // Stack heights at entry let leave discard exactly the declarations made inside this
        // element.
        el.parentNSStackPos[0] = localNamespacesPos;
        el.parentNSStackPos[1] = overwrittenNamespacesPos;
        elements.add(el);
        currentElementPos = elements.getLength() -1;
        states.add(START_TOKEN);
    }

    public void writeAttribute(String namespace, String name, String value) throws IllegalStateException {
        if(!inElement) {
            throw new IllegalStateException("Not in element");
        }
        String prefix;
        // Attributes without a namespace get no prefix; a namespaced one reuses the in-scope
        // prefix or gets a generated one declared on the current element.
        if(namespace != null && namespace.length() > 0) {
            // make sure namespace is defined
            prefix = getPrefixForNamespace(namespace);            
        } else {
            prefix = null;
        }
        StartElementHolder el = elements.get(currentElementPos);
        el.addAttribute(name, namespace, prefix, value);
    }

    public void writeXmlAttribute(String name, String value) throws IllegalStateException {
        if(!inElement) {
            throw new IllegalStateException("Not in element");
        }
        StartElementHolder el = elements.get(currentElementPos);
        el.addAttribute(name, "http://www.w3.org/XML/1998/namespace", "xml", value);
    }

    public void writeContent(String content) throws IOException, IllegalStateException {
        // This rejects text before any element (-1) and after the root closes (-2).
        if(currentElementPos < 0) {
            throw new IllegalStateException("Not in element");
        }
        // Once content is written the start tag is finished, so later attribute writes throw.
        inElement = false;
        contentArray.add(content);
        states.add(CONTENT);
    }

    public void leave() throws IOException, IllegalStateException {
        if(currentElementPos == -2) {
            throw new IllegalStateException("Already left top level element");
        }
        states.add(END_TOKEN);
        // Set so that getPrefixForNamespace can declare a prefix for the element's own namespace.
        // The declaration lands in this element's holder, which the reader only inspects during
        // replay, so it still appears with the start tag.
        inElement = true;
        StartElementHolder el = elements.get(currentElementPos);
        if(el.namespace != null && el.namespace.length() > 0) {
            getPrefixForNamespace(el.namespace);            
        } 
        currentElementPos = el.parentElementPos;
        if(currentElementPos == -1) {
            // Turning -1 into -2 marks the document closed, so enter, leave and writeContent all
            // throw afterwards.
            currentElementPos = -2;
        }
        // revert overwritten prefixes
        for(int i = el.parentNSStackPos[0]; i < localNamespacesPos; i += 2) {
            prefixMap.remove(localNamespaces[i]);
            namespaceMap.remove(localNamespaces[i+1]);
        }
        localNamespacesPos = el.parentNSStackPos[0];
        
        // This runs after the removals, so an outer binding shadowed by an inner declaration of
        // the same prefix is restored rather than lost.
        for(int i = el.parentNSStackPos[1]; i < overwrittenNamespacesPos; i += 2) {
            prefixMap.put(overwrittenNamespaces[i], overwrittenNamespaces[i+1]);
            namespaceMap.put(overwrittenNamespaces[i+1], overwrittenNamespaces[i]);
        }
        overwrittenNamespacesPos = el.parentNSStackPos[1];
        inElement = false;
        if(el.parentElementPos == -1) {
            // root
            states.add(END_DOCUMENT);
            if(localNamespacesPos != 0 || overwrittenNamespacesPos != 0) {
                return;
            }
        }
    }

    /**
     * Generated prefixes count up across the whole document and are not reused: the first unknown
     * URI gets ns0, the next ns1, even in sibling elements.
     */
    public String getPrefixForNamespace(String namespace) throws IllegalStateException {
        String prefix = (String)namespaceMap.get(namespace);
        if(prefix != null) {
            return prefix;
        }
        prefix = "ns" + nextPrefix++;
        setPrefixForNamespace(prefix, namespace);
        return prefix;
    }

    public void setPrefixForNamespace(String prefix, String namespace) throws IllegalStateException {
        // Declarations can only be attached to a start tag that is still open.
        if(!inElement) {
            throw new IllegalStateException("Not in element");
        }
        if(prefix == null) {
            // A null prefix stands for the default namespace and is stored under the empty string.
            prefix = "";
        }
        // resize arrays if necessary
        if(localNamespacesPos >= localNamespaces.length) {
            localNamespaces = resizeStringArray(localNamespaces, localNamespaces.length + 16);
        }
        if(overwrittenNamespacesPos >= overwrittenNamespaces.length) {
            overwrittenNamespaces = resizeStringArray(overwrittenNamespaces, overwrittenNamespaces.length + 16);
        }
        localNamespaces[localNamespacesPos++] = prefix;
        localNamespaces[localNamespacesPos++] = namespace;
        // check against existing namespaces
        if(prefixMap.containsKey(prefix)) {
            overwrittenNamespaces[overwrittenNamespacesPos++] = prefix;
            overwrittenNamespaces[overwrittenNamespacesPos++] = (String)prefixMap.get(prefix);
            namespaceMap.remove(prefixMap.get(prefix));
        }
        prefixMap.put(prefix, namespace);
        namespaceMap.put(namespace, prefix);
        // currentElementPos is the element being started, or the one being closed when called from
        // leave.
        StartElementHolder el = elements.get(currentElementPos);
        el.addNamespace(prefix, namespace);
    }
    private int rCurrentElementPos = -1;
    /**
     * Starts at -1 so that the first CONTENT state moves it to index 0.
     */
    private int rCurrentContentPos = -1;
    private int rNextElementPos;
    private byte rCurrentState;
    private int rCurrentStatePos;
    private boolean reportedEnd;
    private String rEndElementName;
    private String rEndElementNamespace;

    public String getLocalName() throws TokenizerException {
        // In END_TOKEN state rCurrentElementPos already points at the parent, so the ended
        // element's name is kept in separate fields.
        if(rCurrentState == END_TOKEN) {
            return rEndElementName;
        } else if(rCurrentState == START_TOKEN) {
            return elements.get(rCurrentElementPos).localname;
        } else {
            throw new TokenizerException("Must be in START_TOKEN or END_TOKEN state");
        }
    }

    public String getNamespace() throws TokenizerException {
        if(rCurrentState == END_TOKEN) {
            return rEndElementNamespace;
        } else if(rCurrentState == START_TOKEN) {
            return elements.get(rCurrentElementPos).namespace;
        } else {
            throw new TokenizerException("Must be in START_TOKEN or END_TOKEN state");
        }
    }

    /**
     * Resolves against the reader's scope at the current replay position, not against the writer's
     * maps.
     */
    public String getNamespaceForPrefix(String prefix) {
        return (String)rPrefixMap.get(prefix);
    }

    public QName parseQName(String qName) {
        QName retval;
        if(qName == null || "".equals(qName)) {
            return null;
        }
        // Clark notation such as {uri}local goes straight to QName without a prefix lookup.
        if(qName.charAt(0) == '{') {
            return QName.valueOf(qName);
        }
        int index = qName.indexOf(":");
        // Example: "p:item" splits at index 1 into prefix p and local name item; p must be bound
        // in the reader's current scope.
        if(index != -1) {
            String localName = qName.substring(index + 1, qName.length());
            String prefix = qName.substring(0, index);
            String uri = (String)rPrefixMap.get(prefix);
            if(uri == null) {
                throw new RuntimeException("Unknown prefix " + prefix);
            } else {
                retval = new QName(uri, localName);
            }
        } else {
            // Unprefixed names take the default namespace bound to the empty prefix, which may be
            // absent.
            String uri = (String)rPrefixMap.get("");
            retval = new QName(uri, qName);
        }
        return retval;
    }
    private Map rPrefixMap = new HashMap();

    private String[] rLocalNamespaces;
    int rLocalNamespacesPos;
    private String[] rOverwrittenNamespaces;
    int rOverwrittenNamespacesPos;

    public byte next() throws TokenizerException, IOException {
        if(reportedEnd) {
            throw new TokenizerException("Already at the end of document");
        }
        if(states.getLength() == rCurrentStatePos) {
            // No states at all reads as an empty document; this path does not set reportedEnd, so
            // repeated calls keep returning END_DOCUMENT.
            if(rCurrentStatePos == 0) {
                return END_DOCUMENT;
            } else {
                // States ran out while the writer is still inside an element, so currentElementPos
                // names the innermost unclosed one.
                StartElementHolder el = elements.get(currentElementPos);
                throw new TokenizerException("Missing end of [" + el.namespace + ":" + el.localname + "] element");
            }
        }
        rCurrentState = (byte) states.get(rCurrentStatePos++);
        switch(rCurrentState) {
            case START_TOKEN:
                // Elements are consumed in enter order, which matches the order of the START_TOKEN
                // states.
                StartElementHolder el = elements.get(rNextElementPos);
                el.rParentElementPos = rCurrentElementPos;
                rCurrentElementPos = rNextElementPos;
                rNextElementPos++;

                el.rParentNSStackPos[0] = rLocalNamespacesPos;
                el.rParentNSStackPos[1] = rOverwrittenNamespacesPos;
                // Grows by at least namespacesCount, which counts slots (two per pair), so all of
                // this element's declarations fit in one step.
                if(rLocalNamespaces.length < rLocalNamespacesPos + el.namespacesCount) {
                    int max = (el.namespacesCount > 16) ?  el.namespacesCount : 16;
                    rLocalNamespaces = resizeStringArray(rLocalNamespaces, rLocalNamespaces.length + max);
                }
                for(int i = 0; i < el.namespacesCount; i += 2) {
                    String uri;
                    String prefix = el.definedNamespaces[i];
                    // A prefix already bound further out is saved first so that END_TOKEN can
                    // restore it.
                    if(rPrefixMap.containsKey(prefix)) {
                        if(rOverwrittenNamespacesPos >= rOverwrittenNamespaces.length) {
                            rOverwrittenNamespaces = resizeStringArray(rOverwrittenNamespaces, rOverwrittenNamespaces.length + 16);
                        }
                        uri = (String)rPrefixMap.get(prefix);
                        rOverwrittenNamespaces[rOverwrittenNamespacesPos++] = prefix;
                        rOverwrittenNamespaces[rOverwrittenNamespacesPos++] = uri;
                    }
                    rLocalNamespaces[rLocalNamespacesPos++] = prefix;
                    rLocalNamespaces[rLocalNamespacesPos++] = el.definedNamespaces[i+1];
                    rPrefixMap.put(prefix, el.definedNamespaces[i+1]);
                }
                break;
            case END_TOKEN:
                el = elements.get(rCurrentElementPos);
                rCurrentElementPos = el.rParentElementPos;
                // This is the same scope unwinding as in leave, applied to the reader's own stacks
                // and map.
                for(int i = el.rParentNSStackPos[0]; i < rLocalNamespacesPos; i += 2) {
                    rPrefixMap.remove(rLocalNamespaces[i]);
                }
                rLocalNamespacesPos = el.rParentNSStackPos[0];

                for(int i = el.rParentNSStackPos[1]; i < rOverwrittenNamespacesPos; i += 2) {
                    rPrefixMap.put(rOverwrittenNamespaces[i], rOverwrittenNamespaces[i+1]);
                }
                rOverwrittenNamespacesPos = el.rParentNSStackPos[1];


                rEndElementName = el.localname;
                rEndElementNamespace = el.namespace;
                break;
            case END_DOCUMENT:
                reportedEnd = true;
                break;
            case CONTENT:
                rCurrentContentPos++;
                break;
        }
        return rCurrentState;
    }
    public byte currentState() {
        return rCurrentState;
    }

    public String readContent() throws TokenizerException {
        if(rCurrentState != CONTENT) {
            throw new TokenizerException("Not in CONTENT state");
        }
        return contentArray.get(rCurrentContentPos);
    }

    public void readToken(Token token) throws TokenizerException {
        if(rCurrentState == START_TOKEN) {
            StartElementHolder el = elements.get(rCurrentElementPos);
            token.localName = el.localname;
            token.uri = el.namespace;
            token.type = START_TOKEN;
            token.prefix = null;
            // token.attArr is filled in place, so its capacity must be ensured before the copy
            // loop.
            token.ensureCapacity(el.attributesCount);
            token.attEnd = el.attributesCount;
            for(int i = 0; i < el.attributesCount; i++) {                
                Attribute att = token.attArr[i];
                Attribute attS = el.attributes[i];
                att.localName = attS.localName;
                att.prefix = attS.prefix;
                att.qName = attS.qName;
                att.uri = attS.uri;
                att.value = attS.value;
            }
        } else if (rCurrentState == END_TOKEN) {
            token.type = END_TOKEN;
            token.localName = rEndElementName;
            token.uri = rEndElementNamespace;
            token.prefix = null;
        } else {
            throw new TokenizerException("Invalid state");
        }
    }

    public boolean whitespaceContent() throws TokenizerException {
        if(rCurrentState != CONTENT) {
            throw new TokenizerException("Not in CONTENT state");
        }
        // Every character must match the XML S production; empty content therefore counts as
        // whitespace.
        char[] content = contentArray.get(rCurrentContentPos).toCharArray();
        for(int i = 0; i< content.length; i++) {
            if(!isS(content[i])) {
                return false;
            }
        }
        return true;
    }

    public Map getCurrentPrefixMap() {
        // A read-only view of the live map, so it changes as next() advances.
        return Collections.unmodifiableMap(rPrefixMap);
    }
    private static final int INITIAL_NSR_STACK_SIZE = 8;
    private static final int NSR_STACK_INCREMENT = 8;

    public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack prefixes) {
        if(prefixes == null) {
            return 0;
        }
        int added = 0;
        StartElementHolder el = elements.get(rCurrentElementPos);
        // namespacesCount counts slots, two per declaration; for example 4 slots gives 2 prefixes,
        // appended after the ones already on the stack.
        added = el.namespacesCount / 2;
        prefixes.enlarge(prefixes.used + added);

        int newUsed = prefixes.used + added;
        int j= 0;
        for(int i = prefixes.used; i < newUsed; i++) {
            prefixes.prefixes[i] = el.definedNamespaces[j * 2];
            prefixes.prefixValues[i] = el.definedNamespaces[j * 2  + 1];
            j++;
        }
        prefixes.used = newUsed;
        return added;
    }

    public Element getDOMRepresentation(Document doc) throws TokenizerException {
        throw new UnsupportedOperationException("not supported");
    }

    /**
     * Copies as many leading entries as fit in the new array; callers here only use it to grow.
     */
    private String[] resizeStringArray(String[] array, int newSize) {
        String[] newArr = new String[newSize];
        int oldSize = array.length;
        if(newSize < oldSize) {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }
        return newArr;
    }

    private boolean isS(char ch) {
        // [3]    S    ::=    (#x20 | #x9 | #xD | #xA)+
        return (ch == 0x20 || ch == 0xA || ch == 0x9 || ch == 0xD);
    }
}
