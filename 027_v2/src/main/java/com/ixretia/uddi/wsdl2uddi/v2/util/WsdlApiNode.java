/*
 * Parses a WSDL document into lookup maps and walks a three-level chain that pairs WSDL services,
 * bindings and port types with registry entries held in a WsdlTypeHolder. initDefinition must run
 * before the QName getters, because it fills the three maps they read. Resolution starts at one of
 * the resolveWsdlMapping overloads and descends from service to binding to port-type level. At
 * each level it prefers maps for the user's own account or the other maps, then unique entries
 * over duplicate ones. Matches are written back into the same holder through its add*ForMapping
 * calls, so the holder is both the input and the output of the chain.
 */
package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayList;
import org.ixretia.uddi.client.v2.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfoArrayList;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfoArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Wsdl;

/**
 * Holds the parsed WSDL state for subclasses; the resolve chain itself works only on the holder
 * passed in and never reads the fields below.
 */
abstract class WsdlApiNode {

    /**
     * Logger category name is the fixed prefix followed by the fully qualified class name, so its
     * output can be filtered with the other categories under that prefix.
     */
    private static Category log = Category.getCategory("wsdl2uddi_api_v2." + WsdlApiNode.class.getName());

    /**
     * The local variable of the same name in initDefinition shadows this field, so the field holds
     * whatever a subclass assigns.
     */
    protected Definition definition;

    /**
     * Filled by initDefinition and read through the QName getters below; each getter throws
     * NullPointerException if called before that method has run.
     */
    protected Map services, bindings, portTypes;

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
     * The casts assume the maps hold port types, bindings and services keyed by QName; under the
     * normal Map contract a QName that is not present gives null rather than an error.
     */
    protected PortType getPortType(QName portType) {
        return (PortType)getPortTypes().get(portType);
    }

    protected Binding getBinding(QName binding) {
        return (Binding)getBindings().get(binding);
    }

    protected Service getService(QName service) {
        return (Service)getServices().get(service);
    }

    /**
     * Synchronized so that the three maps are replaced together under the instance lock; the
     * getters are not synchronized, so a reader on another thread is not covered by that lock.
     */
    protected synchronized Definition initDefinition(Wsdl jaxrWSDL) throws UDDIException {
        try {
            WSDLReader wsdlReader = WSDLFactory.newInstance().newWSDLReader();
            // Verbose mode is switched off, so the WSDL4J reader does not print progress messages
            // while reading.
            wsdlReader.setFeature("javax.wsdl.verbose", false);

            Definition definition;
            // With no inline content the document is fetched from its location; otherwise the
            // location is passed along with the inline content, for the reader to use in resolving
            // relative references.
            if (jaxrWSDL.getAny() == null) {
                definition = wsdlReader.readWSDL(jaxrWSDL.getWsdlLocation());
            } else {
                definition = wsdlReader.readWSDL(jaxrWSDL.getWsdlLocation(), jaxrWSDL.getAny());
            }

            // All three maps are rebuilt from the newly parsed definition, so a second call
            // replaces every lookup result from the first.
            portTypes = WSDLUtil.flatGetPortTypes(definition);
            bindings = WSDLUtil.flatGetBindings(definition);
            services = WSDLUtil.flatGetServices(definition);
            return definition;
        } catch (WSDLException e) {
            // Every WSDLException, whether from a bad location or from malformed content, becomes
            // a UDDIException built from the invalid-location message with the original message as
            // its parameter.
            throw new UDDIException(Wsdl2uddiV2ResourceBundle.getString("ERROR_30017_Invalid_wsdl_location_P1", new String[]{ e.getMessage() }));
        }
    }

    /**
     * Resolve mapping Wsdl to UDDI. From parameter specify, if we should resolve
     * wsdl2uddiMapping object against objects on own account.
     * 
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param trackOwnBranch track own branch
     */
    protected synchronized void resolveWsdlMapping(WsdlTypeHolder wsdl2uddiMapping, boolean trackOwnBranch) {
        // The flag chooses the branch directly, whereas the overload below infers it from the
        // own-service map.
        if (trackOwnBranch) {
            // resolve mapping
            resolveOwnServiceMapping(wsdl2uddiMapping);
        } else {
            resolveServiceMapping(wsdl2uddiMapping);
        }
    }

