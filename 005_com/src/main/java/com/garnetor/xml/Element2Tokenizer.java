/*
 * Turns a DOM element subtree into a pull-style stream of start tag, end tag, character content
 * and end-of-document events, walking the tree depth-first with an explicit stack of child
 * positions instead of recursion. next() advances the walk, and getLocalName, getNamespace,
 * readContent, readToken and whitespaceContent then report on the event it produced. A
 * prefix-to-URI map holds the namespace bindings in scope. Parallel arrays record which bindings
 * each open element added and which earlier ones it hid, so leaving an element undoes exactly its
 * own declarations. The constructor seeds the map with declarations from the wrapped element and
 * all of its ancestors.
 */
package com.garnetor.xml;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/*
  Element2Tokenizer represents Tokenizer over DOM objects 
*/
public class Element2Tokenizer implements Tokenizer {
    /**
     * Growth steps: the namespace arrays grow by 8 slots and the per-depth stacks by 4 when full.
     */
    private static final int NSR_INITIAL_SIZE = 8;
    private static final int NSR_INCREMENT = 8;
    
    private static final int STACK_INITIAL_SIZE = 8;
    private static final int STACK_INCREMENT = 4;
 
    private Element currentElement; // current element at depth
    private int currentNode = -1; // position of the current node at currentElement, -1 means before the first child
 
    private String localName;
    private String prefix;
    private String uri;
 
    /**
     * nodeStack[d] holds the child index to resume at in the element open at depth d;
     * nsPosStackLocal[d] and nsPosStackOverridden[d] hold the namespace array fill levels saved
     * just before the child at depth d+1 added its declarations.
     */
    private int[] nodeStack;
    private int[] nsPosStackLocal; 
    private int[] nsPosStackOverridden; 
    
  /**
   * Depth 0 is the wrapped element itself, and each started child element adds one.
   */
  private int    depth; // -1 means the document element has been left
  private byte   state;
  
    /**
     * Maps prefix to URI for the current scope, with the empty string as the key for the default
     * namespace.
     */
    private Map prefixMap;
    /**
     * Stack of bindings added by open elements, with localNamespacesPos as its fill level; the
     * prefix and URI arrays share indices and always grow together.
     */
    private String[] localNamespacesPrefix;
    private String[] localNamespacesURI;
    private int localNamespacesPos;
    /**
     * Stack of bindings hidden by nested redeclarations, holding each prefix with the URI it had
     * before, so the binding can be put back when the redeclaring element is left.
     */
    private String[] overwrittenNamespacesPrefix;
    private String[] overwrittenNamespacesURI;
    private int overwrittenNamespacesPos;
  
    /**
     * Set once END_DOCUMENT has been returned, after which next() only throws.
     */
    private boolean reportedEndOfDocument;
  
  /** 
   * Wraps an Element into Tokenizer
   * @param element given DOM Element
   * @exception IllegalArgumentException if (element == null)
   */
  public Element2Tokenizer( Element element){
    this.prefixMap = new HashMap(11, 0.75f);
    if (element == null) {
      throw new IllegalArgumentException("Element cannot be null");
    }
    currentElement = element;
    // Normalizing merges adjacent text nodes, so a run of text is reported as a single CONTENT
    // event.
    currentElement.normalize();
    // The wrapped element's start tag is already the current event before any call to next().
    state = START_TOKEN; // start tag

        localNamespacesPrefix = new String[NSR_INITIAL_SIZE];
        localNamespacesURI = new String[NSR_INITIAL_SIZE];
        overwrittenNamespacesPrefix = new String[NSR_INITIAL_SIZE];
        overwrittenNamespacesURI = new String[NSR_INITIAL_SIZE];
    
        nodeStack = new int[STACK_INITIAL_SIZE];
        nsPosStackLocal = new int[STACK_INITIAL_SIZE];
        nsPosStackOverridden = new int[STACK_INITIAL_SIZE];
    
        // add namespace information for current and parent elements
        Node n = currentElement;
        // Walks from the element up to, but not including, the Document node. Nearer elements are
        // visited first and a prefix is only added when absent, so the innermost declaration wins:
        // if the element binds a to u2 and its parent binds a to u1, the map ends with a mapped to
        // u2. All of these land in the local arrays from index 0, so they count as the wrapped
        // element's own declarations.
        while (true) {
            if (n == null) break;
            if (n.getNodeType() == Node.DOCUMENT_NODE) break;
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
                Node att = attrs.item(i);
                String name = att.getNodeName();
               
                if (name.startsWith("xmlns:")) {
                    String prefix = name.substring(name.indexOf(":") + 1);
                    String uri = att.getNodeValue();
                    if (!prefixMap.containsKey(prefix)) {
                        prefixMap.put(prefix, uri);
                        checkLocalNamespacesArraySize();
                        localNamespacesPrefix[localNamespacesPos] = prefix;
                        localNamespacesURI[localNamespacesPos++] = uri;
                    }
                } else if ("xmlns".equals(name)) {
                    if (!prefixMap.containsKey("")) {
                        String uri = att.getNodeValue();
                        prefixMap.put("", uri);
                        checkLocalNamespacesArraySize();
                        localNamespacesPrefix[localNamespacesPos] = "";
                        localNamespacesURI[localNamespacesPos++] = uri;
                    }
                }
            }
            n = n.getParentNode();
        }

