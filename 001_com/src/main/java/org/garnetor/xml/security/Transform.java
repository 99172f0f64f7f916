package org.garnetor.xml.security;

import java.util.HashMap;
import java.util.Map;

/**
 * A transform of a signature reference, registered under its algorithm URI.
 */
public abstract class Transform {

    private static final Map transforms = new HashMap();

    private String algorithm;

    protected Transform(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public static synchronized void addTransform(String algorithm, Transform transform) {
        transforms.put(algorithm, transform);
    }

    /**
     * Returns the transform registered for the algorithm URI.
     */
    public static synchronized Transform getInstance(String algorithm) throws SignatureException {
        Transform t = algorithm == null ? null : (Transform) transforms.get(algorithm);
        if (t == null) {
            throw new SignatureException("Transform not supported: " + algorithm);
        }
        return t;
    }

    /**
     * Returns the data transformed.
     */
    public abstract ReferencedData transform(ReferencedData data) throws SignatureException;

    /**
     * Returns the ds:Transform element of the transform, without surrounding white space.
     */
    public String toCanonicalXMLString(String signaturePrefix) {
        String tag = (signaturePrefix == null || signaturePrefix.equals("")) ? "Transform"
            : signaturePrefix + ":Transform";
        return "<" + tag + " Algorithm=\"" + algorithm + "\"></" + tag + ">";
    }
}
