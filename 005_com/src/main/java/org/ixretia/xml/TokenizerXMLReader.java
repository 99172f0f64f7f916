package org.ixretia.xml;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Implementation of the {@link org.xml.sax.XMLReader} interface to
 * be used with {@link org.garnetor.xml.Tokenizer} for input.
 */

public final class TokenizerXMLReader implements XMLReader {
  private static final Category log = Category.getCategory(TokenizerXMLReader.class.getName());

  // XMLReader -------------------------------------------------

  // value of the namespace-prefixes feature
  private boolean namespacePrefixesFeature = false;

  /**
   * Look up the value of a feature flag.
   *
   * <ul>
   *  <li>"http://xml.org/sax/features/namespaces": get the namespace handling mode.
   *      it's always true.</li>
   *  <li>"http://xml.org/sax/features/namespace-prefixes":  whether XML 1.0 names
   *      (including prefixed forms) are reported through startElement() and
   *      endElement() callbacks.</li>
   * </ul>
   *
   * @param name The feature name, which is a fully-qualified URI.
   * @return The current value of the feature (true or false).
   * @exception org.xml.sax.SAXNotRecognizedException If the feature
   *            value can't be assigned or retrieved.
   * @exception org.xml.sax.SAXNotSupportedException When the
   *            XMLReader recognizes the feature name but
   *            cannot determine its value at this time.
   */

