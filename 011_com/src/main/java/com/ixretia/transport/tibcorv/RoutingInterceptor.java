package com.ixretia.transport.tibcorv;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;

/**
 * Interceptor of the asynchronous callback endpoints that receive replies over Rendezvous. A
 * reply arrives on the callback's inbox without a reply subject of its own, so it must not be
 * answered: its connection carries no output message.
 */
public class RoutingInterceptor implements TransportInterceptor {

    public void load(Configurable config) {
    }

    public void destroy() {
    }

    public void intercept(Connection connection, InterceptorChain chain, int position) throws IOException {
        if (connection instanceof TibcoConnection) {
            connection.setOutputMessage(null);
        }
    }
}
