/*
 * Records, for each WSDL portType, binding and service, the UDDI matches found for it, in two
 * parallel sets of maps (the "own" maps and the plain maps) plus three weak-keyed maps that hold
 * one candidate per element. The add methods create their map on first insert, so a getter returns
 * null until a matching add or set call has run. The getDuplicate methods scan one map and return
 * only the entries with more than one match (for services, also a single holder that reports
 * duplicate ports), or null when there are none. isExactMapping combines all six of those scans.
 * Keys are the javax.wsdl objects themselves, so lookups depend on their equals and hashCode.
 */
package com.ixretia.uddi.wsdl2uddi.v2.struct;

import com.garnetor.debug.Category;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.wsdl.Binding;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayList;

public class WsdlTypeHolder {

    /**
     * Logger named by the prefix "wsdl2uddi_v2." plus this class name; every call in this class
     * logs at debug level.
     */
    private static Category log = Category
            .getCategory(
                "wsdl2uddi_v2." + WsdlTypeHolder.class.getName());

    /**
     * WeakHashMap keys are held weakly, so an entry can disappear once its WSDL element is no
     * longer strongly reachable elsewhere, without any call on this holder.
     */
    private Map portTypesForMapping;
    private Map bindingsForMapping;
    private Map servicesForMapping;

    /**
     * Values are TModelArrayList for portTypes, WsdlBindingHolder[] for bindings and
     * WsdlServiceHolder[] for services; the duplicate scans cast to these types, so a map with
     * other value types makes them throw ClassCastException.
     */
    private Map ownPortTypeMapping;
    private Map ownBindingMapping;
    private Map ownServiceMapping;

    /**
     * Same key and value layout as the own maps, filled by the add methods without the "Own"
     * prefix.
     */
    private Map portTypeMapping;
    private Map bindingMapping;
    private Map serviceMapping;

    public Map getOwnPortTypeMapping() {
        return ownPortTypeMapping;
    }

    /**
     * Stores the given map itself; later addOwnPortTypeMapping calls put into that same map, so a
     * caller still holding it sees the new entries.
     */
    public void setOwnPortTypeMapping(Map ownPortTypeMapping) {
        this.ownPortTypeMapping = ownPortTypeMapping;
    }

    public Map getOwnBindingMapping() {
        return ownBindingMapping;
    }

    public void setOwnBindingMapping(Map ownBindingMapping) {
        this.ownBindingMapping = ownBindingMapping;
    }

    public Map getOwnServiceMapping() {
        return ownServiceMapping;
    }

    public void setOwnServiceMapping(Map ownServiceMapping) {
        this.ownServiceMapping = ownServiceMapping;
    }

    public Map getPortTypeMapping() {
        return portTypeMapping;
    }

    public void setPortTypeMapping(Map portTypeMapping) {
        this.portTypeMapping = portTypeMapping;
    }

    public Map getBindingMapping() {
        return bindingMapping;
    }

    public void setBindingMapping(Map bindingMapping) {
        this.bindingMapping = bindingMapping;
    }

    public Map getServiceMapping() {
        return serviceMapping;
    }

    public void setServiceMapping(Map serviceMapping) {
        this.serviceMapping = serviceMapping;
    }


    /**
     * PortType values are lists of tModels, so the list-based scan applies here rather than the
     * array-based ones.
     */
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
     * Also true when all six maps are null or empty, because each scan returns null in that case;
     * a single portType mapped to two tModels makes it false.
     */
    public boolean isExactMapping() {
        boolean isExact = getDuplicatePortTypeMapping() == null
                        && getDuplicateBindingMapping() == null
                        && getDuplicateServiceMapping() == null
                        && getDuplicateOwnPortTypeMapping() == null
                        && getDuplicateOwnBindingMapping() == null
                        && getDuplicateOwnServiceMapping() == null;
        return isExact;
    }

