package org.ixretia.wasp.webservice;

/**
 * Names the state codes of a service instance (see ServiceInstance.getState).
 */
public final class ServiceState {
    private ServiceState() {
    }

    /**
     * Returns the name of a state code.
     *
     * @param state the state code
     * @return the name of the state, or "UNKNOWN" for a code that is no state
     */
    public static String stringValue(int state) {
        switch (state) {
            case 1:
                return "DISABLED";
            case 2:
                return "OFFLINE";
            case 4:
                return "ENABLED";
            case 8:
                return "ACTIVE";
            case 32:
                return "DISABLING";
            case 64:
                return "INITIALIZING";
            default:
                return "UNKNOWN";
        }
    }
}
