package com.ixretia.web.util;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides methods for easy generating valid XML document.
 * <p>
 * The character data are normalised to fit XML rules.
 * <p>
 * Notes:
 * <ul>
 * <li>This writer does not handle CDATA!</li>
 * <li>This writer does not handle entities (except predefined entities) and their references.
 * <li>This writer support for namespace prefix changing in recursive stack method calls (all declarations and content should be done in one scope).</li>
 * </ul>
 */
public class XmlWriter {

    private static final int INITIAL_STACK_SIZE = 8;
    private static final int STACK_SIZE_INCREMENT = 4;
    private static final int INITIAL_NSR_STACK_SIZE = 8;
    /**
     * The namespace stack holds two ints per depth. It grows by 8 when the element stack grows by
     * 4, so its length stays twice the element stack length.
     */
    private static final int NSR_STACK_INCREMENT = INITIAL_NSR_STACK_SIZE;
    /**
     * Qualified name of each open element, indexed by depth. Slot 0 stays unused because the first
     * enter makes depth 1.
     */
    private String[] elementStack;
    /**
     * For depth d, slots 2d and 2d+1 hold localNamespacePos and overwrittenNamespacePos as they
     * were when that element was entered; leave rolls back to them.
     */
    private int[] namespaceStack;
    /**
     * Flat pairs (prefix, namespace) for every declaration made in still open elements, in
     * declaration order.
     */
    private String[] localNamespaces;
    /**
     * Flat pairs (prefix, previous namespace) for bindings hidden by a redeclared prefix; leave
     * puts them back.
     */
    private String[] overwrittenNamespaces;
    private HashMap namespaceMap; // namespace -> prefix
    private HashMap prefixMap; // prefix -> namespace
    private int depth;
    private int localNamespacePos;
    private int overwrittenNamespacePos;
    /**
     * True while a start tag is open and ">" is not yet written, so attributes and namespace
     * declarations can still be added.
     */
    private boolean inElement;
    private Writer writer;
    private int nextPrefix;

    private String toWrite;

    /**
     * New element in process to be created.
     */
    private String elementName;

    private String elementNamespace;

    /**
     * Namespace declarations are buffered here rather than written at once, because they may be
     * made before the element name itself is written.
     */
    private StringBuffer extraAttributes = new StringBuffer(256);

    private char[] charArrayOfExtraAttributes = new char[0];

    /**
     * Allocates the stacks and maps; init(Writer, boolean) only resets positions and reuses these
     * arrays.
     */
    private void init() {
        this.elementStack = new String[INITIAL_STACK_SIZE];
        this.namespaceStack = new int[INITIAL_NSR_STACK_SIZE * 2];
        this.localNamespaces = new String[INITIAL_NSR_STACK_SIZE];
        this.overwrittenNamespaces = new String[INITIAL_NSR_STACK_SIZE];
        this.namespaceMap = new HashMap();
        this.prefixMap = new HashMap();
    }

    /**
     * Initialises this XMLWriter for another usage.
     * 
     * @param wr
     *            the writer to use
     * @param generateXmlHeader
     *            if false, "&lt;xml....&gt;" will not be generated
     * @throws IOException
     */
    public void init(Writer wr, boolean generateXmlHeader) throws IOException {

        if (namespaceMap != null)
            namespaceMap.clear();
        if (prefixMap != null)
            prefixMap.clear();

        this.depth = 0;
        this.localNamespacePos = 0;
        this.overwrittenNamespacePos = 0;
        this.inElement = false;
        this.writer = null;
        this.nextPrefix = 0;

        this.toWrite = null;

        this.elementName = null;
        this.elementNamespace = null;

        setOutput(wr, generateXmlHeader);
    }

    
    /* Constructors */

    /**
     * Default initialisation. Use setOutput to set the Writer to use.
     * 
     */
    public XmlWriter() {
        init();
    }

    /**
     * Creates a XMLWriter with OutputStream specified as a writer.<br>
     * The writer will be created with UTF-8 encoding.
     * 
     * @param os
     *            the OutputStream for the writer.
     * 
     * @param generateXmlHeader
     *            if false, "&lt;xml....&gt;" will not be generated
     */
    public XmlWriter(OutputStream os, boolean generateXmlHeader) throws IOException {
        init();
        setOutput(os, generateXmlHeader);
    }

    public XmlWriter(Writer wr, boolean generateXmlHeader) throws IOException {
        init();
        setOutput(wr, generateXmlHeader);
    }

