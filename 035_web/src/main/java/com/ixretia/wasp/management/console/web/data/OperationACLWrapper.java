package com.ixretia.wasp.management.console.web.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The operations of a service endpoint for its ACL screen: one row per operation, in the order of
 * their names, each with the entries of its ACL. An operation is named in the ACL permission of
 * the endpoint by its name, so its id is its name.
 */
public class OperationACLWrapper implements Serializable {

    /**
     * One operation of the endpoint.
     */
    public static class Operation implements Serializable {
        private final String operationName;
        private final Set acl;

        public Operation(String operationName, Set acl) {
            this.operationName = operationName;
            this.acl = acl;
        }

        public String getOperationName() {
            return operationName;
        }

        public String getOperationId() {
            return operationName;
        }

        public Set getAcl() {
            return acl;
        }
    }

    private final List operations = new ArrayList();

    /**
     * @param operationMap the name of each operation to the set of its ACL entries
     */
    public OperationACLWrapper(Map operationMap) {
        List names = new ArrayList(operationMap.keySet());
        Collections.sort(names);
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            operations.add(new Operation(name, (Set) operationMap.get(name)));
        }
    }

    /** The rows of the operation list. */
    public List getOperations() {
        return operations;
    }
}
