/*
 * Holds the SOAP XML part of a message: its MIME headers plus an envelope built lazily from a
 * tokenizer. setContent turns any Source into a tokenizer and only stores it through parse.
 * getEnvelope creates an envelope and parses the stored tokenizer into it on first access, and
 * records in envelopeUsed that a caller now holds it. writeTo either serializes exclusive DOM
 * content, or copies the envelope's token stream, or, when a lazy-filling tokenizer is set and no
 * caller holds the envelope, writes the envelope and body start tags itself and lets that
 * tokenizer write the body. clear resets everything for reuse, keeping an envelope no caller held
 * and recycling one that was held.
 */
package com.ixretia.saaj.soap;

import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.soap.EnvelopeOutCache;
import com.garnetor.soap.UnsupportedMediaTypeException;
import com.garnetor.soap.VersionMismatchException;
import com.garnetor.util.StreamReaderWriterPool;
import com.garnetor.util.xml.DOMWriter;
import com.garnetor.xml.DocumentBuilderFactory;
import com.garnetor.xml.Element2Tokenizer;
import com.garnetor.xml.Tokenizer2Writer;
import com.garnetor.xml.XmlWriter;
import com.garnetor.xml.XmlWriterPool;
import com.ixretia.saaj.soap.common.IParsingNode;
import com.ixretia.saaj.soap.common.SOAP11Constants;
import com.ixretia.saaj.soap.pools.SAAJNodePool;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistry;
import com.ixretia.wasp.soap.StopableTokenizer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import org.garnetor.transport.OutputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerSource;
import org.ixretia.wasp.soap.MessagePart;
import org.ixretia.wasp.soap.MimeHeadersSource;
import org.ixretia.wasp.soap.SOAPElementContent;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.xml.TokenizerInputSource;
import org.ixretia.xml.TokenizerXMLReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAPPart implementation class.
 *
 * @see		SOAPPart
 */
public class SOAPPartImpl extends SOAPPart implements IParsingNode {

  /**
   * MIME headers of this part; the constructor and clear both leave a content-type header in
   * place.
   */
  protected MimeHeadersImpl headers;

  /**
   * Raw content waiting to be parsed; set by parse, read by parseEnvelope and getBodyTokenizer,
   * and null when no raw content is pending.
   */
  private Tokenizer tokenizer;
  private SOAPEnvelopeImpl envelope;
  /**
   * Tokenizers handed out by getContent; setContent calls stopBuild on each and then empties the
   * list.
   */
  private List tokenizers = new ArrayList();
  private DeclaredPrefixesStack dps = new DeclaredPrefixesStack();
  /**
   * True once getEnvelope has returned the envelope. It decides whether setContent drops the
   * envelope, whether clear recycles it, whether writeTo may take its fast path and whether
   * hasFault looks at it.
   */
  private boolean envelopeUsed;
  /**
   * True once the pending tokenizer has been parsed into the envelope; new content and clear reset
   * it.
   */
  private boolean envelopeInitialized;
  private LazyFillingTokenizer lazyFillingTokenizer;
  /**
   * Scratch token reused by parseEnvelope and getBodyTokenizer.
   */
  private Token token = new Token();
  /**
   * Cached envelope start tag, message ID and prefix bindings, read by writeTo only when envelope
   * caching is enabled.
   */
  private EnvelopeOutCache envelopeOutCache;

  private MtomAttachmentRegistry mtomAttRegistry = null;