    public XmlWriter(OutputStream os, Map initialPrefixToNamespaceMapping) throws IOException {
        init();
        setOutput(os, false);
        fillInitialNamespaceMapping(initialPrefixToNamespaceMapping);
    }

    public XmlWriter(Writer wr, Map initialPrefixToNamespaceMapping) throws IOException {
        init();
        setOutput(wr, false);
        fillInitialNamespaceMapping(initialPrefixToNamespaceMapping);
    }

    /**
     * Creates a writer with OutputStream specified as a writer.<br>
     * The writer will be created with UTF-8 encoding.
     * 
     * @param os
     *            the OutputStream for the writer.
     * 
     * @param generateXmlHeader
     *            if false, "&lt;xml....&gt;" will not be generated
     */
    public void setOutput(OutputStream os, boolean generateXmlHeader) throws IOException {
        setOutput(os, generateXmlHeader, null);
    }

    /**
     * Creates a writer with OutputStream specified as a writer.<br>
     * The writer will be created with UTF-8 encoding.
     * 
     * @param os
     *            the OutputStream for the writer.
     * 
     * @param generateXmlHeader
     *            if false, "&lt;xml....&gt;" will not be generated.
     * 
     * @param dtdURL
     *            the URL of the DTD that would be include in XML output. If null or empty then the DOCTYPE is not printed.
     */
    public void setOutput(OutputStream os, boolean generateXmlHeader, String dtdURL) throws IOException {
        setOutput(new OutputStreamWriter(os, "UTF8"), generateXmlHeader, dtdURL);
    }

    /**
     * Set the writer
     * 
     * @param wr
     *            the writer to set
     * @param generateXmlHeader
     *            if false, "&lt;xml....&gt;" will not be generated
     */
    public void setOutput(Writer wr, boolean generateXmlHeader) throws IOException {
        setOutput(wr, generateXmlHeader, null);
    }

    /**
     * Set the writer
     * 
     * @param wr
     *            the writer to set
     * 
     * @param generateXmlHeader
     *            if false, "&lt;xml....&gt;" will not be generated.
     * 
     * @param dtdURL
     *            the URL of the DTD that would be include in XML output. If null or empty then the DOCTYPE is not printed.
     */
    public void setOutput(Writer wr, boolean generateXmlHeader, String dtdURL) throws IOException {
        this.writer = wr;
        this.depth = 0;
        this.inElement = false;
        this.nextPrefix = 0;
        this.namespaceMap.clear();
        localNamespacePos = 0;
        overwrittenNamespacePos = 0;

        if (generateXmlHeader) {
            // The header always declares UTF-8. The OutputStream overloads match it; with a
            // Writer, the caller's encoding must agree.
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

            // The DOCTYPE is written only together with the header, and its root name is always
            // wf:page whatever root element follows.
            if (dtdURL != null && !dtdURL.equals(""))
                writer.write("<!DOCTYPE wf:page SYSTEM \"" + dtdURL + "\">\n");
        }
    }

