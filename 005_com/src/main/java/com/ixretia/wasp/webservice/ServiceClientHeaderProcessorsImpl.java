package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;

/**
 *  Implementation of the header processing model that must be used in clients.
 *
 */
public class ServiceClientHeaderProcessorsImpl extends HeaderProcessorsImpl implements Cloneable {
    private static final Category log = Category.getCategory(ServiceClientHeaderProcessorsImpl.class.getName());

    public ServiceClientHeaderProcessorsImpl() {
    }

    /**
     *  Implementation of the abstract method, see {@link HeaderProcessorsImpl}.
     */
    public String getHeadersID(boolean create) {
        // Throws before anything else, so processing must be registered before an ID is asked for,
        // even with create false.
        if (!isRegistered()) {
            throw new IllegalStateException(
                "Processing is not registered yet! Cannot return ID of the header processors chain."
            );
        }

        // A null ID is replaced only when create is true; with create false the null is returned
        // unchanged.
        if (headersID == null && create) {
            //should not occure
            log.error("HeaderID for ServiceClient is null! Cloning new headersID.");
            // The ID from cloneHeadersID(null) is kept, so later calls return it without cloning
            // again.
            headersID = hpRepo.cloneHeadersID(null);
        }

        log.debug("headersID: " + headersID + " (create:" + create + ")");

        return headersID;
    }

    /**
     *  Implementation of the abstract method, see {@link HeaderProcessorsImpl}.
     */
    protected HeaderProcessorsImpl createClone() {
        return new ServiceClientHeaderProcessorsImpl();
    }

}
