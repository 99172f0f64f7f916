/*
 * Gives the server endpoint an interceptor-chain ID and a test for default interceptors. The first
 * instance built fills a static set with the non-null names in the repository's
 * serverTransportInterceptors chain, and isDefault checks names against that set. Once
 * registration is done, getInterceptorsID returns the current ID after making sure the repository
 * holds a chain for it.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;

import java.util.HashSet;
import java.util.Set;

import org.garnetor.wasp.interceptor.InterceptorChain;

/**
 * Implementation of Interceptors API for endpoint side.
 * see {@link org.garnetor.wasp.interceptor.InterceptorChain}, {@link InterceptorsImpl}.
 *
 */
public class ServiceEndpointInterceptorsImpl extends InterceptorsImpl implements Cloneable {
    private static final Category log = Category.getCategory(ServiceEndpointInterceptorsImpl.class.getName());
    /**
     * Static, so all endpoint instances share one set built at the first construction; it is
     * separate from the client class's set.
     */
    private static Set DEFAULT_INTERCEPTORS = null;

    public ServiceEndpointInterceptorsImpl() {
        if (DEFAULT_INTERCEPTORS == null) {
            DEFAULT_INTERCEPTORS = fillDefaultInterceptors();
        }
    }

    /**
     * creates a new transport interceptor chain when the repository has no chain
     * for the current interceptors ID
     */
    public String getInterceptorsID(boolean create) {
        if (!isRegistered()) {
            throw new IllegalStateException(
                "Processing is not registered yet! Cannot return ID of the header processors chain."
            );
        }

        // The create flag is not read, so even a call with create false replaces interceptorsID
        // with a fresh transport chain's ID when this lookup finds nothing.
        InterceptorChain iChain = iRepo.getChain(interceptorsID);

        if (iChain == null) {
            interceptorsID = iRepo.createTransportInterceptorChain();
        }

        return interceptorsID;
    }

    protected InterceptorsImpl createClone() {
        return new ServiceEndpointInterceptorsImpl();
    }

    protected boolean isDefault(String confName) {
        return DEFAULT_INTERCEPTORS.contains(confName);
    }

    /**
     * fills set of default interceptor names
     */
    private Set fillDefaultInterceptors() {
        Set retval = new HashSet(4);

        //what server has.
        InterceptorChain defaultChain = iRepo.getChain("serverTransportInterceptors");

        // A missing server chain leaves the set empty, so isDefault then reports no name as
        // default.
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
