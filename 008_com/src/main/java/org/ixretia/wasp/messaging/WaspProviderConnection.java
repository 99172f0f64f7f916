package org.ixretia.wasp.messaging;

import javax.xml.messaging.JAXMException;
import javax.xml.messaging.ProviderConnection;
import javax.xml.soap.SOAPMessage;

import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * The product's provider connection: messages go to an endpoint URL or through a service client,
 * one-way (send) or with a response (call), synchronously or asynchronously.
 */
public interface WaspProviderConnection extends ProviderConnection {

    /**
     * The profile that selects the runtime's default protocol in createMessageFactory.
     */
    public static final String MESSAGE_FACTORY_DEFAULT = null;

    /**
     * Sends the message one-way to the endpoint URL.
     */
    public void send(SOAPMessage message, String endpoint) throws JAXMException;

    /**
     * Sends the message one-way through the client.
     */
    public void send(SOAPMessage message, ServiceClient serviceClient) throws JAXMException;

    /**
     * Starts sending the message one-way to the endpoint URL.
     */
    public AsyncConversation beginSend(SOAPMessage soapMessage, String endpoint) throws JAXMException;

    /**
     * Starts sending the message one-way through the client.
     */
    public AsyncConversation beginSend(SOAPMessage soapMessage, ServiceClient serviceClient) throws JAXMException;

    /**
     * Ends an asynchronous send.
     */
    public void endSend(AsyncConversation asyncConversation) throws JAXMException;

    /**
     * Ends an asynchronous send made through the client.
     */
    public void endSend(AsyncConversation asyncConversation, ServiceClient serviceClient) throws JAXMException;

    /**
     * Sends the message to the endpoint URL and returns the response.
     */
    public SOAPMessage call(SOAPMessage soapMessage, String endpoint) throws JAXMException;

    /**
     * Sends the message through the client and returns the response.
     */
    public SOAPMessage call(SOAPMessage soapMessage, ServiceClient serviceClient) throws JAXMException;

    /**
     * Starts sending the message to the endpoint URL; endCall returns the response.
     */
    public AsyncConversation beginCall(SOAPMessage soapMessage, String endpoint) throws JAXMException;

    /**
     * Starts sending the message through the client; endCall returns the response.
     */
    public AsyncConversation beginCall(SOAPMessage soapMessage, ServiceClient serviceClient) throws JAXMException;

    /**
     * Returns the response of an asynchronous call.
     */
    public SOAPMessage endCall(AsyncConversation asyncConversation) throws JAXMException;

    /**
     * Returns the response of an asynchronous call made through the client.
     */
    public SOAPMessage endCall(AsyncConversation asyncConversation, ServiceClient serviceClient) throws JAXMException;
}
