package org.garnetor.security;

/**
 * Counts the destructions of the security subsystem, so that singletons built before the last
 * destruction can tell that they must be built again.
 */
public class ReinitHelper {

    private static int destroyCount = 0;

    /** Returns how many times the security subsystem has been destroyed. */
    public static synchronized int getDestoyCount() {
        return destroyCount;
    }

    /** Records one more destruction of the security subsystem. */
    public static synchronized void nextDestroy() {
        destroyCount++;
    }
}
