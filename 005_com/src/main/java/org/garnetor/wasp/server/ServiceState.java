package org.garnetor.wasp.server;

/**
 * The state of a service instance, as an enumeration. Each state has a value (its position,
 * from 0) and a state code used by the runtime, a bit of a mask: 1 disabled, 2 offline,
 * 4 enabled, 8 active, 32 disabling, 64 initializing.
 */
public final class ServiceState {
    private static final int[] CODES = {1, 2, 4, 8, 32, 64};

    private static final String[] NAMES = {"DISABLED", "OFFLINE", "ENABLED", "ACTIVE", "DISABLING", "INITIALIZING"};

    private static final ServiceState[] STATES = new ServiceState[CODES.length];

    static {
        for (int i = 0; i < STATES.length; i++) {
            STATES[i] = new ServiceState(i);
        }
    }

    private final int value;

    private ServiceState(int value) {
        this.value = value;
    }

    /**
     * @return the value of the state, its position in the enumeration
     */
    public int value() {
        return value;
    }

    /**
     * @param value the value of a state
     * @return the state of the value
     * @throws IllegalArgumentException when no state has the value
     */
    public static ServiceState from_int(int value) {
        if (value < 0 || value >= STATES.length) {
            throw new IllegalArgumentException("No service state has the value " + value);
        }
        return STATES[value];
    }

    /**
     * @param code a state code of the runtime
     * @return the state of the code
     * @throws IllegalArgumentException when no state has the code
     */
    public static ServiceState convert(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                return STATES[i];
            }
        }
        throw new IllegalArgumentException("No service state has the code " + code);
    }

    /**
     * @param state a state
     * @return the state code of the runtime for it
     */
    public static int convert(ServiceState state) {
        return CODES[state.value];
    }

    public String toString() {
        return NAMES[value];
    }
}
