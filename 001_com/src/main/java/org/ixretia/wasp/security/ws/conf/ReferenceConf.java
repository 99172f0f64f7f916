package org.ixretia.wasp.security.ws.conf;

/**
 * A reference of a signature: the URI of what is signed, its digest algorithm and transforms.
 */
public interface ReferenceConf {

    public String getRefUri();

    public void setRefUri(String value);

    public String getDigestAlgorithm();

    public void setDigestAlgorithm(String value);

    public TransformConf[] getTransforms();

    public void setTransforms(TransformConf[] value);

    /**
     * Creates a new, empty transform, not yet set on this one.
     */
    public TransformConf newTransform();
}
