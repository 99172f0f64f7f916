/*
 * Detail variant that names itself with GETConstants.DETAIL and obtains child elements from
 * SAAJNodePool under the ELEMENT key.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.common.GETConstants;
import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

import javax.xml.soap.Name;

public class DetailImpl extends com.ixretia.saaj.soap.DetailImpl  {
  @Override
  protected Name getDetailName() {
    return GETConstants.DETAIL;
  }

  @Override
  protected SOAPElementImpl newElement() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ELEMENT);
  }
}
