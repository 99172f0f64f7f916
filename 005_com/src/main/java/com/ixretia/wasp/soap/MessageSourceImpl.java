/*
 * Parses one incoming message, plain or multipart (multipart/related MIME or DIME), finds its root
 * XML part and works out whether that part is SOAP 1.1, SOAP 1.2 or an HTTP GET request. init must
 * run first: it sets xmlPart, tokenizer and protocol, which the getters then return. Parts are
 * read lazily by nextPart and appended to the shared parts list, and both iterators index into
 * that list, pulling more parts only on demand. release and clear return the pooled tokenizer, the
 * parts and this object to their pools; with auto-close on, clear is put off until fewer than two
 * streams stay open.
 */
package com.ixretia.wasp.soap;

import com.garnetor.debug.Category;
import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.soap.EnvelopeInCache;
import com.garnetor.soap.PushbackTokenizer;
import com.garnetor.soap.RootNotEnvelopeException;
import com.garnetor.soap.VersionMismatchException;
import com.garnetor.transport.Status2MsgHelper;
import com.garnetor.util.Pool;
import com.garnetor.xml.ReaderTokenizer;
import com.garnetor.xml.ReaderTokenizerPool;
import com.ixretia.transport.util.ContentTypeParametersScanner;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceClientImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.transport.InputMessage;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.soap.AutoCloseListener;
import org.ixretia.wasp.soap.MessagePart;
import org.ixretia.wasp.soap.MessageSource;
import org.ixretia.wasp.soap.UnsupportedMessageTypeException;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * This class is designed, to be created once per service Call and do all parsing of incoming message.
 */
public class MessageSourceImpl implements MessageSource, StreamCloseListener
{
   private static final Category cat = Category.getCategory("com.ixretia.wasp.soap.MessageSourceImpl");
   /**
    * Key of the SOAP message context property that setContainsHeader sets, with a null value, when
    * the first child of Envelope is a Header.
    */
   public static final String SOAP_MCONTEXT_HEADER_PRESENT = "MessageSourceImpl.headerPresent";

   private Pool pool;
   private InputMessage message;
   private MessagePartImpl xmlPart;
   /**
    * Every part read so far, in arrival order, root included; iterators index into it, and
    * nextPart fills in the last entry before reading the next.
    */
   private List parts = new ArrayList();
   private MimeHeadersSourceImpl headers = new MimeHeadersSourceImpl();
   private Tokenizer tokenizer;
   private String multipartType;
   private boolean mimeMessage;
   /**
    * Set by getRootPart from the start parameter with its angle brackets stripped, then compared
    * with each part's Content-ID in nextPart.
    */
   private String rootPartContentId = null; // null = the first part is root part

   /**
    * Maps protocol names to detectors; the key of the detector that matches becomes protocol.
    */
   private Map handlerMap;

   private String protocol;

   /**
    * Raised by newStream and lowered by streamClosed; release and streamClosed compare it with 2.
    */
   private int openedStreams;
   private boolean autoClose;
   /**
    * Set by release when streams are still open, so that streamClosed runs clear later.
    */
   private boolean autoRelease;
   private InputStream xmlPartInputStream;

   /**
    * The pooled tokenizer as obtained; kept apart from tokenizer because that field may later hold
    * the detector's tokenizer or PushbackTokenizer wrappers, and clear must return this instance
    * to the pool.
    */
   private ReaderTokenizer toRelease;
   private AutoCloseListener autoCloseListener;

   protected MessageSourceImpl()
   {
      handlerMap = new HashMap(7);
      handlerMap.put("soap11", new SOAP11ProtocolDetector());
      handlerMap.put("soap12", new SOAP12ProtocolDetector());
      handlerMap.put("httpget", new GETProtocolDetector());
   }

