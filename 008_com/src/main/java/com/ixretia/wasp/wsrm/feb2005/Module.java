package com.ixretia.wasp.wsrm.feb2005;

import com.ixretia.wasp.wsrm.feb2005.msgstore.DestinationMessageStore;
import com.ixretia.wasp.wsrm.feb2005.msgstore.SourceMessageStore;
import com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.DestinationMessageStoreImpl;
import com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.SourceMessageStoreImpl;
import com.ixretia.wasp.wsrm.feb2005.provider.ProviderImpl;
import com.ixretia.wasp.wsrm.feb2005.sequence.DuplexSequenceRegistryImpl;
import com.ixretia.wasp.wsrm.feb2005.sequence.InputSequenceRegistryImpl;
import com.ixretia.wasp.wsrm.feb2005.sequence.OutputSequenceRegistryImpl;
import com.ixretia.wasp.wsrm.feb2005.sequence.SequenceQueueImpl;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.logging.Category;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointListener;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.ixretia.wasp.wsrm.store.InputSequenceStore;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.PersistentSequenceQueue;

/**
 * The WS-ReliableMessaging (February 2005) module: creates the message stores, the sequence
 * expiration and inactivity queues and the provider, which puts the WS-RM handler into the
 * default handler chains and starts the sender threads. The sequence registries come from the
 * registry factory module, the persistent stores from the persistent store module; both are
 * loaded before this module is initialized.
 */
public class Module implements org.garnetor.wasp.Module {

    private static final Category log = Category.getCategory(Module.class.getName());

    private static ProviderImpl provider;
    private static SourceMessageStore sourceMessageStore;
    private static DestinationMessageStore destinationMessageStore;
    private static SequenceQueueImpl sequenceExpirationQueue;
    private static SequenceQueueImpl inactivityTimeoutQueue;

    public void load(Configurable config) throws WaspInternalException {
    }

    public void init() throws WaspInternalException {
        if (Boolean.getBoolean("ssj.wsrm.tools.hack.bug")) {
            // set by the message store tool: it reads and changes the stores only, so nothing is
            // sent or delivered and the stored sequences stay for the server
            log.debug("WS-RM (feb2005) module not started for a tool");
            return;
        }
        sourceMessageStore = new SourceMessageStoreImpl(null);
        destinationMessageStore = new DestinationMessageStoreImpl(null);
        sequenceExpirationQueue = new SequenceQueueImpl("expiration");
        inactivityTimeoutQueue = new SequenceQueueImpl("inactivity");
        sequenceExpirationQueue.start();
        inactivityTimeoutQueue.start();
        provider = new ProviderImpl();
        provider.init(sourceMessageStore, destinationMessageStore);
        // a published service gets its stored sequences back (their messages unblocked)
        Registry.addListener((ServiceEndpointListener) getInputRegistry());
        Registry.addListener((ServiceEndpointListener) getOutputRegistry());
        // the services bound in the configuration were published (by the service manager's
        // module) before this module started: their stored sequences are loaded here, as the
        // listeners load those of a service published later
        ServiceEndpoint[] published = Registry.getServiceEndpoints();
        for (int i = 0; i < published.length; i++) {
            getInputRegistry().onPublishDone(published[i]);
            getOutputRegistry().onPublishDone(published[i]);
        }
        log.debug("WS-RM (feb2005) module initialized");
    }

    public void destroy() {
        if (provider != null) {
            // before the database goes: the services unpublished at the stop leave their sequences as stored
            Registry.removeListener((ServiceEndpointListener) getInputRegistry());
            Registry.removeListener((ServiceEndpointListener) getOutputRegistry());
            provider.destroy();
        }
        if (sequenceExpirationQueue != null) {
            sequenceExpirationQueue.interrupt();
        }
        if (inactivityTimeoutQueue != null) {
            inactivityTimeoutQueue.interrupt();
        }
    }

    public static ProviderImpl getProvider() {
        return provider;
    }

    public static SourceMessageStore getSourceMessageStore() {
        return sourceMessageStore;
    }

    public static DestinationMessageStore getDestinationMessageStore() {
        return destinationMessageStore;
    }

    public static SequenceQueueImpl getSequenceExpirationQueue() {
        return sequenceExpirationQueue;
    }

    public static SequenceQueueImpl getInactivityTimeoutQueue() {
        return inactivityTimeoutQueue;
    }

    /** The queue records of both queues, kept in the persistent store. */
    public static PersistentSequenceQueue getSequenceQueue() {
        return (PersistentSequenceQueue) Context.getInstance(PersistentSequenceQueue.class);
    }

    public static OutputSequenceStore getOutputSequenceStore() {
        return (OutputSequenceStore) Context.getInstance(OutputSequenceStore.class);
    }

    public static InputSequenceStore getInputSequenceStore() {
        return (InputSequenceStore) Context.getInstance(InputSequenceStore.class);
    }

    public static OutputSequenceRegistryImpl getOutputRegistry() {
        return (OutputSequenceRegistryImpl) RegistryFactory.getInstance().getOutputSequenceRegistry();
    }

    public static InputSequenceRegistryImpl getInputRegistry() {
        return (InputSequenceRegistryImpl) RegistryFactory.getInstance().getInputSequenceRegistry();
    }

    public static DuplexSequenceRegistryImpl getDuplexRegistry() {
        return (DuplexSequenceRegistryImpl) RegistryFactory.getInstance().getDuplexSequenceRegistry();
    }
}