    /**
     * Get duplicate members in Map.
     *
     * @param map
     *            map of whatever.
     * @return map of duplicate members, or null if none found.
     */
    private Map getDuplicateMembers(Map map) {
        if (map == null) {
            return null;
        }
        // Walks the keys and looks each value up again; keys whose value is null are skipped.
        Set set = map.keySet();

        Map duplMap = null;

        Object key = null;
        Object value = null;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            key = iterator.next();
            value = map.get(key);
            if (value != null) {
                // Logs the runtime class of the value before the cast below, which shows the
                // actual type if that cast fails.
                log.debug(value.getClass().getName());
                // A list of 2 tModels is a duplicate and is copied into the result; lists of 0 or
                // 1 are not.
                if(((TModelArrayList) value).size() > 1) {
                    // The result map is created only on the first duplicate, so callers test for
                    // null, never for an empty map.
                    if(duplMap == null) {
                        duplMap = new HashMap();
                    }
                    // The same list object is stored, so the result and the source map share it.
                    duplMap.put(key, value);
                }

            }

        }
        return duplMap;
    }

    /**
     * Get duplicate members in Map.
     *
     * @param map
     *            map of whatever.
     * @return map of duplicate members, or null if none found.
     */
    private Map getDuplicateBindingMembers(Map map) {
        if (map == null) {
            return null;
        }
        Set set = map.keySet();

        Map duplMap = null;

        Object key = null;
        Object value = null;
        WsdlBindingHolder[] arrray = null;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            key = iterator.next();
            value = map.get(key);
            if (value != null) {
                arrray = (WsdlBindingHolder[]) value;
                // Arrays of length 0 or 1 count as an unambiguous binding and are left out.
                if (arrray.length  > 1) {
                    if(duplMap == null) {
                        duplMap = new HashMap();
                    }
                    duplMap.put(key, arrray);
                }

            }

        }
        return duplMap;
    }

    /**
     * Get duplicate members in Map, including single services with
     * duplicate port mappings.
     *
     * @param map
     *            map of whatever.
     * @return map of duplicate members, or null if none found.
     */
    private Map getDuplicateServiceMembers(Map map) {
        if (map == null) {
            return null;
        }
        Set set = map.keySet();

        Map duplMap = null;

        Object key = null;
        Object value = null;
        WsdlServiceHolder[] arrray = null;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            key = iterator.next();
            value = map.get(key);
            if (value != null) {
                arrray = (WsdlServiceHolder[]) value;
                // More than one service holder for one wsdl:service is reported as a duplicate
                // directly.
                if (arrray.length  > 1) {
                    if(duplMap == null) {
                        duplMap = new HashMap();
                    }
                    duplMap.put(key, arrray);
                } else {
                    // A single holder is still reported when its own getDuplicatePortMapping() is
                    // non-null; an empty array falls through both branches and is never reported.
                    if(arrray.length  == 1 && arrray[0].getDuplicatePortMapping() != null) {
                        if(duplMap == null) {
                        duplMap = new HashMap();
                    }
                    duplMap.put(key, arrray);
                    }
                }

            }

        }
        return duplMap;
    }

    public void addOwnPortTypeMapping(PortType portType, TModelArrayList tModels) {
        log.debug("Add own wsdl:portType mapping : " + portType + " "
                + tModels);

        if (ownPortTypeMapping == null) {
            ownPortTypeMapping = new HashMap();
        }

        // put replaces any earlier list for the same portType, so only the last call per portType
        // counts.
        ownPortTypeMapping.put(portType, tModels);
    }

    public void addOwnBindingMapping(Binding binding,
                                     WsdlBindingHolder[] bindingsMapping) {
        log.debug("Add own wsdl:binding mapping : " + binding + " "
                + bindingsMapping);

        if (ownBindingMapping == null) {
            ownBindingMapping = new HashMap();
        }

        // A second call for the same binding overwrites the first array rather than merging it.
        ownBindingMapping.put(binding, bindingsMapping);
    }

    public void addOwnServiceMapping(Service service,
                                     WsdlServiceHolder[] servicesMapping) {
        log.debug("Add own wsdl:service mapping : " + service + " "
                + servicesMapping);

        if (ownServiceMapping == null) {
            ownServiceMapping = new HashMap();
        }

        // Same replace-on-repeat rule as the other add methods, keyed by the Service object.
        ownServiceMapping.put(service, servicesMapping);
    }

    public void addPortTypeMapping(PortType portType, TModelArrayList tModels) {
        log.debug("Add wsdl:portType mapping : " + portType + " "
                + tModels);

        if (portTypeMapping == null) {
            portTypeMapping = new HashMap();
        }

        // Fills portTypeMapping, which getDuplicatePortTypeMapping and isExactMapping read.
        portTypeMapping.put(portType, tModels);
    }

    public void addBindingMapping(Binding binding,
                                  WsdlBindingHolder[] bindingsMapping) {
        log.debug("Add wsdl:binding mapping : " + binding + " "
                + bindingsMapping);

        if (bindingMapping == null) {
            bindingMapping = new HashMap();
        }

        bindingMapping.put(binding, bindingsMapping);
    }

    public void addServiceMapping(Service service,
                                  WsdlServiceHolder[] servicesMapping) {
        log.debug("Add service mapping : " + service + " " + servicesMapping);

        if (serviceMapping == null) {
            serviceMapping = new HashMap();
        }

        // Fills serviceMapping, whose single-holder entries are still checked for duplicate ports.
        serviceMapping.put(service, servicesMapping);
    }


    /**
     * Holds one TModel per portType; calling again for the same portType keeps only the newer one.
     */
    public void addPortTypeForMapping(PortType portType,
                                      TModel tModel) {
        log.debug("Add wsdl:portType TModel FOR mapping : "
                + tModel);

        if (portTypesForMapping == null) {
            portTypesForMapping = new WeakHashMap();
        }

        portTypesForMapping.put(portType, tModel);
    }

    public void addBindingForMapping(Binding binding,
                                     WsdlBindingHolder bindingMapping) {
        log.debug("Add wsdl:binding TModel FOR mapping : "
                + bindingMapping);

        if (bindingsForMapping == null) {
            bindingsForMapping = new WeakHashMap();
        }

        // One binding holder per binding, stored under a weak key.
        bindingsForMapping.put(binding, bindingMapping);
    }

    public void addServiceForMapping(Service service,
                                     WsdlServiceHolder serviceMapping) {
        log.debug("Add wsdl:service FOR mapping : "
                + serviceMapping);

        if (servicesForMapping == null) {
            servicesForMapping = new WeakHashMap();
        }

        // One service holder per service, stored under a weak key.
        servicesForMapping.put(service, serviceMapping);
    }

    /**
     * Returns the live map, or null if no portType candidate has been added.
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
