/*
 * Keeps a separate SAAJPool for each node kind from ENVELOPE to DETAIL_ENTRY, indexed by the
 * kind's number. The static block builds every pool with a NodeFactory for its own kind, and
 * getNode checks the number before taking a node from that pool.
 */
package com.ixretia.saaj.soap.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.DetailEntryImpl;
import com.ixretia.saaj.soap.DetailImpl;
import com.ixretia.saaj.soap.SAAJPool;
import com.ixretia.saaj.soap.SOAPBodyElementImpl;
import com.ixretia.saaj.soap.SOAPBodyImpl;
import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.SOAPEnvelopeImpl;
import com.ixretia.saaj.soap.SOAPFaultImpl;
import com.ixretia.saaj.soap.SOAPHeaderElementImpl;
import com.ixretia.saaj.soap.SOAPHeaderImpl;
import com.ixretia.saaj.soap.TextImpl;

import javax.xml.soap.Node;

/**
 * Pools of the SOAP 1.1 tree nodes, one pool for each kind of node; the kind is a number.
 */
public class SAAJNodePool {

    /**
     * Kinds run from 2 to 11 without gaps; the static loop and getNode's range check both rely on
     * that run, so slots 0 and 1 of pools stay null.
     */
    public static final int ENVELOPE = 2;
    public static final int BODY = 3;
    public static final int FAULT = 4;
    public static final int DETAIL = 5;
    public static final int BODY_ELEMENT = 6;
    public static final int HEADER = 7;
    public static final int HEADER_ELEMENT = 8;
    public static final int ELEMENT = 9;
    public static final int TEXT = 10;
    public static final int DETAIL_ENTRY = 11;

    /**
     * Sized DETAIL_ENTRY + 1 so that the highest kind, 11, is a valid index.
     */
    private static final SAAJPool[] pools = new SAAJPool[DETAIL_ENTRY + 1];

    static {
        for (int i = ENVELOPE; i <= DETAIL_ENTRY; i++) {
            pools[i] = new SAAJPool();
            // Each factory keeps its own kind, so pools[i] only makes nodes of kind i.
            pools[i].init(new NodeFactory(i), 0);
        }
    }

    private SAAJNodePool() {
    }

    /**
     * Returns a pooled node of the given kind; an unknown kind throws IllegalArgumentException.
     */
    public static Node getNode(int type) {
        // Checking the range first turns a bad kind into IllegalArgumentException rather than an
        // index error or, for 0 and 1, a NullPointerException; getNode(12) throws here.
        if (type < ENVELOPE || type > DETAIL_ENTRY) {
            throw new IllegalArgumentException("Unknown node type " + type);
        }
        return (Node) pools[type].getObject();
    }

    /**
     * Makes a new node of one kind.
     */
    private static class NodeFactory implements Pool.Factory {
        private int type;

        NodeFactory(int type) {
            this.type = type;
        }

        public Object getNewInstance() {
            switch (type) {
                case ENVELOPE:
                    return new SOAPEnvelopeImpl();
                case BODY:
                    return new SOAPBodyImpl();
                case FAULT:
                    return new SOAPFaultImpl();
                case DETAIL:
                    return new DetailImpl();
                case BODY_ELEMENT:
                    return new SOAPBodyElementImpl();
                case HEADER:
                    return new SOAPHeaderImpl();
                case HEADER_ELEMENT:
                    return new SOAPHeaderElementImpl();
                case ELEMENT:
                    return new SOAPElementImpl();
                case TEXT:
                    return new TextImpl();
                // Only kind 11 reaches default, because the static block builds factories just for
                // 2 through 11, so default stands for DETAIL_ENTRY.
                default:
                    return new DetailEntryImpl();
            }
        }
    }
}
