/*
 * Wires the load-balancing Handler into the handler chains and hands it the sequence stores and
 * registries it reads through this class's package-visible static fields. load only publishes this
 * module under CONTEXT_KEY, and init does the real work. init fills the static fields in a fixed
 * order, stopping at the first missing one, and only registers the handler once all four are
 * present. destroy clears the fields again, so Handler must not run after it.
 */
package com.ixretia.wasp.wsrm.lb;

import com.garnetor.wasp.InitialReferencesRegistrar;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.logging.Category;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.WaspHandlerInfo;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;
import org.ixretia.wasp.wsrm.store.InputSequenceStore;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.SequenceStore;

/**
 * Module registering the cluster load-balancing handler for persistent sequences.
 * 
 */
public class Module implements org.garnetor.wasp.Module {

	private static Category log = Category.getCategory(Module.class.getName());
	
	/**
	 * The key under which load publishes this module instance as an initial reference.
	 */
	public static final String CONTEXT_KEY = "com.ixretia.wasp.wrsm.lb.handler";
	
    /**
     * Input sequence store
     */
    static SequenceStore inputStore;

    /**
     * Output sequence store
     */
    static SequenceStore outputStore;

    /**
	 * Output sequence registry
	 */
    static IOutputSequenceRegistry outputRegistry;

    /**
	 * Input sequence registry
	 */
    static IInputSequenceRegistry inputRegistry;
    
    public void load(Configurable config) throws WaspInternalException {
    	
    	// record this module
    	InitialReferencesRegistrar.addInitialReference(CONTEXT_KEY, this);
    }
    
    /**
     * The stores are checked first, then the registries. Any that is missing logs an error and
     * returns, leaving the handler out of both chains while earlier fields stay set.
     */
    public void init() throws WaspInternalException {
    	
    	// get output sequence store
    	outputStore = (OutputSequenceStore) Context.getInstance(OutputSequenceStore.class);
    	if (outputStore == null) {
    	    log.error("Output persistent sequence store not found/loaded. Cluster handler will not work!");
    	    return;
    	}

    	// get input sequence store
    	inputStore = (InputSequenceStore) Context.getInstance(InputSequenceStore.class);
    	if (inputStore == null) {
    	    log.error("Input persistent sequence store not found/loaded. Cluster handler will not work!");
    	    return;
    	}
    	
    	// get the registry factory
    	RegistryFactory factory = RegistryFactory.getInstance();

    	// get input sequence registry
    	inputRegistry = (IInputSequenceRegistry) factory.getInputSequenceRegistry();
    	if (inputRegistry == null) {
    	    log.error("Input sequence registry not found/loaded. Cluster handler will not work!");
    	    return;
    	}

    	// get output sequence registry
    	outputRegistry = (IOutputSequenceRegistry) factory.getOutputSequenceRegistry();
    	if (outputRegistry == null) {
    	    log.error("Output sequence registry not found/loaded. Cluster handler will not work!");
    	    return;
    	}
    	
        // prepare the handler info - handler in context
        QName[] handlerHeaders = new QName[0];
        // One handler info object, with no understood headers, is registered in both the server
        // and the client chain.
        WaspHandlerInfo handlerIn = WaspHandlerInfo.create(Handler.class, handlerHeaders);
        // The same value serves as the mask in the register methods. A handler in the chain counts
        // as a match only if its direction shares at least one bit with this one.
        handlerIn.setDirection(15);
        
        HandlerRepository hr = (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");

    	// register the server side handler
        HandlerRepository.HandlerChainRepresentation serverChain = hr.getHandlerChain("DefaultServerHandlers");
    	// On the server the handler must precede the WSRM handler, so requests for sequences owned
    	// by another node are stopped first.
    	registerBeforeWsrmHandler(serverChain, handlerIn);

    	// register the client side handler
        HandlerRepository.HandlerChainRepresentation clientChain = hr.getHandlerChain("DefaultClientHandlers");
        // On the client the handler goes after the WSRM handler.
        registerAfterWsrmHandler(clientChain, handlerIn);
    }
    
    
    /* (non-Javadoc)
     * @see org.garnetor.wasp.Module#destroy()
     */
    public void destroy() {
        // remove reference to stores
        outputStore = null;
        // The stores and registries are nulled so the static fields keep no references after
        // shutdown.
        inputStore = null;
        
        // remove refs. to registries
        outputRegistry = null;
        inputRegistry = null;
    }
    
    /**
     * Scans from the end, so the last matching WSRM handler is the one used.
     */
    private static void registerAfterWsrmHandler(HandlerRepository.HandlerChainRepresentation chain, WaspHandlerInfo handler) {
        int direction = handler.getDirection();

        // try to find WSRM handler
        for (int i=chain.getHandlersCount()-1; i>=0; i--) {
        	if ((chain.getHandler(i).getDirection() & direction) != 0 &&
                chain.getHandler(i).getHandlerClass().equals(com.ixretia.wasp.wsrm.feb2005.Handler.class)) {
        		// Inserting at i+1 puts the handler directly after WSRM; for example, [A, WSRM, B]
        		// gives i=1 and becomes [A, WSRM, this, B].
        		chain.registerHandler(handler, i+1);
        		return;
        	}
        }

        // append the handler if not inserted
    	chain.registerHandler(handler);
    }

    /**
     * Scans from the start, so the first matching WSRM handler is the one used.
     */
    private static void registerBeforeWsrmHandler(HandlerRepository.HandlerChainRepresentation chain, WaspHandlerInfo handler) {
        int direction = handler.getDirection();

        // try to find WSRM handler
        for (int i=0; i<chain.getHandlersCount(); i++) {
        	if ((chain.getHandler(i).getDirection() & direction) != 0 &&
                chain.getHandler(i).getHandlerClass().equals(com.ixretia.wasp.wsrm.feb2005.Handler.class)) {
        		// Inserting at i pushes WSRM down one place; for example, [A, WSRM] gives i=1 and
        		// becomes [A, this, WSRM]. With no match, the handler goes to the head of the
        		// chain.
        		chain.registerHandler(handler, i);
        		return;
        	}
        }

        // prepend the handler if not inserted
        chain.registerHandler(handler, 0);
    }

}
