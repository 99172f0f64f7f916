package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;
import com.garnetor.util.UUID;
import com.tibco.tibrv.TibrvCmMsg;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * This class is used for sending outgoing messages.
 * One instance implies one Tibco message and eventually one WASP message.
 * It serves for sending either whole message or its chunk.
 * Constructor need to know Tibco subject and other parameters related to that subject,
 * chunk size and parameters needed for construction of Tibco message
 * (messageid, relateTo, replyTimeout, replySubject..). If the chunkSize
 * is 0 than there will be no chunking (chunks..) and Tibco message sent will be compound of whole stream.
 * Its important to point out that size of Tibco message will be chunkSize + size of headers.
 * Otherwise only parts with size "chunkSize" will be sent as Tibco message.
 *
 * When processing on the server side is through the Tibco message should be received back by several chunks or whole.
 * Message headers shold be retrieved and should be set according before sending message chunks.
 *
 */
public class ChunkedOutputStreamOverTibco extends OutputStream {

    private static final Category log = Category.getCategory(ChunkedOutputStreamOverTibco.class.getName());
    private static final Category outgoingTrafficLog;

    static {
        Category trafficLog = Category.getCategory("com.ixretia.transport.traffic.tibcorv.output");
        // Set to null unless traffic debugging is on at class load, so sends skip building the log
        // text.
        outgoingTrafficLog = trafficLog.isDebugEnabled() ? trafficLog : null;
    }

    private Map headers = new HashMap();
    private String messageID;
    private String relatesTo;
    private String replySubject;
    private boolean oneWay = false;
    private TibcoAdvisoryInputMessage advisoryInputMessage;

    Tibco.Bus bus;
    private TibrvCmTransport cmTransport;
    String subject;
    int replyTimeout;
    boolean chunked;
    private byte[] buffer;
    private int bufferPos = 0;
    private ByteArrayOutputStream byteArrayOutputStream;
    boolean closed = false;
    long chunkCounter = 1;
    boolean firstChunk = true;

    /**
     * Caps open streams across all instances. The slot is taken in the constructor and released in
     * destroy().
     */
    private static int maxInstances = 30;
    private static int currentInstancesCounter = 0;
    private static Random random = new Random();

    public static void setMaxInstances(int maxInstances) {
        ChunkedOutputStreamOverTibco.maxInstances = maxInstances;
    }

    private HashMap eachChunkRegistry;
    private HashMap lastChunkRegistry;

    public int getReplyTimeout() {
        return replyTimeout;
    }

    public void setReplyTimeout(int replyTimeout) {
        this.replyTimeout = replyTimeout;
    }

    /**
     * Creates new outputStream
     *
     * @param subject Tibco subject to which messages will be sent
     * @param bus Tibco bus reference
     * @param cmTransport TibrvCmTransport transport
     * @param replyTimeout reply timeout in seconds
     * @param chunkSize size of one chunk, 0 for no chunking
     * @param messageID message ID, generated if null
     * @param relatesTo ID of the related message, may be null
     * @param replySubject subject for replies
     * @param advisoryInputMessage message registered with the last chunk sent over CM transport
     * @param contextData call context data
     * @throws IOException if no free sender is available in time
     */
    public ChunkedOutputStreamOverTibco(
        String subject,
        Tibco.Bus bus,
        TibrvCmTransport cmTransport,
        int replyTimeout,
        int chunkSize,
        String messageID,
        String relatesTo,
        String replySubject,
        TibcoAdvisoryInputMessage advisoryInputMessage,
        Map contextData) throws IOException {

        this.messageID = messageID;
        this.relatesTo = relatesTo;
        this.replySubject = replySubject;
        this.advisoryInputMessage = advisoryInputMessage;

        oneWay = contextData.containsKey("oneway.method");

        boolean free = false;
        long entryTime = System.currentTimeMillis();
        // While at the cap, the constructor sleeps up to 200 ms per try and gives up after
        // replyTimeout seconds.
        while (!free) {
            if (acquireSlot()) {
                free = true;
            } else {
                try {
                    Thread.sleep(random.nextInt(200));
                    if (System.currentTimeMillis() > entryTime + 1000 * replyTimeout) {
                        log.error("Timeout expired while waiting for a free sending thread.");
                        throw new IOException("Timeout expired while waiting for a free sending thread.");
                    }
                } catch (InterruptedException e) {
                    log.error("Interrupted while waiting for free sender!");
                    throw new IOException("Interrupted while waiting for free sender!");
                }
            }
        }

        this.bus = bus;
        this.cmTransport = cmTransport;
        this.subject = subject;
        this.replyTimeout = replyTimeout;
        // A chunkSize of 0 or below disables chunking. The whole stream is then held in memory and
        // sent as one message on close().
        chunked = (chunkSize > 0);

        // Update registry for this subject
        synchronized (bus.chunksRegistry.subjectsToHolders) {
            Tibco.SentChunksRegistry.MapsHolder holder;
            if (!bus.chunksRegistry.subjectsToHolders.containsKey(subject)) {
                //New entry for this subject
                holder = bus.chunksRegistry.getNewMapsHolder();
                bus.chunksRegistry.subjectsToHolders.put(subject, holder);
            } else {
                holder = (Tibco.SentChunksRegistry.MapsHolder)bus.chunksRegistry.subjectsToHolders.get(subject);
            }
            eachChunkRegistry = holder.eachChunkRegistry;
            lastChunkRegistry = holder.lastChunksRegistry;
        }

        if (chunked) {
            buffer = new byte[chunkSize]; // allocate buffer of chunkSize bytes
        } else {
            byteArrayOutputStream = new ByteArrayOutputStream();
        }
    }