  public boolean getFeature(String name)
          throws SAXNotRecognizedException, SAXNotSupportedException {
    // Namespace processing cannot be switched off, so this feature always reads true.
    if ("http://xml.org/sax/features/namespaces".equals(name)) {
      return true;
    }
    if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
      return namespacePrefixesFeature;
    }
    throw new SAXNotRecognizedException("Feature " + name + " not recognized");
  }


  /**
   * Set the value of a feature flag.
   *
   * The feature name is any fully-qualified URI.  It is
   * possible for an XMLReader to recognize a feature name but to be
   * unable to set its value; this is especially true in the case of
   * an adapter for a SAX1 Parser, which has no way of knowing
   * whether the underlying parser is performing validation, or
   * expanding external entities, and so forth.
   *
   * All XMLReaders are required to recognize the
   * http://xml.org/sax/features/namespaces and the
   * http://xml.org/sax/features/namespace-prefixes feature names.
   *
   * @param name The feature name, which is a fully-qualified URI.
   * @param value The requested value of the feature (true or false).
   * @exception org.xml.sax.SAXNotRecognizedException If the feature
   *            value can't be assigned or retrieved.
   * @exception org.xml.sax.SAXNotSupportedException When the
   *            XMLReader recognizes the feature name but
   *            cannot set the requested value.
   */

  public void setFeature(String name, boolean value)
          throws SAXNotRecognizedException, SAXNotSupportedException {
    if ("http://xml.org/sax/features/namespaces".equals(name)) {
      if (value) {
        return;
      }
      // Only true is accepted for the namespaces feature.
      throw new SAXNotSupportedException("Cannot set " + name + " to false");
    }
    if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
      namespacePrefixesFeature = value;
      return;
    }
    throw new SAXNotRecognizedException("Feature " + name + " not recognized");
  }

  public Object getProperty(String propertyName)
          throws SAXNotRecognizedException, SAXNotSupportedException {
      // No properties are supported; every name is rejected.
      throw new SAXNotRecognizedException("Property " + propertyName + " is not recognized");
  }

  public void setProperty(String propertyName, Object value)
          throws SAXNotRecognizedException, SAXNotSupportedException {
      throw new SAXNotRecognizedException("Property " + propertyName + " is not recognized");
  }

  private EntityResolver entityResolver = null;

  /**
   * Stored for the XMLReader contract only; parse() here never calls it.
   */
  public void setEntityResolver(EntityResolver newEntityResolver) {
      entityResolver = newEntityResolver;
  }

  public EntityResolver getEntityResolver() {
    return entityResolver;
  }

  private DTDHandler dtdHadler = null;
  
  /**
   * Stored only; parse() here never calls it.
   */
  public void setDTDHandler(DTDHandler newDtdHandler) {
    dtdHadler = newDtdHandler;
  }

  public DTDHandler getDTDHandler() {
    return dtdHadler;
  }

  private ContentHandler contentHandler;
    
  public void setContentHandler(ContentHandler newContentHandler) {
    contentHandler = newContentHandler;
  }

  public ContentHandler getContentHandler() {
    return contentHandler;
  }
    
  private ErrorHandler errorHandler;
    
  /**
   * Stored only; failures reach the caller as exceptions instead of going through this handler.
   */
  public void setErrorHandler(ErrorHandler newErrorHandler) {
    errorHandler = newErrorHandler;
  }
    
  public ErrorHandler getErrorHandler() {
    return errorHandler;
  }

  // the parse() emulation

  public void parse(InputSource input) throws IOException, SAXException {
    // Only TokenizerInputSource is accepted. A null input also fails here, because instanceof is
    // false for null.
    if (!(input instanceof TokenizerInputSource)) {
      throw new UnsupportedOperationException(
              TokenizerInputSource.class.toString() + 
              " parses only " + TokenizerInputSource.class.toString() + ", not " + input);
    }
    // Per-parse state lives in instance fields, so one reader must not run two parses at the same
    // time.
    tokenizer = ((TokenizerInputSource) input).getTokenizer();
    if (tokenizer == null) {
      throw new NullPointerException("The tokenizer in " + input + " is null");
    }
    parse();
    // Cleared only on normal return.
    tokenizer = null; // GC-friendly
  }
  
  public void parse(String systemId) throws IOException, SAXException {
    throw new UnsupportedOperationException(
            TokenizerInputSource.class.toString() + " parses only tokenizer, not systemId=" + systemId
    );
  }

  // implementation --------------------------------------------
  private Tokenizer tokenizer = null;

  private final DeclaredPrefixesStack prefixStack = new DeclaredPrefixesStack();
  /**
   * Indexed by element depth. The slot holds the number of prefixes declared on the open element
   * at that depth, and the matching map slot holds the prefixes its declarations replaced, or
   * null.
   */
  private int[] newPrefixesInLevel = new int[24];
  private Map[] ovewrittenMappings = new Map[24];
  private int currentLevel = 0;

  /**
   * Maps each namespace URI to its in-scope prefix, which createQName uses. A null value stands
   * for the default namespace.
   */
  private final Map namespaceToPrefix = new HashMap();

  private Token token = new Token();

  /**
   * pull tokens from the tokenizer and push them to the handlers.
   * The tokenizer has to be on a start token.
   */
  private void parse() throws SAXException {
    // Reset so that a reader can be reused after an earlier parse.
    prefixStack.used = 0;
    currentLevel = 0;
    namespaceToPrefix.clear();
    // contentHandler must be set before parsing, or this call throws NullPointerException.
    // startDocument has already been sent if the state check below fails.
    contentHandler.startDocument();
    try {
      // State codes: 1 end of document, 2 start token, 3 end token, 4 content.
      byte next = tokenizer.currentState();
      if (next != Tokenizer.START_TOKEN) throw new IllegalStateException(
              "The tokenizer is not on the START_TOKEN"
      );
      do {
        switch (next) {
          case Tokenizer.START_TOKEN: // start token
            pushTokenStart();
            break;
          case Tokenizer.END_TOKEN: // end token
            pushTokenEnd();
            break;
          case Tokenizer.CONTENT: // content
            pushContent();
            break;
          default:
            throw new SAXException("Unknown token from tokenizer: " + next);
        }
      } while ((next = tokenizer.next()) != Tokenizer.END_DOCUMENT); // 1 is the end of the document
    } catch (TokenizerException e) {
      // Tokenizer and I/O failures are wrapped. endDocument is not sent in that case.
      throw new SAXException(e);
    } catch (IOException e) {
      throw new SAXException(e);
    }
    contentHandler.endDocument();
  }

  private void pushTokenStart() throws IOException, TokenizerException, SAXException {
    // readToken overwrites the single reused Token, so its values are read immediately.
    tokenizer.readToken(token);
    // This must run before createAttributes and createQName. They need this element's prefix count
    // and mappings, and SAX expects startPrefixMapping before startElement.
    startPrefixMappings();
    final String namespace = token.getNamespace();
    final String localName = token.getLocalName();
    Attributes attrs = createAttributes();
    contentHandler.startElement(
            namespace,
            localName,
            createQName(namespace, localName), // qName
            attrs
    );
    // Incremented only after startElement, so currentLevel indexes this element's slot during the
    // steps above.
    currentLevel ++;
  }

  private void startPrefixMappings() throws SAXException {
    // declare prefixes and push it to the handlers
    final int added = tokenizer.pushNewlyDeclaredPrefixes(prefixStack);
    ensureSize();
    newPrefixesInLevel[currentLevel] = added;
    int limit = prefixStack.used;
    for(int i = limit - added ; i < limit; i++) {
      final String cprefix = prefixStack.prefixes[i];
      // The xml prefix is never reported or tracked; createQName handles that namespace
      // separately.
      if ("xml".equals(cprefix)) continue;
      final String curi = prefixStack.prefixValues[i];
      contentHandler.startPrefixMapping(cprefix, curi);
      // adjust internal structures
      if(namespaceToPrefix.containsKey(curi)) { // overwriting
        if (ovewrittenMappings[currentLevel] == null) {
          ovewrittenMappings[currentLevel] = new HashMap();
        }
        ovewrittenMappings[currentLevel].put(curi, namespaceToPrefix.get(curi));
      }
      namespaceToPrefix.put(curi, cprefix);
      // in case the prefix is used for a different URI,
      // remove its old mapping
      final String previousPrefixValue = prefixStack.previousPrefixValues[i];
      if (previousPrefixValue != null && !previousPrefixValue.equals(curi)) {
        final Object mapped = namespaceToPrefix.get(previousPrefixValue);
        if (cprefix == null ? mapped == null : cprefix.equals(mapped)) {
          namespaceToPrefix.remove(previousPrefixValue);
        }
      }
    }
  }

  private StringBuffer sb = new StringBuffer(25); // to handle typical prefix length

  /**
   * Resolve the token name to qName and return it.
   */
  private String createQName(String namespace, String localName) {
    // The shared buffer is reset for every name.
    sb.delete(0, sb.length());
    // ensure the xml prefix for the xml namespace
    String prefix = "http://www.w3.org/XML/1998/namespace".equals(namespace)?"xml":namespace2prefix(namespace);
    // An unknown or default-namespace URI yields null here, which gives an unprefixed name such as
    // "item" instead of "p:item".
    if (prefix != null) {
      sb.append(prefix);
      sb.append(':');
    }
    sb.append(localName);
    return sb.toString();
  }

  private String namespace2prefix(String namespace) {
    return (String) namespaceToPrefix.get(namespace);
  }

  /**
   * ensure that newPrefixesInLevel and ovewrittenMappings arrays
   * can hold an entry for the current level.
   */
  private void ensureSize() {
    // Both arrays are grown together, so the length checked here holds for ovewrittenMappings too.
    // For example, length 24 at level 24 grows to 24*3/2+1 = 37.
    if (newPrefixesInLevel.length <= currentLevel) {
      int newSize = currentLevel * 3 / 2 + 1;
      int[] newArray = new int[newSize];
      System.arraycopy(newPrefixesInLevel, 0, newArray, 0, newPrefixesInLevel.length);
      newPrefixesInLevel = newArray;
      Map[] newMaps = new Map[newSize];
      System.arraycopy(ovewrittenMappings, 0, newMaps, 0, ovewrittenMappings.length);
      ovewrittenMappings = newMaps;
    }
  }

  private AttributesImpl attributes = new AttributesImpl();
  
  private Attributes createAttributes() {
    // The same AttributesImpl is returned for every element, so a handler must copy it to keep it
    // past startElement.
    attributes.clear();
    final int limit = token.getAttributeCount();
    for (int i = 0; i < limit; i++) {
      final Attribute att = token.getAttribute(i);
      attributes.addAttribute(att.uri, att.localName, att.qName, DEF_ATTR_TYPE, att.value);
    }
    if (namespacePrefixesFeature) {
      // the addAttribute() to the Attributes impl is faster than inserting
      // to the Attributes array.
      final int added = newPrefixesInLevel[currentLevel];
      final int limit1 = prefixStack.used;
      for(int i = limit1 - added ; i < limit1; i++) {
        final String cprefix = prefixStack.prefixes[i];
        final String curi = prefixStack.prefixValues[i];
        // A null prefix is the default namespace declaration: "xmlns" for the default namespace,
        // "xmlns:p" otherwise.
        final String fullPrefix = cprefix == null ? "xmlns" : "xmlns:" + cprefix;
        attributes.addAttribute(null, fullPrefix, fullPrefix, DEF_ATTR_TYPE, curi);
      }
    }
    return attributes;
  }

  private static final String DEF_ATTR_TYPE = "CDATA";

  private void pushTokenEnd() throws IOException, TokenizerException, SAXException {
    tokenizer.readToken(token);
    final String namespace = token.getNamespace();
    final String localName = token.getLocalName();
    contentHandler.endElement(
            namespace,
            localName,
            createQName(namespace, localName) // qName
    );
    // endPrefixMapping follows endElement, as SAX orders them.
    endPrefixMappings();
  }

  private void endPrefixMappings() throws SAXException {
    // pop the current prefixes and remove them
    currentLevel --;
    final int toRemove = newPrefixesInLevel[currentLevel];
    // The top toRemove entries belong to this element, since inner elements have already popped
    // their own.
    for(int i = prefixStack.used - toRemove; i < prefixStack.used; i++ ) {
      final String cprefix = prefixStack.prefixes[i];
      if ("xml".equals(cprefix)) continue;
      contentHandler.endPrefixMapping(cprefix);
      // remove the prefix from the prefix map
      namespaceToPrefix.values().remove(cprefix);
      final String previousPrefixValue = prefixStack.previousPrefixValues[i];
      if (previousPrefixValue != null) {
        namespaceToPrefix.put(previousPrefixValue, cprefix);
      }
    }
    // if there were overwritten mappings, revert them now
    final Map map = ovewrittenMappings[currentLevel];
    if (map != null) {
      // Restores the URI-to-prefix entries this element replaced. The slot is then cleared for the
      // next element at the same depth.
      namespaceToPrefix.putAll(map);
      ovewrittenMappings[currentLevel] = null; // simpler than .clear()
    }
    // Popped only after the loop, because the loop bounds read prefixStack.used.
    prefixStack.used -= toRemove;
  }

  private char[] charsBuffer = new char[256];

  private void pushContent() throws TokenizerException, SAXException {
    final String content = tokenizer.readContent();
    int contentLength = content.length();
    // The buffer only grows and is reused, so handlers must copy chars during characters(). For
    // example, 300 characters of content replace the 256-char buffer with a 300-char one.
    if (contentLength > charsBuffer.length) {
      charsBuffer = new char[contentLength];
    }
    content.getChars(0, contentLength, charsBuffer, 0);
    contentHandler.characters(charsBuffer, 0, contentLength);
  }

}
