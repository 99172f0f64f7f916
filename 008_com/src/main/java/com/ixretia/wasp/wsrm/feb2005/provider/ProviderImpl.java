package com.ixretia.wasp.wsrm.feb2005.provider;

import com.garnetor.wasp.routing.WSRoutingHandler;
import com.ixretia.wasp.wsrm.feb2005.Handler;
import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.feb2005.msgstore.DestinationMessageStore;
import com.ixretia.wasp.wsrm.feb2005.msgstore.SourceMessageStore;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.SequenceTerminatedFault;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.UnknownSequenceFault;
import com.ixretia.wasp.wsrm.feb2005.threadpool.LeaderFollowerThreadPool;
import com.ixretia.wsaddressing.WSAddressingHandler;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.garnetor.wasp.Context;
import org.ixretia.logging.Category;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.WaspHandlerInfo;
import org.ixretia.wasp.policy.DefaultDomainExpression;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.policy.PolicyManager;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.transaction.Checker;
import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.transaction.Worker;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * com.ixretia.wasp.wsrm.feb2005.provider.Provider implementation.
 * Implements all necessary methods to talk to the WS-RM engine
 * in order to implement WS-ReliableMessaging specification.
 * It also registers the handler to engine.
 *
 */
public class ProviderImpl implements Provider
{
   private Handler handler = new Handler();
   /**
    * These are the header names the handler is registered to understand, all in the February 2005
    * WS-ReliableMessaging namespace.
    */
   private static final QName[] handlerHeaders = new QName[] {
      new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "Sequence"),
      new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "SequenceAcknowledgement"),
      new QName("http://schemas.xmlsoap.org/ws/2005/02/rm", "AckRequested")
   };
   private final WaspHandlerInfo handlerInfo = WaspHandlerInfo.create(handler, handlerHeaders);

   /** Threads which will send messages to destinations */
   private LeaderFollowerThreadPool sourcePool;
   /** Threads which will deliver received messages */
   private LeaderFollowerThreadPool destinationPool;

   public static final MessageFactory messageFactory = new MessageFactoryImpl();
   /** Is this provider destroyed? */
   private boolean destroyed;

   private static Category log = Category.getCategory("com.ixretia.wasp.wsrm.feb2005.provider.ProviderImpl");

   /**
    * <p>
    * Register handler on the handler repository, create sender pools.
    * </p>
    *
    * @param sourceMessageStore Sends messages to destinations.
    * @param destinationMessageStore Delivers received messages.
    */
   public void init(SourceMessageStore sourceMessageStore, DestinationMessageStore destinationMessageStore)
   {
      HandlerRepository hr = (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");

      HandlerRepository.HandlerChainRepresentation clientChain = hr.getHandlerChain("DefaultClientHandlers");
      HandlerRepository.HandlerChainRepresentation serverChain = hr.getHandlerChain("DefaultServerHandlers");

         // On the client chain the handler goes before addressing and routing. On the server chain
         // it goes after them.
         registerBeforeAddressing(clientChain, handlerInfo);
         registerAfterAddressing(serverChain, handlerInfo);

      // The pools are assigned under the same lock that destroy uses, so destroy sees either both
      // pools or neither.
      synchronized (this) {
         sourcePool = new LeaderFollowerThreadPool(new Sender(sourceMessageStore), "SourceSender", 3, 200);
         destinationPool = new LeaderFollowerThreadPool(
            new Sender(destinationMessageStore), "DestinationDeliverer", 10, 200);
      }
   }

   /**
    * <p>
    * Cleanup and stop sender threads pools.
    * </p>
    */
   public void destroy()
   {
      // After this, destroyed stays true. Every callback below then returns early, and
      // getMessageState returns null, so its callers must handle null.
      synchronized (this) {
         if (sourcePool != null) {
            sourcePool.stop();
            sourcePool = null;
         }
         if (destinationPool != null) {
            destinationPool.stop();
            destinationPool = null;
         }
         destroyed = true;
      }
   }

   /**
    * <p>
    * Called after a new sequence is opened.
    * Registers sequence to inactivity timeout queue. Sets it up according to policy.
    * </p>
    *
    * @param sequence newly opened sequence.
    *
    * @throws SequenceException Policy cannot be applied or persistence error occurs.
    */
   public void onCreate(IOneWaySequence sequence) throws SequenceException {
      synchronized (this) {
         if (destroyed) {
            return;
         }
      }
      // A fresh Policy is built from the current effective policy for each new sequence. Later
      // policy changes affect only sequences created afterwards.
      Policy policy = new Policy();
      EffectivePolicy effectivePolicy = PolicyManager.getEffectivePolicy(new DefaultDomainExpression());

      try {
          Policy.setupPolicy(policy, effectivePolicy);
      } catch (PolicyException e) {
          // The policy error is wrapped together with the sequence it was being applied to.
          throw new SequenceException(e, sequence);
      }

      // The key passed is the negated deadline. With a one-day timeout and a current time of
      // 1,000,000 ms, it is -(86,400,000 + 1,000,000) = -87,400,000.
      Module.getInactivityTimeoutQueue().insert(sequence,
         - policy.inactivityTimeout - System.currentTimeMillis());
   }

   /**
    * <p>
    * Marks the stored messages of a broken sequence as expired.
    * </p>
    *
    * @param sequenceId Id of the sequence.
    * @param isOutput whether the sequence is an output one.
    *
    * @throws SequenceException Persistence error occurs.
    */
   public void onBroken(String sequenceId, boolean isOutput) throws SequenceException {
      synchronized (this) {
         if (destroyed) {
            return;
         }
      }
      if (isOutput) {
         Module.getSourceMessageStore().expired(sequenceId);
      } else {
         Module.getDestinationMessageStore().expired(sequenceId);
      }
   }

   /**
    *
    * <p>
    * Returns the state of message.
    * </p>
    *
    * @param sequence on which sequence the message was sent/delivered.
    * @param messageNumber number of the message
    *
    * @return state of message.
    *
    * @throws SequenceException Persistence error occurs.
    * @throws ResourceOperationException Persistence error occurs.
    * @throws CompletionException Persistence error occurs.
    */
   public OneWaySequence.MessageState getMessageState(IOneWaySequence sequence, long messageNumber)
      throws ResourceOperationException, SequenceException, CompletionException
   {
      synchronized (this) {
         if (destroyed) {
            return null;
         }
      }
      if (sequence.isOutput()) {
         return Module.getSourceMessageStore().getMessageState(sequence, messageNumber);
      } else {
         return Module.getDestinationMessageStore().getMessageState(sequence, messageNumber);
      }
   }

   /**
    * <p>
    * Notify message stores that sequence to be blocked
    * if there are already unconfirmed messages
    * and new message/message received so no send or deliver of other
    * messages will happen as long as this sequence is blocked.
    * To be unblocked call this method with block set to false.
    * </p>
    *
    * @param sequence To be blocked.
    */
   public void blockSequence(IOneWaySequence sequence, boolean block) throws SequenceException {
      synchronized (this) {
         if (destroyed) {
            return;
         }
      }

      // A null sequence is ignored silently rather than rejected.
      if (sequence == null) {
         return;
      }

      if (sequence.isOutput()) {
         Module.getSourceMessageStore().setBlocked(sequence, block);
      } else {
         Module.getDestinationMessageStore().setBlocked(sequence, block);
      }
   }

   /* Marks the confirmed message as delivered. */
   public void onMessageConfirmation(IOneWaySequence sequence, long messageNumber)
      throws ResourceOperationException, SequenceException {
      synchronized (this) {
         if (destroyed) {
            return;
         }
      }

      Destination.delivered(sequence, messageNumber);
   }

   public final Message handleOutput(final SourceMessage message, final IOutputSequence sequence) throws RemoteException {
       return Source.send(message, sequence);
   }

   public final Message handleInput(final DestinationMessage request) {
       return Destination.deliver(request);
   }

    public final Message handleFault(final FaultMessage faultMessage, final Invocation invocation) {
        final String sequenceId = faultMessage.getSequenceId();
        final String wireId = faultMessage.getWireId();
        final Fault fault = faultMessage.getFault();
        final boolean isOutput = fault.isOutput();
        final ContextHolder contextHolder = faultMessage.getContextHolder();
        try {
            // The sequence is looked up by wire id in the registry of the fault's direction. The
            // sequence id is used only in the fault text.
            final IOneWaySequence sequence = isOutput
                ? (IOneWaySequence) Module.getOutputRegistry().getSequenceFromWireId(wireId)
                : Module.getInputRegistry().getSequenceFromWireId(wireId);
            if (sequence != null) {
                // A SequenceTerminatedFault is sent to the peer before aborting. It is skipped
                // when the received fault is already a terminated or unknown-sequence fault, so
                // that fault is not answered with another termination fault.
                if (!(fault instanceof SequenceTerminatedFault)
                    && !(fault instanceof UnknownSequenceFault)) {
                    invocation.sendFault(
                        messageFactory.createFaultMessage(
                            new SequenceTerminatedFault(
                                wireId,
                                isOutput,
                                "A fault ("
                                + fault.getMessage()
                                + ")\nhas been received, the sequence is being terminated! Sequence: "
                                + sequenceId),
                            contextHolder,
                            invocation.getMessageFactory()));
                }
                Template.invoke(
                    sequence,
                    new Checker() {
                        // The fault is delivered and the sequence aborted only while the sequence
                        // has not expired.
                        public boolean check() throws Exception {
                            return !sequence.isExpired();
                        }
                    },
                    new Worker() {
                        public Object work() throws Exception {
                            invocation.deliverFault(messageFactory.createFaultMessage(fault,
                                contextHolder, invocation.getMessageFactory()));
                            sequence.abort(fault.getMessage());
                            return null;
                        }
                    },
                    null);
                // A null return from this method means either that no sequence matched or that
                // aborting failed; both cases are only logged.
                return invocation.readResponse(contextHolder);
            }
            else {
                log.warn("The " + (isOutput ? "out" : "in") + "put sequence " + wireId
                    + " is unknown, cannot be aborted!!");
            }
        }
        catch (Exception e) {
            log.warn("The " + (isOutput ? "out" : "in") + "put sequence " + wireId
                + " cannot be aborted!!", e);
        }
        return null;
    }

    public static final class MessageType {
        private int type;
        public Fault fault;

        public MessageType(final Fault fault, final int type) {
            this.fault = fault;
            this.type = type;
        }

        public Fault getFault() {
            return fault;
        }

        public int getType() {
            return type;
        }
    }

   /**
    * These are plain codes compared by equality, not bit flags. WSRM_PROTOCOL_MESSAGE is never
    * produced by getMessageType.
    */
   public static final int NO_WSRM = 0;
   public static final int FAULT = 1;
   public static final int WSRM_FAULT = 2;
   public static final int WSRM = 3;
   public static final int WSRM_APP_FAULT = 4;
   public static final int WSRM_PROTOCOL_MESSAGE = 5;

   /**
    * The order matters. A fault carrying WS-RM headers is an application fault and is not parsed
    * as an RM fault. A fault that cannot be deserialized as an RM fault is a plain FAULT. Only
    * WSRM_FAULT carries a non-null fault.
    */
   public static final MessageType getMessageType(final WaspInternalSOAPMessage message) throws SOAPException {
      if (message.hasFault(null)) {
         if (DestinationMessage.isWsrm(message)) {
            return new MessageType(null, WSRM_APP_FAULT);
         }

         try {
            final Fault fault = Fault.deserialize(message);
            return new MessageType(fault, WSRM_FAULT);
         } catch (SOAPException e) {
            return new MessageType(null, FAULT);
         }
      }

      if (DestinationMessage.isWsrm(message)) {
         return new MessageType(null, WSRM);
      }

      return new MessageType(null, NO_WSRM);
   }

   /* register after the last addressing or routing handler */
   private static void registerAfterAddressing(HandlerRepository.HandlerChainRepresentation chain, WaspHandlerInfo handler) {
      int direction = handler.getDirection();
      // This scans from the end, so the handler lands right after the last addressing or routing
      // handler whose direction bits overlap. If there is no such handler, it is appended.
      for (int i = chain.getHandlersCount() - 1; i >= 0; i--) {
         if ((chain.getHandler(i).getDirection() & direction) != 0 &&
            (chain.getHandler(i).getHandlerClass().equals(WSAddressingHandler.class)
            || chain.getHandler(i).getHandlerClass().equals(WSRoutingHandler.class))) {
            chain.registerHandler(handler, i + 1);
            return;
         }
      }
      chain.registerHandler(handler);
   }

   /* register before the first addressing or routing handler */
   private static void registerBeforeAddressing(HandlerRepository.HandlerChainRepresentation chain, WaspHandlerInfo handler) {
      int direction = handler.getDirection();
      // This scans from the start and inserts at the first matching index, which shifts that
      // handler back. If there is no match, the handler goes to the front.
      for (int i = 0; i < chain.getHandlersCount(); i++) {
         if ((chain.getHandler(i).getDirection() & direction) != 0 &&
            (chain.getHandler(i).getHandlerClass().equals(WSAddressingHandler.class)
            || chain.getHandler(i).getHandlerClass().equals(WSRoutingHandler.class))) {
            chain.registerHandler(handler, i);
            return;
         }
      }
      chain.registerHandler(handler, 0);
   }

}