   /**
    * Rejects unsupported multipart types, finds the root part and takes a pooled tokenizer. A
    * text/html or text/plain root is read as text and reported through an IOException holding that
    * text. Any other root is tokenized, through envelope caching when a context is given or
    * directly when not, and the detectors are tried. The method returns normally only when a
    * detector matches; otherwise generateException throws.
    */
   public void init(InputMessage message, SOAPMessageContext messageContext)
      throws IOException, TokenizerException, UnsupportedMessageTypeException, VersionMismatchException,
             RootNotEnvelopeException
   {
      this.message = message;
      multipartType = message.getMultipartType();
      // The flag tells the header holder whether to copy all headers now or read them from the
      // message on demand.
      headers.init(message, multipartType != null);
      mimeMessage = "multipart/related".equalsIgnoreCase(multipartType);
      // For example "multipart/form-data" is rejected here, while a null type (a plain message)
      // passes.
      if (multipartType != null && !mimeMessage && !"application/dime".equalsIgnoreCase(multipartType))
      {
         throw new UnsupportedMessageTypeException(multipartType);
      }
      String contentType;
      xmlPart = getRootPart(contentType = message.getContentType());
      xmlPart.setXmlPart(true);


      tokenizer = ReaderTokenizerPool.getReaderTokenizer();
      toRelease = (ReaderTokenizer)tokenizer;
      xmlPartInputStream = xmlPart.getInputStream();

      String content = null;

      // From here on, contentType is the root part's own type rather than the whole message's; the
      // text check and the error message both use it.
      contentType = xmlPart.getContentType();
      if (contentType != null && (contentType.startsWith("text/html") || contentType.startsWith("text/plain"))) {
         content = readStreamAsString(xmlPartInputStream);
      } else {
         CurrentImpl.ThreadLocals threadLocals = null;
         //if not present we use previous implementation
         if(messageContext != null){
             // doEnvelopeCaching reads fields of this object, so this property is expected to be
             // present whenever a context is passed.
             threadLocals = (CurrentImpl.ThreadLocals)messageContext.getProperty("core.current.threadlocals");
             doEnvelopeCaching(threadLocals);
         } else{
             // Without a context the tokenizer reads the root stream directly and is advanced
             // once, so the detectors start from a current state.
             toRelease.setInput(xmlPartInputStream);
             toRelease.next();
         }

         if(findProtocolByHandlers(messageContext, threadLocals)){
             return;
         }
      }
      // content is null here unless the root was text, so a non-text root that no detector matched
      // ends as a VersionMismatchException.
      generateException(messageContext, message, contentType, content);
   }

   /**
    * Only multipart/related uses the start parameter; for DIME and plain messages the root is
    * always the first part. If the Content-Type cannot be parsed, the warning is logged and the
    * first part is taken as root.
    */
   private MessagePartImpl getRootPart(String contentType) throws IOException {
      MessagePartImpl rootPart;
      if(mimeMessage){
         String startParam = null;
         if(contentType != null){
            try
            {
               startParam = ContentTypeParametersScanner.attributeValue(contentType, "start");
            }
            catch (IllegalStateException e)
            {
               cat.warn("Wrong Content-Type. The first part will be considered root part", e);
            }
         }

         if(startParam != null){
            // Example: "<root@x>" becomes "root@x"; the length check leaves "<>" as it is.
            if(startParam.startsWith("<") && startParam.length() > 2){
               startParam = startParam.substring(1, startParam.length() - 1);
            }
            // Set before reading so that nextPart can mark the matching part as the root; parts
            // skipped while searching stay in parts.
            rootPartContentId = startParam;
            do{
               rootPart = nextPart();
            }while(rootPart != null && !startParam.equals(rootPart.getContentId()));

            if(rootPart == null){
               throw new IOException("Root part of the MIME package not found, start parameter of HTTP Content-Type was: \"" + startParam + "\"");
            }
         }else{
            rootPart = nextPart();
         }
      }else{
         //If dime only the first part can have envelope
         rootPart = nextPart();
      }
      return rootPart;
   }

   /**
    * Takes the envelope cache from the service client on the client side and from the service
    * endpoint otherwise, then hands it the root part's envelope-id header, the root stream and the
    * pooled tokenizer.
    */
   private void doEnvelopeCaching(CurrentImpl.ThreadLocals threadLocals) throws IOException, TokenizerException {
      EnvelopeCaching envelopeCache;
      // processing type 1 = client side
      if(threadLocals.processingType == 1){
         ServiceClientContext serviceClientContext = threadLocals.serviceClientContext;
         ServiceClientImpl serviceClient = (ServiceClientImpl)serviceClientContext.getServiceClient();
         envelopeCache = serviceClient.getEnvelopeCache();
      } else{
         ServiceEndpointContext serviceEndpContext = threadLocals.serviceEndpointContext;
         ServiceEndpointImpl serviceEndpoint = (ServiceEndpointImpl)serviceEndpContext.getServiceEndpoint();
         envelopeCache = serviceEndpoint.getEnvelopeCache();
      }

      String envelopeIdHeader = xmlPart.getMimeHeader(EnvelopeCaching.HTTP_HEADER_NAME_LC);
      EnvelopeInCache.prepareEnvelopeInCache(envelopeCache, envelopeIdHeader, xmlPartInputStream, toRelease);
   }

