/*
 * Parses a WSDL document, indexes its port types, bindings and services, and walks the registry
 * lookup results held in a WsdlTypeHolder from services down to bindings and then port types. At
 * each level it uses the user-account ("own") mappings when they are present and non-empty, and
 * otherwise the foreign ones. Within a level it tries the unique mapping before the duplicate one.
 * Each chain ends either at a matching port type tModel or at a level with no port type mapping,
 * and then writes its service, binding and port type pairs back into the same holder through its
 * add…ForMapping methods. The three lookup maps stay null until initDefinition has run.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import com.garnetor.debug.Category;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v3.struct.WsdlTypeHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;
import org.ixretia.uddi.client.v3.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfoArrayList;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Wsdl;

/**
 * Holds the parsed WSDL lookup maps used by the resolve methods; initDefinition returns the parsed
 * definition but never assigns the definition field, so getDefinition only returns what some other
 * code stored there.
 */
abstract class WsdlApiNode {

	private static Category log = Category.getCategory("wsdl2uddi_api_v3."+WsdlApiNode.class.getName());

	protected javax.wsdl.Definition definition;
	/**
	 * Read through the QName getters below; each getter casts the stored value, so a map holding
	 * another type fails with ClassCastException at lookup time.
	 */
	protected Map services;
	protected Map bindings;
	protected Map portTypes;

	protected Definition getDefinition() {
		return definition;
	}

	protected Map getServices() {
		return services;
	}
	protected Map getBindings() {
		return bindings;
	}
	protected Map getPortTypes() {
		return portTypes;
	}
	
	/**
	 * Returns null for an unknown name, and throws NullPointerException if initDefinition has not
	 * filled portTypes yet.
	 */
	protected PortType getPortType(javax.xml.namespace.QName qname) {
		return (PortType)getPortTypes().get(qname);
	}

	protected Binding getBinding(javax.xml.namespace.QName qname) {
		return (Binding)getBindings().get(qname);
	}
	
	protected Service getService(javax.xml.namespace.QName qname) {
		return (Service)getServices().get(qname);
	}		
		

	
	/**
	 * Synchronized with the resolve entry points so that a resolution pass never sees the three
	 * maps partly replaced.
	 */
	protected synchronized Definition initDefinition(Wsdl wsdl) throws UDDIException {
		
		try {
						
			javax.wsdl.xml.WSDLReader reader = 
				javax.wsdl.factory.WSDLFactory.newInstance().newWSDLReader();

			// Turns off the JWSDL reader's progress messages so parsing writes nothing to standard
			// output.
			reader.setFeature("javax.wsdl.verbose", false);
			
			javax.wsdl.Definition wsd=null;
			// With no inline content the document is fetched from its location; otherwise the
			// location acts as the base URI for resolving the content returned by getAny.
			if(wsdl.getAny() == null)	wsd = reader.readWSDL(wsdl.getWsdlLocation());
			else    					wsd = reader.readWSDL(wsdl.getWsdlLocation(), wsdl.getAny());			

			// The maps are reassigned only after readWSDL succeeds, so a WSDLException leaves the
			// maps from the previous call in place.
			portTypes = WSDLUtil.flatGetPortTypes(wsd);
			bindings = WSDLUtil.flatGetBindings(wsd);
			services = WSDLUtil.flatGetServices(wsd);
			
			return wsd;
		} catch (javax.wsdl.WSDLException e) {
			// Only the parser message reaches the caller; the original WSDLException is not
			// chained into the UDDIException.
			throw new UDDIException(Wsdl2uddiV3ResourceBundle.getString("ERROR_24017_Invalid_wsdl_location_P1", new String[]{e.getMessage()}));
		}		
	}
	
	/**
	 * A true flag forces the user-account service path even when the own service map is empty,
	 * where the one-argument overload would fall back to the foreign path.
	 */
	protected synchronized void resolveWsdlMapping(WsdlTypeHolder wsdl2uddiMapping, boolean asTModelSet) {
		
		if(asTModelSet)	resolveOwnServiceMapping(wsdl2uddiMapping);
		else			resolveServiceMapping(wsdl2uddiMapping);
	}
	
