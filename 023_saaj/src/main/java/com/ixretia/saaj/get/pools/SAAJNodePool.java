package com.ixretia.saaj.get.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.get.DetailImpl;
import com.ixretia.saaj.get.SOAPBodyImpl;
import com.ixretia.saaj.get.SOAPEnvelopeImpl;
import com.ixretia.saaj.get.SOAPFaultImpl;
import com.ixretia.saaj.get.SOAPHeaderElementImpl;
import com.ixretia.saaj.get.SOAPHeaderImpl;
import com.ixretia.saaj.soap.SAAJPool;
import com.ixretia.saaj.soap.SOAPElementImpl;

import javax.xml.soap.Node;

/**
 * Pools of the nodes of a message built from an HTTP GET request, one pool for each kind of node.
 * The kinds are the SOAP 1.1 ones plus 100.
 */
public class SAAJNodePool {

    public static final int ENVELOPE = 102;
    public static final int BODY = 103;
    public static final int FAULT = 104;
    public static final int DETAIL = 105;
    public static final int HEADER = 107;
    public static final int HEADER_ELEMENT = 108;
    public static final int ELEMENT = 109;

    private static final int FIRST = ENVELOPE;

    private static final SAAJPool[] pools = new SAAJPool[ELEMENT - FIRST + 1];

    static {
        for (int i = FIRST; i <= ELEMENT; i++) {
            pools[i - FIRST] = new SAAJPool();
            pools[i - FIRST].init(new NodeFactory(i), 0);
        }
    }

    private SAAJNodePool() {
    }

    /**
     * Returns a pooled node of the given kind; an unknown kind throws IllegalArgumentException.
     */
    public static Node getNode(int type) {
        if (type < FIRST || type > ELEMENT || type == 106) {
            throw new IllegalArgumentException("Unknown node type " + type);
        }
        return (Node) pools[type - FIRST].getObject();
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
                case HEADER:
                    return new SOAPHeaderImpl();
                case HEADER_ELEMENT:
                    return new SOAPHeaderElementImpl();
                default:
                    return new SOAPElementImpl();
            }
        }
    }
}
