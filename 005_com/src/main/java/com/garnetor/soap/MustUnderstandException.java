package com.garnetor.soap;

import javax.xml.namespace.QName;

/**
 * Thrown when a header marked mustUnderstand was not processed.
 */
public class MustUnderstandException extends Exception {

    private final QName[] causeHeaders;

    /**
     * Creates the exception naming the headers that were not understood.
     */
    public MustUnderstandException(QName[] causeHeaders) {
        super("Headers not understood");
        this.causeHeaders = causeHeaders;
    }

    /**
     * Returns the names of the headers that were not understood.
     */
    public QName[] getCauseHeaders() {
        return causeHeaders;
    }
}