    /**
     * Sets the namespaces to use in the resulting XML document.
     * <p>
     * namespaces - Map which contains pairs namespaceURI -> prefix which should be used in XML document
     */
    public void setNamespaceMap(Map definedNamespaces) throws IllegalStateException, IOException {
        // Once mappings exist or a start tag is open, each new or changed mapping is declared on
        // the current element. That throws IllegalStateException if no start tag is open. Mappings
        // equal to the current ones are skipped.
        if ((namespaceMap.size() != 0) || inElement) {
            Iterator i = definedNamespaces.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                if (namespaceMap.containsKey(e.getKey())) {
                    if (!namespaceMap.get(e.getKey()).equals(e.getValue()))
                        setPrefixForNamespace((String) e.getValue(), (String) e.getKey());
                } else
                    setPrefixForNamespace((String) e.getValue(), (String) e.getKey());
            }
        } else {
            Iterator i = definedNamespaces.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                // With no mappings and no open tag, pairs are only registered and no xmlns
                // declaration is written.
                prefixMap.put((String) e.getValue(), (String) e.getKey());
                namespaceMap.put((String) e.getKey(), (String) e.getValue());
            }
        }
    }
    
    /**
     * Sets the prefixes to use in the resulting XML document.
     * <p>
     * namespaces - Map which contains pairs prefix -> namespaceURI which should be used in XML document.
     */
    public void setPrefixNamespaceMap(Map definedNamespaces) throws IllegalStateException, IOException {
        if ((namespaceMap.size() != 0) || inElement) {
            Iterator i = definedNamespaces.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                if (namespaceMap.containsKey(e.getValue())) {
                    if (!namespaceMap.get(e.getValue()).equals(e.getKey()))
                        setPrefixForNamespace((String) e.getKey(), (String) e.getValue());
                } else
                    setPrefixForNamespace((String) e.getKey(), (String) e.getValue());
            }
        } else {
            Iterator i = definedNamespaces.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                namespaceMap.put((String) e.getValue(), (String) e.getKey());
                prefixMap.put((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    /**
     * Sets the namespace to use in the resulting XML document with explicit prefix.
     * <p>
     * prefix - prefix to be used (run-time). <br>
     * namespace - namespace that should be used within prefix.
     */
    public void setPrefixForNamespace(String prefix, String namespace) throws IllegalStateException, IOException {
        if (inElement) {
            // Positions advance by two and lengths start at 8 and grow by 16, so both stay even.
            // The check therefore always leaves room for a whole pair.
            if (localNamespacePos >= localNamespaces.length)
                localNamespaces = resizeStringArray(localNamespaces, localNamespaces.length
                        + 16);
            if (overwrittenNamespacePos >= overwrittenNamespaces.length)
                overwrittenNamespaces = resizeStringArray(overwrittenNamespaces, overwrittenNamespaces.length
                        + 16);

            localNamespaces[localNamespacePos++] = prefix;
            localNamespaces[localNamespacePos++] = namespace;

            // The hidden binding is saved before it is replaced so that leave can restore it for
            // the enclosing scope.
            if (prefixMap.containsKey(prefix)) {
                overwrittenNamespaces[overwrittenNamespacePos++] = prefix;
                overwrittenNamespaces[overwrittenNamespacePos++] = (String) prefixMap.get(prefix);
                namespaceMap.remove((String) prefixMap.get(prefix));
            }
            namespaceMap.put(namespace, prefix);
            prefixMap.put(prefix, namespace);

            // An empty prefix declares the default namespace.
            if (!prefix.equals("")) {
                extraAttributes.append(" xmlns:");
                extraAttributes.append(prefix);
                extraAttributes.append("=\"");
                extraAttributes.append(normalize(namespace));
                extraAttributes.append('"');
            } else {
                extraAttributes.append(" xmlns=\"");
                extraAttributes.append(normalize(namespace));
                extraAttributes.append('"');
            }
        } else
            throw new IllegalStateException("Cannot declare namespace if not creating element");
    }

    /**
     * Copies min(old, new) entries; callers here only grow arrays.
     */
    private String[] resizeStringArray(String[] array, int newSize) {
        String[] newArr = new String[newSize];
        int oldSize = array.length;
        if (newSize < oldSize) {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }

        return newArr;
    }

    /**
     * Flushes the writer. A start tag of an element still being created is closed first.
     */
    public void flush() throws IOException {
        // Closes an open start tag, so attributes can no longer be added to that element after a
        // flush.
        if (inElement) {
            writeElementStart();
            writeElementAttributes();
            writer.write(">");
            inElement = false;
        }
        writer.flush();
    }

    /**
     * Starts creation of new element. The start of the element tag is not written until a following call (like writeAttribute, writeContent, enter, leave or flush) needs it.
     */
    public void enter(String namespace, String name) throws IOException, IllegalStateException {
        if (name == null)
            throw new RuntimeException("Element name cannot be null");

        writeElementStart(); // finish the start tag of the enclosing element
        // Buffered declarations go after the name, since writing the name may itself declare a
        // generated prefix.
        writeElementAttributes();

        if (inElement) {
            writer.write(">");
        }
        inElement = true;
        depth++;
        // Grows before index depth is used, keeping depth < elementStack.length and 2*depth+1 <
        // namespaceStack.length.
        if (depth == elementStack.length) {
            String[] oldES = elementStack;
            elementStack = new String[oldES.length + STACK_SIZE_INCREMENT];
            System.arraycopy(oldES, 0, elementStack, 0, oldES.length);
            int[] oldNS = namespaceStack;
            namespaceStack = new int[oldNS.length + NSR_STACK_INCREMENT];
            System.arraycopy(oldNS, 0, namespaceStack, 0, oldNS.length);
        }

        // Saved before any declaration on this element, so leave removes exactly this element's
        // declarations.
        namespaceStack[depth * 2] = localNamespacePos;
        namespaceStack[depth * 2 + 1] = overwrittenNamespacePos;

        toWrite = null;
        elementName = name;
        elementNamespace = namespace;
    }

    /**
     * Writes the attribute to the element that is created.
     */
    public void writeAttribute(String namespace, String name, String value) throws IOException, IllegalStateException {

            // A null value omits the attribute entirely.
            if (value == null)
                return;

            writeElementStart();

            // Attributes are accepted only while the start tag is open, before any content or
            // child element.
            if (inElement) {
                if (namespace != null) {
                    // Unprefixed attributes are in no namespace, so the default namespace cannot
                    // be used and a named prefix is generated if needed. Its declaration is
                    // buffered and written later in the same start tag.
                    String prefix = getPrefixForNamespace(namespace, false);
                    writer.write(' ');
                    if (!"".equals(prefix)) {
                        writer.write(prefix);
                        writer.write(':');
                    }
                } else {
                    writer.write(' ');
                }

                writer.write(name);
                writer.write("=\"");
                writer.write(normalize(value));
                writer.write('"');
            } else
                throw new IllegalStateException("Not in element");
    }

    /**
     * Writes the attribute which must be in namespace XML.
     */
    public void writeXmlAttribute(String name, String value) throws IOException, IllegalStateException {
        writeElementStart();

        if (inElement) {
            // The xml prefix is predeclared by the Namespaces in XML standard and needs no
            // declaration.
            writer.write(" xml:");
            writer.write(name);
            writer.write("=\"");
            writer.write(normalize(value));
            writer.write('"');
        } else
            throw new IllegalStateException("Not in element");
    }

    /**
     * Writes QName attribute. (value from namespace is translated to prefix)
     */
    public void writeQNameAttr(String name, String namespace, String valueName,
            String valueNamespace) throws IOException {
        // The value's prefix may be declared here, so this too needs an open start tag.
        String prefix = getPrefixForNamespace(valueNamespace);

        if ("".equals(prefix))
            writeAttribute(namespace, name, valueName);
        else
            writeAttribute(namespace, name, prefix + ":" + valueName);
    }

    /**
     * Writes the text content of the element. Characters that are special in XML are escaped.
     */
    public void writeContent(String content) throws IOException {
        if (content == null)
            return;

        // The name first, then buffered declarations, then ">". Only then may text follow.
        writeElementStart();
        writeElementAttributes();

        if (inElement) {
            writer.write(">");
            inElement = false;
        }
        writer.write(normalize(content));
    }

    /**
     * Closes the current context element.
     */
    public void leave() throws IOException, IllegalStateException {
        writeElementStart();
        writeElementAttributes();
        
        // An element whose start tag is still open has no content, so it is written as empty, e.g.
        // <wf:a/>.
        if (inElement)
            writer.write("/>");
        else {
            try {
                writer.write("</");
                if (elementStack[depth] == null) {
                    try {
                        throw new RuntimeException();
                    } catch (RuntimeException e) {
                    }
                }
                writer.write(elementStack[depth]);
                writer.write(">");
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalStateException("Not inside element, cannot leave");
            }
        }
        // Bindings declared in this element go out of scope first. The hidden ones are then
        // restored, so a restored binding is not removed again.
        for (int i = namespaceStack[2 * depth]; i < localNamespacePos; i = i + 2) {
            prefixMap.remove(localNamespaces[i]);
            namespaceMap.remove(localNamespaces[i + 1]);
        }
        for (int i = namespaceStack[2 * depth + 1]; i < overwrittenNamespacePos; i = i + 2) {
            prefixMap.put(overwrittenNamespaces[i], overwrittenNamespaces[i + 1]);
            namespaceMap.put(overwrittenNamespaces[i + 1], overwrittenNamespaces[i]);
        }
        // Drops this element's pairs so later declarations reuse the slots.
        localNamespacePos = namespaceStack[2 * depth];
        overwrittenNamespacePos = namespaceStack[2 * depth + 1];
        inElement = false;
        depth--;
    }

    /**
     * Gets the prefix for given namespace. (In case the namespace was not set yet, then new prefix will be generated and declared on the element being created)
     */
    public String getPrefixForNamespace(String namespace) throws IOException, IllegalStateException {
        return getPrefixForNamespace(namespace, false);
    }

    /**
     * Generated prefixes: counter 0 gives "wf", 1 to 9 give "ns1" to "ns9", and from 10 on "ns"
     * plus the number, e.g. the eleventh is "ns10".
     */
    static String[] nextPrefixTable = { "wf", "ns1", "ns2", "ns3", "ns4",
            "ns5", "ns6", "ns7", "ns8", "ns9" };
    
    protected String getPrefixForNamespace(String namespace, boolean allowDefault) throws IOException,
            IllegalStateException {
        String prefix = (String) namespaceMap.get(namespace);
        // With allowDefault false, a namespace bound to the empty prefix still gets a fresh named
        // prefix. A generated prefix that is already in use is skipped.
        if (prefix == null || (prefix.equals("") && !allowDefault)) {
            do {
                if (nextPrefix < 10)
                    prefix = nextPrefixTable[nextPrefix];
                else
                    prefix = "ns"+nextPrefix;

                nextPrefix++;
            } while (prefixMap.containsKey(prefix));
            setPrefixForNamespace(prefix, namespace);
        }

        return prefix;
    }

    /**
     * Returns currently set namespaces and their prefixes. from this prefixes
     * user information can be obtained
     */
    public Map getCurrentNamespaceMap() {
        // Returns a copy (namespace to prefix), so changes by the caller do not alter the writer's
        // bindings.
        return (Map) namespaceMap.clone();
    }

    /**
     * Writes "<" and the qualified name of the pending element, which may declare a generated
     * prefix. Declarations and ">" are left to the caller.
     */
    private void writeElementStart() throws IOException {
        if (elementName != null) {
            String s;

            if (elementNamespace != null && elementNamespace.length() > 0) {
                String prefix = getPrefixForNamespace(elementNamespace, true);
                if (!"".equals(prefix)) {
                    s = prefix + ':' + elementName;
                } else
                    s = elementName;
            } else
                s = elementName;

            writer.write('<');
            writer.write(s);
            elementStack[depth] = s;
            if (toWrite != null) {
                writer.write(toWrite);
            }
            // Clearing the name makes repeated calls no-ops for the same element.
            elementName = null;
        }
    }

    private void writeElementAttributes() throws IOException {
        int l = extraAttributes.length();
        if (l == 0)
            return;

        // The char array only grows and is reused, so writing the buffer does not allocate on each
        // element.
        if (l > charArrayOfExtraAttributes.length)
            charArrayOfExtraAttributes = new char[l];
        extraAttributes.getChars(0, l, charArrayOfExtraAttributes, 0);
        writer.write(charArrayOfExtraAttributes, 0, l);
        extraAttributes.delete(0, l); // erase written attributes
    }

    private static boolean needToNormalize(String s) {
        if (s == null)
            return false;

        int l = s.length();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);

            // Every escaped or dropped character is below 'A', so most letters skip the other
            // tests.
            if (c < 'A' && (c == '<' || c == '>' || c == '&' || c == '"' || c < ' ')) {
                return true;
            }
        }

        return false;
    }

    /**
     * Normalizes given string. Escapes all appropriate characters.
     * <p>
     * If the string doesn't contain anything that needs to be normalized, the new string is NOT created, but the same instance as given is returned as a result.
     *
     */
    public static String normalize(String s) {
        // A string that needs no change is returned as the same instance. Tab, LF and CR also
        // trigger the rebuild but are kept unchanged.
        if (XmlWriter.needToNormalize(s)) {

            StringBuffer sb = new StringBuffer();
            int len = s.length();
            for (int i = 0; i < len; i++) {
                char c = s.charAt(i);
                if (c < ' ') {
                    switch (c) {
                    case '\t':
                    case '\n':
                    case '\r':
                        sb.append(c);
                        break;
                    default: // skip not permited characters in XML
                    }
                } else {
                    switch (c) {
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    // Attribute values are always quoted with '"', so the apostrophe needs no
                    // escaping.
                    case '"':
                        sb.append("&quot;");
                        break;
                    default:
                        sb.append(c);
                    }
                }
            }
            return sb.toString();
        } else
            return s;
    }

    /**
     * Bindings are registered without writing xmlns declarations.
     */
    private void fillInitialNamespaceMapping(Map mapping) {

        Iterator i = mapping.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry value = (Map.Entry) i.next();
            String prefix = (String) value.getKey();
            String namespace = (String) value.getValue();
            prefixMap.put(prefix, namespace);
            namespaceMap.put(namespace, prefix);
        }
    }

    /* Logging support **********************************************************/

    
    static Category cat = Category.getCategory(XmlWriter.class.getName());

    /**
     * Writes s as is, with no escaping and no line break, and does not close an open start tag
     * first.
     */
    public void println(String s) throws IOException {
        writer.write(s);
    }
}
