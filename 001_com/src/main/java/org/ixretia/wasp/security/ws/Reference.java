package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;

/**
 * What a signature signs.
 */
public abstract class Reference {

    /**
     * Returns the configuration of the reference, created in the signature's.
     */
    abstract ReferenceConf getReferenceConf(SignatureConf signatureConf);
}
