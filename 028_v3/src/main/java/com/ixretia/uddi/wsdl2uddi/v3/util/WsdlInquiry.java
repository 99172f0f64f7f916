/*
 * Looks up WSDL entities already published in a UDDI registry and turns the matches into the API's
 * output structures. assignWsdlTypes passes every parsed port type, then binding, then service, to
 * a translator that records matching registry entries in a shared WsdlTypeHolder. dumpWsdlMapping
 * copies the holder's service, binding and port type matches into a WsdlMapping, filtered by find
 * qualifiers and skipping entries already listed by key. dumpWsdlServiceMapping builds one
 * WsdlServiceInfo per matched service, with its ports, access points and WSDL location. A service
 * match is only written out when its BusinessService carries the WSDL entity type category
 * "service", and the WSDL location comes from the first overview URL on a port type TModel.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.OverviewDocArrayListIterator;
import org.ixretia.uddi.client.v3.struct.OverviewURL;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;
import org.ixretia.uddi.client.v3.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.BindingArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Bindings;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.FindQualifier;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypeArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortTypes;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Ports;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.ServiceArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Services;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfos;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

/** Contains functions used to find WSDL mapped entities and services
 * already published in UDDI. 
 */
abstract class WsdlInquiry extends WsdlApiNode {
	/** 
	 * Assigns existing mapped entities and services (from UDDI registry) to 
	 * taken WSDL mapping structure
	 */
	protected synchronized void assignWsdlTypes(UDDI_Inquiry_PortType inquiry, 
												UDDI_Publication_PortType publication, 
												WsdlTypeHolder wsdl2uddiMapping,
												String authInfo) 
												throws UDDIException {
		// Each translator is obtained for the same inquiry and publication stubs, and all three
		// write into the one wsdl2uddiMapping passed in. The method is synchronized on this node,
		// so two threads cannot interleave assignments through it.
		PortTypeTranslator portTypeTranslator = 
			PortTypeTranslator.getReference(inquiry, publication);
		
		assignPortTypes(portTypeTranslator, wsdl2uddiMapping, authInfo);
		
		BindingTranslator bindingTranslator = 
			BindingTranslator.getReference(inquiry, publication);
	  	assignBindings(bindingTranslator, wsdl2uddiMapping, authInfo);
	  	
	  	ServiceTranslator serviceTranslator = 
			ServiceTranslator.getReference(inquiry, publication);
	  	assignServices(serviceTranslator, wsdl2uddiMapping, authInfo);			
	}

