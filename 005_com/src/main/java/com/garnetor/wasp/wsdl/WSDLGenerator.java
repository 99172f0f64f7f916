/*
 * Answers a raw service request by passing its connection to WSDLRuntimeGenerator.process.
 */
package com.garnetor.wasp.wsdl;

import org.garnetor.transport.Connection;
import org.ixretia.wasp.webservice.RawService;

public class WSDLGenerator implements RawService
{


  public void process(Connection con)
  {
    WSDLRuntimeGenerator.process(con);
  }

}
