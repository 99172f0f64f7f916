/*
 * Builds lookup tables at init time that link transport names to dispatcher instances.
 * init(WebServiceContext) creates empty maps and passes them to init(Map, Set, Map). That method
 * instantiates each well-known dispatcher class into classMap, dropping classes that fail, asks
 * each instance which configured transports it handles, and records the results in mapping and
 * uniqueMap. getDispatcher and getUniqueDispatcher only read these tables, so they need init to
 * have run first.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport;

import com.garnetor.debug.Category;
import com.ixretia.wasp.admin.preferences.ConfigurationHelper;
import com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.TransportSpecificPrefsDispatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.webservice.server.Initializable;
import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Repository of transport preferences dispatchers.
 *
 */
public class TransportPrefsDispatcherRepository implements Initializable {

  private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.preferences.dispatch.transport.TransportPrefsDispatcherRepository");

  /**
   * Transport name to the Set of dispatcher instances that handle it.
   */
  private HashMap mapping;
  /**
   * Class name to the instance currently used for handlesTransport checks; it changes while init
   * walks the transports.
   */
  private HashMap classMap;
  /**
   * Transport names that have no configuration of their own, filled with four fixed names.
   */
  private HashSet cfgLessTs;
  /**
   * Class name to a map from transport name to the dispatcher instance kept for that pair.
   */
  private HashMap uniqueMap;

  private ConfigurationHelper confHelper = new ConfigurationHelper();


  /**
   * Returns a new mutable set on each call, because createClassMapping removes from it the classes
   * that fail to instantiate.
   */
  protected Set getWellKnonwDispatcherClassNames() {
    Set result = new HashSet();
    result.add("com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.HttpPrefsDispatcher");
    result.add("com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JettyPrefsDispatcher");
    result.add("com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.HttpsPrefsDispatcher");
    result.add("com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JettysPrefsDispatcher");
    result.add("com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JMSClientPrefsDispatcher");
    result.add("com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JMSServerPrefsDispatcher");
    return result;
  }

  /**
   *
   * @param mapping Map of transport names to sets of associated dispatchers.
   */
  public void init(Map mapping, Set cfgLessTs, Map uniqueMap) {
    // transports without their own configuration
    cfgLessTs.add("default");
    cfgLessTs.add("file");
    cfgLessTs.add("jar");
    cfgLessTs.add("pop");

    // Because createClassMapping edits this set, the loop below visits only classes with an
    // instance in classMap.
    Set dispatchers = getWellKnonwDispatcherClassNames();
    Set transportNamesSet   = confHelper.getTransportNames();
    transportNamesSet.iterator();

    createClassMapping(dispatchers);

    for (Iterator itDisps = dispatchers.iterator(); itDisps.hasNext(); ) {
      String name = (String) itDisps.next();
      TransportSpecificPrefsDispatcher dispatcher = getDispatcherForClassName(name);
      for (Iterator itTConfs = transportNamesSet.iterator(); itTConfs.hasNext(); ) {
        PrefsMetadata md = (PrefsMetadata)itTConfs.next();
        boolean handles = dispatcher.handlesTransport(md);
        if (handles) {
          // For each handled transport the current instance is recorded, then a clone takes its
          // place. If HttpPrefsDispatcher matches "TransportHTTPClient1" and
          // "TransportHTTPClient2", each name gets its own object, and classMap ends with a third,
          // unrecorded clone.
          TransportSpecificPrefsDispatcher newDispatcher = (TransportSpecificPrefsDispatcher)dispatcher.clone();
          // A transport handled by several classes collects all of them, for example both JMS
          // dispatchers under a "TransportJMS" name.
          Set transportDispatchers = (Set)mapping.get(md.name);
          if (transportDispatchers == null) {
            transportDispatchers = new HashSet();
          }
          transportDispatchers.add(dispatcher);
          mapping.put(md.name, transportDispatchers);

          Map tra2disp = (Map)uniqueMap.get(name);
          if (tra2disp == null) {
            tra2disp = new HashMap();
            uniqueMap.put(name, tra2disp);
          }
          tra2disp.put(md.name, dispatcher);
          dispatcher = newDispatcher;
          classMap.put(name, dispatcher);
        }
      }
    }
  }

  public void init(Configurable conf, Map mapping, Set cfgLessTs) {
  }

  /**
   * Returns the live set stored in mapping, or null when no dispatcher handles that transport
   * name.
   */
  public Set getDispatcher(String key) throws AdminServiceException{
    Set set = (Set)mapping.get(key);
    if (set != null) {
      return set;
    }
    return null;
  }

  private TransportSpecificPrefsDispatcher getDispatcherForClassName(String className) {
    return (TransportSpecificPrefsDispatcher)classMap.get(className);
  }

  /**
   * Null when the class handled no transport at all, and also when it did not handle this
   * transport.
   */
  public TransportSpecificPrefsDispatcher getUniqueDispatcher(String className, String transportName) {
    // check if this transport is 'unique'
    Map transp2disp =(Map)uniqueMap.get(className);
    if (transp2disp == null) {
      return null;
    }
    // get unique dispatcher
    return ((TransportSpecificPrefsDispatcher)transp2disp.get(transportName));
  }

  /**
   * A failure is logged and the class name is removed through the iterator, which shrinks the
   * caller's set.
   */
  protected void createClassMapping(Set names) {
    for (Iterator it = names.iterator(); it.hasNext(); ) {
      String className = (String)it.next();
      try {
        classMap.put(className, (TransportSpecificPrefsDispatcher)Class.forName(className).newInstance());
      } catch (Exception e) {
        cat.error("Unable to get dispatcher for " + className, e);
        it.remove();
      }
    }
  }

  /**
   * The maps are created before either init overload runs, since both read them.
   */
  public void init(WebServiceContext serviceContext) {
    mapping = new HashMap();
    cfgLessTs = new HashSet();
    classMap = new HashMap();
    uniqueMap = new HashMap();
    init(mapping, cfgLessTs, uniqueMap);
    init(serviceContext.getServiceConfigurable(), mapping, cfgLessTs);
  }

  public void destroy() {

  }
}
