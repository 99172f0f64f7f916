package com.ixretia.wasp.security.secext.algorithms;

/**
 * Maps algorithm URIs of XML Signature and Encryption to JCE names; the XML security library
 * knows the names.
 */
public class JCEMapper {

    /** key type of an algorithm's keys: public */
    public static final int KEYTYPE_PUBLIC = 1;
    /** key type: private */
    public static final int KEYTYPE_PRIVATE = 2;
    /** key type: secret */
    public static final int KEYTYPE_SECRET = 3;

    /**
     * A JCE algorithm name and the provider it is asked of.
     */
    public static class ProviderIdClass {
        private String providerId;
        private String algorithmId;

        public ProviderIdClass(String providerId, String algorithmId) {
            this.providerId = providerId;
            this.algorithmId = algorithmId;
        }

        public String getAlgorithmID() {
            return algorithmId;
        }
    }

    private JCEMapper() {
    }

    /**
     * Returns the JCE name (e.g. DESede/CBC/ISO10126Padding) of the algorithm, or null.
     */
    public static ProviderIdClass translateURItoJCEID(String algorithmURI, String requiredProviderId) {
        com.ixretia.wasp.security.secext.Init.init();
        String id = org.apache.xml.security.algorithms.JCEMapper.translateURItoJCEID(algorithmURI);
        return id == null ? null : new ProviderIdClass(requiredProviderId, id);
    }

    /**
     * Returns the JCE key algorithm (DESede, AES, RSA) of the algorithm URI, or null.
     */
    public static String getJCEKeyAlgorithmFromURI(String algorithmURI) {
        com.ixretia.wasp.security.secext.Init.init();
        return org.apache.xml.security.algorithms.JCEMapper.getJCEKeyAlgorithmFromURI(algorithmURI);
    }

    /**
     * The type of key the algorithm uses: secret for block ciphers and key wraps, public for RSA.
     */
    public static int getKeyTypeFromURI(String algorithmURI) {
        String keyAlgorithm = getJCEKeyAlgorithmFromURI(algorithmURI);
        if ("RSA".equals(keyAlgorithm) || "DSA".equals(keyAlgorithm) || "EC".equals(keyAlgorithm)) {
            return KEYTYPE_PUBLIC;
        }
        return KEYTYPE_SECRET;
    }
}