    /**
     * Resolve mapping Wsdl to UDDI. Start point for resolve chain.
     * 
     * @param wsdl2uddiMapping serialize/deserialize object.
     */
    protected synchronized void resolveWsdlMapping(WsdlTypeHolder wsdl2uddiMapping) {
        // Takes the own-account branch only when the own-service map exists and has at least one
        // entry; an empty map falls through to the other account's services.
        if (trackOwnServices(wsdl2uddiMapping)) {
            // resolve mapping on user account
            resolveOwnServiceMapping(wsdl2uddiMapping);
        } else {
            resolveServiceMapping(wsdl2uddiMapping);
        }
    }

    /**
     * Resolve mapping for non-user wsdl:service objects.
     * 
     * @param wsdl2uddiMapping serialize/deserialize object.
     */
    private void resolveServiceMapping(WsdlTypeHolder wsdl2uddiMapping) {
        // A non-null unique map wins even if a duplicate map is also set, so only one of the two
        // is ever walked.
        if (wsdl2uddiMapping.getServiceMapping() != null) {
            resolveUniqueServices(wsdl2uddiMapping, wsdl2uddiMapping.getServiceMapping());
        } else if (wsdl2uddiMapping.getDuplicateServiceMapping() != null) {
            resolveDuplicateServices(wsdl2uddiMapping, wsdl2uddiMapping.getDuplicateServiceMapping());
        } else {
            // wsld:service was not found
            resolveBindingMapping(
                null,
                wsdl2uddiMapping,
                null);
        }
    }

    /**
     * Resolve mapping for user wsdl:service objects. If not found calls
     * "para-objects".
     * 
     * @param wsdl2uddiMapping serialize/deserialize object.
     */
    private void resolveOwnServiceMapping(WsdlTypeHolder wsdl2uddiMapping) {
        // An empty but non-null own map, possible when the caller forces trackOwnBranch, passes
        // this check; resolveUniqueServices then iterates nothing and no mapping is recorded.
        if (wsdl2uddiMapping.getOwnServiceMapping() != null) {
            resolveUniqueServices(wsdl2uddiMapping, wsdl2uddiMapping.getOwnServiceMapping());
        } else if (wsdl2uddiMapping.getDuplicateOwnServiceMapping() != null) {
            resolveDuplicateServices(wsdl2uddiMapping, wsdl2uddiMapping.getDuplicateOwnServiceMapping());
        } else {
            // wsld:service was not found
            if (trackOwnBindings(wsdl2uddiMapping)) {
                resolveOwnBindingMapping(null, wsdl2uddiMapping, null);
            } else {
                resolveBindingMapping(null, wsdl2uddiMapping, null);
            }
        }
    }

    /**
     * Resolve mapping if unique wsdl:service found.
     * 
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping unique wsdl:service founded on foreign account.
     */
    private void resolveUniqueServices(WsdlTypeHolder wsdl2uddiMapping, Map serviceMapping) {
        // The callers shown check the map for null before calling, so the loop branch below is the
        // one they reach.
        if (serviceMapping == null) {
            log.debug("resolveUniqueServices : no coresponding BusinessServices found ...  ");
            if (trackOwnBindings(wsdl2uddiMapping)) {
                resolveOwnBindingMapping(null, wsdl2uddiMapping, null);
            } else {
                resolveBindingMapping(null, wsdl2uddiMapping, null);
            }
        } else {
            log.debug("resolveUniqueServices : unique BusinessService found on the registry ... ");
            Map.Entry entry;
            Object wsdlService = null;
            Object businessService = null;
            // Each entry maps a WSDL Service to an array of WsdlServiceHolder, one per candidate
            // registry service; every candidate is sent on to the binding level, so one Service
            // with three holders makes three descents.
            Iterator iter = serviceMapping.entrySet().iterator();
            // resolve mapping for each wsdl:service
            while (iter.hasNext()) {
                entry = (Map.Entry)iter.next();
                wsdlService = entry.getKey();
                businessService = entry.getValue();
                WsdlServiceHolder[] businessServices = (WsdlServiceHolder[])businessService;
                for (int i = 0; i < businessServices.length; i++) {
                    // trackOwnBindings is re-evaluated for each candidate, but it reads only the
                    // holder's own-binding map, so every candidate takes the same branch.
                    if (trackOwnBindings(wsdl2uddiMapping)) {
                        resolveOwnBindingMapping((Service)wsdlService, wsdl2uddiMapping, businessServices[i]);
                    } else {
                        resolveBindingMapping((Service)wsdlService, wsdl2uddiMapping, businessServices[i]);
                    }
                }
            }
        }
    }