        // Resolved after the map is filled, so a prefixed root name gets its URI.
        setElementName(currentElement.getNodeName());
    }
    
    /**
     * Grows the prefix and URI arrays together so their indices stay aligned.
     */
    private void checkLocalNamespacesArraySize() {
        if (localNamespacesPos >= localNamespacesPrefix.length) {
            localNamespacesPrefix = resizeStringArray(localNamespacesPrefix, localNamespacesPrefix.length + NSR_INCREMENT);
            localNamespacesURI = resizeStringArray(localNamespacesURI, localNamespacesURI.length + NSR_INCREMENT);
        }
    }

    private void checkOverwrittenNamespacesArraySize() {
        if (overwrittenNamespacesPos >= overwrittenNamespacesPrefix.length) {
            overwrittenNamespacesPrefix = resizeStringArray(overwrittenNamespacesPrefix, overwrittenNamespacesPrefix.length + NSR_INCREMENT);
            overwrittenNamespacesURI = resizeStringArray(overwrittenNamespacesURI, overwrittenNamespacesURI.length + NSR_INCREMENT);
        }
    }
    
  // interface tokenizer

  /**
   * Return local name of current element
   * @exception TokenizerException
   */
  public String getLocalName() throws TokenizerException {
    if (state == START_TOKEN || state == END_TOKEN)
      return localName;
    else
      throw new TokenizerException("No current element");

  }

  /**
   * Return namespace of current element
   * @exception TokenizerException
   */
  public String getNamespace() throws TokenizerException {
    if (state == START_TOKEN || state == END_TOKEN)
      return uri;
    else
      throw new TokenizerException("No current element");
  }

  /**
   * Return namespace of given prefix, this prefix should be valid at this scope
   * @param prefix string representing the prefix, in case of default namespace it 
   * could be null, default namespace also can be accessed using empty string
   * @return namespace string for given prefix
   */
  public String getNamespaceForPrefix(String prefix) {
        // Null and the empty string both select the default namespace.
        if (prefix == null) prefix = "";
        String ret = (String)prefixMap.get(prefix);
        // The xml prefix is bound by the Namespaces in XML rules without a declaration, so it
        // resolves even when no attribute binds it.
        if (ret == null && "xml".equals(prefix)) { 
            ret = "http://www.w3.org/XML/1998/namespace";
        }
        return ret;
  }
  
  /**
     * Creates a qualified name from CDATA with prefix at the current context of the tokenizer.
     *
     * @return the given CDATA converted to a qualified name.
     */
