package com.ixretia.wasp.soap;

/**
 * Told when a stream over a message part is opened and when it is closed.
 */
public interface StreamCloseListener {

    /**
     * Called when a stream over the part with the given Content-Id and Content-Location opens.
     */
    public void newStream(String contentId, String contentLocation);

    /**
     * Called when a stream over the part with the given Content-Id and Content-Location closes.
     */
    public void streamClosed(String contentId, String contentLocation);
}
