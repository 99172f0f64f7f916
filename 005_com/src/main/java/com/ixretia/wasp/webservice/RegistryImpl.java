/*
 * Keeps the server-side registry of published service endpoints. Publishing registers the
 * endpoint's service instance under a generated name, builds a binding config and a connector, and
 * records them in connector maps inherited from ServiceManagerImpl; unpublishing reverses those
 * steps and drops the configuration records for the path. Lookups go by path, where a leading or
 * trailing '*' selects a wildcard connector map, and by version through the newest connector's
 * collection of older versions. Each listener list is guarded by a reader count: invoke methods
 * raise it under the list's monitor, iterate, then lower it and call notifyAll, while add and
 * remove wait until it is zero. Endpoint listeners are notified in two tiers, the normal list
 * first and then the end-priority list.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.wasp.server.ServiceConnector;
import com.garnetor.wasp.server.config.GetServiceBindingConfig;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.client.ClientProxy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.IServiceEndpointListener;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.RawService;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceClientListener;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointListener;
import org.ixretia.wasp.webservice.ServiceInstance;

public class RegistryImpl extends ServiceManagerImpl implements IRegistry
{
   /**
    * Logger for listener exceptions that are logged and swallowed instead of being passed to the
    * caller.
    */
   private static final Category cat = Category.getCategory("com.ixretia.wasp.webservice.RegistryImpl");

   /** This list is used in order to notify immediately listener about
    * published service endpoint */
   protected List serviceEndpointListeners = new LinkedList();

   /** This list is used in order to notify listeners about published service endpoints
    * but with the low priority - after any other listeners notification.*/
   protected List serviceEndpointListenersEnd = new LinkedList();

   /** List of service client listeners are stored in this list */
   protected List serviceClientListeners = new LinkedList();

   /** How many threads is inside of the listeners processing */
   private int serviceEndpointListenerReaders;

   /** How many threads is inside of the listeners processing */
   private int serviceClientListenerReaders;

   /**
    * Serializes the duplicate check and all registration steps in publish, so two concurrent
    * publishes of the same path and version cannot both pass the check; listener notification runs
    * after the lock is released.
    */
   private Object publishLock = new Object();

   /**
    * We expect that you can publish one service endpoint only once.
    * @throws PublishException if an endpoint of the same version is already registered
    *         at the path or the endpoint was already published
    */
   public void publish(ServiceEndpoint serviceEndpoint) throws PublishException {
      String path = serviceEndpoint.getPath();
      // The cast means only ServiceEndpointImpl endpoints are accepted; any other ServiceEndpoint
      // implementation fails here with a ClassCastException.
      Version  version = ((ServiceEndpointImpl)serviceEndpoint).getParsedVersion();
      boolean rawService;
      ServiceBindingConfig config;
      ServiceConnector connector;
      String instanceName;
      ServiceInstance serviceInstance;

      synchronized (publishLock) {
         // Non-null when the newest connector at this path has this version, or when its
         // older-version collection holds it, so each path and version pair is published at most
         // once.
         if (getServiceEndpoint(path, version) != null)
            throw new PublishException("Service endpoint of the same version "
                                       + version + " already registered at path '" + path + "'");

         // The registered flag is set after a successful publish, so publishing the same endpoint
         // object a second time fails even at a different path.
         if (((ServiceEndpointImpl)serviceEndpoint).isRegistered())
            throw new PublishException("Service endpoint can be published only once in its life! " +
                                       "(Trying to publish an endpoint to the path " + path + ".)");

         serviceInstance = serviceEndpoint.getServiceInstance();
         // True when the endpoint's interface is RawService or a subtype of it; the flag is passed
         // on to putToConnectorMaps.
         rawService = RawService.class.isAssignableFrom(serviceEndpoint.getInterface());

         // Returns the existing name if the instance is already registered, so several endpoints
         // over one instance share one instance name.
         instanceName = registerServiceInstance(serviceInstance);
         // The order follows the data: the binding config needs the instance name, and the
         // connector is built from that config before it is put into the maps where lookups can
         // find it.
         config = ((ServiceEndpointImpl)serviceEndpoint).createServiceBindingConfig(instanceName);
         ((ServiceEndpointImpl)serviceEndpoint).postRegistrate();
         connector = addInitializedConnector(serviceEndpoint, config);
         mapServiceInstances(serviceEndpoint);
         putToConnectorMaps(connector, rawService);
      }
      ((ServiceEndpointImpl)serviceEndpoint).setRegistered(true);
      // Runs outside publishLock: first the global listeners, then the endpoint's own listeners.
      // Exceptions from global onPublishDone listeners are only logged, so publish never fails at
      // this stage.
      invokeServiceEndpointListenersOnPublishDone(serviceEndpoint);
      ((ServiceEndpointImpl)serviceEndpoint).invokeListenersOnPublishDone();
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public ServiceEndpoint publish(String path, Object implementationObject) throws PublishException {

      // A null implementation is not rejected here; it goes on to ServiceEndpoint.create.
      if (implementationObject != null) {
         if (implementationObject instanceof ServiceEndpoint) {
            throw new PublishException(
               "Trying to expose ServiceEndpoint object as a service - it is probably " +
               "a mistake! Use something like Registry.publish(ServiceEndpoint.create(\"/foo\", myService)) " +
               "instead.");
         } else if (implementationObject instanceof ServiceInstance) {
            throw new PublishException(
               "Trying to expose ServiceInstance object as a service - it is probably " +
               "a mistake! Use something like Registry.publish(ServiceEndpoint.create(\"/foo\", myServiceInstance)) " +
               "instead.");
         }
      }

      // If publish throws, the endpoint created here is discarded and the exception reaches the
      // caller.
      ServiceEndpoint serviceEndpoint = ServiceEndpoint.create(path, implementationObject);
      publish(serviceEndpoint);
      return serviceEndpoint;
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public ServiceEndpoint publish(String path, Class implementationClass) throws PublishException {
      // The class counterpart of the object checks above; a null class goes on to
      // ServiceEndpoint.create.
      if (implementationClass != null &&
            ServiceEndpoint.class.isAssignableFrom(implementationClass)) {
         throw new PublishException(
            "Trying to expose ServiceEndpoint class as a service - it is probably " +
            "a mistake! Use something like Registry.publish(ServiceEndpoint.create(\"/foo\", MyService.class)) " +
            "instead.");
      }

      ServiceEndpoint serviceEndpoint = ServiceEndpoint.create(path, implementationClass);
      publish(serviceEndpoint);
      return serviceEndpoint;
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public void unpublish(ServiceEndpoint serviceEndpoint) throws PublishException {
      String path = serviceEndpoint.getPath();
      ServiceEndpoint testEndpoint = getServiceEndpoint(serviceEndpoint.getPath(),
                                                        ((ServiceEndpointImpl)serviceEndpoint).getParsedVersion());
      // Fails when nothing with this path and version is currently mapped, including when the
      // endpoint was already unpublished.
      if (testEndpoint == null)
         throw new PublishException(
            "Trying to unpublish service endpoint never published (or unpublished already)!");
      // Listeners run before any state is removed, so a PublishException from a listener aborts
      // the unpublish and leaves the endpoint fully published.
      invokeServiceEndpointListenersOnUnpublish(serviceEndpoint);
      ((ServiceEndpointImpl)serviceEndpoint).invokeListenersOnUnpublish();

      // Locks are taken in this order: the map, then the endpoint set, then the instance. When the
      // last endpoint of an instance goes, its name and instance entries are dropped, so a later
      // publish of that instance gets a freshly generated name.
      synchronized (serviceInstanceToServiceEndpoints) {
         ServiceInstance serviceInstance = serviceEndpoint.getServiceInstance();
         Set serviceEndpoints = (Set)serviceInstanceToServiceEndpoints.get(serviceInstance);
         // Null when the instance was never mapped to any endpoint; the instance maps are then
         // left untouched.
         if (serviceEndpoints != null) {
            synchronized (serviceEndpoints) {
               serviceEndpoints.remove(serviceEndpoint);
               if (serviceEndpoints.size() == 0) {
                  // The name is read before instanceToName loses the entry, because it is the key
                  // into serviceInstances.
                  String serviceName = (String)instanceToName.get(serviceInstance);
                  synchronized (serviceInstance) {
                     serviceInstances.remove(serviceName);
                     instanceToName.remove(serviceInstance);
                  }
                  serviceInstanceToServiceEndpoints.remove(serviceInstance);
               }
            }
         }
      }
      ((ServiceEndpointImpl)serviceEndpoint).unregisterChains();

      // Remove connectors from the local cache
      removeConnectors(serviceEndpoint);

      // remove service endpoint path record from global store of ServiceBindings
      Configurable c = Configurator.getConfigurable("ServiceBinding", path);
      // Null when no ServiceBinding configuration exists for the path, and then the binding
      // bookkeeping is skipped.
      if (c != null) {
         ServiceBindingConfig config = (ServiceBindingConfig)c.narrow(ServiceBindingConfig.class);
         // bindingsOfInstance maps an instance name to its set of paths; removing the last path
         // also removes the key, so no empty sets remain.
         String instanceName = config.getServiceClassRef();
         synchronized (bindingsOfInstance) {
            Set bindings = (Set)bindingsOfInstance.get(instanceName);
            if (bindings != null) {
               bindings.remove(path);
               if (bindings.size() == 0)
                  bindingsOfInstance.remove(instanceName);
            }
         }
      }

      // remove service endpoint path record from global store of GetServiceBindings
      c = Configurator.getConfigurable("GetServiceBinding", path);
      // Same cleanup as above, for the GET binding configuration and getBindingsOfInstance.
      if (c != null) {
         GetServiceBindingConfig config = (GetServiceBindingConfig)c.narrow(
            GetServiceBindingConfig.class);
         String instanceName = config.getServiceClassRef();
         synchronized (getBindingsOfInstance) {
            Set bindings = (Set)getBindingsOfInstance.get(instanceName);
            if (bindings != null) {
               bindings.remove(path);
               if (bindings.size() == 0)
                  getBindingsOfInstance.remove(instanceName);
            }
         }
      }

      // The endpoint's definition entry is removed last, after its connectors and binding records
      // are gone.
      definitions.remove(serviceEndpoint);
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public ServiceEndpoint unpublish(String path) throws PublishException
   {
      // With no version given, the lookup returns the newest version at the path, so only that
      // version is unpublished.
      ServiceEndpoint serviceEndpoint = getServiceEndpoint(path);
      if (serviceEndpoint != null) {
         unpublish(serviceEndpoint);
         return serviceEndpoint;
      }
      else
         throw new PublishException(
            "Trying to unpublish service endpoint never published (or unpublished already, path = \""
            + path + "\")!)");
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public ServiceEndpoint unpublish(String path, String version) throws PublishException
   {
      // The version string is parsed into a Version by getServiceEndpoint(String, String).
      ServiceEndpoint serviceEndpoint = getServiceEndpoint(path, version);
      if (serviceEndpoint != null) {
         unpublish(serviceEndpoint);
         return serviceEndpoint;
      }
      else
         throw new PublishException(
            "Trying to unpublish service endpoint never published (or unpublished already, path = \""
            + path + "\")!)");
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public ServiceEndpoint getServiceEndpoint(String path) {
      // A null version means "newest"; see the version check in getServiceEndpoint(String,
      // Version).
      return getServiceEndpoint(path, (Version)null);
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public ServiceEndpoint getServiceEndpoint(String path, String version) {
      return getServiceEndpoint(path, new Version(version));
   }

   /**
    * Starts from the newest connector at the path. If a version was asked for and differs from the
    * newest, that connector's older-version collection is searched; for example, with 2.0 newest
    * and 1.0 requested, getSpecified(1.0) gives the 1.0 connector, or null if it is absent.
    */
   public ServiceEndpoint getServiceEndpoint(String path, Version version) {
      ServiceConnector connector = getNewestServiceConnector(path);
      if (connector == null) return null;

      ServiceEndpointImpl endpoint = (ServiceEndpointImpl)connector.getServiceEndpoint();
      if (version != null && !endpoint.getParsedVersion().equals(version)) {
         // Older version!!
         connector = (ServiceConnector)connector.getOlderVersions().getSpecified(version);
         if (connector != null)
            return connector.getServiceEndpoint();
         return null;
      }
      return endpoint;
   }

   /**
    * Examples: "*foo" looks up "foo" in wildConnectorsB, and "foo*" looks up "foo" in
    * wildConnectorsE. A lone "*" fails the first test because its length is not above 1, so it
    * looks up "" in wildConnectorsE. Only these three maps are searched, not the GET connector
    * maps.
    */
   private ServiceConnector getNewestServiceConnector(String path) {
      // ----- Connector finding...
      if (path == null) return null;
      ServiceConnector connector;
      int pathLength = path.length();

      // Leading '*' selects a wildcard-at-beginning path, trailing '*' a wildcard-at-end path
      if (pathLength > 1 && path.charAt(0) == '*') {
         String purePath = path.substring(1);
         synchronized(wildConnectorsB) {
            connector = (ServiceConnector)wildConnectorsB.get(purePath);
         }
         return connector;
      }
      if (pathLength > 0 &&  path.charAt(pathLength - 1) == '*') {
         String purePath = path.substring(0, pathLength - 1);
         synchronized(wildConnectorsE) {
            connector = (ServiceConnector)wildConnectorsE.get(purePath);
         }
         return connector;
      }
      synchronized(connectors) {
         connector = (ServiceConnector)connectors.get(path);
      }

      return connector;
   }

   /**
    * Implements the same method in {@link IRegistry}
    */
   public ServiceEndpoint[] getServiceEndpoints() {
      // The array is a fresh copy; later publishes and unpublishes do not change it.
      return (ServiceEndpoint[])getServiceEndpointList()
         .toArray(new ServiceEndpoint[0]);
   }

   /**
    * Collects the service endpoints of all registered connectors.
    */
   protected Collection getServiceEndpointList() {
      Set allEndpoints;
      ServiceConnector connector;
      Iterator cons;

      synchronized (connectors) {
         // The set removes an endpoint that can be reached through several maps, so each appears
         // once; the initial capacity is only a sizing hint.
         allEndpoints = new HashSet((connectors.size()
                                     + wildConnectorsB.size() + wildConnectorsE.size()) * 2);
         for (cons = connectors.values().iterator(); cons.hasNext();) {
            connector = (ServiceConnector)cons.next();
            allEndpoints.add(connector.getServiceEndpoint());
         }
         for (cons = wildConnectorsB.values().iterator(); cons.hasNext();) {
            connector = (ServiceConnector)cons.next();
            allEndpoints.add(connector.getServiceEndpoint());
         }
         for (cons = wildConnectorsE.values().iterator(); cons.hasNext();) {
            connector = (ServiceConnector)cons.next();
            allEndpoints.add(connector.getServiceEndpoint());
         }

         // The GET-binding connector maps are included as well, so endpoints reachable only
         // through GET bindings appear too.
         for (cons = getConnectors.values().iterator(); cons.hasNext();) {
            connector = (ServiceConnector)cons.next();
            allEndpoints.add(connector.getServiceEndpoint());
         }
         for (cons = wildGetConnectorsB.values().iterator(); cons.hasNext();) {
            connector = (ServiceConnector)cons.next();
            allEndpoints.add(connector.getServiceEndpoint());
         }
         for (cons = wildGetConnectorsE.values().iterator(); cons.hasNext();) {
            connector = (ServiceConnector)cons.next();
            allEndpoints.add(connector.getServiceEndpoint());
         }
      }

      return allEndpoints;
   }

   //------------------Listeners----------------------------------------------------------------------
   public void addListener(ServiceEndpointListener listener) {
      // Adds the listener to the normal-priority list.
      addListener(listener, false);
   }

   /**
    * Adds service endpoint listener.
    * @param listener service endpoint listener to add
    * @param end is the listener notified after ours or should the priority
    *        better be greater than normal?
    */
   public void addListener(ServiceEndpointListener listener, boolean end) {
      synchronized (serviceEndpointListeners) {
         // Waits until no invoke method is iterating; their finally blocks call notifyAll.
         // An interrupt is kept and restored once the listener is added.
         boolean interrupted = false;
         // wait releases the monitor so that invoke methods can lower the count, and the loop
         // checks again after each notifyAll.
         while (serviceEndpointListenerReaders > 0) {
            try {
               serviceEndpointListeners.wait();
            } catch (InterruptedException e) {
               interrupted = true;
            }
         }
         // End-priority listeners are notified after every normal-priority listener.
         if (end)
            serviceEndpointListenersEnd.add(listener);
         else
            serviceEndpointListeners.add(listener);
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * Waits out active invocations the same way addListener does. The normal list is checked first,
    * so a listener present in both lists loses only its normal entry per call; an unknown listener
    * changes nothing.
    */
   public void removeListener(ServiceEndpointListener listener) {
      synchronized (serviceEndpointListeners) {
         boolean interrupted = false;
         while (serviceEndpointListenerReaders > 0) {
            try {
               serviceEndpointListeners.wait();
            } catch (InterruptedException e) {
               interrupted = true;
            }
         }
         if (serviceEndpointListeners.contains(listener))
            serviceEndpointListeners.remove(listener);
         else if (serviceEndpointListenersEnd.contains(listener))
            serviceEndpointListenersEnd.remove(listener);
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * Locks the instance itself, so concurrent publishes of one instance end up with a single name.
    * If a name is already mapped it is returned unchanged; otherwise one is generated from the
    * implementation class name.
    */
   private String registerServiceInstance(ServiceInstance serviceInstance) {
      String name;

      // Register instance object
      synchronized (serviceInstance) {
         name = (String)instanceToName.get(serviceInstance);
         if (name != null)
            return name;

         name = InstanceNameGenerator.generateName(
            serviceInstance.getImplementationClassName());
         ((ServiceInstanceImpl)serviceInstance).setName(name);

         // The name is recorded in both directions; unpublish removes this pair together once the
         // instance has no endpoints left.
         instanceToName.put(serviceInstance, name);
         serviceInstances.put(name, serviceInstance);
         ((ServiceInstanceImpl)serviceInstance).setRegistered();
         return name;
      }
   }

   /**
    * Returns service endpoints that are connected with passed service instance.
    */
   public ServiceEndpoint[] getServiceEndpoints(ServiceInstance serviceInstance) {
       // toArray copies the mapped set, so the result does not follow later publishes or
       // unpublishes.
       return (ServiceEndpoint[])((Set)serviceInstanceToServiceEndpoints.get(
           serviceInstance)).toArray(new ServiceEndpoint[0]);
   }

   public ServiceClient getServiceClient(Object stub) {
      // The stub must be a java.lang.reflect.Proxy; Proxy.getInvocationHandler throws
      // IllegalArgumentException otherwise, and a handler that is not a ClientProxy fails the
      // cast.
      ClientProxy handler = (ClientProxy)Proxy.getInvocationHandler(stub);
      return handler.getServiceClient();
   }

   /**
    * Performs invoking all service endpoint listeners on method onPublish
    */
   public void invokeServiceEndpointListenersOnPublish(ServiceEndpoint endpoint) throws PublishException {
   // Calling listeners
      synchronized (serviceEndpointListeners) {
         // Raising the count makes add and remove wait, so neither list changes while the snapshot
         // below is built.
         serviceEndpointListenerReaders++;
      }
      try {
   // invoking listeners...
   ServiceEndpointListener listener;
   // The normal-priority list is notified first, then the end-priority list.
   List all = new ArrayList(serviceEndpointListeners);
   all.addAll(serviceEndpointListenersEnd);
   // Records the listeners whose onPublish succeeded, in order. For example, if A succeeds, B
   // throws a RuntimeException (logged, not recorded) and C throws PublishException, then only A
   // gets onUnpublish before the exception is rethrown.
   List toUnpublish = new ArrayList(all.size());
   for (Iterator i = all.iterator(); i.hasNext();) {
         listener = (ServiceEndpointListener)i.next();
            try {
               listener.onPublish(endpoint);
               toUnpublish.add(listener);
            }
            // in the case of the PublishException:
            // - unpublish from the listeners already notified
            // - re-throw exception which is broadcasted to caller
            catch (PublishException e) {
               for (Iterator j = toUnpublish.iterator(); j.hasNext();) {
                  listener = (ServiceEndpointListener)j.next();
                  listener.onUnpublish(endpoint);
               }
               // Rethrowing leaves the remaining listeners uncalled; the finally block still
               // lowers the count.
               throw(e);
            }
            catch (Exception e) {
               cat.error("Exception during invoking of listener", e);
            }
      }
   //~ invoking listeners...
      } finally {
         // Runs on every exit, so waiting add or remove calls are always woken, even when a
         // listener threw.
         synchronized (serviceEndpointListeners) {
            serviceEndpointListenerReaders--;
            serviceEndpointListeners.notifyAll();
         }
      }
   }

   /**
    * Notifies global listeners after a completed publish; exceptions are logged, never thrown.
    */
   public void invokeServiceEndpointListenersOnPublishDone(ServiceEndpoint endpoint) {
      synchronized (serviceEndpointListeners) {
         serviceEndpointListenerReaders++;
      }
      List all = new ArrayList(serviceEndpointListeners);
      all.addAll(serviceEndpointListenersEnd);
      for (Iterator i = all.iterator(); i.hasNext();) {
         Object listener = i.next();
         // Only listeners that implement IServiceEndpointListener get onPublishDone; the others
         // are skipped.
         if (listener instanceof IServiceEndpointListener)
         try {
            ((IServiceEndpointListener)listener).onPublishDone(endpoint);
         }
         catch (Exception e) {
            cat.error("Exception during invoking of listener", e);
         }
      }
      synchronized (serviceEndpointListeners) {
         serviceEndpointListenerReaders--;
         serviceEndpointListeners.notifyAll();
      }
   }

   /**
    * Calls method onUnpublish on all registered service endpoint listeners
    *
    * @param endpoint service endpoint to unpublish
    */
   public void invokeServiceEndpointListenersOnUnpublish(ServiceEndpoint endpoint)
         throws PublishException {
   // CalLing listeners
      synchronized (serviceEndpointListeners) {
         // Same reader protocol as invokeServiceEndpointListenersOnPublish.
         serviceEndpointListenerReaders++;
      }
      try {
   // Invoking listeners...
   ServiceEndpointListener listener;
   List all = new ArrayList(serviceEndpointListeners);
   all.addAll(serviceEndpointListenersEnd);
   for (Iterator i = all.iterator(); i.hasNext();) {
            listener = (ServiceEndpointListener)i.next();
            try {
               listener.onUnpublish(endpoint);
            }
            // in the case of the PublishException
            // re-throw exception which is broadcasted to caller
            catch (PublishException e) {
               // A PublishException stops the loop at once: later listeners are not called and
               // earlier ones are not compensated, and the caller's unpublish aborts.
               throw(e);
            }
            catch (Exception e) {
               cat.error("Exception during invoking of listener", e);
            }
      }
      // ~ invoking listeners...
      } finally {
         synchronized (serviceEndpointListeners) {
            serviceEndpointListenerReaders--;
            serviceEndpointListeners.notifyAll();
         }
      }
   }

   /**
    * Client listeners have a single list with no priority tiers, guarded by their own reader
    * count.
    */
   public void addListener(ServiceClientListener listener) {
      synchronized (serviceClientListeners) {
         boolean interrupted = false;
         while (serviceClientListenerReaders > 0) {
            try {
               serviceClientListeners.wait();
            } catch (InterruptedException e) {
               interrupted = true;
            }
         }
         serviceClientListeners.add(listener);
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   public void removeListener(ServiceClientListener listener) {
      synchronized (serviceClientListeners) {
         boolean interrupted = false;
         while (serviceClientListenerReaders > 0) {
            try {
               serviceClientListeners.wait();
            } catch (InterruptedException e) {
               interrupted = true;
            }
         }
         serviceClientListeners.remove(listener);
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * Calls onLookup method on all registered service client listeners
    */
   public void invokeServiceClientListenersOnLookup(ServiceClient serviceClient)
         throws LookupException {
      // Calling listeners
      synchronized (serviceClientListeners) {
         serviceClientListenerReaders++;
      }
      try {
      // invoking listeners...
   ServiceClientListener listener;
   // Iterates the live list rather than a copy; this works because add and remove wait while the
   // reader count is above zero.
   for (Iterator i = serviceClientListeners.iterator(); i.hasNext();) {
            listener = (ServiceClientListener)i.next();
            try {
               listener.onLookup(serviceClient);
            }
            // in the case of the LookupException
            // re-throw exception which is broadcasted to the caller
            catch (LookupException e) {
               // A LookupException stops notification and reaches the caller; other exceptions are
               // logged and the loop continues.
               throw(e);
            }
            catch (Exception e) {
               cat.error("Exception during invoking of listener", e);
            }
      }
      //~ invoking listeners...
      } finally {
         synchronized (serviceClientListeners) {
            serviceClientListenerReaders--;
            serviceClientListeners.notifyAll();
         }
      }
   }

   /**
    * Stops the manager first, then unpublishes every endpoint from a snapshot set, so the maps can
    * change during the loop without disturbing the iteration.
    */
   public synchronized void destroy() {
      stop();
      synchronized (connectors) {
         Iterator allEndpoints = getServiceEndpointList().iterator();
         while (allEndpoints.hasNext()) {
            try {
               // A PublishException from one endpoint, for example a listener veto, is ignored so
               // the rest are still unpublished.
               unpublish((ServiceEndpoint)allEndpoints.next());
            } catch (PublishException ignore) {}
         }
      }
      // Superclass teardown runs only after every endpoint has been through unpublish.
      super.destroy();
   }

}
