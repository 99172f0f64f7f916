package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

/**
 * Dispatcher of the client side of a transport. A client reads its configuration for each new
 * connection, so a changed value takes effect on the next call.
 */
public abstract class ClientTransportSpecificPrefsDispatcher extends TransportSpecificPrefsDispatcher {
}
