package com.ixretia.transport.tibcorv;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test service: keeps the recorded texts for the test's server program.
 */
public class RecorderImpl implements Recorder {
    public static final BlockingQueue<String> RECORDED = new LinkedBlockingQueue<String>();

    public void record(String text) {
        RECORDED.add(text);
    }
}
