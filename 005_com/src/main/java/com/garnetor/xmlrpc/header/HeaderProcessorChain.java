package com.garnetor.xmlrpc.header;

import javax.xml.namespace.QName;

import org.garnetor.xmlrpc.header.HeaderProcessor;

/**
 * An ordered list of header processors run for one kind of message of one processing ID.
 */
public interface HeaderProcessorChain {

    /**
     * Returns the instance names of the processors, in chain order; the list is only read.
     *
     * @return the names
     */
    public java.util.List getHeaderProcessorNames();

    /**
     * Returns the headers the processor at the given position understands.
     *
     * @param index the position
     * @return the header names
     */
    public QName[] getUnderstandHeaders(int index);

    /**
     * Returns the processor at the given position.
     *
     * @param index the position
     * @return the processor
     */
    public HeaderProcessor getHeaderProcessor(int index);

    /**
     * Returns the chain entry at the given position.
     *
     * @param index the position
     * @return the entry
     */
    public HPInstance getHPInstance(int index);
}
