package org.ixretia.wasp.wsrm;

/**
 * Keeps the texts put, in the order they arrive; the first put of "refuse-once" fails.
 */
public class InboxService implements Inbox {

    private static final StringBuffer got = new StringBuffer();
    private static boolean refused;

    public void put(String text) {
        synchronized (got) {
            if ("refuse-once".equals(text) && !refused) {
                refused = true;
                throw new IllegalStateException("refused once");
            }
            got.append(text).append(' ');
        }
    }

    public String list() {
        synchronized (got) {
            return got.toString().trim();
        }
    }
}
