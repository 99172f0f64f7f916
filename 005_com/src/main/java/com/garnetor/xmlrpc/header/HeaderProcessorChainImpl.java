package com.garnetor.xmlrpc.header;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.xmlrpc.header.HeaderProcessor;

/**
 * The header processor chain of the repository: parallel lists of entries and instance names,
 * and the number of entries that need the message body.
 */
public class HeaderProcessorChainImpl implements HeaderProcessorChain {

    /**
     * The entries (HPInstance), in chain order.
     */
    List processors = new ArrayList();

    /**
     * The instance names of the entries, at the same positions.
     */
    List processorNames = new ArrayList();

    /**
     * Number of entries that need the message body.
     */
    int needsBodyCounter;

    /**
     * Creates an empty chain.
     */
    public HeaderProcessorChainImpl() {
    }

    /**
     * Creates a chain holding the entries of the given one.
     *
     * @param orig the chain to copy
     */
    public HeaderProcessorChainImpl(HeaderProcessorChainImpl orig) {
        importChain(orig);
    }

    /**
     * Appends the entries of the given chain.
     *
     * @param other the chain
     */
    public void importChain(HeaderProcessorChainImpl other) {
        processors.addAll(other.processors);
        processorNames.addAll(other.processorNames);
        needsBodyCounter += other.needsBodyCounter;
    }

    /**
     * Tells whether the entry at the given position needs the message body.
     *
     * @param index the position
     * @return true when it needs the body
     */
    public boolean needsBody(int index) {
        return getHPInstance(index).needsBody;
    }

    /**
     * Tells whether any entry needs the message body.
     *
     * @return true when one does
     */
    public boolean needsBody() {
        return needsBodyCounter > 0;
    }

    public List getHeaderProcessorNames() {
        return processorNames;
    }

    public QName[] getUnderstandHeaders(int index) {
        return getHPInstance(index).understandHeaders;
    }

    public HeaderProcessor getHeaderProcessor(int index) {
        return getHPInstance(index).instance;
    }

    public HPInstance getHPInstance(int index) {
        return (HPInstance) processors.get(index);
    }
}
