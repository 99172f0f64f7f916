/*
 * Envelope variant that takes the header and body names from GETConstants and creates its nodes
 * through SAAJNodePool, one key per kind: BODY, HEADER, and ELEMENT for plain children. Each
 * factory method casts the pooled node to SOAPElementImpl, so a pool entry of another type fails
 * with ClassCastException.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.common.GETConstants;
import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

import javax.xml.soap.Name;

public class SOAPEnvelopeImpl extends com.ixretia.saaj.soap.SOAPEnvelopeImpl {
  @Override
  protected Name getHeaderName() {
    return GETConstants.HEADER;
  }

  @Override
  protected Name getBodyName() {
    return GETConstants.BODY;
  }

  @Override
  protected SOAPElementImpl newBody() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.BODY);
  }

  @Override
  protected SOAPElementImpl newHeader() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.HEADER);
  }

  @Override
  protected SOAPElementImpl newElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
  }
}
