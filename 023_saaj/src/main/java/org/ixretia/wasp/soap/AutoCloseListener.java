package org.ixretia.wasp.soap;

/**
 * Told when a message source closed itself because all of its streams were read and closed.
 */
public interface AutoCloseListener {

    /**
     * Called once the source has no open streams left.
     */
    public void close();
}
