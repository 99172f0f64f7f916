/*
 * Collects the UDDI businessService built for a WSDL service and, for each wsdl:port, the binding
 * templates it maps to. addPortMapping and addPortForMapping create their maps on first use, so
 * the getters return null until something has been added. getDuplicatePortMapping scans
 * portMapping for ports that map to more than one template and keeps that result in
 * duplicatePortMapping.
 */
package com.ixretia.uddi.wsdl2uddi.v3.struct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.wsdl.Port;

import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessService;

public class WsdlServiceHolder{
  
  private BusinessService         businessService;
  private Map                     portMapping;       //value BindingTemplateArrayList
  private Map                     duplicatePortMapping;
  private Map                     portsForMapping;   //value BindingTemplate
  
  public BusinessService getBusinessService () {
    return businessService;
  }
  
  public void setBusinessService (BusinessService businessService) {
    this.businessService = businessService;
  }
  
  public Map getPortMapping () {
    return portMapping;
  }
  
  public void setPortMapping (Map portMapping) {
    this.portMapping = portMapping;
  }
  
  public void addPortMapping(Port  wsdlPort, BindingTemplateArrayList bindingTemplates) {
    if(portMapping == null)
      portMapping = new HashMap();
      
    portMapping.put(wsdlPort, bindingTemplates);
  }
  
  /**
   * WeakHashMap holds its keys weakly, so an entry can be dropped once its key string is no longer
   * strongly referenced elsewhere.
   */
  public void addPortForMapping(String  wsdlPort, BindingTemplate bindingTemplate) {
    if(portsForMapping == null)
      portsForMapping = new WeakHashMap();
      
    portsForMapping.put(wsdlPort, bindingTemplate);
  } 
  
  public Map getPortsForMapping () {
    return portsForMapping;
  }
  
  public Map getDuplicatePortMapping() {
    if (getPortMapping() == null)
      return null;  
      
    // The scan runs only while the cached map is null. A non-null result is returned as is on
    // later calls, even after addPortMapping or setPortMapping. A scan that finds no duplicates
    // leaves the cache null, so the scan repeats on the next call.
    if(duplicatePortMapping == null) {
      Set set = getPortMapping().keySet();
       BindingTemplateArrayList bindingTemplates = null;

       Object key = null;
       Object value = null;

       for(Iterator iterator = set.iterator(); iterator.hasNext(); ) {
         key = iterator.next();
         value = getPortMapping().get(key);
           
         if (value != null) {
           bindingTemplates = (BindingTemplateArrayList)value;
           
           // A port counts only with two or more templates. For example, a list of size 1 is left
           // out and a list of size 2 is copied.
           if (bindingTemplates.size() > 1) {
               if (duplicatePortMapping == null)
                 duplicatePortMapping = new HashMap();
             
               duplicatePortMapping.put(key , value);
           }
         }
       }
    }    
    // Null means no port has more than one template, or no port mapping exists.
    return duplicatePortMapping;    
  }
  
  
}
