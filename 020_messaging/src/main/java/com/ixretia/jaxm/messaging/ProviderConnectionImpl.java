/*
 * Exposes a protocol repository and the XMLInvocationHelper client calls through both the SAAJ
 * SOAPConnection API and the WaspProviderConnection interface. Each method that takes an endpoint
 * builds a fresh ServiceClient, sets its service URL and delegates to the overload that takes a
 * ServiceClient. That overload calls XMLInvocationHelper and rewraps RemoteException and
 * XMLInvocationException as JAXMException. Asynchronous work is split in two: begin methods return
 * an AsyncConversation, and end methods take it back to finish the send or fetch the reply.
 */
package com.ixretia.jaxm.messaging;

import com.garnetor.debug.Category;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.messaging.Endpoint;
import javax.xml.messaging.JAXMException;
import javax.xml.messaging.ProviderMetaData;
import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.ProtocolRepository;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.client.XMLInvocationException;
import org.ixretia.wasp.client.XMLInvocationHelper;
import org.ixretia.wasp.messaging.WaspProviderConnection;
import org.ixretia.wasp.webservice.ServiceClient;

public class ProviderConnectionImpl extends SOAPConnection implements WaspProviderConnection {

    private static final Category log = Category.getCategory("com.ixretia.jaxm.messaging.ProviderConnectionImpl");

    /**
     * Looked up once in the constructor; it supplies the profile names for the metadata and
     * creates the message factories.
     */
    private ProtocolRepository repository;
    private ProviderMetaDataImpl metadata;

    public ProviderConnectionImpl() throws JAXMException {
        // The instance registered under this name must be a ProtocolRepository, or the cast throws
        // ClassCastException before any metadata exists.
        repository = (ProtocolRepository) Context.getInstance("org.garnetor.wasp.ProtocolRepository");
        // The protocol names are copied into a new array here, so the metadata lists only the
        // protocols known when this connection was built.
        metadata = new ProviderMetaDataImpl((String[]) repository.getProtocolNames().toArray(new String[0]));
    }

    public ProviderMetaData getMetaData() throws JAXMException {
        return metadata;
    }

    public MessageFactory createMessageFactory(String profile) throws JAXMException {
        try {
            // The profile string is passed through unchanged, and a SOAPException is rewrapped so
            // callers only need to handle JAXMException.
            return repository.createMessageFactory(profile);
        } catch (SOAPException ex) {
            throw new JAXMException(ex);
        }
    }

    public void send(SOAPMessage message) throws JAXMException {
        // This always fails: a bare message names no destination, so callers must use an overload
        // that takes an endpoint or a ServiceClient.
        throw new JAXMException("Ixretia Server provider connection isn't able to send a message to unknown endpoint. Please use WaspProviderConnection or SOAPConnection instead.");

    }

    public void send(SOAPMessage message, String endpoint) throws JAXMException {
        // A new ServiceClient is made for each send, so no client settings carry over from one
        // call to the next.
        ServiceClient serviceClient = ServiceClient.create();
        serviceClient.setServiceURL(endpoint);
        this.send(message, serviceClient);
    }


    public void send(SOAPMessage message, ServiceClient serviceClient) throws JAXMException {
        try {
            // A one-way send that returns no reply message.
            XMLInvocationHelper.send(message, serviceClient);
        } catch (RemoteException ex) {
            throw new JAXMException(ex);
        }
    }

    public AsyncConversation beginSend(SOAPMessage soapMessage, String endpoint) throws JAXMException {
        ServiceClient serviceClient = ServiceClient.create();
        serviceClient.setServiceURL(endpoint);
        return beginSend(soapMessage, serviceClient);
    }

    public AsyncConversation beginSend(SOAPMessage soapMessage, ServiceClient serviceClient) throws JAXMException {
        try {
            // Returns at once with a conversation handle, which endSend later takes to complete
            // the send.
            return XMLInvocationHelper.beginSend(soapMessage, serviceClient);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        }
    }

    public void endSend(AsyncConversation asyncConversation) throws JAXMException {
        try {
            XMLInvocationHelper.endSend(asyncConversation);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        }
    }

    public void endSend(AsyncConversation asyncConversation, ServiceClient serviceClient) throws JAXMException {
        try {
            XMLInvocationHelper.endSend(asyncConversation, serviceClient);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        }
    }

    public SOAPMessage call(SOAPMessage msg, Object to) throws SOAPException {

        ServiceClient serviceClient = ServiceClient.create();

        // URLEndpoint must be tested before Endpoint because it is a subclass; otherwise its
        // getURL value would never be used. A plain Endpoint falls back to toString. A null target
        // matches no branch, so to.getClass() throws NullPointerException.
        if (to instanceof String) {
            serviceClient.setServiceURL((String) to);
        } else if (to instanceof URL) {
            serviceClient.setServiceURL(((URL) to).toExternalForm());
        } else if (to instanceof URLEndpoint) {
            serviceClient.setServiceURL(((URLEndpoint) to).getURL());
        } else if (to instanceof Endpoint) {
            serviceClient.setServiceURL(to.toString());
        } else {
            throw new SOAPException("Bad endpoint type '" + to.getClass() + "'");
        }

        return call(msg, serviceClient);
    }

    public SOAPMessage call(SOAPMessage soapMessage, String endpoint) throws JAXMException {
        ServiceClient serviceClient = ServiceClient.create();
        serviceClient.setServiceURL(endpoint);

        return call(soapMessage, serviceClient);
    }

    public SOAPMessage call(SOAPMessage soapMessage, ServiceClient serviceClient) throws JAXMException {
        try {
            return XMLInvocationHelper.call(soapMessage, serviceClient, true);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        } catch (XMLInvocationException e) {
            throw new JAXMException(e);
        }
    }

    /**
     * Unlike the send and call overloads, this builds its ServiceClient inline instead of
     * delegating, but the helper call and the exception wrapping match the overload below.
     */
    public AsyncConversation beginCall(SOAPMessage soapMessage, String endpoint) throws JAXMException {
        ServiceClient serviceClient = ServiceClient.create();
        serviceClient.setServiceURL(endpoint);
        try {
            return XMLInvocationHelper.beginCall(soapMessage, serviceClient, true);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        } catch (XMLInvocationException e) {
            throw new JAXMException(e);
        }
    }

    public AsyncConversation beginCall(SOAPMessage soapMessage, ServiceClient serviceClient) throws JAXMException {
        try {
            return XMLInvocationHelper.beginCall(soapMessage, serviceClient, true);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        } catch (XMLInvocationException e) {
            throw new JAXMException(e);
        }
    }

    public SOAPMessage endCall(AsyncConversation asyncConversation) throws JAXMException {
        try {
            // Finishes a conversation started by beginCall and returns the reply message.
            return XMLInvocationHelper.endCall(asyncConversation, true);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        } catch (XMLInvocationException e) {
            throw new JAXMException(e);
        }
    }

    public SOAPMessage endCall(AsyncConversation asyncConversation, ServiceClient serviceClient) throws JAXMException {
        try {
            return XMLInvocationHelper.endCall(asyncConversation, serviceClient, true);
        } catch (RemoteException e) {
            throw new JAXMException(e);
        } catch (XMLInvocationException e) {
            throw new JAXMException(e);
        }
    }

    /**
     * The connection holds nothing that needs releasing, so close changes no state.
     */
    public synchronized void close() throws JAXMException {
        // nothing to clean right now
    }

}
