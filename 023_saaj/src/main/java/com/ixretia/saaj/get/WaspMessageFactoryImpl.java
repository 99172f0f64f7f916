/*
 * Message factory for the GET binding: it reports transport method "get" and XML protocol
 * "httpget", and hands out messages from WaspSOAPMessagePool rather than constructing them.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.pools.WaspSOAPMessagePool;
import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.WaspSOAPMessageFactoryImpl;

public class WaspMessageFactoryImpl extends WaspSOAPMessageFactoryImpl {
  @Override
  public String getTransportMethod() {
    return "get";
  }

  @Override
  protected InitializableWaspSoapMessageImpl newWaspSOAPMessageImpl() {
    return WaspSOAPMessagePool.getWaspSOAPMessage();
  }

  @Override
  protected String getXMLProtocol() {
    return "httpget";
  }
}
