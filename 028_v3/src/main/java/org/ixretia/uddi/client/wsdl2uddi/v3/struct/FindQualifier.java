package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.Serializable;

/**
 * The find qualifiers of find_wsdlMapping: ownEntities looks for the caller's own entities,
 * foreignEntities for those of other publishers.
 */
public class FindQualifier implements Serializable {

    public static final FindQualifier ownEntities = new FindQualifier("ownEntities");
    public static final FindQualifier foreignEntities = new FindQualifier("foreignEntities");

    private final String value;

    private FindQualifier(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
