/*
 * Fault variant that takes the names of its fault code, fault string, fault actor and detail
 * children from GETConstants. It obtains nodes from SAAJNodePool: detail comes under the DETAIL
 * key and plain elements under ELEMENT.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.common.GETConstants;
import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

import javax.xml.soap.Name;

public class SOAPFaultImpl extends com.ixretia.saaj.soap.SOAPFaultImpl {
  @Override
  protected Name getFaultCodeName() {
    return GETConstants.FAULT_CODE;
  }

  @Override
  protected Name getFaultStringName() {
    return GETConstants.FAULT_STRING;
  }

  @Override
  protected Name getFaultActorName() {
    return GETConstants.FAULT_ACTOR;
  }

  @Override
  protected Name getDetailName() {
    // This is the same DETAIL name that the detail class here reports for itself.
    return GETConstants.DETAIL;
  }

  @Override
  protected SOAPElementImpl newDetail() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.DETAIL);
  }

  @Override
  protected SOAPElementImpl newElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
  }
}
