/*
 * Body variant that names faults with GETConstants.FAULT and takes new nodes from SAAJNodePool:
 * fault elements come under the FAULT key and plain elements under the ELEMENT key.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.common.GETConstants;
import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

import javax.xml.soap.Name;

public class SOAPBodyImpl extends com.ixretia.saaj.soap.SOAPBodyImpl {
  @Override
  protected Name getFaultName() {
    return GETConstants.FAULT;
  }

  @Override
  protected SOAPElementImpl newFault() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.FAULT);
  }

  @Override
  protected SOAPElementImpl newElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
  }
}
