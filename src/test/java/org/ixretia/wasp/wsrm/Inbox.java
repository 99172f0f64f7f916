package org.ixretia.wasp.wsrm;

/**
 * The service receiving the messages of the reliable-messaging tests.
 */
public interface Inbox {

    void put(String text);

    String list();
}
