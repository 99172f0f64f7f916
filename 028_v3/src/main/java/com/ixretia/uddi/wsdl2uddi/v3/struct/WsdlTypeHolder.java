/*
 * Records how WSDL port types, bindings and services map onto UDDI tModels, binding holders and
 * service holders, in two parallel sets of maps: the own* maps and the plain ones, each filled by
 * its add method or setter. The *ForMapping maps hold one target per WSDL element in WeakHashMaps,
 * while the other maps hold lists or arrays of candidates. The getDuplicate* methods pick out
 * entries with more than one candidate, and isExactMapping is true only when none of the six
 * candidate maps has such an entry. Every map is created on its first add, so the getters return
 * null before that.
 */
package com.ixretia.uddi.wsdl2uddi.v3.struct;

import com.garnetor.debug.Category;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.wsdl.Binding;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;

public class WsdlTypeHolder {
  static private Category    log                 = Category.getCategory("wsdl2uddi_v3."+WsdlTypeHolder.class.getName());
  /**
   * Each *ForMapping map is a WeakHashMap keyed by a WSDL element and holds a single tModel or
   * holder per key.
   */
  private Map                portTypesForMapping;      
  private Map                bindingsForMapping;      
  private Map                servicesForMapping;    
  /**
   * The own* maps carry the same value types as the three plain maps below and are filled only
   * through their own add methods and setters.
   */
  private Map                ownPortTypeMapping;    //value TModelArrayList
  private Map                ownBindingMapping;     //value WsdlBindingHolder[]
  private Map                ownServiceMapping;     //value WsdlServiceHolder[]
  private Map                portTypeMapping;       //value TModelArrayList
  private Map                bindingMapping;        //value WsdlBindingHolder[]
  private Map                serviceMapping;        //value WsdlServiceHolder[]

  public Map getOwnPortTypeMapping () {
    return ownPortTypeMapping;
  }
  
  public void setOwnPortTypeMapping (Map ownPortTypeMapping) {
    this.ownPortTypeMapping = ownPortTypeMapping;
  }
  
  public Map getOwnBindingMapping () {
    return ownBindingMapping;
  }
  
  public void setOwnBindingMapping (Map ownBindingMapping) {
    this.ownBindingMapping = ownBindingMapping;
  }
  
  public Map getOwnServiceMapping () {
    return ownServiceMapping;
  }
  
  public void setOwnServiceMapping (Map ownServiceMapping) {
    this.ownServiceMapping = ownServiceMapping;
  }
  
  public Map getPortTypeMapping () {
    return portTypeMapping;
  }
  
  public void setPortTypeMapping (Map portTypeMapping) {
    this.portTypeMapping = portTypeMapping;
  }
  
  public Map getBindingMapping () {
    return bindingMapping;
  }
  
  public void setBindingMapping (Map bindingMapping) {
    this.bindingMapping = bindingMapping;
  }
  
  public Map getServiceMapping () {
    return serviceMapping;
  }
  
  public void setServiceMapping (Map serviceMapping) {
    this.serviceMapping = serviceMapping;
  }
  
  
  
  
  
  public Map getDuplicateOwnPortTypeMapping() {
    return getDuplicateMembers(getOwnPortTypeMapping());
  }
  
  public Map getDuplicateOwnBindingMapping() {
    return getDuplicateBindingMembers(getOwnBindingMapping());
  }
  
  public Map getDuplicateOwnServiceMapping() {
    return getDuplicateServiceMembers(getOwnServiceMapping());
  }


  public Map getDuplicatePortTypeMapping() {
    return getDuplicateMembers(getPortTypeMapping());
  }
  
  public Map getDuplicateBindingMapping() {
    return getDuplicateBindingMembers(getBindingMapping());
  }
  
  public Map getDuplicateServiceMapping() {
    return getDuplicateServiceMembers(getServiceMapping());
  }
  
  /**
   * Runs the six duplicate scans in order, and && stops at the first non-null result. For example,
   * a binding mapped to two WsdlBindingHolders makes getDuplicateBindingMapping non-null, so the
   * result is false.
   */
  public boolean isExactMapping() {
    boolean isExact = (getDuplicatePortTypeMapping() == null) && 
                      (getDuplicateBindingMapping() == null) && 
                      (getDuplicateServiceMapping() == null) && 
                      (getDuplicateOwnPortTypeMapping() == null) &&
                      (getDuplicateOwnBindingMapping() == null) &&
                      (getDuplicateOwnServiceMapping() == null);
    return isExact;  
  }

  /**
   * Returns a new map of the entries whose TModelArrayList holds more than one tModel. It returns
   * null when the input map is null or has no such entry. Null values are skipped, and any other
   * value type throws ClassCastException.
   */
  private Map getDuplicateMembers(Map map) {
    if (map == null)
      return null;  
      
    Set set = map.keySet();
    Map duplMap = null;

    Object key = null;
    Object value = null;

    for(Iterator iterator = set.iterator(); iterator.hasNext(); ) {
      key = iterator.next();
      value = map.get(key);
      
      if (value != null) {
        // The value's runtime class is logged at debug level before the unchecked cast below.
        log.debug(value.getClass().getName());
        
        if (((TModelArrayList)value).size() > 1) {
            if (duplMap == null)
              duplMap = new HashMap();
            duplMap.put(key , value);  
        }
      }
    }
    
    return duplMap;    
  
  }
  
