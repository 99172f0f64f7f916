/*
 * Client key manager base whose credentials come from SecurityUtils.getSSLClientCredentials on
 * every getCredentials call.
 */
package com.garnetor.transport.https.impl;

import com.garnetor.transport.https.SecurityUtils;

import org.garnetor.security.Credentials;

public class ClientX509KeyManagerBase extends X509KeyManagerBase
{
  protected Credentials getCredentials()
  {
    return SecurityUtils.getSSLClientCredentials();
  }
}