	/** Assigns PortTypes previously mapped to existing TModels in UDDI */
	private void assignPortTypes(PortTypeTranslator portTypelTranslator, 
								 WsdlTypeHolder wsdl2uddiMapping, 
								 String authInfo) throws UDDIException {
		// Values from getPortTypes are cast to javax.wsdl.PortType, so the map must hold only
		// those; its keys are ignored. An empty map assigns nothing, and a UDDIException from any
		// translator call ends the loop with the remaining port types unassigned.
		Collection values = getPortTypes().values();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			PortType portType = (PortType) iterator.next();
			portTypelTranslator.assign(wsdl2uddiMapping, authInfo, portType);				
		}
	}

	/** Assigns Bindings previously mapped to existing TModels in UDDI */
	private void assignBindings(BindingTranslator bindingTranslator, 
								WsdlTypeHolder wsdl2uddiMapping, 
								String authInfo)  throws UDDIException {
		// Same pattern for bindings: each value is cast to javax.wsdl.Binding, and the first
		// UDDIException from the translator ends the loop.
		Collection values = getBindings().values();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			Binding binding = (Binding) iterator.next();		 		
			bindingTranslator.assign(wsdl2uddiMapping, authInfo, binding); 
		}	
	}

	/** Assigns Services previously mapped to existing BusinessServices, BindingTemplates
	 and TModels in UDDI */
	private void assignServices(ServiceTranslator serviceTranslator, 
								WsdlTypeHolder wsdl2uddiMapping, 
								String authInfo) throws UDDIException{
		// Each value of getServices must be a javax.wsdl.Service; services are handled last, after
		// port types and bindings have been assigned into the same holder.
		Collection values = getServices().values();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {			
			Service service = (Service) iterator.next();
			serviceTranslator.assign(wsdl2uddiMapping, authInfo, service);
		}		
	}
	
	
	/**
	 * Converts results from internal WsdlTypeHolder structure
	 * to output object defined in API
	 */
	protected void dumpWsdlServiceMapping(WsdlServiceInfos wsdlServiceInfos, 
										  WsdlTypeHolder wsdl2uddiMapping) 
										  throws UDDIException {
		try {	   
			// Own services are written before foreign ones, and a null map from either getter is
			// skipped, so the other kind still produces output. Map values must be
			// WsdlServiceHolder arrays keyed by the parsed WSDL Service.
			Map map = wsdl2uddiMapping.getOwnServiceMapping();
			if (map != null) {
				Set set = map.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					dumpWsdlServiceMapping((javax.wsdl.Service)entry.getKey(), 
										   (WsdlServiceHolder[])entry.getValue(),
										   wsdl2uddiMapping, wsdlServiceInfos);
				}
			}
			map = wsdl2uddiMapping.getServiceMapping();
			if (map != null) {
				Set set = map.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					dumpWsdlServiceMapping((javax.wsdl.Service)entry.getKey(), 
										   (WsdlServiceHolder[])entry.getValue(),
										   wsdl2uddiMapping, wsdlServiceInfos);
				}
			}	   	
		} catch (InvalidParameterException e) {			
			// The cause is kept by wrapping it, so callers only ever see UDDIException from this
			// method.
			throw new UDDIException(e);
		}
	}

	/**
	 * Converts results from internal WsdlTypeHolder structure
	 * to output object defined in API
	 */
	protected void dumpWsdlMapping(WsdlMapping wsdlMapping, 
								   WsdlTypeHolder wsdl2uddiMapping, 
								   StringArrayList qualifierList) 
								   throws UDDIException {
		try {	   					
			// Services, then bindings, then port types are copied into wsdlMapping, each from a
			// map chosen by the qualifier list. A null map, returned when the list is non-empty
			// but names neither own nor foreign entities, contributes nothing.
			Map map = getServiceMap(qualifierList, wsdl2uddiMapping);
			if (map != null) {
				Set set = map.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					dumpWsdlMappingServices((javax.wsdl.Service)entry.getKey(), 
										   (WsdlServiceHolder[])entry.getValue(),
										   wsdlMapping);
				}
			}
			map = getBindingMap(qualifierList, wsdl2uddiMapping);
			if (map != null) {
				Set set = map.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					dumpWsdlMappingBindings((javax.wsdl.Binding)entry.getKey(), 
										   (WsdlBindingHolder[])entry.getValue(),
										   wsdlMapping);
				}
			}
			map = getPortTypeMap(qualifierList, wsdl2uddiMapping);
			if (map != null) {
				Set set = map.entrySet();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					// Port type map values are TModelArrayList rather than holder arrays, the same
					// shape getWsdlLocation reads from these mappings.
					dumpWsdlMappingPortTypes((javax.wsdl.PortType)entry.getKey(), 
										   (TModelArrayList)entry.getValue(),
										   wsdlMapping);
				}
			}   	
		} catch (InvalidParameterException e) {			
			throw new UDDIException(e);
		}
	}
	
	/**
	 * An empty list, or one naming both own and foreign entities, yields own entries plus foreign
	 * ones; only ownEntities yields own; only foreignEntities yields foreign; any other non-empty
	 * list yields null. The merge uses putAll on the map obtained for own entries, so a port type
	 * present in both keeps the foreign value.
	 */
	private Map getPortTypeMap(StringArrayList qualifierList, WsdlTypeHolder wsdl2uddiMapping) {
		Map map = null;		
		// if nothing specified just find own and foreign entities
	   	if (qualifierList.isEmpty()) {
	   		map = wsdl2uddiMapping.getOwnPortTypeMapping();
	   		map.putAll(wsdl2uddiMapping.getPortTypeMapping());
	   	}
   	    // ownEntities is checked before foreignEntities so that, with both set, foreign entries
   	    // are merged into the own map rather than the reverse.
   	    if (qualifierList.contains(FindQualifier.ownEntities.getValue()) ) {
   	    	map = wsdl2uddiMapping.getOwnPortTypeMapping();
   	    }
   	    if (qualifierList.contains(FindQualifier.foreignEntities.getValue()) ) {
   	    	if (map != null)  map.putAll(wsdl2uddiMapping.getPortTypeMapping());
   	    	else map = wsdl2uddiMapping.getPortTypeMapping();
   	    }
   	    return map;
	}


	/**
	 * Same selection as getPortTypeMap, over service matches whose values are WsdlServiceHolder
	 * arrays.
	 */
	private Map getServiceMap(StringArrayList qualifierList, WsdlTypeHolder wsdl2uddiMapping) {
		Map map = null;		
		// if nothing specified just find own and foreign entities
	   	if (qualifierList.isEmpty()) {
	   		map = wsdl2uddiMapping.getOwnServiceMapping();
	   		map.putAll(wsdl2uddiMapping.getServiceMapping());
	   	}
   	    if (qualifierList.contains(FindQualifier.ownEntities.getValue()) ) {
   	    	map = wsdl2uddiMapping.getOwnServiceMapping();
   	    }
   	    if (qualifierList.contains(FindQualifier.foreignEntities.getValue()) ) {
   	    	if (map != null)  map.putAll(wsdl2uddiMapping.getServiceMapping());
   	    	else map = wsdl2uddiMapping.getServiceMapping();
   	    }
   	    return map;
	}

	/**
	 * Same selection as getPortTypeMap, over binding matches whose values are WsdlBindingHolder
	 * arrays.
	 */
	private Map getBindingMap(StringArrayList qualifierList, WsdlTypeHolder wsdl2uddiMapping) {
		Map map = null;		
		// if nothing specified just find own and foreign entities
	   	if (qualifierList.isEmpty()) {
	   		map = wsdl2uddiMapping.getOwnBindingMapping();
	   		map.putAll(wsdl2uddiMapping.getBindingMapping());
	   	}
   	    if (qualifierList.contains(FindQualifier.ownEntities.getValue()) ) {
   	    	map = wsdl2uddiMapping.getOwnBindingMapping();
   	    }
   	    if (qualifierList.contains(FindQualifier.foreignEntities.getValue()) ) {
   	    	if (map != null)  map.putAll(wsdl2uddiMapping.getBindingMapping());
   	    	else map = wsdl2uddiMapping.getBindingMapping();
   	    }
   	    return map;
	}
		
	/**
	 * Adds one output Service per holder whose BusinessService is categorized as a WSDL service,
	 * named after the parsed WSDL Service's QName and keyed by the registry service key. Null
	 * arrays and null entries are skipped.
	 */
	private void dumpWsdlMappingServices(javax.wsdl.Service serviceInfo, 
									 WsdlServiceHolder[] services, 
									 WsdlMapping wsdlMapping) 
									 throws  InvalidParameterException, 
									 UDDIException {
		if (services != null) {
			for (int i = 0; i < services.length; i++) {
				WsdlServiceHolder wsdlService = services[i];
				if (wsdlService != null){
					if (isWsdlService(wsdlService.getBusinessService())) {
						// The Services container is created on first need, so wsdlMapping keeps a
						// null Services when no holder qualifies.
						if (wsdlMapping.getServices() == null) {
							wsdlMapping.setServices(new Services());
						}
						
						// The duplicate check runs before ports are added, so a service reached
						// through both own and foreign maps gets its ports only from the first
						// holder seen.
						if (!ServiceAlreadyContained(wsdlMapping.getServices().getServiceArrayList(), wsdlService)) {							
							org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service service = 
								new org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service();
							service.setName(serviceInfo.getQName().getLocalPart());
							service.setNamespace(serviceInfo.getQName().getNamespaceURI());
							service.setServiceKey(wsdlService.getBusinessService().getServiceKey());
							
							wsdlMapping.getServices().addService(service);
							
							dumpWsdlMappingPort(wsdlService.getPortMapping(), service);
						}						
					}
				}
			}	
		}		 
	}
	
	/**
	 * A holder counts as already listed when its service key equals either the entry's
	 * service key or the key of the entry's nested BusinessService. This stops a service
	 * reached through both own and foreign mappings from being written twice.
	 */
	private boolean ServiceAlreadyContained(ServiceArrayList serviceArrayList, 
											WsdlServiceHolder wsdlService) {
		// A null list means nothing is listed yet. The comparison calls equals on the holder's
		// key, so the holder's BusinessService and its service key must be non-null.
		if (serviceArrayList != null) {
			ServiceArrayListIterator iter = serviceArrayList.serviceArrayListIterator();
			while (iter.hasNext()) {
				org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service service = iter.next();
				if (wsdlService.getBusinessService().getServiceKey().equals(service.getServiceKey()) ||
					(service.getBusinessService() != null && 
					 wsdlService.getBusinessService().getServiceKey().equals(service.getBusinessService().getServiceKey()))) {
						 return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The map is keyed by parsed WSDL Port, with a BindingTemplateArrayList of matched templates
	 * as each value. Each template becomes one output Port named after the WSDL port and carrying
	 * the template's binding key. For example, a port matched by two templates with different keys
	 * yields two Ports with the same name.
	 */
	private void dumpWsdlMappingPort(Map map,
								 org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service service) 
								 throws UDDIException{
		try {
			if (map != null) {						
				for(Iterator portIter = map.entrySet().iterator(); portIter.hasNext();) {
					Map.Entry entry = (Map.Entry)portIter.next();
					javax.wsdl.Port wsdlPort = (javax.wsdl.Port)entry.getKey();
					BindingTemplateArrayList bindingTemplates = 
						(BindingTemplateArrayList)entry.getValue();
					if (bindingTemplates != null) {
						BindingTemplateArrayListIterator btIter = 
							bindingTemplates.bindingTemplateArrayListIterator();
						while(btIter.hasNext()) {									 
							BindingTemplate bindingTemplate = btIter.next();	
							
							// Created on the first template, so a service whose ports have no
							// templates keeps a null Ports.
							if (service.getPorts() == null) {
								service.setPorts(new Ports());
							}
							// Skips a template whose binding key is already on a listed Port,
							// either directly or through that Port's nested BindingTemplate.
							if (!BindingTemplateAlreadyContained(service.getPorts().getPortArrayList(), bindingTemplate)) {
								org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port port = 
									new org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port();
								port.setBindingKey(bindingTemplate.getBindingKey());
								port.setName(wsdlPort.getName());
								service.getPorts().addPort(port);					
							}
						}
					}
				}		
			}
		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}
	
	/**
	 * Returns true on the first Port whose binding key, or whose nested template's binding key,
	 * equals the given template's key; the template's key must be non-null.
	 */
	private boolean BindingTemplateAlreadyContained(PortArrayList portArrayList, BindingTemplate bindingTemplate) {
		if (portArrayList != null) {
			PortArrayListIterator iter = portArrayList.portArrayListIterator();
			while (iter.hasNext()) {
				org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port port = iter.next();
				if (bindingTemplate.getBindingKey().equals(port.getBindingKey()) ||
					(port.getBindingTemplate() != null && 
					 bindingTemplate.getBindingKey().equals(port.getBindingTemplate().getBindingKey()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds one output Binding per non-null holder, named after the parsed WSDL Binding and keyed
	 * by the holder's binding TModel key. A null array adds nothing, and the Bindings container is
	 * only created once a non-null holder is reached.
	 */
	private void dumpWsdlMappingBindings(javax.wsdl.Binding bindingInfo, 
									 WsdlBindingHolder[] bindings, 
									 WsdlMapping wsdlMapping) 
									 throws InvalidParameterException{
		if (bindings != null) {
			for (int i = 0; i < bindings.length; i++) {
				WsdlBindingHolder wsdlBinding = bindings[i];
				if (wsdlBinding != null){							
					
					if (wsdlMapping.getBindings() == null) {
						wsdlMapping.setBindings(new Bindings());
					}
					// Two holders with the same TModel key, for example one from own and one from
					// foreign matches, produce a single Binding.
					if (!BindingTModelAlreadyContained(wsdlMapping.getBindings().getBindingArrayList(), wsdlBinding)) {
						org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding binding = 
							new org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding();
						binding.setName(bindingInfo.getQName().getLocalPart());
						binding.setNamespace(bindingInfo.getQName().getNamespaceURI());					
						binding.setTModelKey(wsdlBinding.getBindingTModel().getTModelKey());					
						wsdlMapping.getBindings().addBinding(binding);
					}
				}
			}	
		}
	}

	/**
	 * Compares the holder's TModel key with either the listed Binding's key or its nested TModel's
	 * key; the holder's binding TModel must be non-null.
	 */
	private boolean BindingTModelAlreadyContained(BindingArrayList bindingArrayList, WsdlBindingHolder wsdlBinding) {
		if (bindingArrayList != null) {
			BindingArrayListIterator iter = bindingArrayList.bindingArrayListIterator();
			while (iter.hasNext()) {
				org.ixretia.uddi.client.wsdl2uddi.v3.struct.Binding binding = iter.next();
				if (wsdlBinding.getBindingTModel().getTModelKey().equals(binding.getTModelKey()) ||
					(binding.getTModel() != null &&
					wsdlBinding.getBindingTModel().getTModelKey().equals(binding.getTModel().getTModelKey()))) {
					 return true;
				}
			}
		}
		return false;
	}
	

	/**
	 * Walks the TModelArrayList by index, adding one PortType per non-null TModel whose key is not
	 * yet listed, each named after the parsed WSDL PortType.
	 */
	private void dumpWsdlMappingPortTypes(javax.wsdl.PortType portTypeInfo, 
									  TModelArrayList portTypes, 
									  WsdlMapping wsdlMapping)
									  throws InvalidParameterException{
		if (portTypes != null) {			
			for (int i = 0; i<portTypes.size(); i++) {
				TModel wsdlPortType = portTypes.get(i);	
				if (wsdlPortType != null) {
					if (wsdlMapping.getPortTypes() == null) {
						wsdlMapping.setPortTypes(new PortTypes());
					}
					if (!PortTypeTModelAlreadyContained(wsdlMapping.getPortTypes().getPortTypeArrayList(), wsdlPortType)) {
						org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType portType = 
							new org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType();
						portType.setName(portTypeInfo.getQName().getLocalPart());
						portType.setNamespace(portTypeInfo.getQName().getNamespaceURI());					
						portType.setTModelKey(wsdlPortType.getTModelKey());				
						wsdlMapping.getPortTypes().addPortType(portType);
					}
				}
			}	
		}
	}

	/**
	 * Same key test as BindingTModelAlreadyContained, applied to port type TModels.
	 */
	private boolean PortTypeTModelAlreadyContained(PortTypeArrayList portTypeArrayList, TModel wsdlPortType) {
		if (portTypeArrayList != null) {
			PortTypeArrayListIterator iter = portTypeArrayList.portTypeArrayListIterator();
			while (iter.hasNext()) {
				org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType portType = iter.next();
				if (wsdlPortType.getTModelKey().equals(portType.getTModelKey()) ||
					(portType.getTModel() != null &&
					wsdlPortType.getTModelKey().equals(portType.getTModel().getTModelKey()))) {
					 return true;
				}
			}
		}
		return false;
	}


	/**
	 * Builds a WsdlServiceInfo for each non-null holder whose BusinessService is a WSDL service,
	 * carrying the parsed Service's name and namespace, the registry service key, its ports and
	 * its WSDL location.
	 */
	private void dumpWsdlServiceMapping(javax.wsdl.Service serviceInfo, 
										WsdlServiceHolder[] services, 
										WsdlTypeHolder wsdl2uddiMapping, 
										WsdlServiceInfos wsdlServiceInfos) 
										throws InvalidParameterException, 
										UDDIException {
		if (services != null) {
			for (int i = 0; i < services.length; i++) {
				WsdlServiceHolder wsdlService = services[i];
				if (wsdlService != null) {
					// Created for every non-null holder, but only added to wsdlServiceInfos when
					// the category check passes.
					WsdlServiceInfo wsdlServiceInfo = new WsdlServiceInfo();
					 				   				   				   				     
				    if (isWsdlService(wsdlService.getBusinessService())) {
						wsdlServiceInfo.setName(serviceInfo.getQName().getLocalPart());
						wsdlServiceInfo.setNamespace(serviceInfo.getQName().getNamespaceURI());
						wsdlServiceInfo.setServiceKey(wsdlService.getBusinessService().getServiceKey());
						
						// Own and foreign port type matches are joined for each holder so that
						// getWsdlLocation can resolve any port's port type; on a shared key the
						// foreign list wins.
						Map portTypes = safelyJoinMaps(wsdl2uddiMapping.getOwnPortTypeMapping(), wsdl2uddiMapping.getPortTypeMapping());
						dumpWsdlPortMapping(wsdlService, portTypes, wsdlServiceInfo);				 	
						
						wsdlServiceInfos.addWsdlServiceInfo(wsdlServiceInfo);
				    }				    				
				}
			}	
		}
	}

	 /**
	  * Copies into a new HashMap, so neither argument is changed. Null arguments count as empty,
	  * and the second map wins on equal keys.
	  */
	 private Map safelyJoinMaps(Map map1, Map map2) {
	 	Map resultMap = new HashMap(); 
	 	if (map1 != null) resultMap.putAll(map1);
	 	if (map2 != null) resultMap.putAll(map2); 
		return resultMap;	 	
	 }
	 
	/**
	 * Adds a PortInfo for each non-null template of each port, then checks that all ports with
	 * templates resolve to one WSDL location through their binding's port type.
	 */
	private void dumpWsdlPortMapping(WsdlServiceHolder wsdlServiceMapping, 
									 Map portTypeMapping,
									 WsdlServiceInfo wsdlServiceInfo) 
									 throws UDDIException {
		try {
			Map map = wsdlServiceMapping.getPortMapping();
			if (map != null) {
				String wsdlLocation = null;
				String previousWsdlLocation = null;
				for(Iterator portIter = map.entrySet().iterator(); portIter.hasNext();) {
					Map.Entry entry = (Map.Entry)portIter.next();
					javax.wsdl.Port wsdlPort = (javax.wsdl.Port)entry.getKey();
					BindingTemplateArrayList bindingTemplates = 
						(BindingTemplateArrayList)entry.getValue();
					if (bindingTemplates != null) {
						BindingTemplateArrayListIterator btIter = 
							bindingTemplates.bindingTemplateArrayListIterator();
						while(btIter.hasNext()) {									 
							BindingTemplate bindingTemplate = btIter.next();
							if (bindingTemplate != null) {
								PortInfo wsdlPortInfo = new PortInfo();
								wsdlPortInfo.setAccessPoint(bindingTemplate.getAccessPoint());
								wsdlPortInfo.setBindingKey(bindingTemplate.getBindingKey());
								wsdlPortInfo.setName(wsdlPort.getName());
								
								wsdlServiceInfo.addPortInfo(wsdlPortInfo);
							}
						}
						// The location is looked up per port, not per template, and only for ports
						// whose template list is non-null; a port with a null list neither adds
						// PortInfos nor takes part in the check.
						wsdlLocation = getWsdlLocation(portTypeMapping, wsdlPort.getBinding().getPortType());
						// Trace: ports resolving to A then A pass; A then B throws error 10050
						// naming the service key. Null then A passes, since previous is still null
						// when A arrives. A then null throws, because A does not equal null.
						if (previousWsdlLocation == null) previousWsdlLocation = wsdlLocation;
						// all ports of one service must come from the same WSDL location
						if (previousWsdlLocation != null && !previousWsdlLocation.equals(wsdlLocation)) {
							throw new UDDIException (10050, Wsdl2uddiV3ResourceBundle.getString(
								"ERROR_24012_Multiple_service_location_P1", 
								wsdlServiceMapping.getBusinessService().getServiceKey()));
						}
						previousWsdlLocation = wsdlLocation;
					}
				} 
				// Taken from the last checked port; by the check above it equals every non-null
				// location seen. It stays unset when no lookup returned a location.
				if (wsdlLocation != null) {
					wsdlServiceInfo.setWsdlLocation(wsdlLocation);
				}					
			}
		} catch (InvalidParameterException e) {
			throw new UDDIException(e);
		}
	}		 
		
	/**
	 * Finds the TModel list mapped to the port type and reads the location from its first TModel
	 * only. A null map, a missing entry or an empty list gives null, and later TModels are not
	 * consulted even when the first has no overview URL.
	 */
	private String getWsdlLocation(Map portTypeMapping, PortType wsdlPortType) {
		 String wsdlLocation = null;
		 Object member = null; 
		 if (portTypeMapping != null && (member = portTypeMapping.get(wsdlPortType)) != null) {
		 	// only the first TModel is used
		 	TModelArrayList list = ((TModelArrayList)member);
		 	TModelArrayListIterator iter = list.tModelArrayListIterator();
		 	if (iter.hasNext()) {
			 	TModel portTypeTModel = iter.next();
			 	wsdlLocation = getWsdlLocation(portTypeTModel);
		 	}
		 }
		 return wsdlLocation;		 
	 }
		 	
	/**
	 * Checks if the BusinessService is categorized as the WSDL entity type "service"
	 */
	protected boolean isWsdlService(BusinessService businessService) {		
		// Scans keyed references until one has the WSDL entity type TModel key, compared ignoring
		// case, and the exact value "service". flag is overwritten on each step, so the result is
		// true only when such a reference is found. A missing category bag or reference list gives
		// false; businessService itself must be non-null.
		boolean flag = false;
		KeyedReferenceArrayList keyedReferenceArrayList;
		keyedReferenceArrayList = businessService.getCategoryBag() == null ? null : businessService.getCategoryBag().getKeyedReferenceArrayList();
		if (keyedReferenceArrayList != null) {		 
			KeyedReferenceArrayListIterator iterator;
			iterator = keyedReferenceArrayList.keyedReferenceArrayListIterator();		
			if (iterator != null) {
				do {
					if (!iterator.hasNext())
						break;
					KeyedReference keyedReference = iterator.next();
					flag = WsdlTModelConstants.WSDL_ENTITY_TYPE.getTModelKey().equalsIgnoreCase(keyedReference.getTModelKey()) && "service".equals(keyedReference.getKeyValue());
				} while (!flag);
			}
		}
		return flag;	
	}

	/**
	 * Get uri of WSDL definition from the PortType TModel
	 */
	protected String getWsdlLocation(TModel portTypeTModel) {
		// Returns the first non-null overview URL value across the TModel's overview docs in list
		// order, skipping docs without one. The result is null when there are no docs or none has
		// a URL; for docs [no URL, x, y] it is x.
		if (portTypeTModel == null) return null;
		
		String wsdlLocation = null;

		OverviewDocArrayListIterator docIterator = 
			null;		
		if (portTypeTModel.getOverviewDocArrayList() != null) {
			docIterator = portTypeTModel.getOverviewDocArrayList().overviewDocArrayListIterator();
		}
		if (docIterator != null) {
			do {
				if (!docIterator.hasNext()) break;
			 	OverviewURL overviewURL = docIterator.next().getOverviewURL();
			 	wsdlLocation = overviewURL != null ? overviewURL.getValue() : null;
			} while (wsdlLocation == null);			
		}		
		return wsdlLocation;
	}	
}