   /**
    * Method to dynamically detect which protocol does input message correspond.
    * @return true if protocol was discovered. false otherwise.
    * @throws RootNotEnvelopeException when there is a problem with root localname
    */
   private boolean findProtocolByHandlers(SOAPMessageContext messageContext, CurrentImpl.ThreadLocals threadLocals) throws RootNotEnvelopeException {
      try{
         // Detectors are tried in the HashMap's iteration order, and the first whose canHandle
         // returns true wins.
         for (Iterator protocolHandlerIter = handlerMap.entrySet().iterator(); ; ) {
            if (!protocolHandlerIter.hasNext()) {
               return false;
            }
            Map.Entry entry = (Map.Entry) protocolHandlerIter.next();
            ProtocolDetector handler = (ProtocolDetector)entry.getValue();
            if(handler.canHandle(tokenizer, message)){
               protocol = (String)entry.getKey();
               CallContext cc = Current.getCallContext();
               if (cc != null) {
                  Map cData = cc.getContextData();
                  // A protocol already stored for this call is kept; the detectors read this key
                  // and refuse any protocol other than the stored one.
                  if (cData.get("wasp.xml.protocol") == null) {
                     cData.put("wasp.xml.protocol", protocol);
                  }
               }

               // A GET request has no envelope whose root name could be checked.
               if(!(handler instanceof GETProtocolDetector)){
                  checkEnvelopeLocalName(messageContext);
               }

               // Continues with the detector's tokenizer; setContainsHeader may then wrap it in
               // PushbackTokenizers.
               tokenizer = handler.getTokenizer();
               tokenizer = setContainsHeader(tokenizer, messageContext, threadLocals);
               return true;
            }
         }
      } catch(RootNotEnvelopeException e){
         throw e;
      } catch(Throwable e){
         cat.warn("Protocol detection of the incoming message failed", e);
         return false;
      }
   }

   /**
    * Always throws. On the client side the response status code goes into the message; on the
    * server side -1 is passed, which getGenericExceptionMessage skips because it needs sc > 0.
    */
   private void generateException(SOAPMessageContext messageContext, InputMessage message, String contentType, String content) throws IOException {

      int sc;
      String what;
      if (isClientProcessing(messageContext)) {
         sc  = message.getStatusCode();
         what = "server response.";
      } else {
         sc = -1;
         what = "client request.";
      }
      String exceptionMessage = getGenericExceptionMessage(sc, contentType, content, what);
      if(content == null){
         throw new VersionMismatchException(exceptionMessage);
      }
      throw new IOException(exceptionMessage);

   }

   /**
    * Example: sc 500, contentType "text/html", content "oops" gives "Unable to read server
    * response. Server returned status code: 500", then the helper's text if any, then "
    * (Content-type: text/html):\noops\n".
    */
   private String getGenericExceptionMessage(int sc, String contentType, String content, String what) {
      StringBuffer buffer = new StringBuffer("Unable to read ");
      buffer.append(what);
      if(sc > 0){
         buffer.append(" Server returned status code: ");
         buffer.append(sc);
         String statusMsg = Status2MsgHelper.getMessage(sc);
         if(statusMsg != null){
            buffer.append(" ").append(statusMsg);
         }
      }
      if(contentType != null){
         buffer.append(" (Content-type: ").append(contentType).append(")");
      }
      if(content != null){
         buffer.append(":\n").append(content).append("\n");
      } else{
         buffer.append(" Incoming message is not SOAP 1.1 nor SOAP 1.2");
      }
      return buffer.toString();
   }

   /**
    * The check runs only when the tokenizer stands on a start element. A root not named Envelope
    * is fatal only on the server side with WS-I compliance on; otherwise it is logged and
    * processing goes on. The namespace was already matched by the detector.
    */
   private void checkEnvelopeLocalName(SOAPMessageContext messageContext) throws TokenizerException, RootNotEnvelopeException {
      // state 2 = start element
      if(tokenizer != null && tokenizer.currentState() == Tokenizer.START_TOKEN){
         if(!"Envelope".equals(tokenizer.getLocalName())){
            RootNotEnvelopeException e = new RootNotEnvelopeException(new QName(tokenizer.getNamespace(), tokenizer.getLocalName()));
            if(!(isClientProcessing(messageContext)) && isWsiCompliant()){
               throw e;
            } else{
               cat.warn("Trying to continue processing, assuming 'Envelope' root's localname", e);
            }
         }
      }
   }