  public SOAPPartImpl() {
    // The default content type is getSOAPContentType(null), which is text/xml in this class.
    headers = new MimeHeadersImpl();
    headers.setHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC, getSOAPContentType(null));
  }



  /**
   * Loads the headers from the message part and checks the part's content type only when it has
   * one. A mismatching type throws before the content is replaced.
   */
  public void init(MessagePart xmlPart, String attachmentType, Source source) throws SOAPException, IOException {
    headers.init(xmlPart);
    String contentType = xmlPart.getContentType();
    if (contentType != null) {
      checkContentType(contentType, attachmentType);
    }
    setContent(source);
  }

  /**
   * An empty envelope is created on the first call. If raw content is pending and not yet parsed,
   * it is parsed lazily into that envelope. Marking the envelope as used makes a later setContent
   * replace it instead of refilling it.
   */
  public SOAPEnvelope getEnvelope() throws SOAPException {
    try {
      if (envelope == null) {
        createEnvelope();
      }
      if (tokenizer != null && !envelopeInitialized) {
        parseEnvelope(true);
      }
      envelopeUsed = true;
      return envelope;
    } catch (ParseException e) {
      throw new SOAPException("Exception while parsing", e);
    }
  }

  public void removeMimeHeader(String header) {
    headers.removeHeader(header);
  }

  public void removeAllMimeHeaders() {
    headers.removeAllHeaders();
  }

  public String[] getMimeHeader(String name) {
    return headers.getHeader(name);
  }

  public void setMimeHeader(String name, String value) {
    headers.setHeader(name, value);
  }

  public void addMimeHeader(String name, String value) {
    headers.addHeader(name, value);
  }

  public Iterator getAllMimeHeaders() {
    return headers.getAllHeaders();
  }

  public Iterator getMatchingMimeHeaders(String[] names) {
    return headers.getMatchingHeaders(names);
  }

  public Iterator getNonMatchingMimeHeaders(String[] names) {
    return headers.getNonMatchingHeaders(names);
  }

  /**
   * A null source only stops and forgets the handed-out tokenizers and keeps the current content.
   * Any other source becomes a tokenizer: a TokenizerSource directly, a DOMSource from its node,
   * and anything else through an identity Transformer into a new DOM document.
   */
  public void setContent(Source source) throws SOAPException {
    if (source == null) {
      for (Iterator i = tokenizers.iterator(); i.hasNext();) {
        ((SOAPElement2Tokenizer)i.next()).stopBuild();
      }
      tokenizers.clear();
      return;
    }
    // An envelope a caller already holds is dropped, so the caller's reference is not refilled; an
    // unused one is kept and getEnvelope parses into it again.
    if (envelope != null && envelopeUsed) {
      envelope = null;
      envelopeUsed = false;
    }
    envelopeInitialized = false;
    for (Iterator i = tokenizers.iterator(); i.hasNext();) {
      ((SOAPElement2Tokenizer)i.next()).stopBuild();
    }
    tokenizers.clear();
    Tokenizer tokenizer = null;
    if (source instanceof TokenizerSource) {
      tokenizer = ((TokenizerSource) source).getTokenizer();
    } else if (source instanceof DOMSource) {
      Node node = ((DOMSource) source).getNode();
      tokenizer = node2Tokenizer(node);
    } else {
      DOMResult result = null;
      try {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
        result = new DOMResult(document);
        transformer.transform(source, result);
      } catch (TransformerException e) {
        throw new SOAPException("Unable to convert source to DOM!", e);
      } catch (ParserConfigurationException e) {
        throw new SOAPException("Unable to init DOM XML parser!", e);
      }
      tokenizer = node2Tokenizer(result.getNode());
    }
    try {
      // Only stores the tokenizer; the parsing itself waits until getEnvelope.
      parse(tokenizer, null, true, null);
    } catch (Exception e) {
      throw new SOAPException(e);
    }
  }

  private Node exclusiveDomContent = null;

  /**
   * The node is kept so that writeTo serializes its whole document directly instead of the
   * envelope; clear forgets it.
   */
  public void setExclusiveDOMContent(DOMSource source) throws SOAPException {
    exclusiveDomContent = source.getNode();
    setContent(source);
  }

  /**
   * A null node yields null, so setContent is left with no pending content. An element is
   * tokenized as it is, a document through its document element, and any other node type throws.
   */
  private Tokenizer node2Tokenizer(Node node) throws SOAPException {
    if (node == null) {
      return null;
    }
    Element2Tokenizer tokenizer;
    switch(node.getNodeType()) {
      case Node.ELEMENT_NODE:
        tokenizer = new Element2Tokenizer((Element) node);
        break;
      case Node.DOCUMENT_NODE:
        Document document = (Document) node;
        tokenizer = new Element2Tokenizer(document.getDocumentElement());
        break;
      default:
        throw new SOAPException("Unable to set DOMSource as content of SOAPPart - source.getNode() is not an instance"
            + " of org.w3c.dom.Element nor org.w3c.dom.Document");
    }
    return (Tokenizer) tokenizer;
  }

  /**
   * Forces the envelope to be parsed, then takes a tokenizer over it. The tokenizer is recorded so
   * that a later setContent can stop it.
   */
  public Source getContent() throws SOAPException {
    TokenizerSource source = new TokenizerSource();
    SOAPEnvelope envelope = getEnvelope();
    Tokenizer tokenizer = ((SOAPEnvelopeImpl)envelope).getTokenizer();
    tokenizers.add(tokenizer);
    source.setTokenizer(tokenizer);
    return source;
  }

  /**
   * Only records the tokenizer; thisElement, lazy and dps are ignored, which is what makes parsing
   * deferred.
   */
  public void parse(Tokenizer tokenizer, Token thisElement, boolean lazy, DeclaredPrefixesStack dps)
      throws ParseException {
    this.tokenizer = tokenizer;
  }

  /**
   * Skips to the first start token, reads it as the envelope element and collects its namespace
   * declarations in dps. It then moves past that token and lets the envelope parse its children.
   * Reaching the end first, or any other failure, becomes a ParseException.
   */
  private void parseEnvelope(boolean lazy) throws ParseException {
    byte state = tokenizer.currentState();
    try {
      // skip to the first start element (2) or end of input (1)
      while (state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT) {
        state = tokenizer.next();
      }
      if (state == Tokenizer.END_DOCUMENT) {
        throw new ParseException("Can't find start token");
      }
      tokenizer.readToken(token);
      // Empties the prefix stack before the envelope's own declarations are pushed.
      dps.used = 0;
      tokenizer.pushNewlyDeclaredPrefixes(dps);
      tokenizer.next();
      // Drops the header and body that createEnvelope added, so that only the parsed children
      // remain.
      envelope.subelements.clear();
      envelope.parse(tokenizer, token, lazy, dps);
      envelopeInitialized = true;
    } catch (Exception e) {
      throw new ParseException("Exception while parsing", e);
    }
  }

  /**
   * Only the envelope name is accepted: it yields a pooled envelope carrying a clone of the name.
   * Any other name throws VersionMismatchException.
   */
  public SOAPElement getSOAPElement(Name name) {
    SOAPElementImpl element = null;
    if (name.equals(getEnvelopeName())) {
      element = newEnvelope();
      element.name = (Name) ((NameImpl)name).clone();
      return element;
    } else {
      throw new VersionMismatchException();
    }
  }

  /**
   * An envelope no caller has held is kept and restored. Its namespaces go back to those of the
   * envelope name, its name is reset if it was changed, header and body are added again if it has
   * no children, and the body attributes are cleared. A held envelope is returned to its pool and
   * dropped.
   */
  public void clear() {
    if (!envelopeUsed) {
      headers.removeAllHeaders();
      headers.setHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC, getSOAPContentType(null));
      if (envelope != null) {
        envelope.namespaces.clear();
        NameImpl envName = (NameImpl) envelope.name;
        NameImpl origName = (NameImpl) getEnvelopeName();
        if (!origName.exactlySame(envName)) {
          envelope.name = (Name) origName.clone();
        }
        envelope.namespaces.put(envelope.name.getPrefix(), envelope.name.getURI());
        envelope.readSubelements = 0;
        if (envelope.subelements.size() == 0) {
          try {
            envelope.subelements.add(envelope.getHeader());
            envelope.subelements.add(envelope.getBody());
          } catch (SOAPException e) {
            throw new RuntimeWrappedException(e);
          }
        }
      }
      tokenizer = null;
      if (envelope != null && envelope.body != null) {
        envelope.body.attributes.clear();
      }
    } else {
      headers.removeAllHeaders();
      headers.setHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC, getSOAPContentType(null));
      tokenizer = null;
      tokenizers.clear();
      envelope.recycleNode();
      envelope = null;
      envelopeUsed = false;
    }
    envelopeInitialized = false;
    lazyFillingTokenizer = null;
    envelopeOutCache = null;
    exclusiveDomContent = null;
    mtomAttRegistry = null;
  }

  /**
   * Sets the content type and writes the MIME headers before any XML. The XML is written in UTF-8
   * through pooled writers, which are released after the final flush.
   */
  public void writeTo(OutputMessage out, String attachmentType) throws SOAPException, IOException, TokenizerException {
    writeContentType(out, attachmentType);
    headers.writeTo(out, false);
    XmlWriter writer = XmlWriterPool.getXmlWriter();
    Writer w = StreamReaderWriterPool.getOutputStreamUTFWriter(out);
    boolean leaveEnvelope = true;
    if (exclusiveDomContent != null) {
      Document doc = (exclusiveDomContent.getNodeType() == Node.DOCUMENT_NODE)
          ? (Document) exclusiveDomContent : exclusiveDomContent.getOwnerDocument();
      DOMWriter.serialize(doc, out, "UTF-8", false);
    } else if (lazyFillingTokenizer == null) {
      writer.setOutput(w);
      TokenizerSource source = (TokenizerSource)getContent();
      SOAPElement2Tokenizer tokenizer = (SOAPElement2Tokenizer) source.getTokenizer();
      tokenizer.stopBuild();
      Tokenizer2Writer.copy(tokenizer, writer);
    } else {
      // A caller has held the envelope, so the whole envelope is serialized from its tokens, and
      // the lazy tokenizer is pointed at the same writer.
      if (envelopeUsed) {
        writer.setOutput(w);
        lazyFillingTokenizer.setWriter(writer);
        TokenizerSource source = (TokenizerSource)getContent();
        SOAPElement2Tokenizer tokenizer = (SOAPElement2Tokenizer) source.getTokenizer();
        tokenizer.stopBuild();
        Tokenizer2Writer.copy(tokenizer, writer);
      } else {
        // Fast forward
        SOAPEnvelopeImpl env = (SOAPEnvelopeImpl)getEnvelope();
        // A cached start tag is written raw, so the writer has no open envelope element. Its
        // prefixes are registered as known, and leaveEnvelope=false makes the end tag get written
        // raw as well.
        if (EnvelopeCaching.isEnabled() && envelopeOutCache != null) {
          out.setStringHeader("X-WASP-Message-ID", envelopeOutCache.envelopeHeaderID);
          writer.setOutput(w, false, false);
          w.write(envelopeOutCache.envelopeStartTag);
          if (envelopeOutCache.prefixes != null) {
            for (int i = 0; i < envelopeOutCache.prefixes.length; i++) {
              writer.addKnownPrefixForNamespace(envelopeOutCache.prefixes[i],
                  envelopeOutCache.namespaces[i]);
            }
          }
          leaveEnvelope = false;
        } else {
          // Without a cache, the envelope start element is written with its namespace bindings and
          // its attributes.
          writer.setOutput(w);
          Name envName = getEnvelopeName();
          writer.enter(envName.getURI(), envName.getLocalName());
          Map prefixMap = env.getPrefixMapForRead();
          for (Iterator i = prefixMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry xmlns = (Map.Entry) i.next();
            writer.setPrefixForNamespace((String) xmlns.getKey(),
                (String) xmlns.getValue());
          }
          for (Iterator i = env.getAllAttributes(); i.hasNext();) {
            Name name = (Name)i.next();
            writer.writeAttribute(name.getURI(), name.getLocalName(), env.getAttributeValue(name));
          }
        }
        Name bodyName = env.getBodyName();
        writer.enter(bodyName.getURI(), bodyName.getLocalName());
        SOAPBodyImpl body = (SOAPBodyImpl)env.getBody();
        Map prefixMap = body.getPrefixMapForRead();
        for (Iterator i = prefixMap.entrySet().iterator(); i.hasNext();) {
          Map.Entry xmlns = (Map.Entry) i.next();
          writer.setPrefixForNamespace((String) xmlns.getKey(),
              (String) xmlns.getValue());
        }
        for (Iterator i = body.getAllAttributes(); i.hasNext();) {
          Name name = (Name)i.next();
          writer.writeAttribute(name.getURI(), name.getLocalName(), body.getAttributeValue(name));
        }
        // Detaches the body from its tokenizer before the lazy tokenizer writes the body content.
        body.tokenizer = null;
        lazyFillingTokenizer.writeTo(writer);
        writer.leave();
        if (leaveEnvelope) {
          writer.leave();
        } else {
          // Builds the raw end tag from the envelope prefix. A null or empty prefix gives
          // "</Envelope>", and "soapenv" gives "</soapenv:Envelope>"; the local name is fixed.
          String prefix = env.getElementName().getPrefix();
          if (prefix == null) {
            prefix = "";
          } else if (prefix.length() > 0) {
            prefix += ":";
          }
          w.write("</" + prefix + "Envelope>");
        }
        // getEnvelope at the start of this branch set envelopeUsed. Resetting it, along with the
        // body and header flags, lets a later clear keep this envelope for reuse.
        envelopeUsed = false;
        envelope.usedBody = false;
        envelope.usedHeader = false;
      }
    }
    w.flush();

    XmlWriterPool.releaseXmlWriter(writer);
    StreamReaderWriterPool.releaseOutputStreamUTFWriter(w);
  }

  /**
   * Writes only the envelope XML: no content type and no MIME headers.
   */
  public void writeTo(OutputStream out) throws SOAPException, IOException, TokenizerException {
    XmlWriter writer = XmlWriterPool.getXmlWriter();
    Writer w = StreamReaderWriterPool.getOutputStreamUTFWriter(out);
    writer.setOutput(w);
    TokenizerSource source = (TokenizerSource)getContent();
    SOAPElement2Tokenizer tokenizer = (SOAPElement2Tokenizer) source.getTokenizer();
    tokenizer.stopBuild();
    Tokenizer2Writer.copy(tokenizer, writer);
    w.flush();

    XmlWriterPool.releaseXmlWriter(writer);
    StreamReaderWriterPool.releaseOutputStreamUTFWriter(w);
  }

  /**
   * For "application/dime" it gives the bare SOAP type. For a multipart/related type with MTOM
   * active it gives application/xop+xml; type="text/xml"; charset=UTF-8. Anything else, null
   * included, gives "text/xml; charset=UTF-8".
   */
  protected String getOutputContentType(String attachmentType) {

    // SOAP in DIME: output the plain SOAP content type without charset
    if ("application/dime".equals(attachmentType)) {
      return getSOAPContentType(attachmentType);
    }

    // SOAP in MTOM: output the content type as "application/xop+xml"
    if (attachmentType != null && attachmentType.toLowerCase().trim().
        startsWith("multipart/related") && MtomXopHelper.mtomActive()) {
      return "application/xop+xml" + "; type=\"" +
          getSOAPContentType(attachmentType) + "\"; charset=UTF-8";
    }

    return getSOAPContentType(attachmentType) + "; charset=UTF-8";
  }


  public String getContentType() throws IOException {
    return headers.getMimeHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC);
  }

  public void setContentType(String contentType) {
    setMimeHeader(MimeHeadersSource.CONTENT_TYPE_HEADER_LC, contentType);
  }

  protected Name getEnvelopeName() {
    return SOAP11Constants.ENVELOPE;
  }

  protected SOAPElementImpl newEnvelope() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ENVELOPE);
  }

  /**
   * Gives text/xml for null and for any non-DIME type, and gives the SOAP envelope namespace URI
   * for DIME; it is protected, so subclasses may override it.
   */
  protected String getSOAPContentType(String attachmentType) {
    if (attachmentType == null) {
      return "text/xml";
    }
    if ("application/dime".equals(attachmentType)) {
      return "http://schemas.xmlsoap.org/soap/envelope/";
    }
    return "text/xml";
  }

  /**
   * Clears the MTOM call context first. An xop+xml type that contains the expected SOAP type marks
   * the current call as MTOM. Otherwise the type must start with the expected one: with a null
   * attachmentType, "text/xml; charset=utf-8" passes and "application/soap+xml" throws.
   */
  public void checkContentType(String contentType, String attachmentType) throws SOAPException, IOException {
    String expectedContentType = getSOAPContentType(attachmentType);
    MtomXopHelper.clearCallContext(true);

    if (contentType!=null && contentType.startsWith("application/xop+xml")
        && (contentType.indexOf(expectedContentType) != -1)) {
      CallContext callContext = Current.getCallContext();
      if(callContext != null) {
        callContext.getContextData().put("MtomXopHelper.doing.mtom", Boolean.TRUE);
      }
    } else {
      if (contentType==null || !contentType.startsWith(expectedContentType)) {
        throw new UnsupportedMediaTypeException(getContentType());
      }
    }
  }

  /**
   * Forces the envelope to be parsed and serializes it. Any failure is returned inside the string
   * instead of being thrown.
   */
  public String toString() {
    try {
      StringWriter writer = new StringWriter();
      XmlWriter outw = new XmlWriter(writer, false);
      Tokenizer t = ((TokenizerSource)getContent()).getTokenizer();
      Tokenizer2Writer.copy(t, outw);
      outw.flush();
      return writer.toString();
    } catch (Exception e) {
      return "Unable to get string representation of this SOAPPart:" + e;
    }
  }

  /**
   * Marks the envelope as not handed out without touching the content. This re-enables the writeTo
   * fast path and makes hasFault report false until getEnvelope is called again.
   */
  public void startProcessing() throws SOAPException {
    envelopeUsed = false;
  }

  public void setLazyFillingTokenizer(LazyFillingTokenizer tokenizer) {
    this.lazyFillingTokenizer = tokenizer;
  }

  public Name getBodyName() {
    return SOAP11Constants.BODY;
  }

  /**
   * If no raw content is pending, or a caller has used the body, it returns the body's own content
   * tokenizer. Otherwise it advances the shared raw tokenizer in place to the body start element,
   * matched by local name and namespace, and returns it; a missing body throws RuntimeException.
   */
  public Tokenizer getBodyTokenizer() throws TokenizerException, IOException, SOAPException {
    if (tokenizer == null || (envelopeUsed && envelope.isUsedBody())) {
      StopableTokenizer tokenizer = (StopableTokenizer) ((SOAPElementContent)getEnvelope().getBody()).getContent();
      tokenizer.stopBuild();
      return tokenizer;
    } else {
      byte state = this.tokenizer.currentState();
      Name bodyName = getBodyName();
      // advance to the body start element (2) or end of input (1)
      while (state != Tokenizer.END_DOCUMENT) {
        if (state == Tokenizer.START_TOKEN) {
          this.tokenizer.readToken(token);
          if (token.getLocalName().equals(bodyName.getLocalName()) && token.getNamespace().equals(bodyName.getURI())) {
            break;
          }
        }
        state = this.tokenizer.next();
      }
      if (state == Tokenizer.END_DOCUMENT) {
        throw new RuntimeException("Message doesn't contain body.");
      }
      return this.tokenizer;
    }
  }

  public void setEnvelopeOutCache(EnvelopeOutCache envelopeOutCache) {
    this.envelopeOutCache = envelopeOutCache;
  }

  /**
   * Reports false without parsing while the envelope has not been handed out.
   */
  public boolean hasFault() throws SOAPException {
    return !envelopeUsed ? false : envelope.hasFault();
  }


  /**
   * Builds an empty envelope with a header, a body and its own namespace declaration, and passes
   * on an MTOM registry set earlier.
   */
  private void createEnvelope() throws SOAPException {
    envelope = (SOAPEnvelopeImpl) getSOAPElement(getEnvelopeName());
    NameImpl name = (NameImpl) envelope.getElementName();
    envelope.addNamespaceDeclaration(name.prefix, name.uri);
    envelope.addHeader();
    envelope.addBody();
    envelope.setEmpty();
    if (mtomAttRegistry!= null) {
      envelope.setMtomRegistry(mtomAttRegistry);
    }
  }

  public MimeHeadersImpl getMimeHeadersImpl() {
    return headers;
  }



  protected void writeContentType(OutputMessage out, String attachmentType) throws IOException {
    out.setContentType(getOutputContentType(attachmentType));
  }

  /**
   * An unchanged non-null prefix returns early. Otherwise the old prefix's declaration is removed
   * and the new prefix is bound to the envelope URI, so a null prefix always takes the update
   * path.
   */
  public void setEnvelopePrefix(String prefix) throws SOAPException {
    SOAPEnvelopeImpl env = (SOAPEnvelopeImpl) getEnvelope();
    NameImpl name = (NameImpl) env.getElementName();
    if (prefix != null && prefix.equals(name.prefix)) {
      return;
    }
    env.namespaces.remove(name.prefix);
    name.prefix = prefix;
    env.namespaces.put(name.prefix, name.uri);
  }

  /**
   * Iterates over the envelope's child elements and discards each one, after getEnvelope has
   * parsed the envelope.
   */
  public void load() throws SOAPException {
    for (Iterator childElements = getEnvelope().getChildElements(); childElements.hasNext();) {
      childElements.next();
    }
  }

  /**
   * Throws IllegalStateException, with the whole message text attached, when the body holds no
   * fault.
   */
  public QName getFaultCode() throws SOAPException {
    SOAPFaultImpl fault = (SOAPFaultImpl) getEnvelope().getBody().getFault();
    if (fault == null) {
      throw new IllegalStateException("Cannot get fault code of SOAP message that does not contain fault! SOAPMessage:" + toString());
    }
    return fault.getFaultCodeQName();
  }

  /**
   * Returns a SAX source over a clone of a fully cached copy of the envelope.
   */
  public SAXSource getStreamContent() throws SOAPException {
    Tokenizer tokenizerClone = cloneTokenizer();
    return new SAXSource(new TokenizerXMLReader(), new TokenizerInputSource(tokenizerClone));
  }

 /**
  * Caches the envelope content, makes the cache the new content of this part
  * and returns a clone of it.
  *
  * @return clone of the caching tokenizer filled with message content
  */
 private Tokenizer cloneTokenizer() throws SOAPException {
    // The filled cache becomes the part's content through setContent, so that the part can still
    // be read after the returned clone is consumed.
    try {
      SOAPEnvelope envelope = getEnvelope();
      Tokenizer tokenizer = ((SOAPEnvelopeImpl)envelope).getTokenizer();

      CachingTokenizer cacheTokenizer = new CachingTokenizer(tokenizer);
      cacheTokenizer.fillCache();

      CachingTokenizer cacheTokenizerClone = (CachingTokenizer) cacheTokenizer.clone();
      TokenizerSource tokSource = new TokenizerSource();
      tokSource.setTokenizer(cacheTokenizer);
      setContent(tokSource);
      return cacheTokenizerClone;
    } catch (TokenizerException e) {
      throw new SOAPException("Error while creating XML Message:", e);
    } catch (IOException e) {
      throw new SOAPException("Error while creating XML Message:", e);
    }
  }

  /**
   * Stored for envelopes created later, and applied at once to the current envelope.
   */
  void setMtomRegistry(MtomAttachmentRegistry mtomAttRegistry) {
    this.mtomAttRegistry = mtomAttRegistry;
    if(envelope != null) {
      envelope.setMtomRegistry(mtomAttRegistry);
    }
  }

}
