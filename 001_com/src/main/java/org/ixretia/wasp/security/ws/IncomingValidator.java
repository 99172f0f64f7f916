package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.MessageConf;

/**
 * Checks the WS-Security a received message carried (its tokens, signatures and encryption, as a
 * message configuration) and refuses the message by throwing WSSecurityException. The class is
 * named by the validatorClassName of the WS-Security configuration.
 */
public interface IncomingValidator {

    public void validate(MessageConf receivedMessageConf) throws WSSecurityException;
}
