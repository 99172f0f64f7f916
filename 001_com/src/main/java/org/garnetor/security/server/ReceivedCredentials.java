package org.garnetor.security.server;

import org.garnetor.security.Credentials;

/**
 * The credentials a server received with the current call: who the caller was authenticated
 * as, by which provider.
 */
public interface ReceivedCredentials extends Credentials
{
}
