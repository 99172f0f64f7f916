/*
 * Implements a dynamic SOAP call that builds a request from WSDL method info and caller values,
 * sends it synchronously, one-way or asynchronously through XMLInvocationHelper, and turns the
 * response into a return value plus a map of output parameters. init resolves the port, a
 * per-protocol MessageFactory and encoding settings from the ServiceClientImpl. Each invocation
 * runs prepareInvocationState, serializeRequest, the transport call, deserializeResponse and
 * readOutputParameters in that order. The first invocation caches its MethodInvocationState in
 * oldMis, and later calls reuse it. release() either keeps that prepared state for pooled reuse or
 * clears all configuration.
 */
package com.ixretia.wasp.rpc;

import com.garnetor.Namespaces;
import com.garnetor.debug.Category;
import com.garnetor.soap.EnvelopeOutCache;
import com.garnetor.util.Pool;
import com.garnetor.wasp.CachedEncodingTokenizer;
import com.garnetor.wasp.ProtocolRepositoryImpl;
import com.garnetor.wasp.serialization.ArrayItemReferenceIface;
import com.garnetor.wasp.serialization.FaultSerializationHelper;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.WaspSerializationHelper;
import com.garnetor.wasp.serialization.attachments.AttachmentReference;
import com.garnetor.xml.CachingTokenizer;
import com.garnetor.xml.TokenPool;
import com.garnetor.xmlrpc.encoding.EncodingRepository;
import com.ixretia.wasp.async.AsyncConversationImpl;
import com.ixretia.wasp.client.ClientAttachments;
import com.ixretia.wasp.client.GetClientAttachments;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.mtom.registry.OutputMtomAttachmentRegistry;
import com.ixretia.wasp.server.adaptor.JavaInvoker;
import com.ixretia.wasp.webservice.CurrentImpl;
import com.ixretia.wasp.webservice.ServiceClientImpl;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.rmi.RemoteException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.ParameterMode;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.garnetor.security.Credentials;
import org.garnetor.transport.Connection;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.PostDeserializationHandler;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.serialization.TopLevelReferenceHolder;
import org.garnetor.wasp.types.Holder;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.types.RequestMessageAttachment;
import org.garnetor.wasp.types.ResponseMessageAttachment;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.ElementFinalizingTokenizerWrapper;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingToken;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.attachments.UnreferencedAttachmentsHandler;
import org.ixretia.wasp.client.XMLInvocationException;
import org.ixretia.wasp.client.XMLInvocationHelper;
import org.ixretia.wasp.rpc.IWaspCall;
import org.ixretia.wasp.soap.SOAPElementContent;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.soap.bc.MessageConvertor;
import org.ixretia.wasp.soap.util.LazyFillingTokenizer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.ServiceClient;

public class WaspCallImpl implements IWaspCall {
   private static final String className = "com.ixretia.wasp.rpc.WaspCallImpl";
   /**
    * Logger for warnings and errors, such as a fault that cannot be read by the WSDL rules or a
    * SOAPFactory that cannot be created.
    */
   private static final Category dbg;
   private ServiceClient serviceClient;
   private SOAPPortInfo portInfo;
   private MessageFactory messageFactory;
   private String serializationID;
   /**
    * Encoding URI copied from the service client in init. When non-null it overrides the WSDL
    * request encoding in getMethodProperties, and the value "UDDIClientEncoding" switches
    * serializeRequest to its UDDI mode.
    */
   private String encoding = null;
   private String encodingID = null;
   /**
    * Copied into every MethodProperties and published to the call context as "wasp.polymorphism"
    * before each request is serialized.
    */
   private java.lang.Boolean doPolymorphism = Boolean.TRUE;
   /**
    * Taken from the service client in init and passed to the lazy serializer. serializeRequest
    * sets it to false for UDDI encoding, and that change stays on this instance for every later
    * call.
    */
   private boolean doMultirefs = true;
   private String protocol;
   private ClassLoader classLoader;
   /**
    * Property bag for the JAX-RPC property methods. invoke reads the username and password keys,
    * and isUnwrapped reads the unwrapped key. Only release() with the release flag set clears it.
    */
   private Map properties = new HashMap();
   /**
    * When set, release() hands this instance back to the pool. The field is nulled first, so a
    * second release() does not return it again.
    */
   private Pool pool;
   private QName operationName;
   /**
    * Resolved once in getMethodProperties unless init was given one, and overwritten by
    * readResponse with the info the response was read against.
    */
   private SOAPMethodInfo methodInfo;
   /**
    * Parts reordered by JavaInvoker.reorderPartInfoStatic to match the parameter classes.
    * getOutputValues prefers this order over the WSDL order.
    */
   private SOAPMethodInfo.PartInfo[] methodInfoParts;
   /**
    * Parameters declared through addParameter. The first invocation copies the list into
    * MethodProperties, so later changes do not reach an already cached state.
    */
   private List parameters = new ArrayList();
   /**
    * Null means not chosen yet. It becomes Void.TYPE, and then Object.class when the WSDL declares
    * a return part, during the first invocation or in endInvoke.
    */
   private Class returnType;
   private QName returnTypeQName;
   /**
    * Part name to value, rebuilt after each response. It stays null until the first response, and
    * the async accessors use that to detect a missing endInvoke.
    */
   private Map outputParams;
   /**
    * Static cache from protocol name to MessageFactory, shared by all instances. init reads and
    * fills it while holding the map's own lock.
    */
   private static Map protocolHandlers;
   /**
    * Invocation state cached by the first prepareInvocationState. Later invocations reuse it and
    * refresh only its params, so operation, parameter list and return type stay fixed until
    * release(true) clears it.
    */
   private WaspCallImpl.MethodInvocationState oldMis;
   /**
    * State of the last endInvoke. getOutputValues(AsyncConversation) reads its reordered parts.
    */
   private WaspCallImpl.MethodInvocationState currentMis;
   /**
    * Chooses the release() mode: false keeps configuration and cached state for reuse, true clears
    * them.
    */
   private boolean release;
   /**
    * Schema resolved lazily from the port info in getMethodProperties. getSchema and setSchema
    * prefer the cached invocation's schema once one exists.
    */
   private Schema schema;
   private static SOAPFactory soapFactory;
   /**
    * One Token reused for every element that deserializeFromXml inspects for attributes. Each
    * readToken overwrites its contents.
    */
   private Token token = new Token();
   private static ProtocolRepositoryImpl pRepo;
   private static SerializationRepository serializationRepository;
   private static EncodingRepository encodingRepository;
   private static IWasp iWasp;
   private static final Category log;
   /**
    * Starts at -1. deserializeFault adds a status code to its error text only when this value is
    * greater than zero.
    */
   private int statusCode = -1;
   /**
    * Replaces a null input array in prepareInvocationState, so the parameter loops always have an
    * array to index.
    */
   private static final Object[] EMPTY_OBJECT_ARRAY;
   /**
    * Schema type name that isAttachment treats as an attachment even when the part is not flagged
    * as one.
    */
   private static final QName SWAREF;

   /**
    * No-argument constructor, for example for a pool. The object is usable only after one of the
    * init methods has run.
    */
   public WaspCallImpl() {
   }

   /**
    * Delegates with a null operation name. The name must then come from setOperationName, from the
    * invoke argument or from method info.
    */
   public void init(ServiceClient serviceClient) {
      this.init(serviceClient, (QName)null);
   }

   /**
    * methodInfo is stored first so getMethodProperties later skips the WSDL lookup. The delegated
    * init must run before the operation name is built, because it sets portInfo, and it also
    * leaves operationName null until the next line replaces it with the service namespace plus the
    * method's operation name.
    */
   public void init(ServiceClient serviceClient, SOAPMethodInfo methodInfo) {
      this.methodInfo = methodInfo;
      this.init(serviceClient);
      this.operationName = new QName(portInfo.getServiceInfo().getServiceQName().getNamespaceURI(), methodInfo.operationName);
   }

   /**
    * Casts the client to ServiceClientImpl, so any other ServiceClient implementation fails with
    * ClassCastException. A null port info ends in RuntimeException before any field other than
    * serviceClient and operationName is set.
    */
   public void init(ServiceClient serviceClient, QName operationName) {
      this.serviceClient = serviceClient;
      this.operationName = operationName;
      this.portInfo = ((ServiceClientImpl)this.serviceClient).getPortInfo();
      if(this.portInfo != null) {
         this.protocol = this.portInfo.getProtocol();
         // Check and insert happen under the map's lock, so two threads that initialize the same
         // protocol reuse one factory instead of both creating one.
         synchronized(protocolHandlers) {
            if(protocolHandlers.containsKey(this.protocol)) {
               this.messageFactory = (MessageFactory)protocolHandlers.get(this.protocol);
            } else {
               this.messageFactory = (MessageFactory)pRepo.getProtocolHandler(this.protocol);
               protocolHandlers.put(this.protocol, this.messageFactory);
            }
         }

         // Serialization id, encoding, encoding id and multiref flag are copied now, so later
         // changes on the service client are not seen until init runs again.
         this.serializationID = ((ServiceClientImpl)this.serviceClient).getSerializationID();
         this.encoding = ((ServiceClientImpl)this.serviceClient).getEncoding();
         this.encodingID = ((ServiceClientImpl)this.serviceClient).getEncodingID();
         this.doMultirefs = ((ServiceClientImpl)this.serviceClient).isMultirefs();
      } else {
         throw new RuntimeException("Port not set properly.");
      }
   }

   /**
    * Replaces only the client reference. Port info, message factory and encodings from the earlier
    * init stay as they were.
    */
   public void setServiceCient(ServiceClient serviceClient) {
      this.serviceClient = serviceClient;
   }

   public AsyncConversation beginInvoke(Object[] inputParams) throws RemoteException {
      return this.beginInvoke(this.operationName, inputParams);
   }

   /**
    * Starts an asynchronous call and returns the conversation that endInvoke needs. It fails when
    * no method info, no operation name and no cached state exist. The current processing state
    * saved by startProcessing is restored in the finally block.
    */
   public AsyncConversation beginInvoke(QName operationName, Object[] inputParams) throws RemoteException {
      if(this.methodInfo == null && operationName == null && this.oldMis == null) {
         throw new RemoteException("To invoke, operation name must be specified!");
      } else {
         ServiceClientImpl.CurrentSaver oldCurrent = ((ServiceClientImpl)this.serviceClient).startProcessing();
         WaspCallImpl.MethodInvocationState mis = this.prepareInvocationState(inputParams, operationName, true);
         SOAPMethodInfo methodInfo = mis.method.weakMethodInfo.getMethodInfo();
         // Operation type 1 only marks the call context with "oneway.method"; the asynchronous
         // path still goes through beginCall.
         if(methodInfo.operationType == 1) {
            this.serviceClient.getCallContext().getContextData().put("oneway.method", "true");
         }

         AsyncConversationImpl impl;
         try {
            this.serializeRequest(mis);
            AsyncConversationImpl asyncResult = null;

            try {
               asyncResult = (AsyncConversationImpl)XMLInvocationHelper.beginCall(mis.request, this.serviceClient, false);
               impl = asyncResult;
            } catch (XMLInvocationException e) {
               // The checked XMLInvocationException becomes an unchecked JAXRPCException whose
               // message carries the root cause's message.
               throw new JAXRPCException("Exception while starting asynchronous invocation. " + e.getRootException().getMessage(), e);
            }
         } finally {
            ((ServiceClientImpl)this.serviceClient).endProcessing(oldCurrent);
         }

         return impl;
      }
   }

   public void setRelease(boolean release) {
      this.release = release;
   }

