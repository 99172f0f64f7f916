/*
 * Tracks an outbound reliable-messaging sequence: how many messages have been sent (currentLength)
 * and, once it is fixed, the sequence's total length. Length and counter writes run through the
 * inherited invocationTemplate, and reads take the sequence lock. When setLength or finish makes
 * the length equal the sent count on a client, a LastMessage is sent asynchronously over a new
 * provider connection, and that send raises the length by one. begin and rollback snapshot and
 * restore the counter alongside the superclass transaction state, and getSequenceData exports the
 * counter for storage.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.ixretia.wasp.wsrm.feb2005.Module;
import com.ixretia.wasp.wsrm.store.DbOutputSequenceData;

import java.util.Map;

import javax.xml.messaging.JAXMException;
import javax.xml.messaging.ProviderConnectionFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.async.AsyncCallback;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.messaging.WaspProviderConnection;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.SequenceStore;

/**
 * Outbound one-way sequence (message numbering).
 */
public class OutputSequenceImpl extends SequenceImpl implements IOutputSequence {

    private static final Category log = Category.getCategory(OutputSequenceImpl.class.getName());

    /** this is the current message no. */
    private long currentLength;
    /**
     * Snapshot of currentLength taken in begin and written back by rollback; commit leaves it
     * untouched.
     */
    private long currentLengthClone;
    /** XML protocol of the last handled message */
    private String lastHandledMessageXmlProtocol;

    /**
     * Returns the module-wide output registry rather than the input or duplex one.
     */
    protected IOneWaySequenceRegistry getRegistry() {
        return Module.getOutputRegistry();
    }

    /**
     * Constructor.
     * @param id id
     * @param wireId wire id
     * @param processing actual processing object (either server or client scenario)
     * @throws SequenceException
     */
    public OutputSequenceImpl(String id, String wireId, Processing processing) throws SequenceException {
        super(id, true, wireId, processing);
    }

    /**
     * Constructor.
     * @param data data (from DB)
     * @param processing actual processing object (either server or client scenario)
     * @throws SequenceException
     */
    public OutputSequenceImpl(OutputSequenceStore.OutputSequenceData data, Processing processing) throws SequenceException {
        super(data, processing);
        // Restores the sent-message counter from the stored record so numbering resumes from the
        // persisted value.
        this.currentLength = data.getCurrentLength();
    }

    /**
     * Sets the current outbound message counter.
     * @param currentLength new value
     */
    public void setCurrentLength(final long currentLength) throws SequenceException {
        // The assignment runs through invocationTemplate with an expiration checker labelled
        // "current length"; unlike setLength, nothing here compares the value with length.
        invocationTemplate(new ExpirationBrokenChecker("current length"),
            new Worker(){
                public Object work() {
                    OutputSequenceImpl.this.currentLength = currentLength;
                    return null;
                }
            },
            null);
    }

    /**
     * Not locked. The value only picks the message factory protocol for a later LastMessage, and
     * null falls back to the default factory.
     */
    public void setLastHandledMessageXmlProtocol(final String xmlProtocol) {
        this.lastHandledMessageXmlProtocol = xmlProtocol;
    }

    /**
     * Gets the current no. of outbound messages.
     * @return no. of messages sent
     */
    public long getCurrentLength() {
        // Read under the sequence lock so it matches writes made under the same lock.
        lock();
        try {
            return currentLength;
        } finally {
            unlock();
        }
    }

    /**
     * Sets the length of the message's sequence.
     * @param length length to set
     */
    public void setLength(final long length) throws SequenceException {
        invocationTemplate(
            new ExpirationBrokenChecker("length", new Checker() {
                public boolean check() throws SequenceException {
                    // Once a length is set (not -1), it may only stay the same or shrink: with
                    // length 10, setLength accepts 10 or 7 but rejects 12.
                    if (OutputSequenceImpl.this.length != -1L && OutputSequenceImpl.this.length < length)
                        throw new SequenceException("Can not change sequence length from " + OutputSequenceImpl.this.length + " to " + length, OutputSequenceImpl.this);
                    // The length may not fall below the messages already sent: with currentLength
                    // 5, setLength(4) fails and setLength(5) passes.
                    if (OutputSequenceImpl.this.currentLength > length)
                        throw new SequenceException("Can not set sequence length (" + length + ") less than number messages already sent (" + OutputSequenceImpl.this.currentLength + ")", OutputSequenceImpl.this);
                    return true;
                }
            }),
            new Worker(){
                public Object work() {
                    OutputSequenceImpl.this.length = length;
                    return null;
                }
            },
            null
        );
        // Runs after the template has stored the new length, and sends LastMessage only if that
        // length now equals the sent count.
        _sendLastMessage();
    }