	/**
	 * Uses the user-account path only when trackOwnServices finds a non-empty own service map; a
	 * null or empty map sends resolution to the foreign service mappings.
	 */
	protected synchronized void resolveWsdlMapping(WsdlTypeHolder wsdl2uddiMapping) {		
		
		if (trackOwnServices(wsdl2uddiMapping)) resolveOwnServiceMapping(wsdl2uddiMapping);
		else		 							resolveServiceMapping(wsdl2uddiMapping);		
	}	
	
	/**
	 * When neither service map exists, resolution goes straight to the foreign binding level with
	 * a null service, so only binding and port type pairs can be recorded.
	 */
	private void resolveServiceMapping(WsdlTypeHolder wsdl2uddiMapping) {
		
		if(wsdl2uddiMapping.getServiceMapping() != null) {		// the relation exists with a unique BusinessService
			resolveUniqueServices(wsdl2uddiMapping, wsdl2uddiMapping.getServiceMapping());
		}
		
		// the relation exists with multiple BusinessServices
		else if (wsdl2uddiMapping.getDuplicateServiceMapping() != null) { 
			resolveDuplicateServices(wsdl2uddiMapping, wsdl2uddiMapping.getDuplicateServiceMapping());			
		}
		else  resolveBindingMapping(null, wsdl2uddiMapping, null);
	}
	
	/**
	 * Because this checks only for null, an empty own service map still reaches
	 * resolveUniqueServices, which iterates no keys and records nothing.
	 */
	private void resolveOwnServiceMapping(WsdlTypeHolder wsdl2uddiMapping) {
		
		if(wsdl2uddiMapping.getOwnServiceMapping() != null) {		// the relation exists with a unique BusinessService
			resolveUniqueServices(wsdl2uddiMapping, wsdl2uddiMapping.getOwnServiceMapping());
		}
		
		// the relation exists with multiple BusinessServices
		else if (wsdl2uddiMapping.getDuplicateOwnServiceMapping() != null) { 
			resolveDuplicateServices(wsdl2uddiMapping, wsdl2uddiMapping.getDuplicateOwnServiceMapping());			
		}
		else resolveBindingMapping(null, wsdl2uddiMapping, null);
	}	
		
	
	/**
	 * Keys are wsdl:service objects and values are WsdlServiceHolder arrays; for example, one
	 * service with two holders makes two separate binding-level resolutions, each carrying that
	 * service.
	 */
	private void resolveUniqueServices(WsdlTypeHolder wsdl2uddiMapping, Map serviceMapping) {
		
		if(serviceMapping == null) {
			
			log.debug("resolveUniqueServices : no coresponding BusinessServices found ...  ");		
			
			// trackOwnBindings is evaluated again on each call, so the own-or-foreign choice
			// follows the holder's binding maps at the moment of each call.
			if(trackOwnBindings(wsdl2uddiMapping)) resolveOwnBindingMapping(null, wsdl2uddiMapping, null);
			else resolveBindingMapping(null, wsdl2uddiMapping, null);
		}
		
		else {
			
			log.debug("resolveUniqueServices : unique BusinessService found on the registry ... ");		
			Set keys = serviceMapping.keySet();
			Object key = null;
			Object member = null;
			Iterator iterator = keys.iterator();
	
			// iterate through services mapping
			while(iterator.hasNext()) {
		
				key = iterator.next();
				member = serviceMapping.get(key);
	
				WsdlServiceHolder[] ws2bsArr = (WsdlServiceHolder[])member;
	
				Service wsdlService = (Service)key;
	
				for (int i=0 ; i < ws2bsArr.length; i++) {
					if(trackOwnBindings(wsdl2uddiMapping)) resolveOwnBindingMapping(wsdlService, wsdl2uddiMapping, ws2bsArr[i]);
					else resolveBindingMapping(wsdlService, wsdl2uddiMapping, ws2bsArr[i]);
				}
			}
		}		
	}		
			
			
	/**
	 * Unlike resolveUniqueServices it has no null branch, so callers must pass a non-null map; the
	 * per-holder fan-out is otherwise the same.
	 */
	private void resolveDuplicateServices(WsdlTypeHolder wsdl2uddiMapping, Map serviceMapping) {
		
		log.debug("resolveDuplicateServices : Multiple services found on the user account ... ");
		
		Set keys = serviceMapping.keySet();
		Object key = null;
		Object member = null;
		Iterator iterator = keys.iterator();

		// iterate through services mapping
		while(iterator.hasNext()) {
	
			key = iterator.next();
			member = serviceMapping.get(key);

			WsdlServiceHolder[] ws2bsArr = (WsdlServiceHolder[])member;

			for (int i=0 ; i < ws2bsArr.length; i++) {
				
				Service wsdlService = (Service)key;
				
				if (trackOwnBindings(wsdl2uddiMapping)) resolveOwnBindingMapping(wsdlService, wsdl2uddiMapping, ws2bsArr[i]);
				else resolveBindingMapping(wsdlService, wsdl2uddiMapping, ws2bsArr[i]);
			}
		}
	}		

