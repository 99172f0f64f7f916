package com.garnetor.wasp.interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.interceptor.Interceptor;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.garnetor.wasp.interceptor.TransportInterceptorChain;

/**
 * A chain of transport interceptors. Entries hold interceptor names, resolved through the
 * interceptor repository when the chain runs. An entry's direction limits what its interceptor
 * may change: without the incoming bit (1) the input message is restored after the call,
 * without the outgoing bit (2) the output message is.
 *
 * All methods synchronize on the chain, so readers may lock it to take a consistent snapshot.
 */
public class TransportInterceptorChainImpl implements TransportInterceptorChain {
    private final String name;

    /**
     * Entry objects, in chain order.
     */
    private final List entries = new ArrayList();

    private static class Entry {
        final String name;
        final int direction;

        Entry(String name, int direction) {
            this.name = name;
            this.direction = direction;
        }
    }

    /**
     * Creates an empty chain.
     *
     * @param name the ID the chain is registered under
     */
    public TransportInterceptorChainImpl(String name) {
        this.name = name;
    }

    public synchronized void add(String name, int direction) {
        entries.add(new Entry(name, direction));
    }

    public synchronized void add(String name, int position, int direction) {
        if (position < 0) {
            throw new IndexOutOfBoundsException("Negative position " + position);
        }
        if (position >= entries.size()) {
            entries.add(new Entry(name, direction));
        } else {
            entries.add(position, new Entry(name, direction));
        }
    }

    public Interceptor get(int position) {
        String entryName = getName(position);
        InterceptorRepository repository = (InterceptorRepository) Context
            .getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
        return repository.getInterceptor(entryName);
    }

    public synchronized String getName(int position) {
        return ((Entry) entries.get(position)).name;
    }

    public synchronized int getDirection(int position) {
        return ((Entry) entries.get(position)).direction;
    }

    public synchronized void remove(int position) {
        entries.remove(position);
    }

    public synchronized int size() {
        return entries.size();
    }

    public String toString() {
        return "TransportInterceptorChain " + name + " " + entries.size() + " entries";
    }

    /**
     * Runs the transport interceptors of the chain in order. An interceptor that removes its own
     * entry while running does not make the next one be skipped. Entries whose name has no
     * registered interceptor, or whose interceptor is not a transport interceptor, are passed
     * over.
     */
    public void intercept(Connection connection) throws IOException, StopProcessingException {
        int position = 0;
        while (true) {
            Interceptor interceptor;
            int direction;
            int sizeBefore;
            synchronized (this) {
                sizeBefore = entries.size();
                if (position >= sizeBefore) {
                    return;
                }
                direction = ((Entry) entries.get(position)).direction;
            }
            interceptor = get(position);
            if (interceptor instanceof TransportInterceptor) {
                InputMessage input = connection.getInputMessage();
                OutputMessage output = connection.getOutputMessage();
                ((TransportInterceptor) interceptor).intercept(connection, this, position);
                if ((direction & 1) == 0) {
                    connection.setInputMessage(input);
                }
                if ((direction & 2) == 0) {
                    connection.setOutputMessage(output);
                }
            }
            if (size() >= sizeBefore) {
                position++;
            }
        }
    }
}