  /**
   * Works the same way as getDuplicateMembers, but for WsdlBindingHolder arrays. Only arrays
   * longer than one are copied: length 2 counts, while length 1 or 0 does not.
   */
  private Map getDuplicateBindingMembers(Map map) {
    if (map == null)
      return null;  
      
    Set set = map.keySet();
    Map duplMap = null;

    Object key = null;
    Object value = null;
    WsdlBindingHolder[] arrray = null;

    for(Iterator iterator = set.iterator(); iterator.hasNext(); ) {
      key = iterator.next();
      value = map.get(key);
      
      if (value != null) {
        arrray = ((WsdlBindingHolder[])value);
        
        if (arrray.length > 1) {
            if (duplMap == null)
              duplMap = new HashMap();
            duplMap.put(key , arrray);  
        }
      }
    }    
    return duplMap;    
  
  }  
  
  /**
   * Flags a service entry in two cases. The first is when its array has several holders. The
   * second is when its single holder has a port mapped to several binding templates, so
   * isExactMapping also reacts to port-level ambiguity.
   */
  private Map getDuplicateServiceMembers(Map map) {
    if (map == null)
      return null;  
      
    Set set = map.keySet();
    Map duplMap = null;

    Object key = null;
    Object value = null;
    WsdlServiceHolder[] arrray = null;

    for(Iterator iterator = set.iterator(); iterator.hasNext(); ) {
      key = iterator.next();
      value = map.get(key);
      
      if (value != null) {
        arrray = ((WsdlServiceHolder[])value);
        
        if (arrray.length > 1) {
            if (duplMap == null)
              duplMap = new HashMap();
            duplMap.put(key , arrray);  
        }
        else {
            // arrray[0] is read only when the length is exactly 1. An empty array is skipped, and
            // a null element there throws NullPointerException.
            if ((arrray.length == 1) && (arrray[0].getDuplicatePortMapping() != null)) {
                if (duplMap == null)
                  duplMap = new HashMap();
                duplMap.put(key , arrray);                  
            }
        }
      }
    }    
    return duplMap;    
  
  }

  /**
   * A later call with the same portType replaces the earlier list, since HashMap.put overwrites.
   * The same holds for every add method below.
   */
  public void addOwnPortTypeMapping(PortType portType, TModelArrayList tModels) {
    log.debug("Add own wsdl:portType mapping : " + portType + " " + tModels);
    if(ownPortTypeMapping == null)
      ownPortTypeMapping = new HashMap();
      
    ownPortTypeMapping.put(portType, tModels);
  }
    
  public void addOwnBindingMapping(Binding binding, WsdlBindingHolder[] bindingsMapping) {
    log.debug("Add own wsdl:binding mapping : " + binding + " " + bindingsMapping);
  
    if (ownBindingMapping == null)
      ownBindingMapping = new HashMap();
      
    ownBindingMapping.put(binding, bindingsMapping);
  }
  
  public void addOwnServiceMapping(Service service, WsdlServiceHolder[] servicesMapping) {
    log.debug("Add own wsdl:service mapping : " + service + " " + servicesMapping);
  
    if (ownServiceMapping == null)
      ownServiceMapping = new HashMap();
      
    ownServiceMapping.put(service, servicesMapping);
  }

  public void addPortTypeMapping(PortType portType, TModelArrayList tModels) {
    log.debug("Add wsdl:portType mapping : " + portType + " " + tModels);
    if(portTypeMapping == null)
      portTypeMapping = new HashMap();
      
    portTypeMapping.put(portType, tModels);
  }
  
  public void addBindingMapping(Binding binding, WsdlBindingHolder[] bindingsMapping) {
    log.debug("Add wsdl:binding mapping : " + binding + " " + bindingsMapping);
  
    if (bindingMapping == null)
      bindingMapping = new HashMap();
      
    bindingMapping.put(binding, bindingsMapping);
  }
  
  public void addServiceMapping(Service service, WsdlServiceHolder[] servicesMapping) {
    log.debug("Add service mapping : " + service + " " + servicesMapping);
  
    if (serviceMapping == null)
      serviceMapping = new HashMap();
      
    serviceMapping.put(service, servicesMapping);
  }
  
  /**
   * Keeps a single tModel per port type. The WeakHashMap lets an entry drop once the PortType key
   * is no longer strongly referenced elsewhere.
   */
  public void addPortTypeForMapping(PortType portType, TModel tModel) {
    log.debug("Add wsdl:portType TModel FOR mapping : " + tModel);
    if(portTypesForMapping == null)
      portTypesForMapping = new WeakHashMap();
      
    portTypesForMapping.put(portType, tModel);
  }    
  
  public void addBindingForMapping(Binding binding, WsdlBindingHolder  bindingMapping) {
    log.debug("Add wsdl:binding TModel FOR mapping : " + bindingMapping);
    if(bindingsForMapping == null)
      bindingsForMapping = new WeakHashMap();
      
    bindingsForMapping.put(binding, bindingMapping);
  }      
  
  public void addServiceForMapping(Service service, WsdlServiceHolder  serviceMapping) {
    log.debug("Add wsdl:service FOR mapping : " + serviceMapping);
    if(servicesForMapping == null)
      servicesForMapping = new WeakHashMap();
      
    servicesForMapping.put(service, serviceMapping);
  }      
  
  /**
   * Returns null until addPortTypeForMapping has run at least once. The two getters below behave
   * the same way with their own add methods.
   */
  public Map getPortTypesForMapping() {
    return portTypesForMapping;
  }
  
  public Map getBindingsForMapping() {
    return bindingsForMapping;
  }
  
  public Map getServicesForMapping() {
    return servicesForMapping;
  }          
}
