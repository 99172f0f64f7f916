/*
 * Pairs the tModel mapped from a WSDL binding with the key of the tModel for its port type. Both
 * are held through plain accessors.
 */
package com.ixretia.uddi.wsdl2uddi.v2.struct;

import org.ixretia.uddi.client.v2.struct.TModel;

public class WsdlBindingHolder{
  
  private TModel                 bindingTModel;
  private String                 portTypeTModelKey;

  public TModel getBindingTModel () {
    return bindingTModel;
  }
  
  public void setBindingTModel (TModel bindingTModel) {
    this.bindingTModel = bindingTModel;
  }
  
  public String getPortTypeTModelKey () {
    return portTypeTModelKey;
  }
  
  public void setPortTypeTModelKey (String portTypeTModelKey) {
    this.portTypeTModelKey = portTypeTModelKey;
  }
  /**
   * Prints the binding tModel as toXML output, or a fixed not-mapped text when it is null,
   * followed by the port type key, which prints as null when unset.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("wsdl:binding tModel ");
    sb.append(getBindingTModel() == null ? " not mapped /n " : getBindingTModel().toXML());
    sb.append("wsdl:portType tModel " + getPortTypeTModelKey());


    return sb.toString();
  }
  
}