    public void setHeadersMap(Map map) {
        headers = map;
    }

    private void send(byte[] data) throws IOException {
        TibrvMsg msg = new TibrvMsg();
        try {
            msg.setSendSubject(subject);
            TibrvCmMsg.setTimeLimit(msg, replyTimeout);
            // Headers are captured at the first send. Every later chunk repeats exactly those
            // entries.
            if (firstChunk) {
                chunkHeaders = new Map.Entry[headers.size()];
                int count = 0;
                for (Iterator i = headers.entrySet().iterator(); i.hasNext(); count++) {
                    chunkHeaders[count] = (Map.Entry)i.next();
                    msg.update((String)chunkHeaders[count].getKey(), chunkHeaders[count].getValue());
                }
                firstChunk = false;
            } else {
                for (int i = 0; i < chunkHeaders.length; i++) {
                    msg.update((String)chunkHeaders[i].getKey(), chunkHeaders[i].getValue());
                }
            }
            if (chunked) {
                // Chunk numbers start at 1 and rise by one per message of this stream.
                msg.update("chunk-number", chunkCounter++, 19);
                // This is true only for the send triggered by close(), because closed is set
                // before the final flush.
                msg.update("chunk-last", closed);
            }
            // The generated ID is kept, so all chunks of one stream share the same message-id.
            if (messageID == null) {
                messageID = "uuid:" + UUID.uuidgen();
            }
            msg.update("message-id", messageID);
            if (relatesTo != null) {
                msg.update("relates-to", relatesTo);
            }
            // One-way calls carry no reply subject.
            if (!oneWay) {
                msg.setReplySubject(replySubject);
            }
            // Only the first bufferPos bytes go out. For example, with chunkSize 1024 and 300
            // pending bytes, the body holds 300. In unchunked mode the array already has exactly
            // that length.
            if (bufferPos == data.length) {
                msg.update("body", data, (short) 7);
            } else {
                byte[] tmp = new byte[bufferPos];
                System.arraycopy(data, 0, tmp, 0, bufferPos);
                msg.update("body", tmp, (short) 7);
            }

            // Send message or wait until you can send it.
            if (bus.batchController != null) {
                // Holding the controller's lock serializes sends from all streams on this bus.
                // While a pause is on, the thread waits for the timer's notifyAll.
                synchronized (bus.batchController) {
                    while (!bus.batchController.sendPossible()) {
                        try {
                            bus.batchController.wait();
                        } catch (InterruptedException e) {
                            destroy();
                            throw new IOException("Interrupted while waiting for sending: " + e.getMessage());
                        }
                    }
                    sendChunk(msg, data);
                    // Counts toward the current batch and may start the next pause.
                    bus.batchController.messageSent();
                }
            } else {
                sendChunk(msg, data);
            }

        } catch (TibrvException e) {
            log.error("Error during sending message: " + e.getMessage());
            destroy();
            throw new IOException("Error during sending message: " + e.getMessage());
        }
    }

    private void sendChunk(TibrvMsg msg, byte[] data) throws TibrvException {
        if (cmTransport != null) {
            // The send, its sequence number and the registry entries are paired under one lock.
            // The registry maps each CM sequence number to the message ID, and the final chunk's
            // number also maps to the advisory message.
            synchronized (eachChunkRegistry) {
                if (outgoingTrafficLog != null) {
                    outgoingTrafficLog.debug(
                        "CM:"
                            + msg
                            + " body=["
                            + new String(data, 0, bufferPos) + ']');
                }
                cmTransport.send(msg);

                // Read after send(), once the CM transport has assigned the sequence number.
                long lastSeqno = TibrvCmMsg.getSequence(msg);
                eachChunkRegistry.put(new Long(lastSeqno), messageID);
                if (closed) {
                    // last chunk
                    lastChunkRegistry.put(new Long(lastSeqno), advisoryInputMessage);
                }
            }
        } else {
            if (outgoingTrafficLog != null) {
                outgoingTrafficLog.debug(msg + " body=[" + new String(data, 0, bufferPos) + ']');
            }
            bus.rvdTransport.send(msg);
        }
    }

    Map.Entry[] chunkHeaders;

    public void write(int b) throws IOException {
        if (chunked) {
            // A full buffer is sent only when another byte arrives. This way the final chunk, even
            // if full, is sent by close() with chunk-last set.
            if (bufferPos >= buffer.length) {
                flushToTibcoMessage();
            }
            buffer[bufferPos] = (byte)b;
        } else {
            byteArrayOutputStream.write(b);
        }
        // Also counted in unchunked mode, where send() uses it to size the body.
        bufferPos++;
    }

    private void flushToTibcoMessage() throws IOException {

        if (bufferPos > 0) {
            send(buffer);
            // send() reads bufferPos, so it is reset only after the send.
            bufferPos = 0;
        }
    }


    private void destroy() {
        // Frees the slot taken in the constructor. Runs on close and on every failed send.
        closed = true;
        releaseSlot();
        lastChunkRegistry = null;
        eachChunkRegistry = null;
        headers = null;
    }

    private static synchronized boolean acquireSlot() {
        if (currentInstancesCounter < maxInstances) {
            currentInstancesCounter += 1;
            return true;
        }
        return false;
    }

    private static synchronized void releaseSlot() {
        currentInstancesCounter -= 1;
    }

    /**
     * Force sending, or create last message and send it into pipeline.
     *
     * @throws IOException if sending fails
     */
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            if (!chunked) {
                // In unchunked mode the whole stream becomes the single body. If nothing was
                // written, no message is sent at all.
                buffer = byteArrayOutputStream.toByteArray();
            }
            flushToTibcoMessage();
            destroy();
        }
    }
}
