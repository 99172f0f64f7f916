/*
 * SOAP part for the GET binding: it supplies the envelope and body names from GETConstants and
 * takes its envelope node from SAAJNodePool under the ENVELOPE key.
 */
package com.ixretia.saaj.get;

import com.ixretia.saaj.get.common.GETConstants;
import com.ixretia.saaj.get.pools.SAAJNodePool;
import com.ixretia.saaj.soap.SOAPElementImpl;

import java.io.IOException;

import javax.xml.soap.Name;

public class SOAPPartImpl extends com.ixretia.saaj.soap.SOAPPartImpl {
  @Override
  protected Name getEnvelopeName() {
    return GETConstants.ENVELOPE;
  }

  @Override
  protected SOAPElementImpl newEnvelope() {
    return (SOAPElementImpl)SAAJNodePool.getNode(SAAJNodePool.ENVELOPE);
  }

  @Override
  public Name getBodyName(){
    return GETConstants.BODY;
  }

   /** only returns null
   */
  public String getSOAPAction() throws IOException {
    return null;
  }
  /** does nothing
   */
  public void setSOAPAction(String soapAction, String attachmentType) throws IOException {
  }

  /**
   * Name of the action parameter
   */
  public static final String ACTION_PARAMETER = "action";

  /**
   * Content-Type HTTP Header name
   */
  public static final String CONTENT_TYPE = "Content-Type";
}