    /**
     * Resolve mapping if multiple wsdl:service object found.
     * 
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping duplicate wsdl:service founded on foreign account.
     */
    private void resolveDuplicateServices(WsdlTypeHolder wsdl2uddiMapping, Map serviceMapping) {
        // Unlike resolveUniqueServices this method has no null guard and relies on its callers
        // passing a non-null map.
        log.debug("resolveDuplicateServices : Multiple services found on the user account ... ");
        Map.Entry entry;
        Object wsdlService = null;
        Object businessService = null;
        Iterator iter = serviceMapping.entrySet().iterator();
        while (iter.hasNext()) {
            entry = (Map.Entry)iter.next();
            wsdlService = entry.getKey();
            businessService = entry.getValue();
            // Same fan-out as the unique case: each holder in the array gets its own descent to
            // the binding level.
            WsdlServiceHolder[] businessServices = (WsdlServiceHolder[])businessService;
            for (int i = 0; i < businessServices.length; i++) {
                if (trackOwnBindings(wsdl2uddiMapping)) {
                    resolveOwnBindingMapping((Service)wsdlService, wsdl2uddiMapping, businessServices[i]);
                } else {
                    resolveBindingMapping((Service)wsdlService, wsdl2uddiMapping, businessServices[i]);
                }
            }
        }
    }