   /**
    * Gives false when no Wasp instance is registered in Context.
    */
   private boolean isWsiCompliant(){
      if(Context.isRegistered("org.ixretia.wasp.Wasp")){
         IWasp iWasp = (IWasp)Context.getInstance("org.ixretia.wasp.Wasp");
         return iWasp.isWsiCompliant();
      }
      return false;
   }

   /**
    * A null context, or one without thread locals, counts as server-side processing.
    */
   private boolean isClientProcessing(SOAPMessageContext messageContext) {
      if(messageContext != null){
         CurrentImpl.ThreadLocals threadLocals = (CurrentImpl.ThreadLocals)messageContext.getProperty("core.current.threadlocals");
         if(threadLocals != null){
            return threadLocals.processingType == 1;
         }
      }
      return false;
   }

   /**
    * Reads 128 bytes at a time until read returns 0 or -1, decoding each chunk with the platform
    * default charset.
    */
   private String readStreamAsString(InputStream inputStream) throws IOException {
      byte[] buff = new byte[128];
      int nextRead = 0;
      StringBuffer result = new StringBuffer();
      while((nextRead = inputStream.read(buff)) > 0){
         result.append(new String(buff, 0, nextRead));
      }
      return result.toString();
   }

   public String getXMLProtocol()
   {
      // The key of the matched detector, such as "soap11" or "soap12"; null until a detector has
      // matched.
      return protocol;
   }


   /**
    * @return the Tokenizer of the XML Part, on which was called next()
    */
   public Tokenizer getXMLPartTokenizer()
   {
      // May be a PushbackTokenizer that replays the Envelope start and, on the client side, the
      // Body start.
      return tokenizer;
   }

   /**
    * @return the Iterator of all MessagePart including (first) XMLPart
    */
   public Iterator getParts() throws IOException {
      // Each call starts again at index 0 and reads further parts only as iteration reaches them.
      return new PartIterator();
   }

   /**
    * @return the Iterator of all MessageParts except XML Part
    */
   public Iterator getPartsWithoutXMLPart() throws IOException {
      return new SkipRootPartIterator();
   }

   /**
    * Only takes effect at the next release.
    */
   public void setAutoClose(boolean autoClose, AutoCloseListener autoCloseListener)
   {
      this.autoCloseListener = autoCloseListener;
      this.autoClose = autoClose;
   }

   public synchronized void release()
   {
      try {
         // Only a plain message's root stream is closed here.
         if(xmlPartInputStream != null && multipartType == null){ //keep it opened for MIME (if not already closed)
            xmlPartInputStream.close();
         }
      } catch (IOException e) {
         // ignored
      }
      if (autoClose){
         // With fewer than two open streams the listener is told and everything is cleared at
         // once; otherwise streamClosed does both later.
         if (openedStreams < 2) {
            if (autoCloseListener != null)
               autoCloseListener.close();
            clear();
         } else {
            // Auto release when no opened streams.
            autoRelease = true;
         }
      } else {
         clear();
      }
   }

   public String getAttachmentType() {
      return multipartType;
   }

   /**
    * Resets all per-message state, returns the pooled tokenizer, closes the message, releases
    * every part and finally returns this object to its pool.
    */
   private void clear() {
      headers.clear();
      multipartType = null;
      rootPartContentId = null;
      xmlPart = null;
      if(toRelease != null){
         ReaderTokenizerPool.releaseReaderTokenizer(toRelease); //it can reuse already allocated buffers
         toRelease = null;
      }
      tokenizer = null;
      autoClose = false;
      autoCloseListener = null;
      autoRelease = false;
      openedStreams = 0;


      if (message != null) {
         try {
            message.close();
         } catch (IOException e) {
            // ignored
         }
         message = null;
      }

      for (Iterator partsIter = parts.iterator(); partsIter.hasNext();) {
         MessagePartImpl messagePart = (MessagePartImpl) partsIter.next();
         messagePart.release();
      }

      parts.clear();
      // pool is nulled before the call, so a second clear cannot return this object to the pool
      // twice, and the object is fully reset before it can be reused.
      Pool tmp = pool;
      if (tmp != null) {
         pool = null;
         tmp.release(this);
      }
   }

   public void setPool(Pool p) {
      pool = p;
   }