   /**
    * Returns null at once for a null conversation. Otherwise it swaps the thread-local call
    * context and service client context for those stored on the conversation and sets processing
    * type 1, so the response is read in the request's context. Everything is restored through
    * endProcessing in the finally block.
    */
   public Object endInvoke(AsyncConversation asyncResult) throws RemoteException {
      if(asyncResult != null) {
         CurrentImpl current = (CurrentImpl)Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
         CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
         ServiceClientImpl.CurrentSaver oldCurrent = new ServiceClientImpl.CurrentSaver(threadLocals.callContext, threadLocals.serviceClientContext, threadLocals.processingType);
         threadLocals.callContext = ((AsyncConversationImpl)asyncResult).getCallContext();
         threadLocals.serviceClientContext = ((AsyncConversationImpl)asyncResult).getServiceClient().getContext();
         threadLocals.processingType = 1;

         try {
            // Uses the stored operationName, not the name given to beginInvoke. When beginInvoke
            // ran on this instance, the cached state is returned as is and its params already hold
            // the holders to fill.
            WaspCallImpl.MethodInvocationState mis = this.prepareEndInvocationState(this.operationName);
            this.currentMis = mis;
            SOAPMethodInfo methodInfo = mis.method.weakMethodInfo.getMethodInfo();
            if(this.returnType == null) {
               if(methodInfo.returnValuePart != null) {
                  this.returnType = Object.class;
               } else {
                  this.returnType = Void.TYPE;
               }
            }

            // Assigned even on reused state, so a setReturnType between beginInvoke and endInvoke
            // decides the type the response is read as.
            mis.method.returnType = this.returnType;

            try {
               mis.response = (WaspSOAPMessage)XMLInvocationHelper.endCall(asyncResult, this.serviceClient, false);
            } catch (XMLInvocationException e) {
               throw new JAXRPCException("Exception while receiving asynchronous response. " + e.getRootException().getMessage(), e);
            }

            // Release runs in the finally block so a failed read does not keep the message.
            // releaseResponseMessageIfPossible still keeps it when attachments or an
            // unreferenced-attachment handler may need it.
            if(mis.response != null) {
               Object ret;
               try {
                  ret = this.deserializeResponse(mis, threadLocals);
                  this.outputParams = this.readOutputParameters(mis);
                  ret = this.handleUnreferencedAttachments(mis, ret);
               } finally {
                  this.releaseResponseMessageIfPossible(mis);
               }

               return ret;
            }

            // An empty map, not null, lets the async accessors tell "response was empty" apart
            // from "endInvoke never ran".
            this.outputParams = new HashMap(0, 0.75F);
         } finally {
            // Copies context data gathered on the conversation's call context back to the service
            // client's call context before the saved thread locals are restored.
            this.serviceClient.getCallContext().getContextData().putAll(threadLocals.callContext.getContextData());
            ((ServiceClientImpl)this.serviceClient).endProcessing(oldCurrent);
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Always false: parameter and return types are taken from the WSDL, so callers never have to
    * declare them.
    */
   public boolean isParameterAndReturnSpecRequired(QName operationName) {
      return false;
   }

   /**
    * The Java class stays null, so getClass and getParameterTypes later fall back to the runtime
    * class of the value, or to Object.
    */
   public void addParameter(String paramName, QName xmlType, ParameterMode parameterMode) {
      this.parameters.add(new WaspCallImpl.Parameter(paramName, xmlType, (Class)null, parameterMode));
   }

   public void addParameter(String paramName, QName xmlType, Class javaType, ParameterMode parameterMode) {
      this.parameters.add(new WaspCallImpl.Parameter(paramName, xmlType, javaType, parameterMode));
   }

   /**
    * Linear search by part name. The first match wins and null means no such parameter.
    */
   public QName getParameterTypeByName(String paramName) {
      int size = this.parameters.size();

      for(int i = 0; i < size; ++i) {
         WaspCallImpl.Parameter param = (WaspCallImpl.Parameter)this.parameters.get(i);
         if(param.partName.equals(paramName)) {
            return param.typeQName;
         }
      }

      return null;
   }

   /**
    * Sets only the XML type. The Java return type stays as it was and, if still null, is chosen on
    * the next invocation.
    */
   public void setReturnType(QName xmlType) {
      this.returnTypeQName = xmlType;
   }

   public void setReturnType(QName xmlType, Class javaType) {
      this.returnTypeQName = xmlType;
      this.returnType = javaType;
   }

   /**
    * Returns what setReturnType stored, not the type declared in the WSDL.
    */
   public QName getReturnType() {
      return this.returnTypeQName;
   }

   /**
    * Clears only this list. A state already cached in oldMis keeps its own copy.
    */
   public void removeAllParameters() {
      this.parameters.clear();
   }

   public QName getOperationName() {
      return this.operationName;
   }

   /**
    * After the first invocation the cached state is reused whatever name is passed, so a new name
    * takes effect only once release(true) has cleared that state.
    */
   public void setOperationName(QName operationName) {
      this.operationName = operationName;
   }

   public QName getPortTypeName() {
      return this.portInfo != null?this.portInfo.getPortTypeQName():null;
   }

   /**
    * Ignored: the port type always comes from the port info resolved in init.
    */
   public void setPortTypeName(QName portType) {
   }

   public void setTargetEndpointAddress(String address) {
      this.serviceClient.setServiceURL(address);
   }

   /**
    * LookupException is wrapped in an unchecked RuntimeWrappedException because this getter
    * declares no checked exceptions.
    */
   public String getTargetEndpointAddress() {
      try {
         return this.serviceClient.getServiceURL();
      } catch (LookupException e) {
         throw new RuntimeWrappedException(e);
      }
   }

   public void setProperty(String name, Object value) {
      this.properties.put(name, value);
   }

   public Object getProperty(String name) {
      return this.properties.get(name);
   }

   public void removeProperty(String name) {
      this.properties.remove(name);
   }

   /**
    * Iterates the live key set of the property map.
    */
   public Iterator getPropertyNames() {
      return this.properties.keySet().iterator();
   }

   public Object invoke(Object[] inputParams) throws RemoteException {
      return this.invoke(this.operationName, inputParams);
   }

   /**
    * Synchronous call. It serializes the request, sends it, reads the response or fault, fills
    * outputParams and returns the return value, or null for operation type 1 and void operations.
    * The saved processing state is restored on every exit through the finally block.
    */
   public Object invoke(QName operationName, Object[] inputParams) throws RemoteException {
      if(this.methodInfo == null && operationName == null && this.oldMis == null) {
         throw new RemoteException("To invoke, operation name must be specified!");
      } else {
         ServiceClientImpl.CurrentSaver oldCurrent = ((ServiceClientImpl)this.serviceClient).startProcessing();
         WaspCallImpl.MethodInvocationState mis = this.prepareInvocationState(inputParams, operationName, false);
         SOAPMethodInfo methodInfo = mis.method.weakMethodInfo.getMethodInfo();

         try {
            this.serializeRequest(mis);
            // Operation type 1 is only sent. No response is awaited, outputParams stays as it was
            // and null is returned.
            if(methodInfo.operationType == 1) {
               XMLInvocationHelper.send(mis.request, this.serviceClient);
               return null;
            }

            // A username property switches the client to HttpBasic credentials built from the
            // username and the password property, which may be null. A missing provider is
            // reported as RemoteException with an empty message.
            String username = (String)this.getProperty("javax.xml.rpc.security.auth.username");
            if(username != null) {
               try {
                  Credentials creds = WaspSecurity.acquireClientCredentials(username, (String)this.getProperty("javax.xml.rpc.security.auth.password"), "HttpBasic");
                  WaspSecurity.setInitiatingProvider(this.serviceClient, "HttpBasic");
                  WaspSecurity.setCredentials(this.serviceClient, new Credentials[]{creds});
               } catch (NoSuchProviderException e) {
                  throw new RemoteException("", e);
               }
            }

            try {
               // A null response from the transport is treated as unreadable and reported as
               // JAXRPCException.
               mis.response = (WaspSOAPMessage)XMLInvocationHelper.call(mis.request, this.serviceClient, false);
               if(mis.response == null) {
                  throw new JAXRPCException("Response from server can not be read.");
               }
            } catch (XMLInvocationException e) {
               throw new JAXRPCException("Exception while performing call. " + e.getRootException().getMessage(), e);
            } finally {
               // The request message is released whether the call succeeded or not, because it is
               // no longer needed after sending.
               mis.request.release();
            }

            // The thread locals supply the call context that deserializeResponse passes to the
            // fault check.
            CurrentImpl current = (CurrentImpl)Context.getInstance("org.ixretia.wasp.webservice.ICurrent");
            CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();

            Object ret = null;

            try {
               ret = this.deserializeResponse(mis, threadLocals);
            } catch (RemoteException e) {
               // When attachments were already bound they hold the message, so it is released
               // through them and the reference dropped. Otherwise the response is released
               // directly before the exception propagates.
               if(mis.clientAttachments != null) {
                  mis.clientAttachments.releaseTheMessage();
                  mis.clientAttachments = null;
               } else {
                  mis.response.release();
               }

               throw e;
            }

            // Order matters: output parameters are read from the holders before unreferenced
            // attachments are bound, and the message is released only after both.
            this.outputParams = this.readOutputParameters(mis);
            ret = this.handleUnreferencedAttachments(mis, ret);
            this.releaseResponseMessageIfPossible(mis);
            return ret;
         } finally {
            ((ServiceClientImpl)this.serviceClient).endProcessing(oldCurrent);
         }
      }
   }

   /**
    * Only for operations that use neither href-in-body nor DIME. Each MessageAttachment argument
    * in a part not of type 1 that is still unset gets bound to the response attachment named after
    * its part. A null return of an attachment-valued return part gets a new
    * ResponseMessageAttachment bound the same way. It reads the methodInfo field that readResponse
    * has just set.
    */
   private Object handleUnreferencedAttachments(WaspCallImpl.MethodInvocationState mis, Object ret) {
      if(!this.methodInfo.useHrefInBody && !this.methodInfo.useDime) {
         SOAPMethodInfo.PartInfo[] methodInfoParts = mis.method.methodInfoParts;
         int limit = mis.params.length;

         for(int i = 0; i < limit; ++i) {
            Object cParam = mis.params[i];
            if(cParam instanceof MessageAttachment) {
               MessageAttachment cma = (MessageAttachment)cParam;
               SOAPMethodInfo.PartInfo cPart = methodInfoParts[i];
               if(cPart.partType != 1 && !cma.isAttachmentSet()) {
                  this.fillInnerAttachment(mis, cPart, cma);
               }
            }
         }

         if(ret == null && MessageAttachment.class.isAssignableFrom(this.returnType) && this.methodInfo.returnValuePart != null && this.methodInfo.returnValuePart.isAttachment) {
            MessageAttachment msgAtt = new ResponseMessageAttachment();
            this.fillInnerAttachment(mis, this.methodInfo.returnValuePart, msgAtt);
            ret = msgAtt;
         }

         return ret;
      } else {
         return ret;
      }
   }

   /**
    * Creates the call's ClientAttachments on first use. That also ties the response message to
    * mis.clientAttachments, so releaseResponseMessageIfPossible does not release it.
    */
   private void fillInnerAttachment(WaspCallImpl.MethodInvocationState mis, SOAPMethodInfo.PartInfo cPart, MessageAttachment cma) {
      ClientAttachments clAtts = lazyCreateClientAttachments(mis.response, mis);
      MessageAttachment clAtt = clAtts.newUnreferencedMessageAttachmentImpl(cPart.partName);
      cma.setAttachment(clAtt);
   }

   /**
    * Without client attachments, the response is released only when the call context has no entry
    * under the unreferenced-attachments key. With attachments, only the state's reference to them
    * is dropped and the message itself is not released here.
    */
   private void releaseResponseMessageIfPossible(WaspCallImpl.MethodInvocationState mis) {
      if(mis.clientAttachments == null) {
         boolean noUnrefAttachments = this.serviceClient.getCallContext().getContextData().get(UnreferencedAttachmentsHandler.CONTEXT_DATA_KEY) == null;
         if(noUnrefAttachments) {
            mis.response.release();
         }
      } else {
         mis.clientAttachments = null;
      }

   }

   /**
    * Runs the full synchronous invoke. Only operations of type 1 skip waiting for a response. A
    * RemoteException is rethrown as unchecked JAXRPCException.
    */
   public void invokeOneWay(Object[] inputParams) {
      try {
         this.invoke(this.operationName, inputParams);
      } catch (RemoteException e) {
         throw new JAXRPCException(e);
      }
   }

   /**
    * Requires a non-null conversation and a completed endInvoke. Values come back in the part
    * order of the last endInvoke's state.
    */
   public List getOutputValues(AsyncConversation asyncResult) throws RemoteException {
      if(asyncResult != null) {
         if(this.outputParams == null) {
            throw new RemoteException("endInvoke(AsyncConversation) should be called first");
         } else {
            return getOutputValuesInternalAsync(this.currentMis.method.methodInfoParts, this.outputParams);
         }
      } else {
         throw new RemoteException("Uknown async result.");
      }
   }

   /**
    * Only null-checks the conversation: it returns the map of the last response read on this
    * instance, whatever conversation is passed.
    */
   public Map getOutputParams(AsyncConversation asyncResult) throws RemoteException {
      if(asyncResult != null) {
         if(this.outputParams == null) {
            throw new RemoteException("endInvoke(AsyncConversation) should be called first");
         } else {
            return this.outputParams;
         }
      } else {
         throw new RemoteException("Uknown async result.");
      }
   }

   public Map getOutputParams() {
      return this.outputParams;
   }

   /**
    * Uses the reordered parts when a response has been read, else the WSDL parts, and needs
    * outputParams to be filled already.
    */
   public List getOutputValues() {
      return this.getOutputValuesInternal(this.methodInfoParts != null?this.methodInfoParts:this.methodInfo.parts);
   }

   /**
    * Collects output values in part order, skipping parts of type 1 and parts absent from the map.
    * Example: parts a (type 1), b, c with map {b=1, c=2} give [1, 2].
    */
   private List getOutputValuesInternal(SOAPMethodInfo.PartInfo[] methodInfoParts) {
      ArrayList ret = new ArrayList();

      for(int i = 0; i < methodInfoParts.length; ++i) {
         if(methodInfoParts[i].partType != 1 && this.outputParams.containsKey(methodInfoParts[i].partName)) {
            ret.add(this.outputParams.get(methodInfoParts[i].partName));
         }
      }

      return ret;
   }

   /**
    * Same walk as getOutputValuesInternal, but static and reading the map it is given, so it does
    * not depend on instance state.
    */
   private static List getOutputValuesInternalAsync(SOAPMethodInfo.PartInfo[] methodInfoParts, Map outputParams) {
      ArrayList ret = new ArrayList();

      for(int i = 0; i < methodInfoParts.length; ++i) {
         if(methodInfoParts[i].partType != 1 && outputParams.containsKey(methodInfoParts[i].partName)) {
            ret.add(outputParams.get(methodInfoParts[i].partName));
         }
      }

      return ret;
   }

   /**
    * The cached invocation's schema wins when present, because that is the schema the next call
    * will use.
    */
   public Schema getSchema() {
      return this.oldMis != null && this.oldMis.method.schema != null?this.oldMis.method.schema:this.schema;
   }

   /**
    * Before any invocation the field is set and picked up by getMethodProperties. Afterwards the
    * cached state is changed directly.
    */
   public void setSchema(Schema schema) {
      if(this.oldMis != null) {
         this.oldMis.method.schema = schema;
      } else {
         this.schema = schema;
      }

   }

   /**
    * Both modes clear parameters, methodInfo, serviceClient and currentMis. With the release flag
    * false, operation name, properties, return types and the cached state (minus params and
    * messages) survive for a pooled reuse. With it true, all of these and the schema are cleared.
    * In both modes the pool field is nulled before the instance is handed back.
    */
   public void release() {
      this.parameters.clear();
      this.methodInfo = null;
      this.serviceClient = null;
      this.currentMis = null;
      Pool old;
      if(!this.release) {
         old = this.pool;
         this.pool = null;
         if(this.oldMis != null) {
            this.oldMis.params = null;
            this.oldMis.request = null;
            this.oldMis.response = null;
         }

         if(old != null) {
            old.release(this);
         }
      } else {
         this.operationName = null;
         this.properties.clear();
         this.returnType = null;
         this.returnTypeQName = null;
         this.protocol = null;
         this.classLoader = null;
         this.oldMis = null;
         old = this.pool;
         this.schema = null;
         if(old != null) {
            this.pool = null;
            old.release(this);
         }
      }

   }

   public void setClassLoader(ClassLoader loader) {
      this.classLoader = loader;
   }

   public void setPool(Pool pool) {
      this.pool = pool;
   }

   /**
    * A null input array becomes empty. The first call builds the method properties and caches the
    * state in oldMis, and every call rebuilds params because they hold that call's values.
    * Example: returnType null and a WSDL return part give Void.TYPE first and then Object.class.
    */
   private WaspCallImpl.MethodInvocationState prepareInvocationState(Object[] inputParams, QName operationName, boolean async) throws RemoteException {
      if(inputParams == null) {
         inputParams = EMPTY_OBJECT_ARRAY;
      }

      WaspCallImpl.MethodInvocationState mis = this.oldMis;
      if(mis == null) {
         mis = new WaspCallImpl.MethodInvocationState();
         if(this.returnType == null) {
            this.returnType = Void.TYPE;
         }

         mis.method = this.getMethodProperties(operationName, inputParams);
         mis.method.operationName = operationName;
         mis.method.parameters = new ArrayList(this.parameters);
         mis.method.returnTypeQName = this.returnTypeQName;
         mis.method.encodingId = this.encodingID;
         mis.method.doPolymorphism = this.doPolymorphism;
         // Stops with RuntimeException when no method info is reachable through the weak
         // reference.
         if(mis.method.weakMethodInfo.getMethodInfo() == null) {
            throw new RuntimeException("Operation " + mis.method.operationName + "has not been found in WSDL.");
         }

         if(this.returnType == Void.TYPE && mis.method.weakMethodInfo.getMethodInfo().returnValuePart != null) {
            this.returnType = Object.class;
         }

         mis.method.returnType = this.returnType;
         this.oldMis = mis;
      }

      mis.params = this.prepareParamsForSerialization(inputParams, mis, async);
      return mis;
   }

   /**
    * Reuses the state beginInvoke cached on this instance. Otherwise it builds properties for the
    * stored operation name and fills params with empty placeholders, since no caller values exist
    * here, and does not cache that fresh state.
    */
   private WaspCallImpl.MethodInvocationState prepareEndInvocationState(QName operationName) throws RemoteException {
      WaspCallImpl.MethodInvocationState mis = this.oldMis;
      if(mis == null) {
         mis = new WaspCallImpl.MethodInvocationState();
         if(this.returnType == null) {
            this.returnType = Void.TYPE;
         }

         mis.method = this.getMethodProperties(operationName, (Object[])null);
         mis.method.operationName = operationName;
         mis.method.parameters = new ArrayList(this.parameters);
         mis.method.returnTypeQName = this.returnTypeQName;
         mis.method.encodingId = this.encodingID;
         mis.method.doPolymorphism = this.doPolymorphism;
         if(mis.method.weakMethodInfo.getMethodInfo() == null) {
            throw new RuntimeException("Operation " + mis.method.operationName + "has not been found in WSDL.");
         }

         if(this.returnType == Void.TYPE && mis.method.weakMethodInfo.getMethodInfo().returnValuePart != null) {
            this.returnType = Object.class;
         }

         mis.method.returnType = this.returnType;
         mis.params = this.prepareEndParamsForSerialization(mis);
         this.oldMis = null;
      }

      return mis;
   }

   /**
    * Maps part names to values read back into params, unwrapping holders except for attachments.
    * It walks methodInfo.parts.length entries of the reordered parts, so both arrays must be the
    * same length. A part of type 1 advances the slot index but adds no entry. When the
    * first-out-as-return rule applies, the first part of type 2 is skipped without advancing it.
    * Example: parts x (type 1), y (type 2) with a return type give an empty map.
    */
   private Map readOutputParameters(WaspCallImpl.MethodInvocationState mis) {
      HashMap outP = new HashMap();
      SOAPMethodInfo methodInfo = mis.method.weakMethodInfo.getMethodInfo();
      SOAPMethodInfo.PartInfo[] methodInfoParts = mis.method.methodInfoParts;
      int size = methodInfo.parts.length;
      boolean hasReturnValue = !mis.method.returnType.equals(Void.TYPE) && !mis.method.returnType.equals(Void.TYPE);
      // The first-out-as-return rule needs no WSDL return part, no request encoding URI and
      // exactly two parts. The same test appears in both parameter preparation methods.
      boolean generateFirstOutAsReturn = methodInfo.returnValuePart == null && methodInfo.requestMessageEncodingURI == null && methodInfoParts.length == 2;
      boolean firstOutAsReturnGenerated = false;
      int realParam = 0;

      for(int i = 0; i < size; ++i) {
         SOAPMethodInfo.PartInfo p = methodInfoParts[i];
         if(generateFirstOutAsReturn && hasReturnValue && !firstOutAsReturnGenerated && p.partType == 2) {
            firstOutAsReturnGenerated = true;
         } else {
            if(p.partType != 1) {
               if(!this.isAttachment(p)) {
                  outP.put(p.partName, ((TopLevelReferenceHolder)mis.params[realParam]).getObjectValue());
               } else {
                  outP.put(p.partName, mis.params[realParam]);
               }
            }

            ++realParam;
         }
      }

      return outP;
   }

   /**
    * Builds one slot per part. Parts of type 3 wrap the next caller value in a holder with its
    * class and in-schema type. Non-attachment parts of type 2 get an empty holder and consume no
    * input. Other parts pass the caller value through. Example: parts a (type 1), b (type 3), c
    * (type 2) with inputs [A, B] give [A, holder(B), empty holder].
    */
   private Object[] prepareParamsForSerialization(Object[] inputParams, WaspCallImpl.MethodInvocationState mis, boolean async) {
      SOAPMethodInfo mi = mis.method.weakMethodInfo.getMethodInfo();
      SOAPMethodInfo.PartInfo[] miParts = mis.method.methodInfoParts;
      Object[] rpcParams = new Object[miParts.length];
      List parameters = mis.method.parameters;
      int realParmIndex = 0;
      int inputParamIndex = 0;
      int size = rpcParams.length;
      boolean hasReturnValue = !mis.method.returnType.equals(Void.TYPE) && !mis.method.returnType.equals(Void.TYPE);
      boolean generateFirstOutAsReturn = mi.returnValuePart == null && mi.requestMessageEncodingURI == null && miParts.length == 2;
      boolean firstOutAsReturnGenerated = false;

      try {
         SOAPMethodInfo.PartInfo p;
         if(!async) {
            for(int i = 0; i < size; ++i) {
               p = miParts[i];
               // In the synchronous path the slot of the part taken as return value stays null but
               // is still counted, so later parts keep their index.
               if(generateFirstOutAsReturn && hasReturnValue && !firstOutAsReturnGenerated && p.partType == 2) {
                  firstOutAsReturnGenerated = true;
                  ++realParmIndex;
               } else if(p.partType == 3 && !this.isAttachment(p)) {
                  Object v = inputParams[inputParamIndex];
                  rpcParams[realParmIndex] = new TopLevelReferenceHolder(v, this.getClass(parameters, p, v), p.inSchemaType);
                  ++realParmIndex;
                  ++inputParamIndex;
               } else if(p.partType == 2 && !p.isAttachment) {
                  rpcParams[realParmIndex] = new TopLevelReferenceHolder(this.getClass(parameters, p, (Object)null), p.outSchemaType);
                  ++realParmIndex;
               } else {
                  rpcParams[realParmIndex] = inputParams[inputParamIndex];
                  ++realParmIndex;
                  ++inputParamIndex;
               }
            }
         } else {
            // The asynchronous path reads parts in WSDL order, not the reordered order. It copies
            // incoming attachments into new objects with the same content id, location, type and
            // data, and creates a ResponseMessageAttachment for attachment parts of type 2.
            for(int i = 0; i < size; ++i) {
               p = mi.parts[i];
               if(generateFirstOutAsReturn && hasReturnValue && !firstOutAsReturnGenerated && p.partType == 2) {
                  firstOutAsReturnGenerated = true;
               } else if(p.partType == 3) {
                  if(this.isAttachment(p)) {
                     MessageAttachment att = new MessageAttachment();
                     MessageAttachment attin = (MessageAttachment)inputParams[inputParamIndex];

                     try {
                        att.setContentId(attin.getContentId(false));
                        att.setContentLocation(attin.getContentLocation());
                        att.setContentType(attin.getContentType());
                        att.setData(attin.getData());
                     } catch (IOException e) {
                        throw new RuntimeWrappedException("Problem reading attachment", e);
                     }

                     rpcParams[realParmIndex] = att;
                  } else {
                     Object v = inputParams[inputParamIndex];
                     rpcParams[realParmIndex] = new TopLevelReferenceHolder(v, this.getClass(parameters, p, v), p.inSchemaType);
                  }

                  ++realParmIndex;
                  ++inputParamIndex;
               } else if(p.partType == 2) {
                  if(p.isAttachment) {
                     rpcParams[realParmIndex] = new ResponseMessageAttachment();
                     ++realParmIndex;
                  } else {
                     rpcParams[realParmIndex] = new TopLevelReferenceHolder(this.getClass(parameters, p, (Object)null), p.outSchemaType);
                     ++realParmIndex;
                  }
               } else if(p.isAttachment) {
                  RequestMessageAttachment att = new RequestMessageAttachment();
                  RequestMessageAttachment attin = (RequestMessageAttachment)inputParams[inputParamIndex];

                  try {
                     att.setContentId(attin.getContentId(false));
                     att.setContentLocation(attin.getContentLocation());
                     att.setContentType(attin.getContentType());
                     att.setData(attin.getData());
                  } catch (IOException e) {
                     throw new RuntimeWrappedException("Problem reading attachment", e);
                  }

                  rpcParams[realParmIndex] = att;
                  ++realParmIndex;
                  ++inputParamIndex;
               } else {
                  rpcParams[realParmIndex] = inputParams[inputParamIndex];
                  ++realParmIndex;
                  ++inputParamIndex;
               }
            }
         }

         return rpcParams;
      } catch (ArrayIndexOutOfBoundsException aiofb) {
         if(inputParamIndex >= inputParams.length) {
            log.debug(aiofb);
            throw new JAXRPCException("Too few real parameters provided for the invocation: " + Arrays.asList(inputParams) + ". The operation in WSDL contains more output parts.");
         } else {
            throw aiofb;
         }
      }
   }

   /**
    * A part counts as an attachment when it is flagged as one or when its in or out schema type is
    * named swaRef.
    */
   private boolean isAttachment(SOAPMethodInfo.PartInfo p) {
      return p.isAttachment || p.inSchemaType != null && WaspCallImpl.SWAREF.equals(p.inSchemaType.getName()) || p.outSchemaType != null && WaspCallImpl.SWAREF.equals(p.outSchemaType.getName());
   }

   /**
    * Placeholders for endInvoke without a prior beginInvoke. Attachment parts of type 3 get a
    * MessageAttachment, other parts of types 2 and 3 get empty holders typed by their out schema,
    * other parts get null, and a part taken as return value uses no slot.
    */
   private Object[] prepareEndParamsForSerialization(WaspCallImpl.MethodInvocationState mis) {
      SOAPMethodInfo mi = mis.method.weakMethodInfo.getMethodInfo();
      SOAPMethodInfo.PartInfo[] miParts = mis.method.methodInfoParts;
      Object[] rpcParams = new Object[miParts.length];
      List parameters = mis.method.parameters;
      int realParmIndex = 0;
      int size = rpcParams.length;
      boolean hasReturnValue = !mis.method.returnType.equals(Void.TYPE) && !mis.method.returnType.equals(Void.TYPE);
      boolean generateFirstOutAsReturn = mi.returnValuePart == null && mi.requestMessageEncodingURI == null && miParts.length == 2;
      boolean firstOutAsReturnGenerated = false;

      for(int i = 0; i < size; ++i) {
         SOAPMethodInfo.PartInfo p = miParts[i];
         if(generateFirstOutAsReturn && hasReturnValue && !firstOutAsReturnGenerated && p.partType == 2) {
            firstOutAsReturnGenerated = true;
         } else if(p.partType == 3) {
            if(this.isAttachment(p)) {
               MessageAttachment att = new MessageAttachment();
               rpcParams[realParmIndex] = att;
            } else {
               rpcParams[realParmIndex] = new TopLevelReferenceHolder(this.getClass(parameters, p, (Object)null), p.outSchemaType);
            }

            ++realParmIndex;
         } else if(p.partType == 2) {
            if(p.isAttachment) {
               rpcParams[realParmIndex] = new ResponseMessageAttachment();
               ++realParmIndex;
            } else {
               rpcParams[realParmIndex] = new TopLevelReferenceHolder(this.getClass(parameters, p, (Object)null), p.outSchemaType);
               ++realParmIndex;
            }
         } else {
            rpcParams[realParmIndex] = null;
            ++realParmIndex;
         }
      }

      return rpcParams;
   }

   /**
    * The runtime class of a value wins. Without a value it uses the class declared through
    * addParameter for the same part name, which may be null, and Object.class when no declaration
    * matches.
    */
   private Class getClass(List parameters, SOAPMethodInfo.PartInfo part, Object inValue) {
      if(inValue != null) {
         return inValue.getClass();
      } else {
         int s = parameters.size();

         for(int i = 0; i < s; ++i) {
            WaspCallImpl.Parameter p = (WaspCallImpl.Parameter)parameters.get(i);
            if(p.partName.equals(part.partName)) {
               return p.clazz;
            }
         }

         return Object.class;
      }
   }

   /**
    * Publishes method name, encoding and polymorphism to the call context, creates the message and
    * chooses its attachment format. It sets HTTP GET attributes and namespace handling, then
    * attaches a lazy tokenizer as body content so the parameters are written only when the message
    * is produced. startProcessing runs last, after the body content is in place.
    */
   private void serializeRequest(WaspCallImpl.MethodInvocationState mis) throws RemoteException {
      SOAPMethodInfo methodInfo = mis.method.weakMethodInfo.getMethodInfo();
      Map contextData = Current.getCallContext().getContextData();
      contextData.put("java.methodName", mis.method.operationName);
      contextData.put("wasp.encodingID", mis.method.encodingId);
      contextData.put("wasp.encodingURI", mis.method.encoding);
      contextData.put("wasp.polymorphism", mis.method.doPolymorphism);

      try {
         WaspInternalSOAPMessage message = (WaspInternalSOAPMessage)this.messageFactory.createMessage();
         message.setEnvelopePrefix(((ServiceClientImpl)this.serviceClient).getEnvelopePrefix());
         message.setSOAPAction(methodInfo.soapAction);
         OutputMtomAttachmentRegistry outputMtomAttRegistry = null;
         // Request attachments choose DIME or multipart by the WSDL's useDime flag. MTOM needs
         // multipart plus an output registry and a context flag that the serializers can read.
         // Otherwise no attachment type is set.
         if(methodInfo.containsRequestAttachment) {
            String attType = methodInfo.useDime?"application/dime":"multipart/related";
            message.setAttachmentType(attType);
         } else if(this.willUseMtom(methodInfo)) {
            contextData.put("MtomXopHelper.doing.mtom", Boolean.TRUE);
            message.setAttachmentType("multipart/related");
            outputMtomAttRegistry = new OutputMtomAttachmentRegistry();
            message.setOutputMtomAttachmentRegistry(outputMtomAttRegistry);
         } else {
            message.setAttachmentType(null);
         }

         Map messageAttributes = message.getAttributes();
         messageAttributes.put("get.operationLocation", methodInfo.httpLocationURI);
         messageAttributes.put("get.operationEncoding", methodInfo.httpUriEncoding);
         SOAPPart soapPart = message.getSOAPPart();
         SOAPEnvelope envelope = soapPart.getEnvelope();
         boolean uddiEncoding = "UDDIClientEncoding".equals(this.encoding);
         // UDDI encoding skips namespace optimization, turns multirefs off for this and later
         // calls, and writes an empty envelope prefix. Otherwise namespaces are written up front
         // only when the client enables optimization, and the schema's namespaces go in only for
         // non-void methods.
         if(!uddiEncoding) {
            if(java.lang.Boolean.TRUE.equals(((ServiceClientImpl)this.serviceClient).getNamespaceOptimization())) {
               boolean writeNamespaces = !methodInfo.isVoid();
               Set namespaces = mis.method.schema.getNamespaces();
               message.writeNamespaces(methodInfo, namespaces, writeNamespaces);
               EnvelopeOutCache.prepareOutput(message, namespaces, methodInfo, writeNamespaces);
            }
         } else {
            this.doMultirefs = false;
            message.setEnvelopePrefix("");
         }

         SOAPBody body = envelope.getBody();
         boolean soap12operation = message.getXMLProtocol().equals("soap12");
         // The SOAP 1.1 encodingStyle attribute is added to the Body only for encoded, non-UDDI,
         // non-SOAP 1.2 messages.
         if(!soap12operation && mis.method.encoding != null && !uddiEncoding) {
            Name encStyleName = soapFactory.createName("encodingStyle", null, "http://schemas.xmlsoap.org/soap/envelope/");
            body.addAttribute(encStyleName, mis.method.encoding);
         }

         // The request goes into the state before the lazy serializer is created, because that
         // helper receives the whole state.
         mis.request = message;
         LazyFillingTokenizer lazyTokenizer = new LazyFillingTokenizer(new ClientLazySerializationHelper(mis, this.serializationID, this.doMultirefs, this.protocol, outputMtomAttRegistry), body);
         message.setLazyFillingTokenizer(lazyTokenizer);
         // The lazy body tokenizer is wrapped first with the Body element and then with the
         // Envelope element, and the result becomes the Body's content.
         Tokenizer bodyTokenizerWithEnd = new ElementFinalizingTokenizerWrapper(new ElementFinalizingTokenizerWrapper(lazyTokenizer, body), envelope);
         ((SOAPElementContent)body).setContent(bodyTokenizerWithEnd);
         message.startProcessing();
      } catch (SOAPException e) {
         throw new RemoteException(e.getMessage(), e);
      } catch (IOException e) {
         throw new RemoteException(e.getMessage(), e);
      }

   }

   /**
    * "always" and "always-including-faults" turn MTOM on for every request. "auto" does so only
    * when the request has a base64 element and some declared parameter class contains MTOM data.
    * Any other setting gives false.
    */
   private boolean willUseMtom(SOAPMethodInfo methodInfo) {
      String useMtom = MtomXopHelper.useMtom();
      return "always".equals(useMtom) || "always-including-faults".equals(useMtom) || "auto".equals(useMtom) && methodInfo.requestContainsBase64Element && this.anyParameterIsMtomAttachment();
   }

   /**
    * Scans the declared parameters of this instance, not the copy cached in the invocation state.
    */
   private boolean anyParameterIsMtomAttachment() {
      if(this.parameters != null) {
         for(int i = 0; i < this.parameters.size(); ++i) {
            WaspCallImpl.Parameter p = (WaspCallImpl.Parameter)this.parameters.get(i);
            if(p != null && MtomXopHelper.containsMtom(p.clazz)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Makes the response's MTOM registry visible in the call context for the whole read and removes
    * it in the finally block. A fault always leaves through the RemoteException thrown by
    * deserializeFault. Otherwise it reads the body, binds attachments, unwraps a Reference result
    * and runs post-deserialization handlers before the context goes back to the repository.
    */
   private Object deserializeResponse(WaspCallImpl.MethodInvocationState mis, CurrentImpl.ThreadLocals threadLocals) throws RemoteException {
      MtomXopHelper.setMtomAttachmentRegistryToCallContext(mis.response);

      Object ret;
      try {
         if((((WaspInternalSOAPMessage)mis.response).hasFault(threadLocals.callContext))) {
            this.deserializeFault(mis, mis.response);
         }

         DeserializationContext dectx = serializationRepository.createDeserializationContext(this.serializationID, mis.method.encoding);
         dectx.setSchema(mis.method.schema, true);
         ret = this.readResponse(mis, dectx);
         ret = readAttachments(ret, mis, dectx);
         if(ret != null && ret instanceof Reference) {
            ret = ((Reference)ret).getObjectValue();
         }

         Iterator i = dectx.getPostDeserializationHandlers();
         while(i.hasNext()) {
            PostDeserializationHandler h = (PostDeserializationHandler)i.next();
            h.deserializationFinished(dectx);
         }

         serializationRepository.releaseDeserializationContext(dectx);
      } catch (RemoteException e) {
         throw e;
      } catch (IOException e) {
         // An I/O failure also closes the transport input stream so the half-read response is not
         // left open. Any other non-remote exception is wrapped in RemoteException with its
         // message.
         this.closeConnection();
         throw new RemoteException(e.getMessage(), e);
      } catch (Exception e) {
         throw new RemoteException(e.getMessage(), e);
      } finally {
         MtomXopHelper.cleanMtomAttachmentRegistryFromCallContext();
      }

      return ret;
   }

   /**
    * The context entry "wasp.xml.protocol" picks the binding: for "httpget" attachments are
    * matched by position, otherwise by the ids collected as remote references during
    * deserialization.
    */
   private static Object readAttachments(Object ret, WaspCallImpl.MethodInvocationState mis, DeserializationContext deserContext) throws MessageProcessingException {
      SOAPMessage msg = mis.response;
      Object protocol = Current.getCallContext().getContextData().get("wasp.xml.protocol");
      if(protocol != null && "httpget".equals(protocol)) {
         ret = readAttachmentsHttpGet(msg, mis, ret);
      } else {
         readAttachmentsOtherProtocol(deserContext, msg, mis);
      }

      return ret;
   }

   /**
    * Assigns attachment ids "0", "1" and so on from one counter: the return value first when the
    * return type is an attachment class, then each MessageAttachment parameter in order. Example:
    * attachment return plus two attachment parameters use ids "0", "1" and "2". A null return gets
    * a new instance of the first matching class in the listed order.
    */
   private static Object readAttachmentsHttpGet(SOAPMessage msg, WaspCallImpl.MethodInvocationState mis, Object ret) {
      int counter = 0;
      GetClientAttachments attachments = null;
      Class returnType = mis.method.returnType;
      if(returnType != null && MessageAttachment.class.isAssignableFrom(returnType)) {
         if(ret != null) {
            attachments = lazyCreateGetClientAttachments(msg, attachments, mis);
            ((MessageAttachment)ret).setAttachment(attachments.newMessageAttachmentImpl(String.valueOf(counter++)));
         } else {
            if(org.garnetor.wasp.RequestMessageAttachment.class.isAssignableFrom(returnType)) {
               ret = new org.garnetor.wasp.RequestMessageAttachment();
            } else if(org.garnetor.wasp.ResponseMessageAttachment.class.isAssignableFrom(returnType)) {
               ret = new org.garnetor.wasp.ResponseMessageAttachment();
            } else if(org.garnetor.wasp.MessageAttachment.class.isAssignableFrom(returnType)) {
               ret = new org.garnetor.wasp.MessageAttachment();
            } else if(RequestMessageAttachment.class.isAssignableFrom(returnType)) {
               ret = new RequestMessageAttachment();
            } else if(ResponseMessageAttachment.class.isAssignableFrom(returnType)) {
               ret = new ResponseMessageAttachment();
            } else {
               ret = new MessageAttachment();
            }

            attachments = lazyCreateGetClientAttachments(msg, attachments, mis);
            ((MessageAttachment)ret).setAttachment(attachments.newMessageAttachmentImpl(String.valueOf(counter++)));
         }
      }

      Object[] parameters = mis.params;
      if(parameters != null) {
         for(int i = 0; i < parameters.length; ++i) {
            Object parameter = parameters[i];
            if(parameter != null && parameter instanceof MessageAttachment) {
               attachments = lazyCreateGetClientAttachments(msg, attachments, mis);
               ((MessageAttachment)parameter).setAttachment(attachments.newMessageAttachmentImpl(String.valueOf(counter++)));
            }
         }
      }

      return ret;
   }

   /**
    * Creates the GET attachments only once per call, because callers pass back the value returned
    * here. Storing it in the state keeps the response message from being released early.
    */
   private static GetClientAttachments lazyCreateGetClientAttachments(SOAPMessage msg, GetClientAttachments atts, WaspCallImpl.MethodInvocationState mis) {
      if(atts == null) {
         atts = new GetClientAttachments(msg);
         mis.clientAttachments = atts;
      }

      return atts;
   }

   /**
    * One ClientAttachments per invocation state, created on first use and shared by every
    * attachment of that response.
    */
   private static ClientAttachments lazyCreateClientAttachments(SOAPMessage msg, WaspCallImpl.MethodInvocationState mis) {
      if(mis.clientAttachments == null) {
         mis.clientAttachments = new ClientAttachments(msg);
      }

      return mis.clientAttachments;
   }

   /**
    * Walks the remote references id to holder. Array-item holders get a new instance of their
    * value class, made with its no-argument constructor, bound to the id, and the loop ends at the
    * first array item whose class is not an attachment. Attachment references bind the attachment
    * they already hold. Other holders must have a value class and receive a new attachment for the
    * id.
    */
   private static void readAttachmentsOtherProtocol(DeserializationContext deserContext, SOAPMessage msg, WaspCallImpl.MethodInvocationState mis) throws MessageProcessingException {
      Iterator attachmentHolders = deserContext.getRemoteReferences();

      while(attachmentHolders.hasNext()) {
         Map.Entry h = (Map.Entry)attachmentHolders.next();
         String attachmentId = (String)h.getKey();
         Holder attachmentHolder = (Holder)h.getValue();
         ClientAttachments attachments;
         if(!ArrayItemReferenceIface.class.isAssignableFrom(attachmentHolder.getClass())) {
            if(AttachmentReference.class.isAssignableFrom(attachmentHolder.getClass())) {
               MessageAttachment att = (MessageAttachment)attachmentHolder.getObjectValue();
               attachments = lazyCreateClientAttachments(msg, mis);
               att.setAttachment(attachments.newMessageAttachmentImpl(attachmentId));
            } else {
               attachments = lazyCreateClientAttachments(msg, mis);
               if(attachmentHolder.getValueClass() == null) {
                  throw new MessageProcessingException("null can not be passed for MessageAttachment");
               }

               if(MessageAttachment.class.isAssignableFrom(attachmentHolder.getValueClass())) {
                  attachmentHolder.setObjectValue(attachments.newMessageAttachmentImpl(attachmentId));
               } else {
                  MessageAttachment attach = attachments.newMessageAttachmentImpl(attachmentId);
                  attachmentHolder.setObjectValue(attach);
               }
            }
         } else {
            Class clazz = attachmentHolder.getValueClass();
            if(!MessageAttachment.class.isAssignableFrom(clazz)) {
               break;
            }

            MessageAttachment att = null;

            try {
               att = (MessageAttachment)clazz.newInstance();
            } catch (Exception e) {
               throw new RuntimeWrappedException(e);
            }

            attachments = lazyCreateClientAttachments(msg, mis);
            MessageAttachment attach = attachments.newMessageAttachmentImpl(attachmentId);
            att.setAttachment(attach);
            attachmentHolder.setObjectValue(att);
         }
      }
   }

   /**
    * For encoded responses it skips leading content tokens, treats an immediate end of document as
    * an invalid message and feeds the body to an encoding tokenizer with the service URL. It then
    * skips the operation wrapper and reads values. When a response encoding is set, trailing
    * multiref elements are read and local references resolved. The encoding tokenizer goes back to
    * the repository only on success.
    */
   private Object readResponse(WaspCallImpl.MethodInvocationState mis, DeserializationContext dectx) throws MessageProcessingException, TokenizerException, IOException, NoSuchEncodingException, SOAPException {
      EncodingTokenizer encodingTokenizer = null;
      SOAPMethodInfo methodInfo = mis.method.weakMethodInfo.getMethodInfo();
      SOAPMethodInfo.PartInfo[] methodInfoParts = mis.method.methodInfoParts;
      boolean useEncoding;
      String encURI = mis.method.encoding;
      Tokenizer bodyTokenizer = ((WaspInternalSOAPMessage)mis.response).getBodyTokenzier();
      if(encURI != null) {
         useEncoding = true;
         encodingTokenizer = encodingRepository.getEncodingTokenizer(mis.method.encodingId, encURI);

         try {
            byte token;
            while((token = bodyTokenizer.next()) == Tokenizer.CONTENT) {
               ;
            }

            if(token == Tokenizer.END_DOCUMENT) {
               throw new MessageProcessingException("Invalid message.");
            }

            encodingTokenizer.setInput(bodyTokenizer, this.serviceClient.getServiceURL());
         } catch (LookupException e) {
            throw new MessageProcessingException(e);
         }
      } else {
         useEncoding = false;
      }

      int tok = this.skipOperationStart(methodInfo.rpcOperation, useEncoding, bodyTokenizer, encodingTokenizer);
      this.setClassLoader(mis, dectx);
      Object ret = null;
      if(useEncoding) {
         ret = this.deserializeFromEncoding(tok, encodingTokenizer, methodInfo, mis.method.returnType, mis.params, dectx, this.protocol.equals("soap12"));
      } else {
         ret = this.deserializeFromXml(tok, bodyTokenizer, methodInfo, methodInfoParts, mis.method.returnType, mis.params, dectx, this.protocol.equals("soap12"));
      }

      if(methodInfo.responseMessageEncodingURI != null) {
         if(useEncoding) {
            if(encodingTokenizer.getCurrentToken() != EncodingToken.END_OF_DOCUMENT) {
               this.deserializeReferences(encodingTokenizer, dectx);
            }
         } else {
            this.deserializeReferences(bodyTokenizer, dectx);
         }

         dectx.resolveLocalReferences();
      }

      if(useEncoding) {
         encodingRepository.releaseEncodingTokenizer(mis.method.encodingId, encURI, encodingTokenizer);
      }

      // Stored last so handleUnreferencedAttachments and getOutputValues see the method info and
      // part order this response was read with.
      this.methodInfo = methodInfo;
      this.methodInfoParts = methodInfoParts;
      return ret;
   }

   /**
    * The resolved loader is kept in the field, so later calls on this instance skip the lookup.
    */
   private void setClassLoader(WaspCallImpl.MethodInvocationState mis, DeserializationContext dectx) {
      this.classLoader = this.getClassLoader(mis);
      dectx.setClassLoader(this.classLoader);
   }

   /**
    * An explicit loader wins, then the loader of the first non-null parameter slot, then that of
    * the return type. The result may be null, for example for Void.TYPE, whose class loader is
    * null. Example: params [null, holder] give the holder class's loader.
    */
   private ClassLoader getClassLoader(WaspCallImpl.MethodInvocationState mis) {
      ClassLoader classLoader = this.classLoader;
      if(classLoader == null) {
         for(int i = 0; mis.params.length > i; ++i) {
            if(mis.params[i] != null) {
               classLoader = mis.params[i].getClass().getClassLoader();
               break;
            }
         }
      }

      if(classLoader == null && mis.method.returnType != null) {
         classLoader = mis.method.returnType.getClassLoader();
      }

      return classLoader;
   }

   /**
    * RPC operations consume the operation element and return the first token inside it. In encoded
    * RPC the wrapper must be a struct or simple value, and a simple wrapper returns 2 at once
    * because there is nothing inside to step into. Document operations return the first token,
    * passing END_DOCUMENT through unchanged.
    */
   private int skipOperationStart(boolean rpcOperation, boolean useEncoding, Tokenizer bodyTokenizer, EncodingTokenizer encodingTokenizer) throws MessageProcessingException, IOException, TokenizerException {
      int tok;
      if(rpcOperation) {
         if(useEncoding) {
            tok = encodingTokenizer.nextToken();
            if(tok != EncodingToken.UNKNOWN_STRUCT && tok != EncodingToken.UNKNOWN_SIMPLE) {
               throw new RuntimeException("No request/response in message [no operation], token " + EncodingToken.tokenNames[tok] + ", " + encodingTokenizer.getTokenName());
            }

            if(tok == EncodingToken.UNKNOWN_SIMPLE) {
               return 2;
            }

            tok = encodingTokenizer.next();
         } else {
            tok = SerializationHelper.nextNonWhitespace(bodyTokenizer);
            if(tok != Tokenizer.START_TOKEN) {
               throw new RuntimeException("No response in message (no operation), token " + EncodingToken.tokenNames[tok] + ", " + bodyTokenizer.getLocalName());
            }

            tok = SerializationHelper.nextNonWhitespace(bodyTokenizer);
         }
      } else if(useEncoding) {
         tok = encodingTokenizer.next();
      } else {
         tok = SerializationHelper.nextNonWhitespace(bodyTokenizer);
         if(tok == Tokenizer.END_DOCUMENT) {
            return tok;
         }
      }

      return tok;
   }

   /**
    * Reads elements until the end of the enclosing element. Each one is the SOAP 1.2 rpc:result
    * accessor, the return value or an output parameter matched by out schema element name or part
    * name, with a second try using the Java 5 mapped name. Document-style reads first step into
    * the output wrapper when there is one and record each element as nil or not for the
    * required-element check. SOAP 1.2 consistency between rpc:result and the return element is
    * checked at the end.
    */
   private Object deserializeFromXml(int tok, Tokenizer bodyTokenizer, SOAPMethodInfo methodInfo, SOAPMethodInfo.PartInfo[] parts, Class returnValue, Object[] params, DeserializationContext dectx, boolean soap12operation) throws IOException, TokenizerException, MessageProcessingException {
      Object ret = null;
      boolean firstResponseParam = true;
      String presumedReturnParamName = null;
      String presumedReturnParamNamespace = null;
      String expectedReturnParamName = null;
      String expectedReturnParamNamespace = null;
      boolean fakeReturn = false;
      if(!methodInfo.rpcOperation && methodInfo.outWrapperQName != null) {
         tok = SerializationHelper.nextNonWhitespace(bodyTokenizer);
      }

      SOAPMethodInfo.RequiredElements.Invocation invocation = null;
      if(!methodInfo.rpcOperation) {
         SOAPMethodInfo.RequiredElements requiredElements = methodInfo.getRequiredOutElements();
         invocation = requiredElements.newInvocation();
      }

      while(tok != Tokenizer.END_TOKEN) {
         String paramName = bodyTokenizer.getLocalName();
         String paramNamespace = bodyTokenizer.getNamespace();
         int argPos;
         // rpc:result may appear only once. When an unmatched element was already presumed to be
         // the return, both names must agree, with a null namespace compared as the empty string.
         if("result".equals(paramName) && Namespaces.SOAP12_RPC_NS.equals(paramNamespace)) {
            if(expectedReturnParamName != null) {
               throw new MessageProcessingException("Duplicate SOAP 1.2 rpc:result accessor");
            }

            QName returnParamQName = this.deserializeResultXML(bodyTokenizer);
            expectedReturnParamName = returnParamQName.getLocalPart();
            expectedReturnParamNamespace = returnParamQName.getNamespaceURI();
            if(presumedReturnParamName != null) {
               if(presumedReturnParamNamespace == null) {
                  presumedReturnParamNamespace = "";
               }

               if(expectedReturnParamNamespace == null) {
                  expectedReturnParamNamespace = "";
               }

               if(!presumedReturnParamName.equals(expectedReturnParamName) || !presumedReturnParamNamespace.equals(expectedReturnParamNamespace)) {
                  throw new MessageProcessingException("Unmatched out parameter " + presumedReturnParamName + " in SOAP call. Declared parameters : " + this.formatParameters(methodInfo, methodInfo.parts));
               }
            }

            tok = SerializationHelper.nextNonWhitespace(bodyTokenizer);
            firstResponseParam = false;
         } else {
            if(!methodInfo.rpcOperation) {
               QName elementQName = new QName(paramNamespace, paramName);
               bodyTokenizer.readToken(this.token);
               boolean nillable = false;
               int attribCount = this.token.getAttributeCount();

               // Any attribute with local name "nil" and value "true" counts as nil, whatever its
               // namespace.
               for(int i = 0; i < attribCount; ++i) {
                  Attribute attribute = this.token.getAttribute(i);
                  if(attribute.localName.equals("nil") && attribute.value.equals("true")) {
                     invocation.nillElement(elementQName);
                     nillable = true;
                     break;
                  }
               }

               if(!nillable) {
                  invocation.notNillElement(elementQName);
               }
            }

            boolean isReturn = false;
            int retPos = -1;
            // Return detection applies only to non-void return types, whether void is given as
            // Void.class or Void.TYPE.
            if(returnValue != null && !returnValue.equals(Void.class) && !returnValue.equals(Void.TYPE)) {
               if(methodInfo.returnValuePart != null) {
                  if(methodInfo.rpcOperation) {
                     // For RPC over SOAP 1.1 only the first response element can be the return
                     // value, and only when its name equals the return part's name. The flag is
                     // cleared after that first element either way.
                     if(firstResponseParam && !soap12operation) {
                        if(methodInfo.returnValuePart != null && methodInfo.returnValuePart.partName.equals(paramName)) {
                           isReturn = true;
                        } else {
                           ret = null;
                        }
                     }

                     firstResponseParam = false;
                  } else if(methodInfo.returnValuePart.outSchemaElement != null) {
                     if(paramName.equals(methodInfo.returnValuePart.outSchemaElement.getName().getLocalPart())) {
                        isReturn = true;
                     }
                  } else if(paramName.equals(methodInfo.returnValuePart.partName)) {
                     isReturn = true;
                  }
               } else if(firstResponseParam) {
                  for(argPos = 0; argPos < parts.length; ++argPos) {
                     if(parts[argPos].outSchemaElement != null && parts[argPos].outSchemaElement.getName().getLocalPart().equals(paramName) && parts[argPos].partType == 2) {
                        isReturn = true;
                        retPos = argPos;
                        fakeReturn = true;
                        firstResponseParam = false;
                        break;
                     }
                  }
               }
            }

            argPos = 0;
            if(!isReturn) {
               for(argPos = 0; argPos < parts.length && (parts[argPos].outSchemaElement != null?!paramName.equals(parts[argPos].outSchemaElement.getName().getLocalPart()):!paramName.equals(parts[argPos].partName)); ++argPos) {
                  ;
               }

               // The mapped name replaces paramName, so later error messages and any presumed
               // return name use the mapped form.
               if(argPos == parts.length) {
                  paramName = WaspSerializationHelper.mapElementNameForJava5(paramName);

                  for(argPos = 0; argPos < parts.length && (parts[argPos].outSchemaElement != null?!paramName.equals(parts[argPos].outSchemaElement.getName().getLocalPart()):!paramName.equals(parts[argPos].partName)); ++argPos) {
                     ;
                  }

                  if(argPos == parts.length) {
                     // In SOAP 1.2 the first element that matches no part is presumed to be the
                     // return value. It must agree with an rpc:result already read, and a second
                     // unmatched element is an error.
                     if(soap12operation && presumedReturnParamName == null) {
                        if(expectedReturnParamName != null && (!expectedReturnParamName.equals(paramName) || expectedReturnParamNamespace == null && paramNamespace != null || expectedReturnParamNamespace != null && !expectedReturnParamNamespace.equals(paramNamespace))) {
                           throw new MessageProcessingException("Unmatched out parameter " + paramName + " in SOAP call. Declared parameters : " + this.formatParameters(methodInfo, parts));
                        }

                        presumedReturnParamName = paramName;
                        presumedReturnParamNamespace = paramNamespace;
                        isReturn = true;
                     } else {
                        throw new MessageProcessingException("Unmatched out parameter " + paramName + (presumedReturnParamName != null?" or " + presumedReturnParamName:"") + " in SOAP call. Declared parameters : " + this.formatParameters(methodInfo, parts));
                     }
                  }
               }
            }

            if(!isReturn) {
               int pos = argPos;
               // Once an element was taken as a fake return, every later part at a non-zero
               // position is filled into the slot one before its position.
               if(fakeReturn && pos != 0) {
                  if(params[pos - 1] != null && params[pos - 1] instanceof MessageAttachment) {
                     WaspSerializationHelper.deserializeMessageAttachment(bodyTokenizer, (MessageAttachment)params[pos - 1], dectx);
                  } else {
                     WaspSerializationHelper.deserializeHolder(bodyTokenizer, params[pos - 1], dectx, parts[argPos].outSchemaType, parts[argPos].outSchemaElement);
                  }
               } else if(params[pos] != null && params[pos] instanceof MessageAttachment) {
                  if(parts[pos].isAttachment) {
                     WaspSerializationHelper.deserializeMessageAttachment(bodyTokenizer, (MessageAttachment)params[pos], dectx);
                  } else {
                     Object o = WaspSerializationHelper.deserialize(bodyTokenizer, MessageAttachment.class, dectx, parts[argPos].outSchemaType, parts[argPos].outSchemaElement);
                     ((MessageAttachment)params[pos]).setAttachment((MessageAttachment)o);
                  }
               } else {
                  WaspSerializationHelper.deserializeHolder(bodyTokenizer, params[pos], dectx, parts[argPos].outSchemaType, parts[argPos].outSchemaElement);
               }
            }

            if(isReturn) {
               // An attachment-valued return creates the first matching attachment class in the
               // listed order and reads into it. Otherwise the value is deserialized as the return
               // class with the schema of the WSDL return part or of the part taken as return.
               if(returnValue != null && MessageAttachment.class.isAssignableFrom(returnValue) && (retPos == -1?methodInfo.returnValuePart.isAttachment:parts[retPos].isAttachment)) {
                  if(org.garnetor.wasp.RequestMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new org.garnetor.wasp.RequestMessageAttachment();
                  } else if(org.garnetor.wasp.ResponseMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new org.garnetor.wasp.ResponseMessageAttachment();
                  } else if(org.garnetor.wasp.MessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new org.garnetor.wasp.MessageAttachment();
                  } else if(RequestMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new RequestMessageAttachment();
                  } else if(ResponseMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new ResponseMessageAttachment();
                  } else {
                     ret = new MessageAttachment();
                  }

                  WaspSerializationHelper.deserializeMessageAttachment(bodyTokenizer, (MessageAttachment)ret, dectx);
               } else if(retPos < 0) {
                  ret = WaspSerializationHelper.deserialize(bodyTokenizer, returnValue, dectx, methodInfo.returnValuePart.outSchemaType, methodInfo.returnValuePart.outSchemaElement);
               } else {
                  ret = WaspSerializationHelper.deserialize(bodyTokenizer, returnValue, dectx, parts[retPos].outSchemaType, parts[retPos].outSchemaElement);
               }
            }

            tok = SerializationHelper.nextNonWhitespace(bodyTokenizer);
         }
      }

      // Ends the required-element tracking started before the loop, after every element has been
      // seen.
      if(!methodInfo.rpcOperation) {
         invocation.endInvocation();
      }

      if(!methodInfo.rpcOperation && methodInfo.outWrapperQName != null) {
         tok = SerializationHelper.nextNonWhitespace(bodyTokenizer);
      }

      // SOAP 1.2 check: a presumed return must match the rpc:result name and namespace, and an
      // rpc:result whose element never appeared also fails. Example: rpc:result naming ns:total
      // with no unmatched element present throws.
      if(soap12operation && (presumedReturnParamName != null && (!presumedReturnParamName.equals(expectedReturnParamName) || presumedReturnParamNamespace != null && !presumedReturnParamNamespace.equals(expectedReturnParamNamespace) || presumedReturnParamNamespace == null && expectedReturnParamNamespace != null) || expectedReturnParamName != null && presumedReturnParamName == null)) {
         throw new MessageProcessingException("Invalid SOAP 1.2 return value accessor " + expectedReturnParamName + ", return value present: " + presumedReturnParamName + ". Declared parameters : " + this.formatParameters(methodInfo, parts));
      } else {
         return ret;
      }
   }

   /**
    * Encoded counterpart of deserializeFromXml. RPC reading stops at the end of the operation node
    * and document reading at the end of the document. In RPC over SOAP 1.1 the first element is
    * the return value whatever its name. Without a WSDL return part the fake return is matched by
    * part name, and parameter slots are indexed by part position with no shift.
    */
   private Object deserializeFromEncoding(int tok, EncodingTokenizer encodingTokenizer, SOAPMethodInfo methodInfo, Class returnValue, Object[] params, DeserializationContext dectx, boolean soap12operation) throws MessageProcessingException, IOException {
      Object ret = null;
      boolean firstResponseParam = true;
      String presumedReturnParamName = null;
      String presumedReturnParamNamespace = null;
      String expectedReturnParamName = null;
      String expectedReturnParamNamespace = null;

      while(methodInfo.rpcOperation && tok != EncodingToken.END_OF_NODE || !methodInfo.rpcOperation && tok != EncodingToken.END_OF_DOCUMENT) {
         String paramName = encodingTokenizer.getTokenName();
         String paramNamespace = encodingTokenizer.getTokenNamespaceURI();
         int argPos;
         if("result".equals(paramName) && Namespaces.SOAP12_RPC_NS.equals(paramNamespace)) {
            if(expectedReturnParamName != null) {
               throw new MessageProcessingException("Duplicate SOAP 1.2 rpc:result accessor");
            }

            // The rpc:result value is read as a primitive and turned into a QName with the
            // tokenizer's namespace context.
            QName returnParamQName = encodingTokenizer.convertToQName(encodingTokenizer.getPrimitiveTokenValue());
            expectedReturnParamName = returnParamQName.getLocalPart();
            expectedReturnParamNamespace = returnParamQName.getNamespaceURI();
            if(presumedReturnParamName != null && (!presumedReturnParamName.equals(expectedReturnParamName) || presumedReturnParamNamespace == null && expectedReturnParamNamespace != null || presumedReturnParamNamespace != null && !presumedReturnParamNamespace.equals(expectedReturnParamNamespace))) {
               throw new MessageProcessingException("Unmatched out parameter " + presumedReturnParamName + " in SOAP call. Declared parameters : " + this.formatParameters(methodInfo, methodInfo.parts));
            }

            tok = encodingTokenizer.next();
            firstResponseParam = false;
         } else {
            boolean isReturn = false;
            int retPos = -1;
            String mappedParamName;
            if(returnValue != null && !returnValue.equals(Void.class) && !returnValue.equals(Void.TYPE)) {
               if(methodInfo.returnValuePart != null) {
                  if(methodInfo.rpcOperation) {
                     isReturn = firstResponseParam && !soap12operation;
                  } else if(methodInfo.returnValuePart.outSchemaElement != null) {
                     if(paramName.equals(methodInfo.returnValuePart.outSchemaElement.getName().getLocalPart())) {
                        isReturn = true;
                     }
                  } else if(paramName.equals(methodInfo.returnValuePart.partName)) {
                     isReturn = true;
                  }
               } else if(firstResponseParam) {
                  for(argPos = 0; argPos < methodInfo.parts.length; ++argPos) {
                     if(methodInfo.parts[argPos].partName.equals(paramName) && methodInfo.parts[argPos].partType == 2) {
                        isReturn = true;
                        retPos = argPos;
                        firstResponseParam = false;
                        break;
                     }
                  }
               }
            }

            argPos = 0;
            if(!isReturn) {
               for(argPos = 0; argPos < methodInfo.parts.length && (methodInfo.parts[argPos].outSchemaElement != null?!paramName.equals(methodInfo.parts[argPos].outSchemaElement.getName().getLocalPart()):!paramName.equals(methodInfo.parts[argPos].partName)); ++argPos) {
                  ;
               }

               if(argPos == methodInfo.parts.length) {
                  mappedParamName = WaspSerializationHelper.mapElementNameForJava5(paramName);

                  for(argPos = 0; argPos < methodInfo.parts.length && (methodInfo.parts[argPos].outSchemaElement != null?!mappedParamName.equals(methodInfo.parts[argPos].outSchemaElement.getName().getLocalPart()):!mappedParamName.equals(methodInfo.parts[argPos].partName)); ++argPos) {
                     ;
                  }

                  if(argPos == methodInfo.parts.length) {
                     // An unmatched element is an error outside SOAP 1.2 or when a presumed return
                     // already exists. In SOAP 1.2 it must also agree with an rpc:result read
                     // earlier.
                     if(!soap12operation || presumedReturnParamName != null) {
                        throw new MessageProcessingException("Unmatched out parameter " + paramName + (presumedReturnParamName != null?" or " + presumedReturnParamName:"") + " in SOAP call. Declared parameters : " + this.formatParameters(methodInfo, methodInfo.parts));
                     }

                     if(expectedReturnParamName != null && (!expectedReturnParamName.equals(paramName) || expectedReturnParamNamespace == null && paramNamespace != null || expectedReturnParamNamespace != null && !expectedReturnParamNamespace.equals(paramNamespace))) {
                        throw new MessageProcessingException("Unmatched out parameter " + paramName + " in SOAP call. Declared parameters : " + this.formatParameters(methodInfo, methodInfo.parts));
                     }

                     presumedReturnParamName = paramName;
                     presumedReturnParamNamespace = paramNamespace;
                     isReturn = true;
                  }
               }
            }

            if(isReturn) {
               // An attachment-valued return type always reads an attachment here, without
               // checking the part's attachment flag as the XML path does.
               if(returnValue == null || !MessageAttachment.class.isAssignableFrom(returnValue)) {
                  if(retPos < 0) {
                     ret = WaspSerializationHelper.deserialize(encodingTokenizer, returnValue, dectx, methodInfo.returnValuePart.outSchemaType, methodInfo.returnValuePart.outSchemaElement);
                  } else {
                     ret = WaspSerializationHelper.deserialize(encodingTokenizer, returnValue, dectx, methodInfo.parts[retPos].outSchemaType, methodInfo.parts[retPos].outSchemaElement);
                  }
               } else {
                  if(org.garnetor.wasp.RequestMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new org.garnetor.wasp.RequestMessageAttachment();
                  } else if(org.garnetor.wasp.ResponseMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new org.garnetor.wasp.ResponseMessageAttachment();
                  } else if(org.garnetor.wasp.MessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new org.garnetor.wasp.MessageAttachment();
                  } else if(RequestMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new RequestMessageAttachment();
                  } else if(ResponseMessageAttachment.class.isAssignableFrom(returnValue)) {
                     ret = new ResponseMessageAttachment();
                  } else {
                     ret = new MessageAttachment();
                  }

                  WaspSerializationHelper.deserializeMessageAttachment(encodingTokenizer, (MessageAttachment)ret, dectx);
               }
            } else if(params[argPos] != null && params[argPos] instanceof MessageAttachment) {
               WaspSerializationHelper.deserializeMessageAttachment(encodingTokenizer, (MessageAttachment)params[argPos], dectx);
            } else {
               WaspSerializationHelper.deserializeHolder(encodingTokenizer, params[argPos], dectx, methodInfo.parts[argPos].outSchemaType, methodInfo.parts[argPos].outSchemaElement);
            }

            tok = encodingTokenizer.next();
            firstResponseParam = false;
         }
      }

      if(soap12operation && (presumedReturnParamName != null && (!presumedReturnParamName.equals(expectedReturnParamName) || presumedReturnParamNamespace != null && !presumedReturnParamNamespace.equals(expectedReturnParamNamespace) || presumedReturnParamNamespace == null && expectedReturnParamNamespace != null) || expectedReturnParamName != null && presumedReturnParamName == null)) {
         throw new MessageProcessingException("Invalid SOAP 1.2 return value accessor " + expectedReturnParamName + ", return value present: " + presumedReturnParamName + ". Declared parameters : " + this.formatParameters(methodInfo, methodInfo.parts));
      } else {
         return ret;
      }
   }

   /**
    * Reads top-level multiref elements, each of which needs an id. An id whose class is already
    * known is read at once. Others are cached and retried in passes while a pass still resolves
    * something, since reading one element can make another id's class known. Example: #2 unknown,
    * then #1 referring to #2: pass one caches #2 and reads #1, the retry reads #2. Anything left
    * unresolved fails.
    */
   public void deserializeReferences(EncodingTokenizer tokenizer, DeserializationContext deserContext) throws MessageProcessingException, TokenizerException, IOException {
      try {
         int tok = tokenizer.next();
         List cachingTokenizers = null;

         while(tok != EncodingToken.END_OF_DOCUMENT && tok != EncodingToken.END_OF_NODE) {
            String id = tokenizer.getID();
            if(id == null) {
               throw new RuntimeException("no id for element {" + tokenizer.getTokenNamespaceURI() + "}" + tokenizer.getTokenName());
            }

            Class deserializationClass = deserContext.getReferencedClass(id);
            if(deserializationClass == null) {
               // the referenced type is not known yet; cache the element and retry later
               CachedEncodingTokenizer et = new CachedEncodingTokenizer();
               et.fill(tokenizer);
               if(cachingTokenizers == null) {
                  cachingTokenizers = new LinkedList();
               }

               cachingTokenizers.add(et);
               // fill has already moved the source tokenizer, so its current token is used as is.
               // The other branch advances with next unless the document has ended.
               tok = tokenizer.getCurrentToken();
            } else {
               this.deserializeOneReference(deserContext, tokenizer, deserializationClass, id);
               tok = tokenizer.getCurrentToken();
               if(tok != EncodingToken.END_OF_DOCUMENT) {
                  tok = tokenizer.next();
               }
            }
         }

         boolean somethingDeserialized = true;
         if(cachingTokenizers != null) {
            while(cachingTokenizers.size() > 0 && somethingDeserialized) {
               somethingDeserialized = false;
               Iterator i = cachingTokenizers.iterator();

               while(i.hasNext()) {
                  EncodingTokenizer cachedTokenizer = (EncodingTokenizer)i.next();
                  String cachedId = cachedTokenizer.getID();
                  Class cachedClass = deserContext.getReferencedClass(cachedId);
                  if(cachedClass != null) {
                     this.deserializeOneReference(deserContext, cachedTokenizer, cachedClass, cachedId);
                     somethingDeserialized = true;
                     i.remove();
                  }
               }
            }

            if(cachingTokenizers.size() > 0) {
               throw new RuntimeException("No reference for id " + ((EncodingTokenizer)cachingTokenizers.get(0)).getID());
            }
         }

      } catch (SchemaException e) {
         throw new MessageProcessingException(e);
      }
   }

   /**
    * XML counterpart of the encoded reference reader, starting from the tokenizer's current
    * position and skipping content tokens between elements. Elements with unknown classes are
    * cached with a CachingTokenizer and retried in passes until one pass resolves nothing. The
    * pooled token goes back to TokenPool only when the method completes normally.
    */
   private void deserializeReferences(Tokenizer tokenizer, DeserializationContext deserContext) throws MessageProcessingException, TokenizerException, IOException {
      int tok = tokenizer.currentState();
      if(tok != Tokenizer.END_DOCUMENT) {
         tok = SerializationHelper.nextNonWhitespace(tokenizer);
      }

      List cachingTokenizers = null;
      Token currentToken = TokenPool.getToken();

      while(tok != Tokenizer.END_DOCUMENT && tok != Tokenizer.END_TOKEN) {
         if(tok != Tokenizer.CONTENT) {
            tokenizer.readToken(currentToken);
            String id = SerializationHelper.getId(currentToken);
            if(id == null) {
               throw new RuntimeException("no id for element {" + tokenizer.getNamespace() + "}" + tokenizer.getLocalName());
            }

            Class deserializationClass = deserContext.getReferencedClass(id);
            if(deserializationClass == null) {
               // the referenced type is not known yet; cache the element and retry later
               CachingTokenizer et = new CachingTokenizer();
               et.init(tokenizer);
               et.fillCache();
               if(cachingTokenizers == null) {
                  cachingTokenizers = new LinkedList();
               }

               cachingTokenizers.add(et);
               tok = SerializationHelper.nextNonWhitespace(tokenizer);
            } else {
               this.deserializeOneReference(deserContext, tokenizer, deserializationClass, id);
               tok = SerializationHelper.nextNonWhitespace(tokenizer);
            }
         } else {
            tok = tokenizer.next();
         }
      }

      boolean somethingDeserialized = true;
      if(cachingTokenizers != null) {
         while(cachingTokenizers.size() > 0 && somethingDeserialized) {
            somethingDeserialized = false;
            Iterator i = cachingTokenizers.iterator();

            while(i.hasNext()) {
               Tokenizer cachedTokenizer = (Tokenizer)i.next();
               // Each pass rereads the cached element's start token to recover its id.
               cachedTokenizer.readToken(currentToken);
               String cachedId = SerializationHelper.getId(currentToken);
               Class cachedClass = deserContext.getReferencedClass(cachedId);
               if(cachedClass != null) {
                  this.deserializeOneReference(deserContext, cachedTokenizer, cachedClass, cachedId);
                  somethingDeserialized = true;
                  i.remove();
               }
            }
         }

         if(cachingTokenizers.size() > 0) {
            Tokenizer unresolved = (Tokenizer)cachingTokenizers.get(0);
            unresolved.readToken(currentToken);
            throw new RuntimeException("No reference for id " + SerializationHelper.getId(currentToken));
         }
      }

      TokenPool.releaseToken(currentToken);
   }

   /**
    * Deserializes one reference with the schema type registered for its id, wrapped in a synthetic
    * member named "item" in the empty namespace. Any failure becomes MessageProcessingException.
    */
   private void deserializeOneReference(DeserializationContext deserContext, Tokenizer tokenizer, Class deserializationClass, String id) throws MessageProcessingException {
      Type type = deserContext.getReferencedSchemaType(id);
      Member m = new Member(new QName("", "item"), type);

      try {
         WaspSerializationHelper.deserialize(tokenizer, deserializationClass, deserContext, type, m);
      } catch (Exception e) {
         throw new MessageProcessingException(e);
      }
   }

   /**
    * An xsi:type on the element overrides the registered type. With neither, the schema type is
    * looked up by the Java class name, and having no type at all is an error. Example: xsi:type
    * ns:Addr makes getSchemaType(ns:Addr) the type used.
    */
   private void deserializeOneReference(DeserializationContext deserContext, EncodingTokenizer tokenizer, Class deserializationClass, String id) throws SchemaException, MessageProcessingException {
      Type type = deserContext.getReferencedSchemaType(id);
      String typeNamespaceURI = tokenizer.getTokenTypeNamespaceURI();
      String typeName = tokenizer.getTokenTypeName();
      QName xsiType = null;
      if(typeName != null && typeName.length() > 0) {
         xsiType = new QName(typeNamespaceURI, typeName);
      } else if(type == null) {
         xsiType = deserContext.getSchemaType(deserializationClass.getName());
      }

      if(xsiType == null && type == null) {
         throw new MessageProcessingException("No type for reference. use xsi:type or explicit mapping in configuration.");
      } else {
         if(xsiType != null) {
            try {
               type = deserContext.getSchemaType(xsiType);
            } catch (SchemaException e) {
               throw new MessageProcessingException(e);
            }
         }

         Member m = new Member(new QName("", "item"), type);

         try {
            WaspSerializationHelper.deserialize(tokenizer, deserializationClass, deserContext, type, m);
         } catch (Exception e) {
            throw new MessageProcessingException(e);
         }
      }
   }

   /**
    * Builds the list shown in unmatched-parameter errors: the return part first, then every part
    * not of type 1, each as name[element] and separated by commas. Example: return part r with no
    * element and part b give "r[null], b[...]".
    */
   private String formatParameters(SOAPMethodInfo methodInfo, SOAPMethodInfo.PartInfo[] methodInfoParts) {
      StringBuffer out = new StringBuffer();
      boolean comma = false;
      if(methodInfo.returnValuePart != null) {
         comma = true;
         out.append(methodInfo.returnValuePart.partName);
         out.append("[" + methodInfo.returnValuePart.outSchemaElement + "]");
      }

      for(int i = 0; i < methodInfoParts.length; ++i) {
         if(methodInfoParts[i].partType != 1) {
            if(comma) {
               out.append(", ");
            } else {
               comma = true;
            }

            out.append(methodInfoParts[i].partName);
            out.append("[" + methodInfoParts[i].outSchemaElement + "]");
         }
      }

      return out.toString();
   }

   /**
    * Reads the text of rpc:result, parses it as a QName in the element's namespace context, then
    * skips any child elements up to rpc:result's end tag.
    */
   private QName deserializeResultXML(Tokenizer tok) throws MessageProcessingException, TokenizerException, IOException {
      String value = SerializationHelper.readTextContent(tok);
      if(value == null) {
         throw new MessageProcessingException("malformed content of SOAP 1.2 rpc:result element");
      } else {
         QName retval = tok.parseQName(value);

         for(int state = tok.currentState(); state != Tokenizer.END_TOKEN && state != Tokenizer.END_DOCUMENT; state = tok.next()) {
            if(state == Tokenizer.START_TOKEN) {
               this.skipUnknownElement(tok);
            }
         }

         return retval;
      }
   }

   /**
    * Always ends by throwing RemoteException. The WSDL-driven helper is tried first and any
    * failure there is only logged. The generic fault reader for the fault serialization id is the
    * fallback, and if it also fails the error says the response was unreadable, with the status
    * code when it is above zero. Sets the instance class loader as a side effect.
    */
   private void deserializeFault(WaspCallImpl.MethodInvocationState mis, SOAPMessage response) throws RemoteException {
      Exception e = null;
      ServiceClientImpl serviceClientImpl = (ServiceClientImpl)this.serviceClient;
      ClassLoader classloader = this.getClassLoader(mis);
      this.setClassLoader(classloader);
      String faultSerializationID = serviceClientImpl.getFaultSerializationID();

      try {
         FaultDeserializationHelper faultHelper = new FaultDeserializationHelper(this, serializationRepository, encodingRepository, this.serializationID, this.encodingID, faultSerializationID, mis.method.schema, serviceClientImpl.getEncoding() != null, classloader);
         e = faultHelper.deserializeFault(mis, response);
      } catch (Throwable e1) {
         dbg.warn("Unable to deserialize fault according to WSDL:" + response.getSOAPPart() + " Caused by:", e1);
      }

      try {
         if(e == null) {
            Message msg = MessageConvertor.convertSOAPMessage((WaspSOAPMessage)response, true, false);
            e = FaultSerializationHelper.deserializeFault(faultSerializationID, msg.getFault());
         }
      } catch (Throwable e1) {
         StringBuffer errorMessage = new StringBuffer("Unable to read server response.");
         if(this.statusCode > 0) {
            errorMessage.append(" Server returned error code: " + this.statusCode + " Response probably does not contain SOAP message.");
         }

         throw new RemoteException(errorMessage.toString(), e1);
      }

      throw new RemoteException("Service returned error", e);
   }

   /**
    * Called just after a start tag. The depth counter ends the skip at the matching end tag, and
    * an end of document before then is an error. Example: <a><b/></a> goes 1, 2, 1, 0.
    */
   private void skipUnknownElement(Tokenizer tok) throws MessageProcessingException, TokenizerException, IOException {
      int depth = 1;

      do {
         int state = tok.next();
         switch(state) {
         case Tokenizer.END_DOCUMENT:
            throw new MessageProcessingException("Unexpected tokenizer end of document.");
         case Tokenizer.START_TOKEN:
            ++depth;
            break;
         case Tokenizer.END_TOKEN:
            --depth;
         }
      } while(depth > 0);

   }

   /**
    * The unwrapped choice comes from the property or default, and a Boolean under
    * "client.proxy.unwrapped" in the call context overrides it per call. An exact lookup by name,
    * parameter types and return type is tried first, then the first method info with the same
    * local name. Only that fallback stores its result in the methodInfo field. Nothing found gives
    * RemoteException.
    */
   private SOAPMethodInfo getMethodInfo(QName operationName, Class[] params, Class returnType) throws RemoteException {
      boolean unwrapped = this.isUnwrapped();
      Boolean unwrappedOverride = (Boolean)Current.getCallContext().getContextData().get("client.proxy.unwrapped");
      if(unwrappedOverride != null) {
         unwrapped = unwrappedOverride.booleanValue();
      }

      try {
         SOAPMethodInfo ret = this.portInfo.getMethodInfo(this.serializationID, operationName.getLocalPart(), null, params, returnType, unwrapped);
         if(ret != null) {
            return ret;
         }

         SOAPMethodInfo[] infos = this.portInfo.getMethodInfos(this.serializationID, unwrapped);

         for(int i = 0; i < infos.length; ++i) {
            if(infos[i].operationName.equals(operationName.getLocalPart())) {
               this.methodInfo = infos[i];
               return this.methodInfo;
            }
         }
      } catch (SchemaException e) {
         throw new RemoteException(e.getMessage(), e);
      } catch (WSDLException e) {
         throw new RemoteException(e.getMessage(), e);
      }

      throw new RemoteException(operationName + " not in WSDL.");
   }

   /**
    * An explicit Boolean property wins. Otherwise the result is true when the default binding
    * style equals "wrapped".
    */
   private boolean isUnwrapped() {
      Boolean unwrapped = (Boolean)this.getProperty("com.ixretia.wasp.client.invocation.unwrapped");
      return unwrapped != null?unwrapped.booleanValue():iWasp.getDefaultBindingStyle().equals("wrapped");
   }

   /**
    * Locks on the shared service info while resolving method info once, reordering parts by the
    * parameter classes and resolving the schema, preparing it first when the port has none. The
    * client's encoding overrides the WSDL request encoding. The caller overwrites operationName
    * afterwards.
    */
   private WaspCallImpl.MethodProperties getMethodProperties(QName operationName, Object[] inputParams) throws RemoteException {
      Class[] paramTypes = this.getParameterTypes(inputParams);
      synchronized(this.portInfo.getServiceInfo()) {
         if(this.methodInfo == null) {
            this.methodInfo = this.getMethodInfo(operationName, paramTypes, this.returnType);
         }

         this.methodInfoParts = JavaInvoker.reorderPartInfoStatic(this.methodInfo, paramTypes);
         WaspCallImpl.MethodProperties methodProperties = new WaspCallImpl.MethodProperties();
         methodProperties.weakMethodInfo = new WaspCallImpl.MethodProperties.WeakMethodInfo(this.methodInfo);
         methodProperties.methodInfoParts = this.methodInfoParts;
         methodProperties.encoding = this.encoding != null?this.encoding:this.methodInfo.requestMessageEncodingURI;
         methodProperties.operationName = this.operationName;

         try {
            if(this.schema == null) {
               this.schema = this.portInfo.getSchema(this.serializationID, methodProperties.encoding);
            }

            if(this.schema == null) {
               this.portInfo.prepareSchema(this.serializationID, methodProperties.encoding);
               this.schema = this.portInfo.getSchema(this.serializationID, methodProperties.encoding);
            }

            methodProperties.schema = this.schema;
         } catch (SchemaException e1) {
            throw new RemoteException(e1.getMessage(), e1);
         }

         return methodProperties;
      }
   }

   /**
    * One class per declared parameter, not per input value: the declared class wins, then the
    * runtime class of the input at the same index, then Object. Example: declared [String, none]
    * with inputs ["x", 5] give [String, Integer]. With no declared parameters the result is empty.
    */
   private Class[] getParameterTypes(Object[] inputParams) {
      int size = this.parameters.size();
      Class[] paramTypes = new Class[this.parameters.size()];

      for(int i = 0; i < size; ++i) {
         Class clazz = ((WaspCallImpl.Parameter)this.parameters.get(i)).clazz;
         if(clazz == null) {
            if(inputParams != null && i < inputParams.length && inputParams[i] != null) {
               clazz = inputParams[i].getClass();
            } else {
               clazz = Object.class;
            }
         }

         paramTypes[i] = clazz;
      }

      return paramTypes;
   }

   /**
    * Closes the transport input stream found in the call context after a failed read. Errors while
    * closing are ignored because the original failure is being reported anyway.
    */
   private final void closeConnection() {
      Connection connection = (Connection)Current.getCallContext().getContextData().get("wasp.transport.connection");
      if(connection != null && connection.getInputMessage() != null) {
         try {
            connection.getInputMessage().close();
         } catch (IOException e1) {
            ;
         }
      }

   }

   static {
      // The logger is created first so a failed SOAPFactory creation can be reported. The
      // repositories and runtime entry point are looked up once per class load and shared by every
      // instance.
      dbg = Category.getCategory("com.ixretia.wasp.rpc.WaspCallImpl");

      try {
         soapFactory = SOAPFactory.newInstance();
      } catch (SOAPException e) {
         dbg.error("Cannot create SOAPFactory", e);
      }

      protocolHandlers = new HashMap();
      log = Category.getCategory("com.ixretia.wasp.rpc.WaspCallImpl");
      pRepo = (ProtocolRepositoryImpl)Context.getInstance("org.garnetor.wasp.ProtocolRepository");
      serializationRepository = (SerializationRepository)Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
      encodingRepository = (EncodingRepository)Context.getInstance("com.garnetor.xmlrpc.encoding.EncodingRepository");
      iWasp = (IWasp)Context.getInstance("org.ixretia.wasp.Wasp");
      EMPTY_OBJECT_ARRAY = new Object[0];
      SWAREF = new QName("http://ws-i.org/profiles/basic/1.1/xsd", "swaRef");
   }

   /**
    * Per-operation settings fixed at the first invocation and reused through the cached invocation
    * state.
    */
   public static class MethodProperties {
      public QName operationName;
      public WaspCallImpl.MethodProperties.WeakMethodInfo weakMethodInfo;
      public SOAPMethodInfo.PartInfo[] methodInfoParts;
      public String encoding;
      public String encodingId;
      public Schema schema;
      public List parameters;
      public Class returnType;
      public QName returnTypeQName;
      public java.lang.Boolean doPolymorphism;

      /**
       * Holds the method info only weakly: getMethodInfo returns null once nothing else refers to
       * it strongly. The instance keeps a strong reference in its methodInfo field until
       * release().
       */
      public static class WeakMethodInfo extends WeakReference {
         public WeakMethodInfo(SOAPMethodInfo methodInfo) {
            super(methodInfo);
         }

         public SOAPMethodInfo getMethodInfo() {
            return (SOAPMethodInfo)this.get();
         }
      }
   }

   /**
    * Data for one call: parameter slots, request and response messages, the operation's properties
    * and any attachments bound to the response. clone is shallow and shares all of them.
    */
   public static class MethodInvocationState implements Cloneable {
      protected Object[] params;
      protected WaspSOAPMessage request;
      protected WaspSOAPMessage response;
      protected WaspCallImpl.MethodProperties method;
      protected ClientAttachments clientAttachments;

      public Object clone() {
         WaspCallImpl.MethodInvocationState ret = new WaspCallImpl.MethodInvocationState();
         ret.params = this.params;
         ret.request = this.request;
         ret.response = this.response;
         ret.method = this.method;
         ret.clientAttachments = this.clientAttachments;
         return ret;
      }
   }

   /**
    * One declaration from addParameter: part name, XML type, optional Java class and mode.
    * getClass and getParameterTypes match on part name and position.
    */
   private static class Parameter {
      String partName;
      QName typeQName;
      Class clazz;
      ParameterMode mode;

      Parameter(String partName, QName typeQName, Class clazz, ParameterMode mode) {
         this.partName = partName;
         this.typeQName = typeQName;
         this.clazz = clazz;
         this.mode = mode;
      }
   }
}