    /**
     * Resolve mapping for non-user wsdl:binding objects.
     * 
     * @param wsdlService wsdl:service object
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping wsdl:service founded on foreign account.
     */
    private void resolveBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping) {
        log.debug("resolveBindingMapping : resolving wsdl:service " + serviceMapping);
        Map map = null;
        // Assigning inside the condition lets the same map variable carry whichever of the unique
        // or duplicate binding maps was found first.
        if ((map = wsdl2uddiMapping.getBindingMapping()) != null) {
            log.debug("resolveBindingMapping : unique wsdl:binding TModel found on the foreign account ...  ");
            resolveUniqueBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, map);
        } else if ((map = wsdl2uddiMapping.getDuplicateBindingMapping()) != null) {
            log.debug("resolveBindingMapping : multiple wsdl:binding TModels found on the foreign account ...  ");
            resolveDuplicateBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, map);
        } else {
            // no wsdl:binding TModels were found
            log.debug("resolveBindingMapping : no coresponding wsdl:binding TModels found ...  ");
            // With no binding TModel the port-type level runs with null binding arguments on the
            // other account's port-type maps; a null service and null binding can both reach it
            // from a top-level miss.
            resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);
        }
    }

    /**
     * Resolve mapping for user wsdl:binding objects.
     * 
     * @param wsdlService wsdl:service object
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping wsdl:service founded on foreign account.
     */
    private void resolveOwnBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping) {
        // Mirrors resolveBindingMapping for the user's account, but the no-match branch still ends
        // in resolvePortTypeMapping, which reads only the other account's port-type maps.
        if (wsdl2uddiMapping.getOwnBindingMapping() != null) {
            log.debug("resolveOwnBindingMapping : unique wsdl:binding TModel found on the user account ...  ");
            resolveUniqueBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdl2uddiMapping.getOwnBindingMapping());
        } else if (wsdl2uddiMapping.getDuplicateOwnBindingMapping() != null) {
            log.debug("resolveOwnBindingMapping : multiple wsdl:binding TModels found on the user account ...  ");
            resolveDuplicateBindingMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdl2uddiMapping.getDuplicateOwnBindingMapping());
        } else {
            // no wsdl:binding TModels was found
            log.debug("resolveOwnBindingMapping : no coresponding wsdl:binding TModels found on the user account ... ");
            resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);
        }
    }

    /**
     * Resolve mapping if unique wsdl:binding TModel found.
     * 
     * @param wsdlService wsdl:service object
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping wsdl:service founded on foreign account.
     * @param bindingMapping wsdl:binding object founded on foreign account.
     */
    private void resolveUniqueBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Map bindingMapping) {
        // The log label reflects whether the own-binding map is non-empty, not which map was
        // actually passed in.
        log.debug("resolveUniqueBindingMapping on the " + (trackOwnBindings(wsdl2uddiMapping) ? "user" : "foreign") + " account .... ");
        Map.Entry entry;
        Object wsdlBinding = null;
        Object bindingTModel = null;
        Iterator iter = bindingMapping.entrySet().iterator();
        while (iter.hasNext()) {
            entry = (Map.Entry)iter.next();
            wsdlBinding = entry.getKey();
            bindingTModel = entry.getValue();
            // Entries map a WSDL Binding to its candidate WsdlBindingHolder array; each candidate
            // goes to the port-type level paired with the same service holder.
            WsdlBindingHolder[] bindingTModels = (WsdlBindingHolder[])bindingTModel;
            for (int i = 0; i < bindingTModels.length; i++) {
                // The own-port-type branch is taken only when that map is non-empty, matching the
                // rule used by trackOwnServices and trackOwnBindings.
                if (trackOwnPortTypes(wsdl2uddiMapping)) {
                    resolveOwnPortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, (Binding)wsdlBinding, bindingTModels[i]);
                } else {
                    resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, (Binding)wsdlBinding, bindingTModels[i]);
                }
            }
        }
    }

    /**
     * Resolve mapping if duplicate wsdl:binding TModel found.
     * 
     * @param wsdlService wsdl:service object
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping wsdl:service founded on foreign account.
     * @param bindingMapping wsdl:binding object founded on foreign account.
     */    
    private void resolveDuplicateBindingMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Map bindingMapping) {
        log.debug("resolveDuplicateBindingMapping : on the "
            + (trackOwnBindings(wsdl2uddiMapping) ? "user" : "foreign") + " account .... ");
        // A null map falls through to the port-type level with null binding arguments; the callers
        // shown check the map for null before calling.
        if (bindingMapping == null) {
            if (trackOwnPortTypes(wsdl2uddiMapping)) {
                resolveOwnPortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);
            } else {
                resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, null, null);
            }
        } else {
            Map.Entry entry;
            Object wsdlBinding = null;
            Object bindingTModel = null;
            Iterator iter = bindingMapping.entrySet().iterator();
            while (iter.hasNext()) {
                entry = (Map.Entry)iter.next();
                wsdlBinding = entry.getKey();
                bindingTModel = entry.getValue();
                WsdlBindingHolder[] bindingTModels = (WsdlBindingHolder[])bindingTModel;
                for (int i = 0; i < bindingTModels.length; i++) {
                    if (trackOwnPortTypes(wsdl2uddiMapping)) {
                        resolveOwnPortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, (Binding)wsdlBinding, bindingTModels[i]);
                    } else {
                        resolvePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, (Binding)wsdlBinding, bindingTModels[i]);
                    }
                }
            }
        }
    }

    /**
     * Resolve mapping for non-user wsdl:portType objects.
     * 
     * @param wsdlService wsdl:service object
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping wsdl:service founded on foreign account.
     * @param bindingMapping wsdl:binding object founded on foreign account.
     */ 
    private void resolvePortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Binding wsdlBinding, WsdlBindingHolder bindingMapping) {
        Map map = null;
        // The unique port-type map takes precedence over the duplicate one, as at the service and
        // binding levels.
        if ((map = wsdl2uddiMapping.getPortTypeMapping()) != null) {
            log.debug("resolvePortTypeMapping : unique wsdl:portType TModel found on the foreign account ...  ");
            resolveUniquePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, map);
        } else if ((map = wsdl2uddiMapping.getDuplicatePortTypeMapping()) != null) {
            log.debug("resolvePortTypeMapping : multiple wsdl:portType TModels found on the foreign account ...  ");
            resolveDuplicatePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, map);
        } else {
            // no wsdl:portType TModels were found
            log.debug("resolvePortTypeMapping : no corresponding  wsdl:portType TModels found on registry ...  ");
            // With no port-type TModel available, the service and binding found so far are still
            // recorded, so a partial match is kept instead of dropped.
            if (serviceMapping != null) {
                wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
            }
            if (bindingMapping != null) {
                wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);
            }
        }
    }

    /**
     * Resolve mapping for user wsdl:portType objects.
     * 
     * @param wsdlService wsdl:service object
     * @param wsdl2uddiMapping serialize/deserialize object.
     * @param serviceMapping wsdl:service founded on foreign account.
     * @param bindingMapping wsdl:binding object founded on foreign account.
     */ 
    private void resolveOwnPortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Binding wsdlBinding, WsdlBindingHolder bindingMapping) {
        Map map = null;
        // Same as resolvePortTypeMapping but reading the user's own port-type maps; the fallback
        // records the service and binding in the same way.
        if ((map = wsdl2uddiMapping.getOwnPortTypeMapping()) != null) {
            log.debug("resolveOwnPortTypeMapping : unique wsdl:portType TModel found on the user account ...  ");
            resolveUniquePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, map);
        } else if ((map = wsdl2uddiMapping.getDuplicateOwnPortTypeMapping()) != null) {
            log.debug("resolveOwnPortTypeMapping : multiple wsdl:portType TModels found on the user account ...  ");
            resolveDuplicatePortTypeMapping(wsdlService, wsdl2uddiMapping, serviceMapping, wsdlBinding, bindingMapping, map);
        } else {
            // no wsdl:portType TModels were found
            log.debug("resolveOwnPortTypeMapping : no corresponding  wsdl:portType TModels found on registry ...  ");
            if (serviceMapping != null) {
                wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
            }
            if (bindingMapping != null) {
                wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);
            }
        }
    }       

    /**
     * Each entry maps a WSDL PortType to a list of candidate TModels; every TModel that passes
     * isCorrespondingPortTypeTModel records the service, the binding and that port type, so two
     * matching TModels lead to two add calls for the same service and binding.
     */
    private void resolveUniquePortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Binding wsdlBinding, WsdlBindingHolder bindingMapping, Map portTypes) {
        log.debug("resolveUniquePortTypeMapping ..... ");
        Map.Entry entry;
        Object key = null;
        Object value = null;
        Iterator iter = portTypes.entrySet().iterator();
        while (iter.hasNext()) {
            entry = (Map.Entry)iter.next();
            key = entry.getKey();
            value = entry.getValue();
            // Unlike the duplicate variant, a null list here is not skipped and the iterator call
            // fails.
            TModelArrayList tModelArrayList = (TModelArrayList)value;

            for (TModelArrayListIterator i = tModelArrayList.tModelArrayListIterator(); i.hasNext();) {
                TModel tModel = i.next();
                if (isCorrespondingPortTypeTModel(serviceMapping, bindingMapping, tModel)) {
                    if (serviceMapping != null) {
                        wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
                    }
                    if (bindingMapping != null) {
                        wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);
                    }
                    wsdl2uddiMapping.addPortTypeForMapping((PortType)key, tModel);
                }
            }
        }
    }
    
    private void resolveDuplicatePortTypeMapping(Service wsdlService, WsdlTypeHolder wsdl2uddiMapping, WsdlServiceHolder serviceMapping, Binding wsdlBinding, WsdlBindingHolder bindingMapping, Map portTypes) {
        log.debug("resolveDuplicatePortTypeMapping ..... ");
        Map.Entry entry;
        Object key = null;
        Object value = null;
        Iterator iter = portTypes.entrySet().iterator();
        while (iter.hasNext()) {
            entry = (Map.Entry)iter.next();
            key = entry.getKey();
            value = entry.getValue();
            // Entries whose TModel list is null are skipped, so a port type without candidates
            // records nothing.
            if (value != null) {
                TModelArrayList tModelArrayList = (TModelArrayList)value;                                               
                for (int i = 0; i < tModelArrayList.size(); i++) {
                    // The list is read by index twice per step, once for the test and once for the
                    // add, so it must not change while this loop runs.
                    if (isCorrespondingPortTypeTModel(serviceMapping, bindingMapping, tModelArrayList.get(i))) {
                        if (serviceMapping != null) {
                            wsdl2uddiMapping.addServiceForMapping(wsdlService, serviceMapping);
                        }
                        if (bindingMapping != null) {
                            wsdl2uddiMapping.addBindingForMapping(wsdlBinding, bindingMapping);
                        }
                        wsdl2uddiMapping.addPortTypeForMapping((PortType)key, tModelArrayList.get(i));
                    }
                }           
            }
        }
    }   

    /**
     * Returns true when some port of the service holder has a binding template whose
     * tModelInstanceInfos reference the port-type key. Without ports, only the binding's port-type
     * key is compared.
     */
    private boolean isCorrespondingPortTypeTModel(WsdlServiceHolder serviceMapping, WsdlBindingHolder bindingMapping, TModel portTypeTModel) {
        boolean correspondingPortType = false;
        // For each port only the first matching binding template is recorded through
        // addPortForMapping; the break leaves the inner loop only, so later ports are still
        // checked and can record their own templates.
        if (serviceMapping != null && serviceMapping.getPortMapping() != null) {
            Set portSet = serviceMapping.getPortMapping().keySet();
            Port wsdlPort = null;
            for (Iterator portIterator = portSet.iterator(); portIterator.hasNext();) {
                wsdlPort = (Port)portIterator.next();
                BindingTemplateArrayList bindingTemplateArrayList = (BindingTemplateArrayList)serviceMapping.getPortMapping().get(wsdlPort);
                if (bindingTemplateArrayList != null) {
                    for (BindingTemplateArrayListIterator btIterator = bindingTemplateArrayList.bindingTemplateArrayListIterator(); btIterator.hasNext();) {                       
                        BindingTemplate bindingTemplate = btIterator.next();
                        if (bindingTemplate != null
                                && isCorrespondingPortTypeTModel(bindingMapping, bindingTemplate.getTModelInstanceInfoArrayList(), portTypeTModel.getTModelKey())) {
                            correspondingPortType = true;
                            serviceMapping.addPortForMapping(wsdlPort.getName(), bindingTemplate);
                            break;
                        }
                    }
                }
            }
        } else {
            // With no service but a binding holder, the test is a case-insensitive key comparison:
            // keys uuid:A1 and uuid:a1 match. A null port-type key on the binding gives false.
            if (serviceMapping == null && bindingMapping != null) {
                correspondingPortType = portTypeTModel.getTModelKey().equalsIgnoreCase(bindingMapping.getPortTypeTModelKey());
            } else {
                // A service holder without a port mapping, or a call with both holders null,
                // accepts every candidate TModel.
                correspondingPortType = true;
            }
        }
        return correspondingPortType;
    }

    /**
     * A missing list of instance infos counts as no match rather than an error.
     */
    private boolean isCorrespondingPortTypeTModel(WsdlBindingHolder bindingMapping, TModelInstanceInfoArrayList tModelInstanceInfoArrayList, String portTypeTModel) {
        TModelInstanceInfoArrayListIterator iterator = (tModelInstanceInfoArrayList == null ? null : tModelInstanceInfoArrayList.tModelInstanceInfoArrayListIterator());
        if (iterator == null) {
            return false;
        }
        TModelInstanceInfo tModelInstanceInfo = null;
        boolean correspondingPortType = false;
        while (iterator.hasNext()) {
            tModelInstanceInfo = iterator.next();
            // The port-type key must match exactly first; only then is the binding's port-type key
            // consulted.
            if (tModelInstanceInfo.getTModelKey().equals(portTypeTModel)) {
                // With no binding constraint any template that references the port-type TModel is
                // enough.
                if (bindingMapping == null || bindingMapping.getPortTypeTModelKey() == null) {
                    correspondingPortType = true;
                    break;
                }
                // BindingTemplate can reference another wsdl:binding..
                if (tModelInstanceInfo.getTModelKey().equalsIgnoreCase(bindingMapping.getPortTypeTModelKey())) {
                    correspondingPortType = true;
                    break;
                }
            }
        }
        return correspondingPortType;
    }

    /**
     * Own-account tracking requires a non-null and non-empty map; the same rule is used for
     * bindings and port types below.
     */
    private boolean trackOwnServices(WsdlTypeHolder wsdl2uddiMapping) {
        return (wsdl2uddiMapping.getOwnServiceMapping() != null && wsdl2uddiMapping.getOwnServiceMapping().size() > 0);
    }

    private boolean trackOwnBindings(WsdlTypeHolder wsdl2uddiMapping) {
        return (wsdl2uddiMapping.getOwnBindingMapping() != null && wsdl2uddiMapping.getOwnBindingMapping().size() > 0);
    }

    private boolean trackOwnPortTypes(WsdlTypeHolder wsdl2uddiMapping) {
        return (wsdl2uddiMapping.getOwnPortTypeMapping() != null && wsdl2uddiMapping.getOwnPortTypeMapping().size() > 0);
    }
}
