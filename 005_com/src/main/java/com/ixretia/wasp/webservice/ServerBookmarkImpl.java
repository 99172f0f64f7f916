/*
 * A bookmark that resumes server-side handler processing for one endpoint path at a stored handler
 * position. The path comes from the current thread's endpoint context at construction, or from
 * readExternal, and init captures the endpoint and service instance contexts. handleInput and the
 * output variants each build a SOAP message context from the holder's message and properties and
 * install the call context on the current thread. They then pass the message to the registry's
 * dispatch at the bookmark's position and wrap any response back into a holder. Only the path is
 * serialized next to the superclass state, so a restored bookmark needs init before
 * applyToCurrentThread can run.
 */
package com.ixretia.wasp.webservice;

import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.rpc.handler.SOAPMessageContextFactory;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.wasp.Context;
import org.ixretia.logging.Category;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.rpc.handler.Bookmark;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.rpc.handler.WaspContextHolder;
import org.ixretia.wasp.rpc.handler.soap.WaspSOAPMessageContext;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

public class ServerBookmarkImpl extends Bookmark
{
   /**
    * SerialVersionUID
    */

   static final long serialVersionUID = -49171988212128887L;

   /** Category **/
   private static final Category dbg = Category.getCategory("com.ixretia.wasp.webservice.ServerBookmarkImpl");

   public final static String CONNECTOR_PATH = "serverbookmark.connector.path";
   public final static String REQUEST_SCHEMA = "serverbookmark.request.schema";
   public final static String ASYNC_CALLBACK_SERVICE = "serverbookmark.async.callback.service";

   /** Path of service **/
   private String path;
   /** Service instance context for current service **/
   private ServiceInstanceContext serviceInstanceContext;
   /** Service endpoint context for current service **/
   private ServiceEndpointContext serviceEndpointContext;

   /**
    * Used when the bookmark is restored through readExternal, which then fills in the path.
    */
   public ServerBookmarkImpl() {
   }


   /**
    * Must run on a thread that has a current service endpoint context, because the path is read
    * from it.
    */
   public ServerBookmarkImpl(HandlerRepository.DirectionPositionEntry position) {
      this.position = position;
      path = Current.getServiceEndpointContext().getServiceEndpoint().getPath();
   }

   /**
    * Initialise bookmark
    */

   public synchronized void init(Processing processing) {
      // The Processing passed in must be a ServiceEndpoint; both contexts are taken from it and
      // its service instance.
      ServiceEndpoint serviceEndpoint = (ServiceEndpoint)processing;
      serviceEndpointContext = serviceEndpoint.getContext();
      serviceInstanceContext = serviceEndpoint.getServiceInstance().getContext();
   }

   public ServiceEndpointContext getServiceEndpointContext() {
      return serviceEndpointContext;
   }

   public ServiceInstanceContext getServiceInstanceContext() {
      return serviceInstanceContext;
   }

   public WaspContextHolder handleInput(WaspContextHolder contextHolder)
   {
      Map messageProperties = contextHolder.getMessageProperties();
      // Thread state is installed before dispatch, because the response holder is built from
      // Current.getCallContext().
      applyToCurrentThread(contextHolder);
      try {


	         SOAPMessageContext soapMessageContext = SOAPMessageContextFactory.newInstance();
         soapMessageContext.setMessage(contextHolder.getSoapMessage());
         // Init properties from context before any chain starts SOAP message processing.
         ((WaspSOAPMessageContext)soapMessageContext).initProperties(messageProperties);
         // The first flag is true here and false on the output path; the second flag carries
         // isShort on the output path.
         WaspSOAPMessageContext responseContext = (WaspSOAPMessageContext)getRegistry()
            .dispatch(soapMessageContext, path, position, true, false, false);
         // No response context means there is nothing to return to the caller.
         if (responseContext == null)
         {
            return null;
         }
         else
         {
            return WaspContextHolder.create(Current.getCallContext(),
                  responseContext.getProperties(),
                  (WaspSOAPMessage)responseContext.getMessage());
         }
      } catch (Throwable t) {
         throw t;
      }

   }

   public WaspContextHolder handleOutput(WaspContextHolder contextHolder,
                                         Processing processing) throws RemoteException
   {
      return handleOutputInternal(contextHolder, false);
   }

   public WaspContextHolder handleShortOutput(WaspContextHolder contextHolder)
   {
      return handleOutputInternal(contextHolder, true);
   }

   /**
    * For a long output the dispatch result is discarded and null is returned; only a short output
    * wraps its response into a holder.
    */
   private final WaspContextHolder handleOutputInternal(WaspContextHolder contextHolder, boolean isShort)
   {
      Map messageProperties = contextHolder.getMessageProperties();
      applyToCurrentThread(contextHolder);
      try {
	      SOAPMessageContext soapMessageContext = SOAPMessageContextFactory.newInstance();
	      soapMessageContext.setMessage(contextHolder.getSoapMessage());
         //Init properties from context before any chain starts soap message processing
         ((WaspSOAPMessageContext)soapMessageContext).initProperties(messageProperties);
         WaspSOAPMessageContext responseContext = (WaspSOAPMessageContext)getRegistry()
            .dispatch(soapMessageContext, path, position, false, isShort, false);
         if (isShort) {
            if (responseContext == null) {
               return null;
            } else {
               return WaspContextHolder.create(Current.getCallContext(),
                     responseContext.getProperties(),
                     (WaspSOAPMessage)responseContext.getMessage());
            }
         } else {
            return null;
         }
      } catch (Throwable t) {
         throw t;
      }
   }

   public WaspContextHolder handleShortInput(WaspContextHolder invocationState)
   {
      // Logs an error and returns null instead of throwing.
      dbg.error("This method should be never called: handleShortInput()");
      return null;
   }

   public void oneWayAck(String correlationId)
   {
      dbg.error("This method should be never called: oneWayAck()");
   }


   /**
    * init must have run first, since serviceEndpointContext supplies the context data merged with
    * the holder's call-context data.
    */
   public synchronized void applyToCurrentThread(ContextHolder contextHolder) {
      CallContext callContext = new CallContextImpl(contextHolder.getCallContextData(),
                                                    serviceEndpointContext.getContextData());
      super.applyToCurrentThread(callContext, contextHolder.getMessageProperties());

      // Set the processing type and the service contexts for the current thread
      CurrentImpl.ThreadLocals threadLocals = getCurrent().getThreadLocals();
      // Sets the fixed processing-type code and this bookmark's endpoint and instance contexts on
      // the thread locals for the current thread.
      threadLocals.processingType = 2;
      threadLocals.serviceEndpointContext = serviceEndpointContext;
      threadLocals.serviceInstanceContext = serviceInstanceContext;
   }

   /**
    * The contexts are not written, so after readExternal they stay null until init is called.
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      out.writeObject(path);
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
   {
      super.readExternal(in);
      path = (String)in.readObject();
   }

   /**
    * Looks the registry up under the IRegistry name on every call and casts it to
    * ServiceManagerImpl for dispatch.
    */
   private final static ServiceManagerImpl getRegistry()
   {
      return (ServiceManagerImpl)Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
   }


}
