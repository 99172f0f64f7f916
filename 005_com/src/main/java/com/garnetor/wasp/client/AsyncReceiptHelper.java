package com.garnetor.wasp.client;

import com.ixretia.wasp.async.AsyncConversationImpl;

import org.garnetor.wasp.types.AsyncReceipt;

/**
 * Waits for the first of several asynchronous calls of the older client API to end. A receipt
 * ends when its conversation received a response or a failure, or timed out; receipts that are
 * not conversations of the asynchronous runtime never end.
 */
public class AsyncReceiptHelper {
    /**
     * Time between two checks of the receipts, in milliseconds.
     */
    private static final long POLL_INTERVAL = 50;

    private AsyncReceiptHelper() {
    }

    /**
     * Waits until one of the receipts has ended.
     *
     * @param receipts the receipts; null entries are skipped
     * @param timeout the longest wait in milliseconds; 0 or less waits without limit
     * @return the index of the first receipt found ended, or -1 when the timeout expired
     * @throws InterruptedException when the waiting thread is interrupted
     */
    public static int select(AsyncReceipt[] receipts, long timeout) throws InterruptedException {
        long deadline = (timeout > 0) ? System.currentTimeMillis() + timeout : 0;
        while (true) {
            for (int i = 0; i < receipts.length; i++) {
                if (isEnded(receipts[i])) {
                    return i;
                }
            }
            long wait = POLL_INTERVAL;
            if (deadline != 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return -1;
                }
                wait = Math.min(wait, left);
            }
            Thread.sleep(wait);
        }
    }

    private static boolean isEnded(AsyncReceipt receipt) {
        if (!(receipt instanceof AsyncConversationImpl)) {
            return false;
        }
        AsyncConversationImpl conversation = (AsyncConversationImpl) receipt;
        return conversation.getResponse() != null || conversation.getException() != null
            || conversation.isTimeouted(System.currentTimeMillis());
    }
}
