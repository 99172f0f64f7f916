package org.ixretia.wasp.security.ws;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;
import org.ixretia.wasp.security.ws.conf.TransformConf;

/**
 * A reference by URI ("#id" for an element of the message with that wsu:Id), with its digest
 * algorithm (SHA-1 unless set) and transforms, applied in the order they are added.
 */
public class UriReference extends Reference {

    private String uri;
    private String digestAlgorithm = "http://www.w3.org/2000/09/xmldsig#sha1";
    private List transforms = null;

    public UriReference(String uri) {
        this.uri = uri;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public void addTransform(Transform transform) {
        if (transforms == null) {
            transforms = new ArrayList();
        }
        transforms.add(transform);
    }

    ReferenceConf getReferenceConf(SignatureConf signatureConf) {
        ReferenceConf referenceConf = signatureConf.newReference();
        referenceConf.setRefUri(uri);
        referenceConf.setDigestAlgorithm(digestAlgorithm);
        if (transforms != null) {
            TransformConf[] confs = new TransformConf[transforms.size()];
            for (int i = 0; i < confs.length; i++) {
                confs[i] = ((Transform) transforms.get(i)).getTransformConf(referenceConf);
            }
            referenceConf.setTransforms(confs);
        }
        return referenceConf;
    }
}
