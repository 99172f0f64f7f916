/*
 * Detail entry variant whose newElement draws child elements from SAAJNodePool under the ELEMENT
 * key.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

public class DetailEntryImpl extends com.ixretia.saaj.soap.DetailEntryImpl {
  @Override
  protected SOAPElementImpl newElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
  }
}
