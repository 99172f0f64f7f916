/*
 * Base node for the pooled SAAJ tree: it holds the parent element and, when released, returns
 * itself to its pool after telling an optional ReleaseListener.
 */
package com.ixretia.saaj.soap;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.util.ReleaseListener;

import javax.xml.soap.Node;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public class NodeImpl implements Node, PoolableObject {
    SOAPElement parent;
    private Pool pool;
    private ReleaseListener listener;

    public String getValue() {
        return null;
    }

    public void setParentElement(SOAPElement parent) throws SOAPException {
        setParentElementInternal(parent);
    }

    public void setParentElementInternal(SOAPElement parent) {
        this.parent = parent;
    }

    public SOAPElement getParentElement() {
        return parent;
    }

    /**
     * Does nothing at this level; the parent link stays set.
     */
    public void detachNode() {}

    public void recycleNode() {
        release();
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    /**
     * The parent is cleared even without a pool; the pool is nulled before notifying, so a
     * repeated release neither notifies again nor returns the node twice.
     */
    public void release() {
        parent = null;
        if (pool != null) {
            Pool aux = pool;
            pool = null;
            if (listener != null) {
                listener.released(this);
            }
            aux.release(this);
        }
    }

    public void setListener(ReleaseListener listener) {
        this.listener = listener;
    }
    
}