    /**
     * If last message is recognized, sends LastMessage to Receiver.
     * @throws SequenceException
     */
    private void _sendLastMessage() throws SequenceException {
        try {
            // Only a ServiceClient sends; for other processing objects nothing happens. Example:
            // with currentLength 5, setLength(5) triggers the send, and the length ends at 6.
            if (this.length == this.currentLength &&
                processing instanceof ServiceClient) {
                ServiceClient client = (ServiceClient)processing;

                ProviderConnectionFactory connectionFactory = ProviderConnectionFactory.newInstance();
                final WaspProviderConnection connection = (WaspProviderConnection)connectionFactory.createConnection();

                // Reuses the XML protocol of the last handled message so the LastMessage matches
                // the sequence's traffic.
                MessageFactory factory = connection.createMessageFactory(lastHandledMessageXmlProtocol == null ? WaspProviderConnection.MESSAGE_FACTORY_DEFAULT : lastHandledMessageXmlProtocol);
                WaspSOAPMessage message = (WaspSOAPMessage)factory.createMessage();

                Map contextData = client.getCallContext().getContextData();
                // ensure output addressing headers with a message ID
                AddressingHeaders omih = (AddressingHeaders) contextData.get("addressing.output");
                // If the call context has no output addressing headers, new ones are created and
                // stored, so the message always has a message ID; an existing ID is kept.
                if (omih == null) {
                    omih = new AddressingHeaders(new EndpointReference(client));
                    contextData.put("addressing.output", omih);
                }
                if (omih.messageID == null)
                    omih.messageID = AddressingHeaders.generateUniqueMessageID();

                message.setSOAPAction("http://schemas.xmlsoap.org/ws/2005/02/rm/LastMessage");

                // the LastMessage itself counts towards the sequence length
                _incrementSequenceLength();

                // duplex sequences expect a response
                final boolean isDuplex = Module.getDuplexRegistry().getSequence(this.getID()) != null;
                // Remembers the sequence held in the context's "sequence.output" thread-local, so
                // it can be made active again after this sequence is activated for the send.
                ThreadLocal tl = (ThreadLocal)contextData.get("sequence.output");
                IOneWaySequence oldSequence = tl != null ? (IOneWaySequence)tl.get() : null;

                // create conversation
                setActive(true);
                final AsyncConversation conv;
                boolean started = false;
                // If beginCall or beginSend throws, started stays false and the finally block
                // closes the connection. On success the connection stays open until the callback
                // closes it.
                try {
                    if (isDuplex)
                        conv = connection.beginCall(message, client); // initiates call
                    else
                        conv = connection.beginSend(message, client); // initiates send
                    started = true;
                } finally {
                    if (!started)
                        closeConnection(connection);
                }

                // reactivate the previously active sequence
                if (oldSequence != null)
                    oldSequence.setActive(true);

                // set required callback object ...
                conv.setCallback(new AsyncCallback() {
                        // Completes the call or send on the same connection. A JAXMException is
                        // only logged, so the conversation is still finished and the connection
                        // closed.
                        public void onResponse(AsyncConversation asyncConversation) {
                            try {
                                if (isDuplex)
                                    connection.endCall(asyncConversation);
                                else
                                    connection.endSend(asyncConversation);
                            }
                            catch(JAXMException e) {
                                log.error(e);
                            }

                           conv.finish();
                           closeConnection(connection);
                        }


                        // On timeout there is no endCall or endSend; the conversation is finished
                        // and the connection closed as on a response.
                        public void onTimeout(AsyncConversation asyncConversation) {
                            conv.finish();
                            closeConnection(connection);
                        }
                    });

            }
        } catch (LookupException e) {
            throw new SequenceException(e, this);
        } catch (SOAPException e) {
            // JAXMException is a subclass of SOAPException, so failures from the connection
            // factory and from the begin calls are also wrapped here with this sequence.
            throw new SequenceException(e, this);
        }
    }

    /**
     * Logs a JAXMException instead of rethrowing it, so cleanup in callbacks and finally blocks
     * cannot throw.
     */
    private static void closeConnection(WaspProviderConnection connection) {
        try {
            connection.close();
        } catch (JAXMException e) {
            log.error(e);
        }
    }

    private void _incrementSequenceLength() throws SequenceException {
        // No checker is passed, so the increment skips the grow and shrink rules that setLength
        // enforces.
        invocationTemplate(null, 
            new Worker(){
                public Object work() throws SequenceException {
                    OutputSequenceImpl.this.length++;
                    return null;
                }
            },
            null);
    }

    /**
     * Finishes sequence by setting its length to the current length.
     *
     * @throws SequenceException when sequence can not be finished
     */
    public void finish() throws SequenceException {
        // Holds the sequence lock so the currentLength read here is the value passed to setLength,
        // which may then send LastMessage.
        lock();
        try {
            setLength(currentLength);
        } finally {
            unlock();
        }
    }


    public String toString() {
        // Builds "Output", then the superclass text, then ",currentLength=N)".
        StringBuffer sb = new StringBuffer("Output");
        sb.append(super.toString());
        sb.append(",currentLength=");
        sb.append(currentLength);
        sb.append(')');
        return sb.toString();
    }

    public void begin() {
        super.begin();
        // Snapshots the counter after the superclass begin so that rollback can restore it.
        currentLengthClone = this.currentLength;
    }

    public void commit() {
        super.commit();
    }

    public void rollback() {
        super.rollback();
        // Only the counter is restored here; other state is left to the superclass rollback.
        this.currentLength = currentLengthClone;
    }

    public SequenceStore.SequenceData getSequenceData() {
        lock();
        try {
            // A new DbOutputSequenceData is filled under the lock: setCommon supplies the shared
            // fields, and the counter is added after it.
            DbOutputSequenceData sequenceData = new DbOutputSequenceData();
            super.setCommon(sequenceData);
            sequenceData.setCurrentLength(currentLength);
            return sequenceData;
        } finally {
            unlock();
        }
    }
}
