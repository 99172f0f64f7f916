package com.ixretia.wasp.dd.xml;

import com.ixretia.wasp.dd.DeploymentDescriptorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.ixretia.wasp.dd.DeploymentDescriptor;

/**
 * Administration of name spaces of elements and attributes
 */
class UnparsingNamespaces {

    /**
     * Maps each namespace URI to its alias, while uris lists the same URIs in the order they were
     * added.
     */
    private HashMap uriToAlias = new HashMap();
    private ArrayList uris = new ArrayList();
    private int nsIndex = 0;

    public void putAlias(String namespaceURI // name space to hold
            , String alias // key
    ) {
        uriToAlias.put(namespaceURI, alias);
        uris.add(namespaceURI);
    }

    /**
     * Returns name space URI in arbitrary order
     *
     * @return iterator of Strings - namespaces.
     */
    public Iterator getURIs() {
        return uris.iterator();
    }

    public String findNamespaceAlias(String namespaceURI, // name space of element of attribute
            DeploymentDescriptor dd // optional, can be null.
    ) {
        String alias = (String) uriToAlias.get(namespaceURI);

        // try to use name space of deployment descriptor
        if (alias == null) {
            if (dd != null) {
                HashMap ddNamespaces = ((DeploymentDescriptorImpl) dd).getNamespaces();
                if (ddNamespaces.containsKey(namespaceURI)) {
                    alias = (String) ddNamespaces.get(namespaceURI);
                    // A descriptor alias already bound to another URI is dropped, so one alias
                    // never stands for two URIs and a generated one is used instead.
                    if (uriToAlias.containsValue(alias)) {
                        alias = null;
                    } else {
                        putAlias(namespaceURI, alias);
                    }
                }
            }
        }

        // generate new alias
        while (alias == null) {
            alias = "ns" + nsIndex;
            nsIndex++;
            if (uriToAlias.containsValue(alias)) {
                alias = null;
            } else {
                putAlias(namespaceURI, alias);
            }
        }
        return alias;
    }


}
