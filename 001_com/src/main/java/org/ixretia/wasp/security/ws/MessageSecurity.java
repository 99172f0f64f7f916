package org.ixretia.wasp.security.ws;

import java.util.ArrayList;
import java.util.List;

import org.garnetor.config.Configurator;
import org.ixretia.wasp.security.ws.conf.EncryptedDataConf;
import org.ixretia.wasp.security.ws.conf.EncryptedKeyConf;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;

/**
 * The WS-Security of a message as a caller describes it: the security tokens the message carries
 * and the signatures and encryptions, done in the order they are added (each put first in the
 * wsse:Security header), then the tokens. getMessageConf gives
 * the configuration the WS-Security provider works from; put it in the context data of a service
 * client or call under CD_SECURITY_MESSAGE_CONFIGURATION.
 */
public class MessageSecurity {

    /** Context data key of the message configuration. */
    public static final String CD_SECURITY_MESSAGE_CONFIGURATION = "securityMessageConfiguration";

    /**
     * The WS-Security version of a message.
     */
    public static final class Version {

        public static final Version OASIS_1_0 = new Version("OASIS_1_0");

        public static final Version OASIS_1_1 = new Version("OASIS_1_1");

        private String name;

        private Version(String name) {
            this.name = name;
        }

        public static Version valueOf(String name) {
            if (OASIS_1_0.name.equals(name)) {
                return OASIS_1_0;
            } else if (OASIS_1_1.name.equals(name)) {
                return OASIS_1_1;
            }
            throw new IllegalArgumentException("unknown WS-Security version " + name);
        }

        public String toString() {
            return name;
        }
    }

    private Version version;
    private List tokens = new ArrayList();
    private List elements = new ArrayList();

    public MessageSecurity() {
        this(Version.OASIS_1_0);
    }

    public MessageSecurity(Version version) {
        this.version = version;
    }

    /**
     * The token is carried in the message.
     */
    public void addSecurityToken(SecurityToken token) {
        tokens.add(token);
    }

    /**
     * Adds a signature or an encryption, done after those added before.
     */
    public void addSecurityElement(SecurityElement element) {
        elements.add(element);
    }

    /**
     * Returns a new message configuration of this description.
     */
    public MessageConf getMessageConf() {
        MessageConf messageConf = (MessageConf) Configurator.newRuntimeConfigurable().narrow(MessageConf.class);
        messageConf.setVersion(version.toString());
        int order = 0;
        List signatures = new ArrayList();
        List data = new ArrayList();
        List keys = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            Object element = elements.get(i);
            if (element instanceof Signature) {
                SignatureConf conf = ((Signature) element).getSignatureConf(messageConf);
                conf.setOrder(new Integer(order++));
                signatures.add(conf);
            } else if (element instanceof EncryptedData) {
                EncryptedData encryptedData = (EncryptedData) element;
                EncryptedDataConf dataConf = encryptedData.getEncryptedDataConf(messageConf);
                dataConf.setOrder(new Integer(order++));
                data.add(dataConf);
                EncryptedKeyConf keyConf = encryptedData.getEncryptedKeyConf(messageConf);
                if (keyConf != null) {
                    keyConf.setOrder(new Integer(order++));
                    keys.add(keyConf);
                }
            }
        }
        // the tokens come last: an element finds its token while it is done, and each element done
        // is put first in the header, so the tokens end up before the elements that use them
        SecurityTokenConf[] tokenConfs = new SecurityTokenConf[tokens.size()];
        for (int i = 0; i < tokenConfs.length; i++) {
            tokenConfs[i] = ((SecurityToken) tokens.get(i)).getSecurityTokenConf(messageConf);
            tokenConfs[i].setOrder(new Integer(order++));
        }
        messageConf.setSecurityTokens(tokenConfs);
        messageConf.setSignatures((SignatureConf[]) signatures.toArray(new SignatureConf[0]));
        messageConf.setEncryptedData((EncryptedDataConf[]) data.toArray(new EncryptedDataConf[0]));
        messageConf.setEncryptedKeys((EncryptedKeyConf[]) keys.toArray(new EncryptedKeyConf[0]));
        return messageConf;
    }
}
