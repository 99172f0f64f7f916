package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for receiving incoming messages.
 * Whole Tibco message implies one InputStream (eventually one InputMessage if send over the wire).
 * It can contain exactly one chunk of a longer message, it is used in order to process chunked messages.
 * Constructor expects Tibco message reference as a parameter.
 *
 * After construction of this instance user can accumulate multiple instances of this class (or Tibco message references)
 * using "addChunk" method.
 * Chunks can be added asynchronously in any order.
 * The only requirement is that chunk-number property in Tibco message is properly set.
 *
 */
public class ChunkedInputStreamOverTibco extends InputStream {

    private static final Category log = Category.getCategory(ChunkedInputStreamOverTibco.class.getName());

    byte[] buffer;
    int bufferPos = 0;
    boolean lastChunk = false;
    long currentChunkLength = 0;
    int replyTimeout;

    /**
     * Chunks that have arrived but are not yet read, keyed by chunk number. Numbering is expected
     * to start at 1.
     */
    Map chunkOrderMap = new HashMap();
    int nextChunkToGet = 1;
    private String messageID;
    private Map messagesInProgress;
    private boolean closed = false;
    private Map errorMessages;

    public synchronized void close() throws IOException {
        if (!closed) {
            closed = true;
            destroy();
            super.close();
        }
    }

    /**
     * Unregisters the message and drops all chunk references. Any later getNextChunk then fails
     * with the "closed" message.
     */
    private void destroy() {
        if (messagesInProgress == null) {
            return;
        }
        synchronized (messagesInProgress) {
            messagesInProgress.remove(messageID);
            // close() sets closed first, so only an error path records the message ID and time in
            // errorMessages.
            if (!closed) {
                errorMessages.put(messageID, new Long(System.currentTimeMillis()));
            }
            chunkOrderMap.clear(); // remove possible remaining messages in the chunkOrderMap
            chunkOrderMap = null;
            messagesInProgress = null;
            errorMessages = null;
        }
    }

    /**
     * Blocks until chunk 1 is available or replyTimeout seconds pass. message-id is read before
     * anything else because destroy() uses it.
     */
    ChunkedInputStreamOverTibco(
        TibrvMsg msg,
        int replyTimeout,
        Map messagesInProgress,
        Map errorMessages)
        throws IOException {

        this.replyTimeout = replyTimeout;
        this.messagesInProgress = messagesInProgress;
        this.errorMessages = errorMessages;

        try {
            messageID = (String)msg.get("message-id");
        } catch (TibrvException e) {
            log.error("Exception caught during processing incomming message: " + e.getMessage());
            destroy();
            throw new RuntimeException("Exception caught during processing incomming message: " + e.getMessage());
        }
        initStream(msg);
    }

    public int read() throws IOException {
        if (bufferPos < currentChunkLength) {
            // Masking with 255 maps the signed byte to 0..255, so a data byte of -1 is not taken
            // for end of stream.
            return buffer[bufferPos++] & 255;
        } else {
            if (!lastChunk) {
                // getNextChunk either loads a new buffer or throws, so the read below only runs on
                // fresh data.
                getNextChunk();
                return buffer[bufferPos++] & 255;
            } else {
                return -1;
            }
        }
    }
    /**
     * Adds Tibco message to be used in further processing.
     *
     * @param msg Tibco message to be used in further processing
     * @throws IOException if the chunk can't be added or the next chunk can't be obtained
     */

    private void initStream(TibrvMsg msg) throws IOException {
        addChunk(msg);
        getNextChunk();
    }

    private void getNextChunk() throws IOException {

        boolean error = true;
        String errorMessage = "Timeout expired for incomming message!";

        synchronized (this) {
            long entryTime = System.currentTimeMillis();
            // replyTimeout is in seconds and the deadline is measured from entry. For example, 30
            // gives a 30000 ms limit.
            while (System.currentTimeMillis() < entryTime + replyTimeout * 1000) {
                if (chunkOrderMap == null) {
                    errorMessage = "read() called after stream was closed!";
                    break;
                }
                if (chunkOrderMap.containsKey(new Integer(nextChunkToGet))) {
                    error = false;
                    break;
                }
                try {
                    long waitTime = replyTimeout * 1000 - (System.currentTimeMillis() - entryTime);
                    // A remaining time under 1 ms counts as expiry, because wait(0) would block
                    // with no limit.
                    if (waitTime >= 1) {
                        log.debug("No next chunk, waiting for: " + waitTime);
                        wait(waitTime);
                    } else {
                        errorMessage = "Timeout expired for incomming message!";
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt alone does not end the wait. The loop goes on until the chunk
                    // appears or the deadline passes.
                    errorMessage = "Interrupted while waiting for next chunk of a message: " + e.getMessage();
                }
            }
        }
        if (error) {
            log.error(errorMessage);
            destroy();
            throw new IOException(errorMessage);
        }

        // Only reached when the expected chunk is present. The chunk is removed once consumed, and
        // the expected number advances.
        TibrvMsg msg = (TibrvMsg)chunkOrderMap.remove(new Integer(nextChunkToGet++));
        byte[] data;
        try {
            // After the bytes of the chunk flagged last are read, read() returns -1.
            lastChunk = ((Boolean)msg.get("chunk-last")).booleanValue(); // is it last chunk flag
            data = (byte[])msg.get("body"); // get bytes from the TibrvMsg
        } catch (TibrvException e) {
            log.error("Exception caught during processing incomming message: " + e.getMessage());
            destroy();
            throw new IOException("Exception caught during processing incomming message: " + e.getMessage());
        }
        currentChunkLength = data.length;
        buffer = data;
        bufferPos = 0;
    }

    public void addChunk(TibrvMsg msg) throws IOException {
        try {
            // Keying by "chunk-number" makes arrival order irrelevant. A repeated number replaces
            // the earlier message.
            chunkOrderMap.put(new Integer(msg.getAsInt("chunk-number", 0)), msg);
        } catch (TibrvException e) {
            log.error("Error while getting chunk number!");
            destroy();
            throw new IOException("Error while getting chunk number: " + e.getMessage());
        }
    }

}
