/*
 * Header variant that draws new header entries from SAAJNodePool under the HEADER_ELEMENT key and
 * other child elements under the ELEMENT key.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

public class SOAPHeaderImpl extends com.ixretia.saaj.soap.SOAPHeaderImpl {
  @Override
  protected SOAPElementImpl newHeaderElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.HEADER_ELEMENT);
  }

  @Override
  protected SOAPElementImpl newElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
  }
}