   /**
    * Gives null once the message has been closed. A plain message yields a single part, created on
    * the first call because xmlPart is still null then, and null afterwards. A multipart message
    * yields one part per call until the parts run out; at that point the message is closed and
    * null is returned.
    */
   private synchronized MessagePartImpl nextPart() throws IOException
   {
      if (message == null)
         return null;
      if (multipartType == null)
      {
         if (xmlPart == null)
         {
            final MessagePartImpl onlyXmlPart = (MessagePartImpl) MessagePartPool.getMessagePart();
            onlyXmlPart.setOnlyXmlPart(true);
            return initAndToParts(onlyXmlPart);
         }
         else
            return null;
      }

      boolean existPartBefore = !parts.isEmpty();

      if (existPartBefore) {
         // fill in the previous part before moving to the next one
         final MessagePartImpl previous = (MessagePartImpl) parts.get(parts.size() - 1);
         previous.fillIn();
      }

      if (!message.nextPart()) {
         try {
            // A multipart message with no parts at all is an error; the finally block still closes
            // the message.
            if (!existPartBefore) {
               throw new IOException("No part contained in multipart message. Content-Type=" + message.getContentType());
            }

            return null;
         } finally {
            message.close();
            message = null;
         }
      }

      final MessagePartImpl nextPart = (MessagePartImpl) MessagePartPool.getMessagePart();

      // The root part is the one whose Content-ID equals rootPartContentId (e.g. "root@x"), or the
      // first part when no start parameter was given; for DIME it is always the first part.
      boolean mimeRootPart = (mimeMessage && ((rootPartContentId == null && !existPartBefore) || (rootPartContentId != null && rootPartContentId.equals(message.getStringHeader(MessagePartImpl.CONTENT_ID_HEADER_LC)))));
      boolean dimeAndFirstPart = (!mimeMessage && !existPartBefore);

      if (mimeRootPart || dimeAndFirstPart) {
         nextPart.setNoFillCache();
      }

      return initAndToParts(nextPart);
   }

   /**
    * Passes this object, which implements StreamCloseListener, to the part along with the message.
    */
   private MessagePartImpl initAndToParts(MessagePartImpl part) {
      part.initInput(message, this);
      parts.add(part);
      return part;
   }

   /**
    * Iterator adapter: true at once if part index has already been read; otherwise parts are read
    * one at a time until one exists at index or the message runs out. Example: with two parts
    * read, index 2 reads a third part and gives true, or gives false if none is left.
    */
   private synchronized boolean hasNextPart(int index) {
      try {
         if (index < parts.size())
            return true;
         if (message == null)
            return false;
         do {
            if (parts.size() > index || message == null)
               return message != null;
         }
         while (nextPart() != null);
         return false;

      }
      catch (IOException e) {
         // This iterator does not declare exceptions because it is compliant with the Iterator interface.
         // So wrap the IOException.        
         throw new RuntimeWrappedException(e);
      }
   }

   /**
    * Gives null when index lies past the last part of the message.
    */
   private synchronized Object getNextPart(int index) {
      if (parts.size() > index)
         return parts.get(index);
      if (hasNextPart(index))
         return parts.get(index);
      return null;
   }

   public synchronized void newStream(String contentId, String contentLocation) {
      openedStreams++;
   }

   /**
    * Each time the count drops below two, the listener is called, and clear runs if release asked
    * for it earlier.
    */
   public synchronized void streamClosed(String contentId, String contentLocation) {
      openedStreams--;
      if (openedStreams < 2) {
         // Make callback when no opened streams.
         if (autoCloseListener != null)
            autoCloseListener.close();
         // Auto release when no opened streams.
         if (autoRelease)
            clear();
      }
   }

   /**
    * Iterates over all parts by position; next throws NoSuchElementException past the end.
    */
   private class PartIterator implements Iterator
   {
      int index;

      public boolean hasNext() {
         return hasNextPart(index);
      }

      public Object next() {
         Object ret = getNextPart(index);
         if (ret != null)
         {
            index++;
            return ret;
         }
         throw new NoSuchElementException("Iterator has reached the last element");
      }

      public void remove() {
         throw new UnsupportedOperationException();
      }
   }

   /**
    * Skips the root part by identity. With parts [A, root, B], index 0 gives A, then index 1 finds
    * root and moves on to 2, giving B. After the skip, index stays past the root, so calling
    * hasNext again does not skip twice.
    */
   private class SkipRootPartIterator implements Iterator
   {
      int index = 0;

      private Object nextPart()
      {
         Object part = getNextPart(index);
         if (part == xmlPart)
         {
            index++;
            part = getNextPart(index);
         }
         return part;
      }

      public boolean hasNext() {
         return nextPart() != null;

      }

