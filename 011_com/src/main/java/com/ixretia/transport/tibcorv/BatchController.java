package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements controlling algorithm for batch sending. It initiates pausing after each batch.
 * Additionally, it will lengthen the pause if fastproducer in tibsh sends its info about waiting messages.
 *
 */
class BatchController implements TibrvMsgCallback {
    private static final Category log = Category.getCategory(BatchController.class.getName());

    private Timer timer;
    private int batchSize;
    private int pauseMs;
    private int pauseMsStart;
    private int counter = 0;
    private boolean sendPossible = true;
    private int lastFastproducerCount = 0;
    private long timeOfLastFastproducer;

    /**
     * Creates instance optimized for given arguments.
     *
     * @param batchSize size of batch after which to pause
     * @param pauseMs length of pause in ms
     */
    public BatchController(int batchSize, int pauseMs) {
        // The timer thread is a daemon, so a pending pause task never keeps the JVM running on its
        // own.
        this.timer = new Timer(true);
        this.batchSize = batchSize;
        this.pauseMs = pauseMs;
        this.pauseMsStart = pauseMs;
    }

    /**
     * Return true is sending is possible (i.e. not in a pause now), false if not.
     *
     * @return true is sending is possible or not
     */
    public boolean sendPossible() {
        return sendPossible;
    }

    /**
     * Notify when one message is sent.
     */
    public void messageSent() {
        counter += 1;

        // After batchSize messages, sending stops for pauseMs. The timer task then resets the
        // counter and wakes every thread waiting on this controller.
        if (counter >= batchSize) {
            sendPossible = false;
            timer.schedule(
                new TimerTask() {
                    public void run() {
                        // Waiters block on this object's monitor, so notifyAll has to run while
                        // holding it.
                        synchronized (BatchController.this) {
                            counter = 0;
                            sendPossible = true;
                            BatchController.this.notifyAll();
                        }
                    }
                },
                pauseMs);
        }

        // if there was no fastproducer warning this 0.1 sec, try if we can have shorter pause
        if (System.currentTimeMillis() > timeOfLastFastproducer + 100 && pauseMs > pauseMsStart) {
            pauseMs--;
        }
    }

    /**
     * Called when message from fastproducer is obtained
     *
     * @param listener listener called from
     * @param msg fastproducer message
     */
    public void onMsg(TibrvListener listener, TibrvMsg msg) {
        int currentCount = 0;

        try {
            // If the field can't be read, currentCount stays 0 and the timestamp is not refreshed,
            // so the pause is not lengthened.
            currentCount = msg.getAsInt("waiting", 0);
            timeOfLastFastproducer = System.currentTimeMillis();
        } catch (TibrvException e) {
            log.warn(msg);
            log.warn("Cant't get number of waiting messager from fastproducer: " + e.getMessage());
        }

        // lastFastproducerCount only ever rises, so reports at or below the highest count seen so
        // far leave the pause alone.
        if (currentCount > lastFastproducerCount) {
            // The pause grows by about 10% plus 1 ms and is truncated to int. For example, 50
            // becomes 56, and 15 becomes 17 (from 17.5).
            double additionalPause = pauseMs * 0.1 + 1;
            pauseMs += additionalPause;

            lastFastproducerCount = currentCount;
        }
    }
}
