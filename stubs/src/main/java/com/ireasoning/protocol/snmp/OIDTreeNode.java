/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.OIDTreeNode): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


import java.util.ArrayList;
import java.util.List;

/**
 * A node of the agent's OID tree. A table node names its columns, in the order of their
 * sub-identifiers (column 1 first); the accessor of column "X" is the table's getX(entry).
 */
public class OIDTreeNode {
    private OIDTreeNode parent;
    private String name;
    private SnmpOID oid;
    private String[] columns;
    private Object value;
    private List children = new ArrayList();

    public OIDTreeNode(OIDTreeNode parent, String name, String oid, String[] columns) {
        this.parent = parent;
        this.name = name;
        this.oid = new SnmpOID(oid);
        this.columns = columns;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public OIDTreeNode getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public SnmpOID getOID() {
        return oid;
    }

    public String[] getColumns() {
        return columns;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List getChildren() {
        return children;
    }

    /** Returns the deepest node in this subtree whose OID is a prefix of oid and holds a value. */
    public OIDTreeNode find(SnmpOID target) {
        if (!target.startsWith(oid)) {
            return null;
        }
        for (int i = 0; i < children.size(); i++) {
            OIDTreeNode found = ((OIDTreeNode) children.get(i)).find(target);
            if (found != null) {
                return found;
            }
        }
        return value != null ? this : null;
    }
}
