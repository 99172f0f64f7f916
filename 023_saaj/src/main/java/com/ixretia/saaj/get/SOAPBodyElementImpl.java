/*
 * Body element variant that keeps the base class's element creation instead of using SAAJNodePool.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.soap.SOAPElementImpl;

public class SOAPBodyElementImpl extends com.ixretia.saaj.soap.SOAPBodyElementImpl {
  @Override
  protected SOAPElementImpl newElement() {
    return super.newElement();
  }
}
