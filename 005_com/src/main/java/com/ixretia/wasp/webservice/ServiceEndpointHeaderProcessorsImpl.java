package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.xmlrpc.header.HeaderProcessorChain;

/**
 *  Reprezentation of the chain of the header processors which must be used in the server endpoint.
 *
 */
public class ServiceEndpointHeaderProcessorsImpl
    extends HeaderProcessorsImpl
    implements Cloneable {

    private static final Category log = Category.getCategory(ServiceEndpointHeaderProcessorsImpl.class.getName());


    public ServiceEndpointHeaderProcessorsImpl() {
    }

    /**
     * Implementation of the abstract method, see {@link com.ixretia.wasp.webservice.HeaderProcessorsImpl}
     */
    public String getHeadersID(boolean create) {
        // Registration is checked first, so an unregistered chain fails even when an ID is already
        // set.
        if (!isRegistered()) {
            throw new IllegalStateException(
                    "Processing is not registered yet! Cannot return ID of the header processors chain."
            );
        }
        // An existing ID is returned at once, without touching the repository or logging.
        if (headersID != null) {
            return headersID;
        }

        // With create false a null ID stays null and is returned.
        if (create) {
            HeaderProcessorChain hpChain = hpRepo.getIncomingHeaderProcessors(headersID);

            // Reached only while headersID is null, so a new header chain is created in the
            // repository and its ID kept for later calls.
            if (headersID == null || hpChain == null) {
                headersID = hpRepo.createHeaders();
            }
            //else do not worry about it
        }

        log.debug("headersID: " + headersID + " (create:" + create + ")");

        return headersID;
    }

    /**
     * Implementation of the abstract method, see {@link com.ixretia.wasp.webservice.HeaderProcessorsImpl}
     * @return new instance of the ServiceEndpointHeaderProcessorsImpl
     */
    protected HeaderProcessorsImpl createClone() {
        return new ServiceEndpointHeaderProcessorsImpl();
    }

}