	/**
	 * serviceMapping and wsdlService may both be null when no service mapping was found; the
	 * foreign binding maps are consulted in unique-then-duplicate order.
	 */
	private void resolveBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping) {
		
		log.debug(new StringBuffer().append("resolveBindingMapping : resolving wsdl:service ").append(serviceMapping).toString());
		
		Map bindingMapping = null;

		// first trying to find a unique mapping on the foreign account
		if ((bindingMapping = wsdl2uddiMapping.getBindingMapping()) != null) {
	
			log.debug("resolveBindingMapping : unique wsdl:binding TModel found on the foreign account ...  ");
			resolveUniqueBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, bindingMapping);
		}	
	
		// if not found, trying to find multiple mappings on the foreign account
		else if ((bindingMapping = wsdl2uddiMapping.getDuplicateBindingMapping()) != null) {
	
			log.debug("resolveBindingMapping : multiple wsdl:binding TModels found on the foreign account ...  ");
			resolveDuplicateBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, bindingMapping);
		} else {
			
			log.debug("resolveBindingMapping : no coresponding wsdl:binding TModels found ...  ");
			// With no binding mapping the chain skips to the foreign port type level with null
			// binding arguments, so only the service can be recorded alongside port types.
			resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);
		}
	}

	/**
	 * Mirrors resolveBindingMapping but reads the user-account binding maps; its fallback also
	 * goes to the foreign port type resolver.
	 */
	private void resolveOwnBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping) {
			
	
		if(wsdl2uddiMapping.getOwnBindingMapping() != null) {

			log.debug("resolveOwnBindingMapping : unique wsdl:binding TModel found on the user account ...  ");
			resolveUniqueBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdl2uddiMapping.getOwnBindingMapping());
		} 
		else if(wsdl2uddiMapping.getDuplicateOwnBindingMapping() != null) {
				
			log.debug("resolveOwnBindingMapping : multiple wsdl:binding TModels found on the user account ...  ");
			resolveDuplicateBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdl2uddiMapping.getDuplicateOwnBindingMapping());	
		} else {
		
			log.debug("resolveOwnBindingMapping : no coresponding wsdl:binding TModels found on the user account ... ");					
			resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);
		}
	}


	//
	//                                        
	// IMPLEMENTATION OF BINDING-LEVEL MAPPING  
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void resolveUniqueBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Map tModelMaping) {
		
		// The user/foreign label comes from trackOwnBindings, not from which map was actually
		// passed, so it may not describe the map being walked.
		log.debug(new StringBuffer().append("resolveUniqueBindingMapping on the ")
											.append((trackOwnBindings(wsdl2uddiMapping)) ? "user" : "foreign")
											.append(" account .... ")
											.toString());		
		
		// Keys are wsdl:binding objects and values are WsdlBindingHolder arrays; each holder is
		// passed on together with the current service pair, and the own-or-foreign port type path
		// is chosen again for each pair.
		Set keys = tModelMaping.keySet();
		Object key = null;
		Object member = null;
		Iterator iterator = keys.iterator();

		
		while(iterator.hasNext()) {

			key = iterator.next();
			member = tModelMaping.get(key);

			WsdlBindingHolder[] wb2tmArr = (WsdlBindingHolder[])member;	
					
			Binding wsdlBinding = (Binding)key;
			for(int i=0; i < wb2tmArr.length; i++ ) {
				
				if(trackOwnPortTypes(wsdl2uddiMapping)) 
					resolveOwnPortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, wb2tmArr[i]);
					
				else 
					resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, wb2tmArr[i]);
			}					
		}
	}

	private void resolveDuplicateBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Map bindingMapping) {
	
		log.debug(new StringBuffer().append("resolveDuplicateBindingMapping : on the ")
										.append((trackOwnBindings(wsdl2uddiMapping)) ? "user" : "foreign")
										.append(" account .... ")
										.toString());

		
		// Callers reach this only with a non-null map, so this branch applies only if another
		// caller passes null; it then resolves port types with no binding.
		if(bindingMapping == null) {
			
			if(trackOwnPortTypes(wsdl2uddiMapping)) resolveOwnPortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);										
			else resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);
		}
		
		else {
			
			Set keys = bindingMapping.keySet();
	
			Object key = null;
			Object member = null;
			Iterator iterator = keys.iterator();
	
			// iterate through bindings mapping
			while(iterator.hasNext()) {
	
				key = iterator.next();
				member = bindingMapping.get(key);
	
				WsdlBindingHolder[] wb2tmArr = (WsdlBindingHolder[])member;	
							
				Binding wsdlBinding = (Binding)key;
				
				for(int i=0; i < wb2tmArr.length; i++) {
					
					if(trackOwnPortTypes(wsdl2uddiMapping)) 
						resolveOwnPortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, wb2tmArr[i]);
	
					else
						resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, wb2tmArr[i]);					
				} 		
			} 				
		}
	}
		

	//
	//
	//                                          
	// IMPLEMENTATION OF PORTTYPE-LEVEL MAPPING  
	//
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void resolvePortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, javax.wsdl.Binding wsdlBinding, WsdlBindingHolder bindingMapping) {
		
		// Checks the foreign unique map and then the duplicate map; whichever is found is passed
		// on in place of the instance field of the same name.
		Map portTypeMapping = null;

		// first trying to find a unique mapping on the foreign account
		if ( (portTypeMapping = wsdl2uddiMapping.getPortTypeMapping()) != null) {

			log.debug("resolvePortTypeMapping : unique wsdl:portType TModel found on the foreign account ...  ");			
			resolveUniquePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, portTypeMapping);
		}	
		
		// if not found, trying to find multiple mappings on the foreign account
		else if ( (portTypeMapping = wsdl2uddiMapping.getDuplicatePortTypeMapping()) != null) {

			log.debug("resolvePortTypeMapping : multiple wsdl:portType TModels found on the foreign account ...  ");					
			resolveDuplicatePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, portTypeMapping);	
		} 
		
		else {
			log.debug("resolvePortTypeMapping : no corresponding  wsdl:portType TModels found on registry ...  ");			
			// With no port type maps at all, the service and binding pairs found so far are
			// recorded unconditionally, so a chain with no port type tModels still registers its
			// upper-level matches.
			if(serviceMapping != null) wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
			if(bindingMapping != null) wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);						
		}
	}


	private void resolveOwnPortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, javax.wsdl.Binding wsdlBinding, WsdlBindingHolder bindingMapping) {
		
		// Same structure as resolvePortTypeMapping but over the user-account port type maps.
		Map portTypeMapping = null;

		// first trying to find a unique mapping on the user account
		if ( (portTypeMapping = wsdl2uddiMapping.getOwnPortTypeMapping()) != null) {

			log.debug("resolveOwnPortTypeMapping : unique wsdl:portType TModel found on the user account ...  ");			
			resolveUniquePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, portTypeMapping);
		}	
		
		// if not found, trying to find multiple mappings on the user account
		else if ((portTypeMapping = wsdl2uddiMapping.getDuplicateOwnPortTypeMapping()) != null) {

			log.debug("resolveOwnPortTypeMapping : multiple wsdl:portType TModels found on the user account ...  ");					
			resolveDuplicatePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, portTypeMapping);	
		} 
		
		else {
			log.debug("resolveOwnPortTypeMapping : no corresponding  wsdl:portType TModels found on registry ...  ");			
			if(serviceMapping != null) wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
			if(bindingMapping != null) wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);						
		}
	}


	/**
	 * Keys are wsdl:portType objects and values TModelArrayLists; every tModel that passes
	 * isCorrespondingPortTypeTModel records the current service and binding again along with that
	 * port type, so two matching tModels produce two add calls for the same service.
	 */
	private void resolveUniquePortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Binding wsdlBinding, WsdlBindingHolder bindingMapping, Map portTypes) {
		
		log.debug("resolveUniquePortTypeMapping ..... ");
		
		Object key = null;
		Object member = null;
		
		Set keys = portTypes.keySet();
		Iterator iterator = keys.iterator();
		
		while(iterator.hasNext()) {

			key = iterator.next();
			member = portTypes.get(key);

			TModelArrayList tModels = (TModelArrayList)member;
			TModelArrayListIterator tModelArrayListIterator = tModels.tModelArrayListIterator();
			
			while(tModelArrayListIterator.hasNext()) {

				org.ixretia.uddi.client.v3.struct.TModel tModel  = tModelArrayListIterator.next();
				if(isCorrespondingPortTypeTModel(serviceMapping, bindingMapping, tModel)) {
					if(serviceMapping != null) wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
					if(bindingMapping != null) wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);												
					wsdl2uddiMapping.addPortTypeForMapping((javax.wsdl.PortType)key, tModel);
				}
			}		
		}
	}

	
	/**
	 * Differs from the unique variant only by skipping null map values and walking the list by
	 * index.
	 */
	private void resolveDuplicatePortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Binding wsdlBinding,  WsdlBindingHolder bindingMapping, Map portTypes) {
		
		log.debug("resolveDuplicatePortTypeMapping ..... ");
		
		Object key = null;
		Object member = null;
		
		Set keys = portTypes.keySet();
		Iterator iterator = keys.iterator();
		
		while(iterator.hasNext()) {

			key = iterator.next();
			member = portTypes.get(key);
			
			if(member != null) {

				TModelArrayList tModels = (TModelArrayList)member;
				for(int i=0; i < tModels.size(); i++) {
	
					if(isCorrespondingPortTypeTModel(serviceMapping, bindingMapping, tModels.get(i))) {
						if(serviceMapping != null) wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
						if(bindingMapping != null) wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);												
						wsdl2uddiMapping.addPortTypeForMapping((javax.wsdl.PortType)key, tModels.get(i));					
					}
				}
			}
		}
	}

	
	
	/**
	 * Three cases: a service holder with port mappings requires some binding template to reference
	 * the tModel; no service but a binding compares keys directly; anything else, including a
	 * service holder without port mappings, counts as a match.
	 */
	private boolean isCorrespondingPortTypeTModel(WsdlServiceHolder serviceMapping, WsdlBindingHolder bindingMapping, org.ixretia.uddi.client.v3.struct.TModel portTypeTModel) {
				
		boolean result = false;
		
		if((serviceMapping != null) && (serviceMapping.getPortMapping() != null) ) {
					

			// The scan does not stop at the first port: each port whose templates match records
			// its own port-name-to-template entry, and the break ends only that port's template
			// loop.
			Set portSet = serviceMapping.getPortMapping().keySet();
			javax.wsdl.Port wsdlPort = null;
		
			Iterator iterator = portSet.iterator();
			while(iterator.hasNext()) {
					
				wsdlPort = (javax.wsdl.Port)iterator.next();
				BindingTemplateArrayList bindingTemplateArrayList = (BindingTemplateArrayList)serviceMapping.getPortMapping().get(wsdlPort);
			
				if(bindingTemplateArrayList != null) {
				
					BindingTemplateArrayListIterator btIterator = bindingTemplateArrayList.bindingTemplateArrayListIterator();
					while(btIterator.hasNext()) {
					
						BindingTemplate bindingTemplate = btIterator.next();
						if(bindingTemplate != null && isCorrespondingPortTypeTModel(bindingMapping, bindingTemplate.getTModelInstanceInfoArrayList(), portTypeTModel.getTModelKey())) {
							result = true;
							serviceMapping.addPortForMapping(wsdlPort.getName(), bindingTemplate);
							break;					
						}
					}
				}	
			}		
		} 
		
		else if ((serviceMapping == null) &&  (bindingMapping != null)) {
			
			// Case-insensitive, so "uddi:ABC" matches "uddi:abc"; a null port type key on the
			// binding holder makes equalsIgnoreCase return false.
			result = portTypeTModel.getTModelKey().equalsIgnoreCase(bindingMapping.getPortTypeTModelKey());
		}
		
		else result = true;

		return result;
	}
	
	
	/**
	 * Returns false when the template has no tModel instance list; otherwise it searches for an
	 * instance that names the port type key and, if the binding holder names one too, agrees with
	 * it.
	 */
	private boolean isCorrespondingPortTypeTModel(WsdlBindingHolder bindingMapping, TModelInstanceInfoArrayList tModelInstanceInfoArrayList, java.lang.String portTypeTModel) {
				
		TModelInstanceInfoArrayListIterator iterator = (tModelInstanceInfoArrayList == null) ?	null
																							  :	tModelInstanceInfoArrayList.tModelInstanceInfoArrayListIterator();
		if(iterator == null) return false;

		TModelInstanceInfo tModelInstanceInfo = null;
		boolean result = false;
		
		while(iterator.hasNext()) {
			
			tModelInstanceInfo = iterator.next();
			// The port type key must match exactly, case included, before the binding check runs;
			// for example instance key "k1" with port type "k1" and binding key "K1" matches,
			// while binding key "k2" keeps scanning.
			if(!tModelInstanceInfo.getTModelKey().equals(portTypeTModel)) continue;

			if(bindingMapping == null || bindingMapping.getPortTypeTModelKey() == null) {
				result = true;
				break;
			}
			else if(tModelInstanceInfo.getTModelKey().equalsIgnoreCase(bindingMapping.getPortTypeTModelKey())) {
				result = true;
				break;				
			}
		}		
		return result;	
	}	
	

	/**
	 * A null map and an empty map are treated alike, so the user-account path is taken only when
	 * at least one own service mapping exists.
	 */
	private boolean trackOwnServices(WsdlTypeHolder wsdl2uddiMapping) {
		return (wsdl2uddiMapping.getOwnServiceMapping() != null) && wsdl2uddiMapping.getOwnServiceMapping().size() > 0;
	}
	
	/**
	 * Used at every binding-level branch point, so its result decides both which binding maps are
	 * walked and the user/foreign label in the log lines.
	 */
	private boolean trackOwnBindings(WsdlTypeHolder wsdl2uddiMapping) {
		return (wsdl2uddiMapping.getOwnBindingMapping() != null) && wsdl2uddiMapping.getOwnBindingMapping().size() > 0;		
	}	

	/**
	 * Decides for each binding pair whether the user-account or the foreign port type maps are
	 * searched.
	 */
	private boolean trackOwnPortTypes(WsdlTypeHolder wsdl2uddiMapping) {
		return (wsdl2uddiMapping.getOwnPortTypeMapping() != null) && wsdl2uddiMapping.getOwnPortTypeMapping().size() > 0;
	}		

}
