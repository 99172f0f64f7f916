package com.ixretia.transport.tibcorv;

/**
 * Test service: records the texts it is given.
 */
public interface Recorder {
    void record(String text);
}