public QName parseQName(String qName) {
    if (qName == null || "".equals(qName)) return null;
    QName retval;
        // A leading brace means "{uri}local" notation, which QName.valueOf splits itself.
        if (qName.charAt(0) == '{') {
            retval = QName.valueOf(qName);
        } else {
            // With p bound to u, "p:item" gives QName(u, "item"); an unbound prefix throws a
            // RuntimeException.
            int pos = qName.indexOf(":");
            if (pos != -1) {
                String prefix = qName.substring(0, pos);
                String localName = qName.substring(pos + 1, qName.length());

        String uri = getNamespaceForPrefix(prefix);
        if (uri == null) {
          throw new RuntimeException("Unknown prefix " + prefix);
        }
        retval = new QName(uri, localName);
            } else {
        // An unprefixed name takes the default namespace straight from the map, which is null when
        // none is declared.
        String uri = (String)prefixMap.get("");
        retval = new QName(uri, qName);
            }
        }
    return retval;
}  
    
  /**
   * Move before next event, update state according to next event
   * @return updated state @see #Tokenizer.currentState
   * @exception TokenizerException
    * @exception IOException
   */ 
  public byte next() throws TokenizerException, IOException {
    if (reportedEndOfDocument)
      throw new TokenizerException("Already at the end of document");
    // Depth reaches -1 only when the previous call left the wrapped element and returned its
    // END_TOKEN, so this call reports the end of the document.
    if (depth == -1) {
      // just finished document element
      state = END_DOCUMENT; // end of document
      reportedEndOfDocument = true;
      return state;
    }
    // After entering an element currentNode is -1, so this step selects its first child at index
    // 0.
    currentNode++;
    // Running past the last child means the end tag; an element with no children gets here on the
    // first call, since -1 becomes 0, which equals the length.
    if (currentNode == currentElement.getChildNodes().getLength()) {
      // left the current element (pop the element stack)
      state = END_TOKEN; // end tag
      // The name is resolved before the element's bindings are undone, so the end tag sees the
      // same prefixes as its start tag.
      setElementName(currentElement.getNodeName());
      depth--;
      // Leaving the wrapped element leaves no parent to return to, so the stacks are left
      // untouched.
      if (depth == -1)
        return state;
      currentElement = (Element) currentElement.getParentNode();

      // Resumes the parent at the index of the child just left; the next call's increment moves on
      // to that child's sibling.
      currentNode = nodeStack[depth];
                // Undo runs in two steps: first drop every prefix the element added, then restore
                // the bindings it hid. A hidden prefix appears in both lists, so reversing the
                // steps would remove the restored value. Example: parent binds a to u1 and child
                // binds a to u2; leaving the child removes a, then puts back a to u1.
                for (int i = nsPosStackLocal[depth]; i < localNamespacesPos; i++) {
                    prefixMap.remove(localNamespacesPrefix[i]);
                }
                localNamespacesPos = nsPosStackLocal[depth];
                
                for (int i = nsPosStackOverridden[depth]; i < overwrittenNamespacesPos; i++) {
                    prefixMap.put(overwrittenNamespacesPrefix[i], overwrittenNamespacesURI[i]);
                }
                overwrittenNamespacesPos = nsPosStackOverridden[depth];

    } else {
      // get next child node in the current element
      Node n = currentElement.getChildNodes().item(currentNode);
      short t = n.getNodeType();
      switch (t) {
        case Node.ELEMENT_NODE:
          state = START_TOKEN; // start tag
          // push element stack
          Element e = (Element) n;
          
          // prevent nS stack array overflow
          int newSize = depth + STACK_INCREMENT;
          if (depth >= nodeStack.length) {
                        nodeStack = resizeIntArray(nodeStack, newSize);

          }
          if (depth >= nsPosStackLocal.length) {
                        nsPosStackLocal = resizeIntArray(nsPosStackLocal, newSize);
                        nsPosStackOverridden = resizeIntArray(nsPosStackOverridden, newSize);

          }
          // The child position and namespace fill levels are saved at the parent's depth before
          // descending, and depth is raised only afterwards.
          nodeStack[depth] = currentNode;
                    nsPosStackLocal[depth] = localNamespacesPos;
                    nsPosStackOverridden[depth] = overwrittenNamespacesPos;
          
          currentNode = -1;
          currentElement = e;

                    
                    // add local namespace definitions at current element
                    NamedNodeMap attrs = e.getAttributes();
                    // Unlike the constructor, a nested declaration always replaces the current
                    // binding, and the replaced URI is first logged as overwritten so it can be
                    // restored.
                    for (int i = 0; i < attrs.getLength(); i++) {
                        Node att = attrs.item(i);
                        String name = att.getNodeName();
               
                        if (name.startsWith("xmlns:")) {
                            String prefix = name.substring(name.indexOf(":") + 1);
                            String uri = att.getNodeValue();
                            if (prefixMap.containsKey(prefix)) {
                                checkOverwrittenNamespacesArraySize();
                                overwrittenNamespacesPrefix[overwrittenNamespacesPos] = prefix;
                                overwrittenNamespacesURI[overwrittenNamespacesPos++] = (String)prefixMap.get(prefix);
                            }
                            prefixMap.put(prefix, uri);
                            checkLocalNamespacesArraySize();
                            localNamespacesPrefix[localNamespacesPos] = prefix;
                            localNamespacesURI[localNamespacesPos++] = uri;
                        } else if ("xmlns".equals(name)) {
                            if (prefixMap.containsKey("")) {
                                checkOverwrittenNamespacesArraySize();
                                overwrittenNamespacesPrefix[overwrittenNamespacesPos] = "";
                                overwrittenNamespacesURI[overwrittenNamespacesPos++] = (String)prefixMap.get("");
                            }
                            String uri = att.getNodeValue();
                            prefixMap.put("", uri);
                            checkLocalNamespacesArraySize();
                            localNamespacesPrefix[localNamespacesPos] = "";
                            localNamespacesURI[localNamespacesPos++] = uri;
                        }
                    }

          // Resolved after the element's own declarations, so an xmlns:p on the element applies to
          // its own name.
          setElementName(e.getNodeName());
          depth++;

          break;
        // Text and CDATA children both become CONTENT, and their value is read through
        // readContent.
        case Node.CDATA_SECTION_NODE:
        case Node.TEXT_NODE:
          state = CONTENT; // characters
          break;
        default:
          // Other node types, such as comments and processing instructions, are skipped by
          // recursing; the recursive call sets state, which is then returned.
          next();
      }
    }
    return state;
  }

  /**
   * Return currently active event 
   */
  public byte currentState() {
    return state;
  }

  /**
   * Return content if current event is CHARACTERS, otherwise error
   * It doesn't move the internal state
   * @exception TokenizerException
   */
  public String readContent() throws TokenizerException {
    if (state == CONTENT) {
      return currentElement.getChildNodes().item(currentNode).getNodeValue();
    } else {
      throw new TokenizerException("No content available");
    }

  }

  /**
   * Fills the given token with the current start or end tag,
   * including the non-namespace attributes of a start tag
   * 
   * @param stoken token to fill
   * @exception TokenizerException if the current event is not a tag
   */
  public void readToken(Token stoken) throws TokenizerException, IOException {
    // Capacity is ensured for every attribute, an upper bound on how many are kept. Namespace
    // declarations are skipped, so attArr entries 0 to attEnd-1 hold the remaining attributes in
    // NamedNodeMap order.
    if (state == START_TOKEN) {
      stoken.localName  = localName;
      stoken.uri    = uri;
      stoken.prefix = prefix;
        stoken.type = START_TOKEN;

      NamedNodeMap attrs = currentElement.getAttributes();
            int count = attrs.getLength();
            stoken.ensureCapacity(count);
            int size = 0;
            for (int i = 0; i < count; i++) {
                Attr attr = (Attr) attrs.item(i);

                String name = attr.getName();
        if (name.startsWith("xmlns:") || "xmlns".equals(name)) {
          // do not report namespace attributes
          continue;
        }
        String value = attr.getValue();
                fillAttr(stoken.attArr[size], name, value);
                size++;
      }
      stoken.attEnd = size;
    } else if (state == END_TOKEN) {
      // An end token does not set prefix, so the token keeps whatever prefix it held before.
      stoken.localName = localName;
      stoken.uri = uri;
            stoken.type = END_TOKEN;
    } else {
      throw new TokenizerException("No token available");
    }
  }

        /**
         * An unprefixed attribute gets a null URI and prefix, because the default namespace is not
         * applied to attributes. A prefixed one resolves through the current bindings and gets
         * null for an unbound prefix, while xml resolves through the fallback.
         */
        private void fillAttr (Attribute dst, String name, String value) {
            dst.qName = name;
            dst.value = value;
            int collonPos = name.indexOf(":");
            if (collonPos != -1) {
                dst.localName = name.substring(collonPos+1);
                String prefix = name.substring(0, collonPos);
                dst.uri = getNamespaceForPrefix(prefix);
                dst.prefix = prefix;
            } else {
                dst.uri = null;
                dst.localName = name;
                dst.prefix = null;
            }
        }    

  /** 
   * Returns true if content of current event is whitspace(s) only
   * @exception TokenizerException
   */
  public boolean whitespaceContent() throws TokenizerException {
    // Empty text skips the loop and counts as whitespace.
    if (state != CONTENT)
      throw new TokenizerException("No content available");
    char[] content =
      currentElement.getChildNodes().item(currentNode).getNodeValue().toCharArray();
    for (int i = 0; i < content.length; i++) {
      if (!isS(content[i]))
        return false;
    }
    return true;
  }
  
  /**
   * returns map with all namespaces active at current scope
   */
    public Map getCurrentPrefixMap() {
        // A read-only view of the live map, so it reflects later calls to next().
        return Collections.unmodifiableMap(prefixMap);
    }
  
  /** 
   * Will push local namespace prefixes of the current element if differs from the 
   * prefixes of its parent
   * @param prefixes stack to push the prefixes to
   * @return number of prefixes pushed, if zero it is the same as the parent element
  */
  public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack prefixes) {
        // The current element's own bindings run from nsPosStackLocal[depth-1] to
        // localNamespacesPos. At depth 0 they start at 0 and so cover the declarations gathered
        // from the wrapped element and its ancestors.
        int localNamespacesStart = 0;
        int overwrittenStart = 0;
        int previousLocalNamespacesStart = 0;
        int i, k;
    int index = 0;
    boolean add;
  
        if (depth > 0) {
            localNamespacesStart = nsPosStackLocal[depth - 1]; 
            overwrittenStart = nsPosStackOverridden[depth - 1];
        } 
        int localNamespacesSize = localNamespacesPos - localNamespacesStart;
        int overwrittenSize = overwrittenNamespacesPos - overwrittenStart;
        int previousLocalNamespacesSize = -1;

        // The parent's own bindings lie just below the current element's. At depth 0 the previous
        // size stays -1, so the comparison loop is skipped and every binding is pushed.
        if (depth > 1) { 
            previousLocalNamespacesStart = nsPosStackLocal[depth - 2];
            previousLocalNamespacesSize = localNamespacesStart - previousLocalNamespacesStart;
        } 
    if (depth == 1) {
            previousLocalNamespacesStart = 0;
            previousLocalNamespacesSize = localNamespacesStart - previousLocalNamespacesStart;
    }

    // New entries are appended after the ones already on the stack, and the stack is enlarged by
    // the most that could be added.
    int used = prefixes.used;

    prefixes.enlarge(localNamespacesSize);

        // A binding is skipped when the parent itself declared the same prefix with the same URI;
        // only the parent's own list is checked. Example: if the parent binds a to u, a child that
        // again binds a to u pushes nothing, while a child binding a to v is pushed.
        for (i = 0; i < localNamespacesSize; i++) {
            add = true;
            for (k = 0; k < previousLocalNamespacesSize; k++) {
                if (localNamespacesPrefix[localNamespacesStart + i].equals(localNamespacesPrefix[previousLocalNamespacesStart + k])
                    && localNamespacesURI[localNamespacesStart + i].equals(localNamespacesURI[previousLocalNamespacesStart + k])) {
                    add = false;
                    break;
                }
            }
            if (add) {
                prefixes.prefixes[index + used] = localNamespacesPrefix[localNamespacesStart + i];
                prefixes.prefixValues[index + used] = localNamespacesURI[localNamespacesStart + i];
                prefixes.previousPrefixValues[index + used] = null;
                // previousPrefixValues gets the URI this declaration hid, taken from this
                // element's overwritten entries when the URI differs, and stays null otherwise.
                for (int j = 0; j < overwrittenSize; j++) {
                    if (overwrittenNamespacesPrefix[overwrittenStart + j].equals(prefixes.prefixes[index + used]) &&
                        !overwrittenNamespacesURI[overwrittenStart + j].equals(prefixes.prefixValues[index + used])) {
                        prefixes.previousPrefixValues[index + used] = overwrittenNamespacesURI[overwrittenStart + j];
                        break;
                    }
                }
                index++;
            }
        }
        prefixes.used += index;
    return index;
  }

    
   /* @return DOM representation of the tokens handled by this tokenizer
    *  @exception TokenizerException
    */
  public Element     getDOMRepresentation   (Document doc)
    throws TokenizerException {
    return TokenizerWrapper.getDOMRepresentation(this,doc);
  }
  
  /**
   * Checks if argument is a whitespace according to spec
   * @param ch char to check
   */
  private static boolean isS(char ch) {
    // The four characters of the S (white space) production in XML.
    return (ch == ' ' || ch == '\n' || ch == '\t' || ch == '\r');
  }

    /**
     * Copies as many elements as fit in the smaller of the two sizes; the calls in this class only
     * grow arrays.
     */
    private String[] resizeStringArray (String[] array, int newSize) {
        String[] newArr = new String[newSize];
        int oldSize = array.length;
        if (newSize < oldSize) {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }
        return newArr;
    }

    private int[] resizeIntArray (int[] array, int newSize) {
        int[] newArr = new int[newSize];
        int oldSize = array.length;
        if (newSize < oldSize) {
            System.arraycopy(array, 0, newArr, 0, newSize);
        } else {
            System.arraycopy(array, 0, newArr, 0, oldSize);
        }
        return newArr;
    }

    private void setElementName(String name) {

        // A null or empty name leaves the previous name fields in place.
        if (name == null || "".equals(name)) return;

        int collonPos = name.indexOf(":");

        // A prefixed name takes its URI from the map, which is null for an unbound prefix; an
        // unprefixed element name takes the default namespace.
        if (collonPos != -1) {
                localName = name.substring(collonPos+1);
                prefix = name.substring(0,collonPos);
                uri = (String)prefixMap.get(prefix);
        } else {
                localName = name;
                prefix = null;
                uri = (String)prefixMap.get("");
        }
            
    }     

    
}
