package com.ixretia.wasp.security.ws.provider;

import com.ixretia.wasp.security.ws.impl.WSSecurityImpl;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.security.ws.conf.WSSEGlobalConf;

/**
 * The transport interceptor of the WS-Security provider: the messages of a connection (server
 * or client side) pass through WS-Security, the received one being decrypted and verified before
 * it is read, the one sent being secured as its configuration asks when it is closed.
 */
public class WSSecurityInterceptor implements TransportInterceptor {

    private WSSecurityImpl wsSecurity;

    public WSSecurityInterceptor(WSSEGlobalConf globalConf) {
        wsSecurity = new WSSecurityImpl();
        wsSecurity.setGlobalConfiguration(globalConf);
    }

    public void load(Configurable config) {
    }

    public void destroy() {
    }

    public void intercept(Connection connection, InterceptorChain chain, int position)
        throws IOException, StopProcessingException {
        wsSecurity.init();
        InputMessage in = connection.getInputMessage();
        if (in != null && !(in instanceof WSSecurityInputMessage)) {
            connection.setInputMessage(new WSSecurityInputMessage(in, wsSecurity));
        }
        OutputMessage out = connection.getOutputMessage();
        if (out != null && !(out instanceof WSSecurityOutputMessage)) {
            connection.setOutputMessage(new WSSecurityOutputMessage(out, wsSecurity));
        }
    }
}
