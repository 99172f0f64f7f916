package com.ixretia.wasp.webservice;

/**
 * A processing part (interceptors, header processors) that collects its entries locally until
 * its owner is registered, and is then bound to the registered chain once.
 */
public interface PostRegistrable {
    /**
     * Binds the part to the chain registered under the given ID. May be called only once.
     *
     * @param id the ID of the registered chain
     */
    void postRegistrate(String id);
}
