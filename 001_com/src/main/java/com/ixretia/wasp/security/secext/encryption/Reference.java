/*
 * An immutable pair of a URI and a kind code. Instances come from ReferenceList's factory methods,
 * and XMLCipher writes them back as a KeyReference or DataReference element.
 */
package com.ixretia.wasp.security.secext.encryption;

/**
 * An xenc:DataReference (DATA_REFERENCE) or xenc:KeyReference (KEY_REFERENCE) of a reference list.
 */
public class Reference {

    public static final int KEY_REFERENCE = 1;
    public static final int DATA_REFERENCE = 2;

    private String uri;
    private int refType;

    Reference(String uri, int refType) {
        this.uri = uri;
        this.refType = refType;
    }

    public String getURI() {
        return uri;
    }

    public int getRefType() {
        return refType;
    }
}
