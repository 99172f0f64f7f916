package org.ixretia.wasp.jobs;

import org.ixretia.wasp.async.AsyncConversation;

/**
 * The client's view of the echo service: a declared fault, an undeclared failure, and the
 * asynchronous pair of echo.
 */
public interface Echo {
    String echo(String s) throws EchoException;

    String fail(String s);

    AsyncConversation beginEcho(String s);

    String endEcho(AsyncConversation conversation) throws EchoException;
}
