/*
 * Runs incoming messages on a pool of worker threads. Each queued TibcoConnectionHolder first gets
 * its call context installed in the thread locals, then its handler processes the connection
 * through handlePost.
 */
package com.ixretia.transport.tibcorv;

import com.garnetor.util.ThreadPool;
import com.ixretia.wasp.webservice.CallContextImpl;
import com.ixretia.wasp.webservice.CurrentImpl;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.webservice.ICurrent;

public class TibcoPool extends ThreadPool {

    private CurrentImpl current;

    public TibcoPool(int minThreads, int maxThreads) {
	super("TibcoPool", minThreads, maxThreads, false);
	current = (CurrentImpl)Context.getInstance(ICurrent.class);
    }

    /**
     * Defines action handling a message.
     * 
     * @param object
     * a Tibco.TibcoConnectionHolder holding all needed data.
     */
    protected void handle(Object object) {

        Tibco.TibcoConnectionHolder holder = (Tibco.TibcoConnectionHolder)object;

        // set call context
	CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
        // Set before handlePost so the handler runs with the context data carried by this holder;
        // the field is overwritten for each message the thread handles.
        threadLocals.callContext = new CallContextImpl(holder.callContextData);

        // invoke recipient
        holder.handler.handlePost(holder.connection);
    }

}
