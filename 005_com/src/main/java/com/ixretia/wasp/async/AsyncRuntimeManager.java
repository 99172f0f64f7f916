/*
 * Keeps a single manager that publishes asynchronous callback endpoints, starts and
 * reference-counts their server transports, and sends queued messages through a worker pool.
 * publishAsyncService and unpublishService update two endpoint maps and the transport counters,
 * and start the cleaning and timeout threads on first use. submitMsg raises activeJobs and hands
 * each message to the MessageQManager thread, which passes it to MsgSenders; a job is counted down
 * when a message with no async result finishes, or when a conversation leaves the ACTIVE state.
 * destroy stops the threads, waits up to about 20 seconds for activeJobs to reach zero,
 * unpublishes every service and saves the conversation registry.
 */
package com.ixretia.wasp.async;

import com.garnetor.debug.Category;
import com.garnetor.util.ThreadPool;
import com.garnetor.util.UUIDgen;
import com.ixretia.wasp.addressing.AddressingHeadersHelper;
import com.ixretia.wasp.async.config.AsyncConfigHelper;
import com.ixretia.wasp.client.XMLInvocationHelperImpl;
import com.ixretia.wasp.webservice.ServiceClientImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportStartException;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.client.XMLInvocationException;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * Singleton class that is responsible for managing the publishing and
 * unpublishing of services with ClientCallbackService instances. It creates
 * the service name based on reversible path. For one client at given time it
 * is always checked whether phisical transport is started and started if
 * necessary. It also handles sending messages using threadpool, response
 * checking and correlation id of a messages when an endpoint is published.
 */
public class AsyncRuntimeManager {
    private static final Category log = Category
            .getCategory("com.ixretia.wasp.async.AsyncRuntimeManager");

    /**
     * Shared by all instances; generateUniquePath appends its output to ASYNC_PREFIX.
     */
    private static UUIDgen uuidGen = new UUIDgen();

    /**
     * Prefix of generated callback paths, so a generated path looks like "/AsyncCallback_"
     * followed by a fresh UUID.
     */
    public static final String ASYNC_PREFIX = "/AsyncCallback_";

    /**
     * Set lazily by getInstance and set back to null by destroy, so a later getInstance builds a
     * fresh manager and reloads the registry.
     */
    private static AsyncRuntimeManager instance;

    /**
     * Used transport for given client notification.
     */
    private Map transportToServiceCount = new HashMap(5, 0.75f);;

    /**
     * Scheme such as "http" mapped to the transport that startTransport registered for it;
     * getTransportForScheme reads it under this object's monitor.
     */
    private Map schemeToTransport = new HashMap(3, 0.75f);


    /**
     * Map which contains relation from "reverse path" to AsyncEndpoint.
     */
    private Map reversePathToAsyncEndpoint = new HashMap(5, 0.75f);

    /**
     * Map which contains relation reverse from AsyncService to AsyncEndpoint.
     */
    private Map asyncServiceToAsyncEndpoint = new HashMap(5, 0.75f);

    /**
     * Persistent store of conversations by ID, filled by init and saved by destroy and on every
     * FINISHED state change.
     */
    private AsyncConversationRegistry asyncRegistry;

    /**
     * Count of messages and conversations still in progress, changed only under the singleton's
     * monitor; MessageQManager exits when it reaches zero and destroy waits on it.
     */
    private int activeJobs = 0;

    /**
     * Created on demand by initCheckingAndCleaningThread and cleared by the thread itself when it
     * exits, so a later submit starts a new one.
     */
    private MessageQManager messageQmgr;

    /**
     * One listener shared by every conversation; it counts down activeJobs or resumes a
     * conversation as its state changes.
     */
    private AsyncConversationListener asyncListener = new AsyncConversationListener();

    /**
     * Once true, submitMsg and incresseActiveJobs return without counting or queueing anything.
     */
    private boolean closing;

    /**
     * Started by the first publish that registers a transport; handed to each callback service in
     * startAsyncConversation.
     */
    private CleaningThread cleaningThread;

    /**
     * Started by the first publish of any kind and stopped only by destroy.
     */
    private TimeoutingThread timeoutingThread;

    /**
     * Looked up from Context when the manager is constructed; setupPolicy asks it for the
     * effective policy of a callback URL.
     */
    private IPolicyManager policyManager = (IPolicyManager) Context
            .getInstance("org.ixretia.wasp.policy.PolicyManager");

    /**
     * Processes messages that were not sent.
     */
    class MessageQManager extends Thread {

        /**
         * Worker pool that does the actual sending for each message taken from the queue.
         */
        private MsgSenders messageSenders;

        private MessageQueue messageQueue = new MessageQueue();

        /**
         * Set by close under this thread's monitor; run then waits for activeJobs to reach zero
         * before exiting.
         */
        private boolean stopping;

