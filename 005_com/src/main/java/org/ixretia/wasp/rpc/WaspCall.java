package org.ixretia.wasp.rpc;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;

import org.ixretia.wasp.async.AsyncConversation;

/**
 * A JAX-RPC call that can also be invoked asynchronously and that is released after use.
 */
public interface WaspCall extends Call {

    /**
     * Sends the request of the call's operation and returns at once; endInvoke gets the result.
     */
    public AsyncConversation beginInvoke(Object[] inputParams) throws RemoteException;

    /**
     * Sends the request of the named operation and returns at once; endInvoke gets the result.
     */
    public AsyncConversation beginInvoke(QName operationName, Object[] inputParams) throws RemoteException;

    /**
     * Waits for the response of an asynchronous invocation and returns its result.
     */
    public Object endInvoke(AsyncConversation asyncResult) throws RemoteException;

    /**
     * Returns the output parameter values of a finished asynchronous invocation.
     */
    public List getOutputValues(AsyncConversation asyncResult) throws RemoteException;

    /**
     * Returns the output parameters, by name, of a finished asynchronous invocation.
     */
    public Map getOutputParams(AsyncConversation asyncResult) throws RemoteException;

    /**
     * Frees the call; it must not be used afterwards.
     */
    public void release();
}
