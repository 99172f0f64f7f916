/*
 * Gives the client side an interceptor-chain ID and a test for default interceptors. The first
 * instance built fills a static set with the non-null names in the repository's
 * clientTransportInterceptors chain, and isDefault checks names against that set.
 * getInterceptorsID needs registration first and, when asked to create, clones a chain ID from the
 * repository.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;

import java.util.HashSet;
import java.util.Set;

import org.garnetor.wasp.interceptor.InterceptorChain;

/**
 * Implementation of Interceptors API for client side.
 * see {@link org.garnetor.wasp.interceptor.InterceptorChain}, {@link InterceptorsImpl}.
 *
 */
public class ServiceClientInterceptorsImpl extends InterceptorsImpl implements Cloneable {
    private static final Category log = Category.getCategory(ServiceClientInterceptorsImpl.class.getName());
    /**
     * Shared by every instance; filled once at the first construction and reused afterwards, even
     * if the repository's chain later changes.
     */
    private static Set DEFAULT_INTERCEPTORS = null;

    public ServiceClientInterceptorsImpl() {
        if (DEFAULT_INTERCEPTORS == null) {
            DEFAULT_INTERCEPTORS = fillDefaultInterceptors();
        }
    }

    public String getInterceptorsID(boolean create) {
        if (!isRegistered()) {
            throw new IllegalStateException(
                "Processing is not registered yet! Cannot return ID of the header processors chain."
            );
        }

        // A new ID is cloned only when the ID is unset and create is true; with create false, a
        // null ID is returned as it is.
        if (interceptorsID == null && create) {
            //should not occure
            log.error("InterceptorsID for ServiceClient is null! Cloning new interceptorsID.");
            interceptorsID = iRepo.cloneInterceptorsID(null, "clientTransportInterceptors");
        }

        return interceptorsID;
    }

    protected InterceptorsImpl createClone() {
        return new ServiceClientInterceptorsImpl();
    }

    protected boolean isDefault(String confName) {
        return DEFAULT_INTERCEPTORS.contains(confName);
    }

    /**
     * fills set of names of default (Wasp engine initialized) interceptors
     */
    private Set fillDefaultInterceptors() {
        Set retval = new HashSet(4);

        //what client has.
        InterceptorChain defaultChain = iRepo.getChain("clientTransportInterceptors");

        // With no client chain in the repository, the set stays empty, so isDefault answers false
        // for every name.
        if (defaultChain != null) {
            int size = defaultChain.size();

            for (int i = 0; i < size; i++) {
                String name = defaultChain.getName(i);

                if (name != null) {
                    retval.add(name);
                }
            }
        }

        log.debug("Defaul interceptors are " + retval.toString());

        return retval;
    }
}
