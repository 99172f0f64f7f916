package org.ixretia.wasp.soap.bc;

import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.bc.MessageImpl;
import com.ixretia.saaj.soap12.bc.Message12Impl;

import javax.xml.soap.SOAPMessage;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * Converts between the product's SAAJ messages and the older Message API that header processors
 * and XML services use. Both sides are views of the same message.
 */
public class MessageConvertor {

    private MessageConvertor() {
    }

    /**
     * Returns the Message view of the SAAJ message, made once per message. An input message has
     * its envelope read.
     *
     * @param message the message, which must be one of the product's own
     * @param input whether the message was received
     * @param needsBody whether the caller reads or writes the body; the body is created for an
     *            outgoing message that has none
     */
    public static Message convertSOAPMessage(WaspSOAPMessage message, boolean input, boolean needsBody) {
        InitializableWaspSoapMessageImpl impl = (InitializableWaspSoapMessageImpl) message;
        MessageImpl ret = impl.getXmlRpcMessage();
        if (ret == null) {
            WaspMessageFactory factory = (WaspMessageFactory) impl.getMessageFactory();
            if ("soap12".equals(impl.getXMLProtocol())) {
                ret = new Message12Impl(factory, impl);
            } else {
                ret = new MessageImpl(factory, impl);
            }
        }
        try {
            if (input) {
                ret.initInput();
            } else {
                ret.initOutput(needsBody);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        } catch (MessageProcessingException e) {
            throw new RuntimeWrappedException(e);
        }
        return ret;
    }

    /**
     * Returns the SAAJ message a Message view belongs to.
     */
    public static SOAPMessage convertMessage(Message message) {
        return ((MessageImpl) message).getSOAPMessage();
    }
}
