package com.ixretia.saaj.soap12.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.SAAJPool;
import com.ixretia.saaj.soap12.DetailImpl;
import com.ixretia.saaj.soap12.SOAPBodyImpl;
import com.ixretia.saaj.soap12.SOAPEnvelopeImpl;
import com.ixretia.saaj.soap12.SOAPFaultImpl;
import com.ixretia.saaj.soap12.SOAPHeaderElementImpl;
import com.ixretia.saaj.soap12.SOAPHeaderImpl;

import javax.xml.soap.Node;

/**
 * Pools of the SOAP 1.2 envelope nodes, one pool for each kind of node. The kinds are the SOAP
 * 1.1 ones plus 200; nodes that do not differ from SOAP 1.1 come from the SOAP 1.1 pools.
 */
public class SAAJNodePool {

    public static final int ENVELOPE = 202;
    public static final int BODY = 203;
    public static final int FAULT = 204;
    public static final int DETAIL = 205;
    public static final int HEADER = 207;
    public static final int HEADER_ELEMENT = 208;

    private static final int FIRST = ENVELOPE;

    private static final SAAJPool[] pools = new SAAJPool[HEADER_ELEMENT - FIRST + 1];

    static {
        for (int i = FIRST; i <= HEADER_ELEMENT; i++) {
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
        if (type < FIRST || type > HEADER_ELEMENT || type == 206) {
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
                default:
                    return new SOAPHeaderElementImpl();
            }
        }
    }
}
