package com.ixretia.wsaddressing;

import org.ixretia.wasp.addressing.Constants;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.handler.WaspGenericHandler;

/**
 * The WS-Addressing handler of the default handler chains. Other handlers are placed
 * relative to it (the WS-RM handler goes before it on the client and after it on the
 * server). Addresses are kept in a normalized form inside the runtime; an anonymous address
 * is written out in the form of the addressing version used on the wire.
 */
public class WSAddressingHandler extends WaspGenericHandler {

    /**
     * Returns the address as it is written for the given addressing namespace: an anonymous
     * address becomes the anonymous URI of that namespace, any other address is returned as is.
     *
     * @param addressingUri the WS-Addressing namespace used on the wire
     * @param address the normalized address
     * @return the address for the wire
     */
    public static String deNormalizeAnonymousAddress(String addressingUri, String address) {
        if (address == null || addressingUri == null) {
            return address;
        }
        boolean anonymous = EndpointReference.ANONYMOUS.equals(address)
            || Constants.WSA_TO_ADDRESS_ANONYMOUS_MAPPING.containsValue(address);
        if (!anonymous) {
            return address;
        }
        String wireAddress = (String) Constants.WSA_TO_ADDRESS_ANONYMOUS_MAPPING.get(addressingUri);
        return (wireAddress == null) ? address : wireAddress;
    }
}
