/*
 * Header element variant whose child elements come from SAAJNodePool under the ELEMENT key, cast
 * to SOAPElementImpl.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

public class SOAPHeaderElementImpl extends com.ixretia.saaj.soap.SOAPHeaderElementImpl {
  @Override
  protected SOAPElementImpl newElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
  }
}
