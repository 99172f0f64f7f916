package org.ixretia.wasp.wsrm;

/**
 * The request/response service of the duplex-sequence test.
 */
public interface Tally {

    String add(String text);

    /** The server's response sequences: wire id and the state of messages 1..n. */
    String responses(int n);
}
