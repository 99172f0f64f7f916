/*
 * Gathers the settings for one XML signature made with a SecurityToken and turns them into a
 * SignatureConf. The constructors take the signature method from the token's hint. Callers may
 * then add URI references, mark the body for signing, change the canonicalization method, or name
 * a SecurityTokenReference id. getSignatureConf reads these fields only when it is called, so
 * every change made before that call is carried over. It also builds a KeyInfo that points back to
 * the token, using the token's own reference-mode hints for this element.
 */
package org.ixretia.wasp.security.ws;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.security.ws.conf.KeyInfoConf;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;

/**
 * <p>A signature of parts of this message, made with the given <code>SecurityToken</code>.</p>
 *
 * <h3>SecurityToken Reference</h3>
 *
 * <p>The <code>getTokenReferenceModeHint(SecurityElement)</code> method of the token defines a hint of how to reference
 * to the associated <code>SecurityToken</code> in the KeyInfo. See {@link KeyInfoConf KeyInfoConf JavaDoc}
 * for more information about key info modes.
 *
 *
 */
public class Signature extends SecurityElement {

    /**
     * An empty typed array, passed to toArray so that the result is a ReferenceConf[].
     */
    private static final ReferenceConf[] NULL_REFERENCE_CONF_ARRAY = new ReferenceConf[0];

    /**
     * Stays null until the first addReference call. While it is null, no references are set on the
     * configuration.
     */
    private List references = null;

    private boolean signBody = false;

    private String signatureMethod = null;

    /**
     * Defaults to exclusive canonicalization.
     */
    private String canonicalizationMethod = "http://www.w3.org/2001/10/xml-exc-c14n#";

    private String securityTokenReferenceId = null;

    public Signature(SecurityToken token) {
        super(token);
        this.signatureMethod = token.getSignatureMethodHint();
        // The returned value is discarded.
        token.getIdForced();
    }

    /**
     * The same as the one-argument constructor, and it then adds a first reference.
     */
    public Signature(SecurityToken token, UriReference reference) {
        super(token);
        this.signatureMethod = token.getSignatureMethodHint();
        token.getIdForced();
        addReference(reference);
    }

    /**
     * References keep the order in which they were added, and duplicates are not filtered out.
     */
    public void addReference(UriReference reference) {
        if (this.references == null) {
            this.references = new ArrayList();
        }
        this.references.add(reference);
    }

    /**
     * The signature will sign 'body'
     */
    public void setSignBody() {
        this.signBody = true;
    }

    public void setCanonicalizationMethod(String canonicalizationMethod) {
        this.canonicalizationMethod = canonicalizationMethod;
    }

    public void setSecurityTokenReferenceId(String strId) {
        this.securityTokenReferenceId = strId;
    }

    /**
     * Every stored reference is cast to Reference and turned into a ReferenceConf under this
     * signature, in order. signBody is always written as an explicit Boolean, even when false.
     */
    SignatureConf getSignatureConf(MessageConf messageConf) {
        SignatureConf signatureConf = messageConf.newSignature();
        if (getId() != null) {
            signatureConf.setWsuId(getId());
        }
        signatureConf.setCanonicalizationMethod(this.canonicalizationMethod);
        signatureConf.setSignatureMethod(this.signatureMethod);
        signatureConf.setSignBody(this.signBody ? Boolean.TRUE : Boolean.FALSE);
        if (this.references != null) {
            List refs = new ArrayList();
            for (Iterator it = this.references.iterator(); it.hasNext();) {
                Reference reference = (Reference) it.next();
                ReferenceConf refConf = reference.getReferenceConf(signatureConf);
                refs.add(refConf);
            }
            ReferenceConf[] refConfs = (ReferenceConf[]) refs.toArray(NULL_REFERENCE_CONF_ARRAY);
            signatureConf.setReferences(refConfs);
        }
        KeyInfoConf keyInfoConf = signatureConf.newKeyInfo();
        SecurityToken token = getToken();
        // The token receives this Signature, so its mode can depend on the element type. For
        // example, X509Token answers reference for a Signature.
        keyInfoConf.setSecurityTokenMode(token.getTokenReferenceModeHint(this));
        keyInfoConf.setExternalSecurityTokenMode(token.getExternalTokenReferenceModeHint(this));
        keyInfoConf.setSecurityTokenId(token.getId());
        // Null unless setSecurityTokenReferenceId was called.
        keyInfoConf.setStrWsuId(this.securityTokenReferenceId);
        signatureConf.setKeyInfo(keyInfoConf);
        return signatureConf;
    }

}
