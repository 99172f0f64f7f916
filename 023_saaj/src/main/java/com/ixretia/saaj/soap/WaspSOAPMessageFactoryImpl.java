/*
 * Builds SOAP 1.1 messages from objects taken from InitializableWaspSoapMessagePool, linking each
 * one to this factory. A stream is turned into a MessageSource by a MessageSourceFactory made once
 * per factory. Any failure, including a source whose protocol differs from getXMLProtocol, is
 * rethrown as SOAPException. The source then goes through createMessage(MessageSource), which
 * calls init. Subclasses can override the message supplier and the protocol string.
 */
package com.ixretia.saaj.soap;

import com.garnetor.soap.VersionMismatchException;
import com.ixretia.saaj.soap.pools.InitializableWaspSoapMessagePool;
import com.ixretia.wasp.soap.MessageSourceInputMessage;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.transport.InputMessage;
import org.ixretia.wasp.soap.MessageSource;
import org.ixretia.wasp.soap.MessageSourceFactory;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;

public class WaspSOAPMessageFactoryImpl extends WaspMessageFactory {

    private MessageSourceFactory sourceFactory;

    public WaspSOAPMessageFactoryImpl() {
        super();
        sourceFactory = MessageSourceFactory.newInstance();
    }

    @Override
    public WaspSOAPMessage createMessage(MessageSource source) throws SOAPException, IOException {
        InitializableWaspSoapMessageImpl message = newWaspSOAPMessageImpl();
        message.setMessageFactory(this);
        message.init(source);
        return message;
    }

    @Override
    public SOAPMessage createMessage() throws SOAPException {
        InitializableWaspSoapMessageImpl message = newWaspSOAPMessageImpl();
        // The message gets no source and no init call, so it starts empty.
        message.setMessageFactory(this);
        return message;
    }

    @Override
    public SOAPMessage createMessage(MimeHeaders headers, InputStream in) throws IOException, SOAPException {
        // A stream that is already an InputMessage is used as is, and the headers argument is
        // ignored.
        if (in instanceof InputMessage) {
            InputMessage im = (InputMessage) in;
            MessageSource source = null;
            try {
                source = sourceFactory.getMessageSource(im, null);
                // The VersionMismatchException thrown here is caught just below and wrapped in a
                // SOAPException, like any other error from getMessageSource.
                if (!getXMLProtocol().equals(source.getXMLProtocol()))
                  throw new VersionMismatchException();
            } catch (Exception e) {
                throw new SOAPException(e);
            }
            // This sits outside the try, so an IOException from building the message propagates as
            // is instead of being wrapped.
            return createMessage(source);
        } else {
          MessageSource source = null;
          try {
              // A plain stream is paired with its MIME headers so that getMessageSource gets an
              // InputMessage.
              MessageSourceInputMessage im = new MessageSourceInputMessage(headers, in);
              source = sourceFactory.getMessageSource(im, null);
              if (!getXMLProtocol().equals(source.getXMLProtocol()))
                throw new VersionMismatchException();
          } catch (Exception e) {
              throw new SOAPException(e);
          }
          return createMessage(source);
        }
    }

    @Override
	public String getTransportMethod() {
        return "post";
    }

    protected InitializableWaspSoapMessageImpl newWaspSOAPMessageImpl() {
        return InitializableWaspSoapMessagePool.getInitializableWaspSoapMessage();
    }

    /**
     * The version of SOAP this message implementation is, used
     * in handling a version mismatch error
     *
     * @return the version string
     */
    protected String getXMLProtocol() {
        // A source must report exactly this string, or createMessage(MimeHeaders, InputStream)
        // rejects it.
        return "soap11";
    }

}