        public MessageQManager() {
            messageSenders = new MsgSenders();
        }

        /**
         * Stops the thread.
         */
        public void close() {
            // notifyAll wakes run from its wait so it sees the stop flag at once instead of
            // waiting for another message.
            synchronized (this) {
                stopping = true;
                this.notifyAll();
            }
        }

        /**
         * Writes this thread's message.
         * 
         * @param message
         *            The message holder.
         */
        public void addMessage(MessageQueue.MessageHolder message) {
            // Push and notify happen under the same monitor that run waits on, so a message added
            // just before run waits is not missed.
            synchronized (this) {
                messageQueue.push(message);
                this.notifyAll();
            }
        }

        /**
         * Runs this thread.
         */
        public void run() {
            // Loops until no jobs remain or close was called; each pass either hands one message
            // to the pool or checks whether it may exit.
            while (true) {
                synchronized (this) {
                    // Waits only while there is no work but jobs are still outstanding;
                    // decreaseAsyncWaiters, addMessage and close each notify this monitor to end
                    // the wait.
                    if (messageQueue.isEmpty() && activeJobs > 0 && !stopping) {
                        try {
                            wait();
                        } catch (InterruptedException ignore) {
                        }
                    }
                }
                if (!messageQueue.isEmpty()) {
                    MessageQueue.MessageHolder holder = messageQueue.pop();
                    messageSenders.job(holder);
                } else {
                    // Exit check runs under the manager's monitor, the same lock that guards
                    // activeJobs and messageQmgr, so initCheckingAndCleaningThread cannot hand out
                    // this thread while it is shutting down.
                    synchronized (AsyncRuntimeManager.this) {
                        if (activeJobs == 0 || stopping) {
                            // When stopping, polls every 50 ms until the pool's last jobs are
                            // counted down; the timed wait releases the manager's monitor so
                            // decreaseAsyncWaiters can run meanwhile.
                            while (stopping && activeJobs > 0) {
                                try {
                                    AsyncRuntimeManager.this.wait(50);
                                } catch (InterruptedException e) {
                                    // do nothing
                                }
                            }

                            // The pool is destroyed only after activeJobs reaches zero or, with no
                            // stop requested, when the queue is empty and no jobs are counted.
                            messageSenders.destroy();

                            // Clearing the field makes the next submitMsg start a new queue thread
                            // through initCheckingAndCleaningThread.
                            messageQmgr = null;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Pool that sends one queued message per job and routes the outcome to the conversation
     * waiting for it, if any.
     */
    class MsgSenders extends ThreadPool {

        public MsgSenders() {
            super("MsgSenders", 0, 10, false);
        }

        protected void handle(Object messageHolder) {
            MessageQueue.MessageHolder message = (MessageQueue.MessageHolder) messageHolder;

            // The async result travels as a message property; when it is absent the message is
            // sent fire-and-forget and its job is counted down here at the end.
            AsyncConversationImpl async = (AsyncConversationImpl) message.msg
                    .getProperty("runtime.invocation.async.asyncresult");

            // Gives the conversation the call context saved when the message was queued, before
            // any callback reaches it.
            if (async != null) {
                async.setCallContext(message.currentSaver.callContext);
            }

            SOAPMessage response = null;
            try {
                response = XMLInvocationHelperImpl.sendReceiveMsg(message);
            } catch (XMLInvocationException e) {
                // An I/O timeout wrapped in the invocation exception is reported as a timeout;
                // every other failure, checked or not, goes to onException.
                if (e.getException() instanceof InterruptedIOException) {
                    if (async != null) {
                        async.onTimeout();
                    }
                } else {
                    if (async != null) {
                        async.onException(e);
                    }
                }
            } catch (Throwable ex) {
                if (async != null) {
                    async.onException(ex);
                }
            }

            // A reply with no conversation waiting for it is released at once; with a conversation
            // it is passed on through onMessage.
            if (response != null) {
                if (async != null) {
                    async.onMessage(response);
                } else {
                    ((WaspSOAPMessage) response).release();
                }
            }

            // Jobs with a conversation are counted down later by AsyncConversationListener when
            // the conversation leaves ACTIVE, so only jobs without one are counted down here.
            if (async == null) {
                decreaseAsyncWaiters();
            }
        }
    }

    /**
     * Default constructor.
     */
    private AsyncRuntimeManager() {
    }

    /**
     * Called once by getInstance right after construction, so the registry is loaded before the
     * singleton is returned.
     */
    private void init() {
        closing = false;
        asyncRegistry = new AsyncConversationRegistry();
        asyncRegistry.load();
    }

    /**
     * Returns an instance of AsyncRuntimeManager.
     * 
     * @return An instance of AsyncRuntimeManager.
     */
    public synchronized static AsyncRuntimeManager getInstance() {
        // The class monitor makes creation and init happen once even when several threads call at
        // the same time.
        if (instance == null) {
            instance = new AsyncRuntimeManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Returns an instance of AsyncRuntimeManager.
     * @param create should be instance created if it does not exist 
     * @return An instance of AsyncRuntimeManager.
     */
    public synchronized static AsyncRuntimeManager getInstance(boolean create) {
        // With create false this returns the current instance or null, so callers such as shutdown
        // hooks can avoid building a manager.
        return (instance == null && create) ? getInstance() : instance;
    }

    /**
     * Creates async endpoint. If asyncPath is null it generates random name for this one.
     *  
     * @param asyncPath Path for ACTS. If null it generated randomly.
     * @param asyncService AsyncService instance
     * @return The created service endpoint. 
     */
    private ServiceEndpoint createAsyncEndpoint(String asyncPath, AsyncCallbackService asyncService) {
        // A caller-given path is reused as is; without one a new unique "/AsyncCallback_" path is
        // generated.
        String path = (asyncPath == null) ? generateUniquePath() : asyncPath;

        ServiceEndpoint asyncEndpoint;
        synchronized (reversePathToAsyncEndpoint) {
            asyncEndpoint = (ServiceEndpoint) reversePathToAsyncEndpoint.get(path);
        }

        // Only a path not yet in reversePathToAsyncEndpoint gets a new endpoint; otherwise the
        // already published endpoint is returned and published again.
        if (asyncEndpoint == null) {
            // create new
            asyncEndpoint = ServiceEndpoint.create(path, asyncService);
            ((ServiceEndpointImpl) asyncEndpoint).setType(1); 
        }
        return asyncEndpoint;
    }
    
    /**
     * Publishes an AsyncService with given path. If ACTS is already created it is reused.
     * 
     * @param asyncService
     *            The ClientCallback service.
     * @param serviceClient
     *            The ServiceClient.
     * @param path
     *            The address.
     * @param registerTransport
     *            reusable transport is registered
     * @return The Endpoint.
     * 
     */
    public ServiceEndpoint publishAsyncService(AsyncCallbackService asyncService,
            ServiceClient serviceClient, String path, boolean registerTransport)
            throws PublishException, LookupException, TransportStartException,
            MalformedURLException, WaspInternalException {
        // Marks the endpoint as an async callback and links it to its client, then copies the
        // client's context data so the endpoint shares the client's settings.
        ServiceEndpoint asyncEndpoint = createAsyncEndpoint(path, asyncService);
        Map contextData = asyncEndpoint.getContext().getContextData();
        contextData.put("serverbookmark.async.callback.service", Boolean.TRUE);
        contextData.put("async.client", serviceClient);
        contextData.putAll(serviceClient.getContext().getContextData());

        // Publication comes before postPublish, so the maps only ever hold endpoints that Registry
        // accepted.
        Registry.publish(asyncEndpoint);

        postPublish(asyncEndpoint, asyncService);

        // Transport and thread setup run under this object's monitor, the same lock
        // unpublishService uses, so counter changes are not interleaved.
        synchronized (this) {
            if (registerTransport) {
                // Scheme is the client's configured async transport or, when none is set, the
                // scheme of the client's service URL.
                String schema = getAsyncTransport(serviceClient);
                Transport transport = getTransportForScheme(schema);
                // A scheme with no registered transport is started here; a registered one just
                // gets one more service counted, for example 2 becoming 3.
                if (transport == null) {
                    startTransport(schema);
                } else {
                    increaseTransportCounter(transport);
                }

                // The cleaning thread is started only for publishes that register a transport, and
                // as a daemon so it does not keep the JVM alive.
                if (cleaningThread == null) {
                    cleaningThread = new CleaningThread();
                    cleaningThread.setName("CleaningThread");
                    cleaningThread.setDaemon(true);
                    cleaningThread.start();
                }
            }
            
            // The timeout thread is started for every first publish, whether or not a transport
            // was registered.
            if (timeoutingThread == null) {
                timeoutingThread = new TimeoutingThread();
                timeoutingThread.setName("TimeoutingThread");
                timeoutingThread.setDaemon(true);
                timeoutingThread.start();
            }
        }
        return asyncEndpoint;
    }

    /**
     * Order matters: closing is set first so no new jobs are counted, then threads are stopped,
     * outstanding jobs are awaited, services unpublished, and finally the singleton cleared and
     * the registry saved.
     */
    public void destroy() {
        if (instance == null) {
            return;
        }

        synchronized (instance) {
            closing = true;

            if (messageQmgr != null) {
                messageQmgr.close();
            }

            if(cleaningThread != null) {
                cleaningThread.close();
            }

            if(timeoutingThread != null) {
                timeoutingThread.close();
            }

            // Both Context.class and the instance monitor are held because each wait call needs
            // its own monitor; instance.wait releases the instance lock so decreaseAsyncWaiters
            // can count jobs down.
            synchronized (Context.class) {
                try {
                    long startTime = System.currentTimeMillis();
                    int i = 1;
                    // i starts at 1 and becomes 2 once 20000 ms have passed since startTime,
                    // ending the loop; for example, jobs still running after 20 s are abandoned
                    // and a warning is logged.
                    while (activeJobs > 0 && i < 2) { // wait max 20 s
                        long currentTime = System.currentTimeMillis();
                        Context.class.wait(50);
                        instance.wait(50);
                        if (currentTime - startTime >= (i * 20000)) {
                            i++;
                        }
                    }

                    if (activeJobs > 0) {
                        log.warn("Not all async conversations were finished.");
                    }
                } catch (InterruptedException e) {
                    log.warn("Destroy has been interrupted", e);
                }
            }
            // Unpublishing goes through each service's frontend so each service can tear itself
            // down.
            try {
               instance.unpublishAllServices();
            } catch (PublishException e) {
                e.printStackTrace();
            }
        }
        // Cleared before store, so a getInstance call from here on creates and loads a new
        // manager.
        instance = null;
        asyncRegistry.store();
    }

    /**
     * Setups the specified async.
     * 
     * @param async The AsyncConversation.
     */
    public void setup(AsyncConversationImpl async) throws LookupException {
        // Added before anything else so state changes during setup are already seen by the
        // listener.
        async.addPropertyChangeListener(asyncListener);

        ServiceClientImpl serviceClient = (ServiceClientImpl) async.getServiceClient();
        AsyncRuntimeManager instance = AsyncRuntimeManager.getInstance();

        // A client with an async transport set gets a published callback, addressing headers,
        // input policy and no connection timeout; otherwise the conversation's own timeout is used
        // as the connection timeout.
        boolean shouldStart = instance.shouldPublishAsyncEndpoint(serviceClient);
        if (shouldStart) {
            // A messageID already present in the output addressing headers is reused as the
            // correlation ID; otherwise null is passed on.
            String conversationID = instance.getSettedCorrId(serviceClient);
            conversationID = instance.startAsyncConversation(async, true, conversationID);
            instance.createAddressingHeaders(conversationID, serviceClient);
            instance.setupPolicy(serviceClient);
            instance.setConnectionTimeout(serviceClient, 0);
        } else {
            instance.setConnectionTimeout(serviceClient, async.getTimeout());
        }
    }

    /**
     * Counts a job without queueing a message; the matching decrease comes from the listener or
     * MsgSenders.
     */
    public void incresseActiveJobs() {
        if (closing) {
            return; // do nothing now we are closing
        }
        AsyncRuntimeManager instance = getInstance();
        synchronized (instance) {
            activeJobs++;
        }
    }

    /**
     * Counts the job before queueing, so the queue thread does not see zero jobs and exit while
     * this message is on its way.
     */
    public void submitMsg(MessageQueue.MessageHolder holder) {
        if (closing) {
            return; // do nothing now we are closing
        }

        AsyncRuntimeManager instance = getInstance();
        synchronized (instance) {
            activeJobs++;
        }
        MessageQManager waiter = instance.initCheckingAndCleaningThread();
        waiter.addMessage(holder);
    }

    /**
     * Requires a callback endpoint to be registered under se's path; the response is handed to
     * that endpoint's service together with its relatesTo correlation value.
     */
    public static void putResponseToQueue(String relatesTo, ServiceEndpoint se,
            InputMessage is) {
        AsyncRuntimeManager instance = AsyncRuntimeManager.getInstance();
        AsyncCallbackService service = instance.getAsyncCallbackService(se.getPath());
        service.onMessage(relatesTo, is);
    }

    /**
     * Notifies of any active sender.
     */
    private void decreaseAsyncWaiters() {
        // Notifies the queue thread so a run loop waiting for work or for shutdown rechecks
        // activeJobs at once.
        AsyncRuntimeManager instance = AsyncRuntimeManager.getInstance();
        synchronized (instance) {
            activeJobs--;

            if (messageQmgr != null) {
                synchronized (messageQmgr) {
                    messageQmgr.notify();
                }
            }
        }
    }

    /**
     * Sets the connection timeout unless one is already set.
     * 
     * @param serviceClient
     *            The ServiceClient.
     * @param timeout
     *            The timeout used as the connection timeout for the async
     *            conversation.
     */
    private void setConnectionTimeout(ServiceClient serviceClient, long timeout) {
        // Only the first value set wins; a timeout already in the call context is never replaced,
        // and the long timeout is narrowed to int.
        Map callCtxData = serviceClient.getCallContext().getContextData();
        Integer settimeout = (Integer) callCtxData.get("wasp.transport.connection.timeout");
        if (settimeout == null) {
            callCtxData.put("wasp.transport.connection.timeout", new Integer((int) timeout));
        }
    }

    /**
     * Checks whether need to publish AsyncCallbackService.
     * @param sc The ServiceClient.
     */
    private boolean shouldPublishAsyncEndpoint(ServiceClient sc) {
    	// The decision rests only on whether the client has an async transport configured.
    	if(sc.getAsyncTransport() != null) {
            return true;
    	}
    	return false;
    }
    
    /**
     * Creates default addressing headers for the ServiceClient.
     * @param convID The conversation ID.
     * @param serviceClient The ServiceClient.
     */
    private void createAddressingHeaders(String convID, ServiceClient serviceClient) throws LookupException {
        // To is the target service URL and from is the callback service URL, so replies are
        // addressed back to this client's callback endpoint.
        EndpointReference to = new EndpointReference(serviceClient.getServiceURL());
        String serviceURL = ((ServiceClientImpl)serviceClient).getAsyncService().getAsyncServiceURL();
        EndpointReference from = new EndpointReference(serviceURL);
        try {
        	// A SOAP failure while building the headers is rethrown as a LookupException.
        	AddressingHeadersHelper.createAndSetupOMIH(to, from, convID, serviceClient.getCallContext().getContextData());
        } catch(SOAPException e) {
        	throw new LookupException(e);
        }
    }
    
    /**
     * Gets the correlation ID if it is set in the output addressing headers.
     * @param serviceClient The ServiceClient.
     * @return the correlation ID if it is set in the output addressing headers.
     */
    final private String getSettedCorrId(ServiceClient serviceClient) {
    	// Reads the messageID field of the headers stored under "addressing.output", or null when
    	// none are set.
    	AddressingHeaders outHeaders = (AddressingHeaders) serviceClient.getCallContext().getContextData().get("addressing.output");
    	if(outHeaders != null) {
    		return outHeaders.messageID;
    	} else {
    		return null;
    	}
    }
    
    /**
     * Stores the effective policy for the callback URL as the input policy, so incoming callbacks
     * are checked against it.
     */
    private void setupPolicy(ServiceClient serviceClient) {
    	String serviceURL = ((ServiceClientImpl)serviceClient).getAsyncService().getAsyncServiceURL();    	
    	serviceClient.getCallContext().getContextData().put("policy.input", 
    			policyManager.getEffectivePolicy(new EndpointReference(serviceURL)));
    }

    /**
     * Registers the async conversation as a receiver of its callback service
     * and, if requested, sets up the service URL and transport for its
     * "reverse path".
     * 
     * @param async
     *            The async instance.
     * @param startTransport
     *            Whether the callback service for the reverse path is set up.
     * @param corrid
     *            The correlation ID, may be null.
     * @return The correlation ID of the conversation.
     */
    private String startAsyncConversation(AsyncConversationImpl async,
            boolean startTransport, String corrid) throws XMLInvocationException {
        try {
            ServiceClientImpl sc = (ServiceClientImpl)async.getServiceClient();
            AsyncCallbackService.Frontend asyncConfig = sc.getAsyncService();
            // Registers the conversation with the client's callback frontend, which returns the
            // correlation ID that this method returns.
            corrid = asyncConfig.addReceiver(async, corrid);

            // When true the callback service for the conversation's reverse path gets the cleaning
            // thread and its absolute URL, and the URL's scheme is stored on the conversation.
            if (startTransport) {
            	String reversePath = async.getReversePath();
                String serviceURL = getServiceURL(sc, reversePath);
                AsyncCallbackService asyncService = getAsyncCallbackService(reversePath);
                asyncService.setCleaningThread(cleaningThread);
                asyncService.setServiceURL(serviceURL);

                String scheme = AsyncRuntimeManager.getSchemeFromURL(serviceURL);
                async.setAsyncTransport(scheme);
            }
            return corrid;
        } catch (Exception e) {
            // Any failure, checked or not, leaves as an unchecked exception, so callers see no
            // checked exception from here.
            throw new RuntimeWrappedException(
                    "Unable to start async conversation.", e);
        }
    }

    /**
     * Creates and starts the queue thread at most once per run of it; the field is cleared by the
     * thread when it exits.
     */
    private MessageQManager initCheckingAndCleaningThread() {
        MessageQManager messageQmgr;
        synchronized (this) {
            if (this.messageQmgr == null) {
                this.messageQmgr = new MessageQManager();
                this.messageQmgr.setName("MessageQManager");
                this.messageQmgr.start();
            }
            messageQmgr = this.messageQmgr;
        }
        return messageQmgr;
    }
    
    /**
     * Actions for the post publish.
     * @param asyncEndpoint
     * @param asyncService
     */
    private void postPublish(ServiceEndpoint asyncEndpoint,
            AsyncCallbackService asyncService) {
        // Each map is guarded by its own monitor, and the two updates are separate, so a reader
        // can briefly see the endpoint in one map but not the other.
        synchronized (reversePathToAsyncEndpoint) {
            reversePathToAsyncEndpoint.put(asyncEndpoint.getPath(), asyncEndpoint);
        }
        synchronized (asyncServiceToAsyncEndpoint) {
            asyncServiceToAsyncEndpoint.put(asyncService, asyncEndpoint);
        }
    }

    /**
     * Called when a conversation goes back to ACTIVE; it registers the conversation again with a
     * null correlation ID and rebuilds its callback URL.
     */
    private void resumeAsyncConversation(AsyncConversationImpl async) {
        startAsyncConversation(async, true, null);
    }

    /**
     * Removes the service from both maps, unpublishes its endpoint and counts one service off its
     * transport, stopping the transport when the count drops to zero.
     */
    public void unpublishService(AsyncCallbackService service,
            ServiceClient serviceClient) throws PublishException {

        ServiceEndpoint asyncEndpoint;
        synchronized (asyncServiceToAsyncEndpoint) {
            asyncEndpoint = (ServiceEndpoint)asyncServiceToAsyncEndpoint.remove(service);
        }

        // unpublish service
        Registry.unpublish(asyncEndpoint);
        
        // The path key is taken from the removed endpoint, so both maps lose the same entry.
        synchronized (reversePathToAsyncEndpoint) {
            reversePathToAsyncEndpoint.remove(asyncEndpoint.getPath());
        }

        synchronized (this) {
            String serviceURL = service.getServiceURL();
            // A service that never got a URL was never counted against a transport, so there is
            // nothing to count down.
            if (serviceURL == null) {
                return;
            }

            String scheme = getSchemeFromURL(serviceURL);

            Transport transport = getTransportForScheme(scheme);

            if (transport != null) {

                Integer counter = (Integer) transportToServiceCount
                        .get(transport);
                if (counter != null) {
                    int newValue = counter.intValue() - 1;
                    // For example a count of 2 becomes 1 and the transport keeps running; a count
                    // of 1 becomes 0 and the transport is stopped and forgotten.
                    if (newValue > 0) {
                        transportToServiceCount.put(transport, new Integer(
                                newValue));
                    } else {
                        unregisterTransport(scheme, transport);
                    }
                }
            }
        }
    }

    public void unpublishAllServices() throws PublishException {
        synchronized (asyncServiceToAsyncEndpoint) {
            // Iterating over an array copy rather than the key set keeps the loop valid if the map
            // is modified during a call.
            AsyncCallbackService[] services = (AsyncCallbackService[]) asyncServiceToAsyncEndpoint
                    .keySet().toArray(new AsyncCallbackService[0]);
            for (int i = 0; i < services.length; i++) {
                AsyncCallbackService service = services[i];
                service.getFrontend().unpublishAsyncService();
            }
        }
    }

    /**
     * Increases the service counter of the given transport if it is counted.
     * @param transport The transport.
     */
    private void increaseTransportCounter(Transport transport) {

        // Only transports already in the map are counted; a transport that was never registered
        // has no entry and is left uncounted.
        Integer counter = (Integer) transportToServiceCount.get(transport);
        int newValue = 1; 
        if (counter != null) {
            newValue = counter.intValue() + newValue;
            transportToServiceCount.put(transport, new Integer(newValue));
        }
    }

    /**
     * Stops the transport and drops it from both maps under this object's monitor, so
     * getTransportForScheme stops returning it.
     */
    private void unregisterTransport(String scheme, Transport transport) {
        synchronized (this) {
            transport.stop();
            transportToServiceCount.remove(transport);
            schemeToTransport.remove(scheme);
        }
    }


    /**
     * A newly registered transport starts at 0; the startTransport call that registered it then
     * raises it to 1.
     */
    private void registerTransport(String scheme, Transport transport) {
        synchronized (this) {
            schemeToTransport.put(scheme, transport);
            registerTransportCounter(transport);
        }
    }
    
    private void registerTransportCounter(Transport transport) {
        transportToServiceCount.put(transport, new Integer(0));
    }


        
    /**
     * Falls back to the service URL's scheme when no async transport is configured for the client.
     */
    private String getAsyncTransport(ServiceClient serviceClient) throws LookupException {
        String transportScheme = serviceClient.getAsyncTransport();
        if(transportScheme == null) {
            transportScheme = getSchemeFromURL(serviceClient.getServiceURL());
        }
        
        return transportScheme;
    }

    /**
     * Starts the server transport for the given scheme. The transport is
     * registered only if no absolute path exists for the scheme yet.
     * @param transportScheme The transport scheme.
     */
    public void startTransport(String transportScheme) throws TransportStartException,
        MalformedURLException, WaspInternalException {

        // Both branches start the server, but only a scheme with no absolute path yet is
        // registered and counted, so unpublishService stops only transports started and registered
        // here.
        synchronized (this) {
            String serviceURL = Wasp.getAbsolutePath(transportScheme, "/");
            Transport transport;
            if (serviceURL == null) {
                transport = Wasp.startServer(transportScheme);
                registerTransport(transportScheme, transport);
            } else {
                transport = Wasp.startServer(transportScheme);
            }

            // For a transport registered just above this turns 0 into 1; for an unregistered one
            // it does nothing.
            increaseTransportCounter(transport);
        }
    }

    /**
     * Uses the same scheme choice as getAsyncTransport, then builds the absolute callback URL for
     * the given path.
     */
    private String getServiceURL(ServiceClient serviceClient, String servicePath)
    	throws LookupException, MalformedURLException {
    	
        String transportScheme = serviceClient.getAsyncTransport();
        if(transportScheme == null) {
            transportScheme = getSchemeFromURL(serviceClient.getServiceURL());
        }        
        return Wasp.getAbsolutePath(transportScheme, servicePath);
    }

    private Transport getTransportForScheme(String scheme) {
        Transport transport;
        synchronized (this) {
            transport = (Transport) schemeToTransport
                    .get(scheme);
        }
        return transport;
    }

    public static String getSchemeFromURL(String url) {
        return url.substring(0, url.indexOf(":"));
    }

    /**
     * Generates unique path for callback service.
     * 
     * @return The unique path.
     */
    private String generateUniquePath() {
        String path = null;

        // Generation and the check against existing paths run under the map's monitor, so a path
        // is never handed out while it is already in use.
        synchronized (this.reversePathToAsyncEndpoint) {
            do {
                path = ASYNC_PREFIX + uuidGen.uuidgen();     
            } while(path == null || this.reversePathToAsyncEndpoint.containsKey(path));
            
            return path;
        }
    }

    /**
     * Rebuilds saved conversations for an ID on a fresh copy of the given client, without
     * republishing callbacks; the returned array is empty when the ID is unknown.
     */
    public AsyncConversation[] load(String id, ServiceClient sc) {
        AsyncConversation[] conversations = asyncRegistry.getAsyncConversations(id);

        // One new client is shared by every conversation loaded here, with the original's WSDL
        // location copied over.
        ServiceClient newServiceClient = ServiceClient.create(sc);
        newServiceClient.setWSDLLocation(sc.getWSDLLocation());

        for (int i = 0; i < conversations.length; i++) {
            AsyncConversationImpl tempAsync = (AsyncConversationImpl) conversations[i];
            tempAsync.setServiceClient(newServiceClient);
            tempAsync.setCallContext(newServiceClient.getCallContext());
            tempAsync.addPropertyChangeListener(asyncListener);

            // Each conversation sets the shared client's async transport in turn, so after the
            // loop the client keeps the last conversation's value.
            newServiceClient.setAsyncTransport(tempAsync.getAsyncTransport());

            startAsyncConversation(tempAsync, false, null);
        }

        return conversations;
    }

    public void registerAsyncConversation(AsyncConversationImpl async) {
        asyncRegistry.addAsyncConversation(async);
    }

    /**
     * Returns null when no endpoint is published under the path; an error while getting the
     * implementation object is rethrown unchecked.
     */
    public AsyncCallbackService getAsyncCallbackService(String reversePath) {
    	AsyncCallbackService ret = null;
    	ServiceEndpoint asyncEndpoint = getAsyncServiceEndpoint(reversePath);
    	if(asyncEndpoint != null) {
    		try {
				ret = (AsyncCallbackService)asyncEndpoint.getServiceInstance().getImplementationObject();
			} catch (Exception ignore) {
                throw new RuntimeWrappedException("Exception while retrieving instance of an async endpoint", ignore);
			}
    	}
    	
    	return ret;
    }

    public ServiceEndpoint getAsyncServiceEndpoint(String reversePath) {
    	synchronized (reversePathToAsyncEndpoint) {
        	return (ServiceEndpoint)reversePathToAsyncEndpoint.get(reversePath);
        }
    }
    
    /**
     * Maps conversation IDs to sets of conversations and saves the whole map whenever a
     * conversation finishes.
     */
    private class AsyncConversationRegistry
            implements PropertyChangeListener {
        private Map asyncIDToAsyncConversations;

        AsyncConversationRegistry() {
            asyncIDToAsyncConversations = new HashMap(5, 0.75f);;
        }

        public void store() {
            AsyncConfigHelper.serialize(asyncIDToAsyncConversations);
        }

        /**
         * Replaces the empty map made by the constructor with the saved one.
         */
        public void load() {
            asyncIDToAsyncConversations = AsyncConfigHelper.deserialize();
        }

        public AsyncConversation[] getAsyncConversations(String id) {
            synchronized (asyncIDToAsyncConversations) {
                // An unknown ID yields an empty array rather than null.
                if (asyncIDToAsyncConversations.containsKey(id)) {
                    return (AsyncConversation[]) ((Set) asyncIDToAsyncConversations.get(id))
                            .toArray(new AsyncConversation[0]);
                } else {
                    return new AsyncConversation[0];
                }
            }
        }

        /**
         * Conversations with the same ID share one set, and a set holds each conversation once;
         * this registry then listens for its state changes.
         */
        public void addAsyncConversation(AsyncConversationImpl async) {
            synchronized (asyncIDToAsyncConversations) {
                HashSet asyncs = (HashSet) asyncIDToAsyncConversations.get(async
                        .getID());
                if (asyncs == null) {
                    asyncs = new HashSet();
                    asyncIDToAsyncConversations.put(async.getID(), asyncs);
                }
                asyncs.add(async);
            }
            async.addPropertyChangeListener(this);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if ("asyncconversation.state.prop".equals(evt.getPropertyName())) {
                // Saving on every FINISHED change keeps the stored registry up to date with
                // completed conversations.
                if (evt.getNewValue().equals(ConversationState.FINISHED)) {
                    store();
                }
            }
        }
    }

    /**
     * Any state other than ACTIVE counts one job off; a change back to ACTIVE resumes the
     * conversation instead.
     */
    private static class AsyncConversationListener
            implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            if ("asyncconversation.state.prop".equals(evt.getPropertyName())) {
                Object newState = evt.getNewValue();
                if (newState != ConversationState.ACTIVE) {
                    AsyncRuntimeManager.getInstance().decreaseAsyncWaiters();
                } else {
                    AsyncRuntimeManager.getInstance().resumeAsyncConversation(
                            (AsyncConversationImpl)evt.getSource());
                }
            }
        }
    }

    /**
     * Unpublishes every callback service once no refresh has arrived for a full wait period.
     */
    class CleaningThread extends Thread {
        int WAITTIME = 5000;
        boolean stopping = false;
        Object mutex = new Object();
        /**
         * Starts true so the first pass clears it and waits a full period before any unpublish.
         */
        boolean received = true;

        /**
         * Only sets the flag; the thread notices it at the top of its next loop, after the current
         * wait ends.
         */
        public void close() {
            synchronized (this) {
                stopping = true;
            }
        }

        /**
         * Waits until no refresh arrives within the wait time, then lets all
         * callback services unpublish themselves.
         */
        public void run() {
            while (true) {
                synchronized (this) {
                    if (stopping) {
                        return;
                    }
                }

                try {
                    synchronized (mutex) {
                        // Each refresh sets received and wakes the wait, which restarts the
                        // period; for example, refreshes at 3 s and 7 s push the unpublish to 12
                        // s, 5 s after the last one.
                        while (received) {
                            received = false;
                            mutex.wait(WAITTIME);
                        }
                        // Reset to true so the next round again waits a full period.
                        received = true;
                    }
                } catch (InterruptedException e) {
                }
                ;

                // Copies the keys under the map's monitor and unpublishes outside it, so services
                // can be removed from the map during the loop.
                ArrayList sevices = null;
                synchronized (asyncServiceToAsyncEndpoint) {
                    sevices = new ArrayList(asyncServiceToAsyncEndpoint
                            .keySet());
                }
                if (sevices != null) {
                    for (Iterator i = sevices.iterator(); i.hasNext();) {
                        AsyncCallbackService service = (AsyncCallbackService) i.next();
                        service.unpublishAsyncService();
                    }
                }
            }
        }

        /**
         * Called to report activity; it keeps the cleaning thread from unpublishing services
         * during the current period.
         */
        public synchronized void refresh() {
            synchronized (mutex) {
                received = true;
                mutex.notifyAll();
            }
        }
    }
    
    /**
     * Every 500 ms lets each published callback service handle its timed-out conversations.
     */
    class TimeoutingThread extends Thread {
        int WAITTIME = 500;
        private boolean stopping = false;
        Object mutex = new Object(); 

        public TimeoutingThread() {
         
        }        
        
        
        public void close() {
            synchronized (this) {
                stopping = true;
            }
        }

        /**
         * The stop flag is checked once per round, so close takes effect within about one 500 ms
         * wait.
         */
        public void run() {
            while (true) {
                synchronized (this) {
                    if (stopping) {
                        return;
                    }
                }

                // Iterates over a copy made under the map's monitor, so services can be published
                // or unpublished while timeouts are handled.
                ArrayList sevices = null;
                synchronized (asyncServiceToAsyncEndpoint) {
                    sevices = new ArrayList(asyncServiceToAsyncEndpoint.keySet());
                }
                if (sevices != null) {
                    for (Iterator i = sevices.iterator(); i.hasNext();) {
                        AsyncCallbackService service = (AsyncCallbackService) i.next();
                        service.manageTimeoutedAsyncConverstaions();
                    }
                }
                synchronized (mutex) {
                    try {
                        mutex.wait(WAITTIME);
                    } catch (InterruptedException e) { }
                }
            }
        }
    }
}