      public Object next() {
         Object part = nextPart();
         if (part == null)
         {
            throw new NoSuchElementException("Part iteration has no more element");
         }
         index++;
         return part;
      }

      public void remove() {
         throw new UnsupportedOperationException("Remove not supported");
      }
   }

   public MessagePart getXMLPart() {
      return xmlPart;
   }

   /**
    * Reused per instance: setContainsHeader reads the Envelope and Body start tokens and their
    * newly declared prefixes into these, to be replayed later.
    */
   private DeclaredPrefixesStack declaredPrefixesStackEnvelope = new DeclaredPrefixesStack();
   private Token envelopeToken = new Token();

   private DeclaredPrefixesStack declaredPrefixesStackBody = new DeclaredPrefixesStack();
   private Token bodyToken = new Token();

   /**
    * Returns input unchanged when there is no context. Otherwise it reads ahead to the first child
    * of Envelope, records whether it is a Header and, on the client side, whether Body begins with
    * a Fault. It then wraps the tokenizer so that consumers still see the Envelope start token
    * first. A premature end of input throws RuntimeException.
    */
   private Tokenizer setContainsHeader(Tokenizer input, SOAPMessageContext context, CurrentImpl.ThreadLocals threadLocals)
      throws TokenizerException, IOException
   {
      if (context == null)
         return input;

      // position at Envelope (state 2 = start element, 1 = end of input)
      byte state = input.currentState();
      while(state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT){
         state = input.next();
      }

      if(state == Tokenizer.END_DOCUMENT){
         throw new RuntimeException("Premature end of source.");
      }

      input.readToken(envelopeToken);
      // Resets the reused stack before the new prefixes are pushed.
      declaredPrefixesStackEnvelope.used = 0;
      input.pushNewlyDeclaredPrefixes(declaredPrefixesStackEnvelope);
      Map envelpePrefixMap = input.getCurrentPrefixMap();

      // position at Header or Body
      state = input.next();
      while(state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT){
         state = input.next();
      }

      if(state == Tokenizer.END_DOCUMENT){
         throw new RuntimeException("Premature end of source.");
      }

      if (input.getLocalName().equals("Header"))
      {
         context.setProperty(SOAP_MCONTEXT_HEADER_PRESENT, null);
      }
      else if(threadLocals.processingType == 1){
         // remember
         input.readToken(bodyToken);
         declaredPrefixesStackBody.used = 0;
         input.pushNewlyDeclaredPrefixes(declaredPrefixesStackBody);
         Map bodyPrefixMap = input.getCurrentPrefixMap();


         // Desired state position at Fault:Code, or the Body's end tag
         state = input.next();
         while(state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT && state != Tokenizer.END_TOKEN){
            state = input.next();
         }
         
         if(state == Tokenizer.END_DOCUMENT){
            throw new RuntimeException("Premature end of source.");
         }

         // END_TOKEN means the Body is empty, which also counts as having no Fault.
         if (state == Tokenizer.END_TOKEN || !input.getLocalName().equals("Fault"))
         {
            if (threadLocals != null)
            {
               CallContext invocationContext = threadLocals.callContext;
               Map contextData = invocationContext.getContextData();
               contextData.put("MessageSourceImpl.faultNotPresent", Boolean.TRUE);
            }
         }

         // The inner wrapper replays Body and the outer one replays Envelope, so Envelope comes
         // out first.
         input = new PushbackTokenizer(input, bodyToken, declaredPrefixesStackBody, bodyPrefixMap);
      }

      Tokenizer output = new PushbackTokenizer(input, envelopeToken, declaredPrefixesStackEnvelope, envelpePrefixMap);
      return output;

   }

   /**
    * Walking every part forces each one to be read; an IOException is logged, not thrown.
    */
   public void cache() {
      try
      {
         Iterator parts = getParts();
         while(parts.hasNext()){
            parts.next(); // walking through all parts reads and caches them
         }
      } catch(IOException e){
         cat.warn(e);
      }
   }

   /**
    * Returns the names of all the headers
    *
    */
   public Set getHeaderNames() throws IOException {
      // Multipart messages give lowercased names here, plain messages the message's own names.
      return headers.getHeaderNames();
   }


   /**
    * Returns the value of a header
    *
    * @param name header name
    */
   public String getMimeHeader(String name) throws IOException {
      return headers.getMimeHeader(name);
   }

   /**
    * @return the content type or null if unknown
    */
   public String getContentType()  {
      return headers.getContentType();
   }
}
