package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.classloader.ContextClassLoaderHelper;
import com.garnetor.wasp.server.PortTypeHandlerClassMapper;
import com.garnetor.wasp.server.ServiceRegistry;
import com.garnetor.wasp.server.WebServiceContextImpl;
import com.garnetor.wasp.server.adaptor.InstanceNumberLimitor;
import com.garnetor.wasp.server.adaptor.InstanceNumberLimitorImpl;
import com.garnetor.wasp.server.config.ServiceInstanceConfig;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.monitoring.events.LogEventServiceStart;
import com.ixretia.wasp.monitoring.events.LogEventServiceStop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.server.InvalidStateTransitionException;
import org.garnetor.wasp.server.TimeoutExpiredException;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.webservice.server.Initializable;
import org.garnetor.webservice.server.Startable;
import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.monitoring.EventManager;
import org.ixretia.wasp.webservice.Attributes;
import org.ixretia.wasp.webservice.ICurrent;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceInstance;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

/**
 * Wraps one service implementation, given as an object, a class or a class name, and fills in the
 * other two lazily on demand. It tracks the lifecycle as integer state codes: 1, 2, 4, 8, 32 and
 * 64.
 */
public class ServiceInstanceImpl extends ServiceInstance {

  public static final String SERVICES_CATEGORY_ROOT =
      "com.ixretia.wasp.services";

  private static final com.garnetor.debug.Category cat =
      com.garnetor.debug.Category.getCategory(
      "com.ixretia.wasp.webservice.ServiceInstanceImpl");


  private Object implementationObject;
  private String name;
  private Class implementationClass;

  private Category debugLog;

  private ServiceInstanceContext serviceInstanceCtx;
  private int instantiationMethod;
  private long ttl = -1;
  /**
   * Starts at 2, which is the only state besides 1 that enable() accepts and the one state that
   * disable() leaves unchanged.
   */
  private volatile int state = 2;
  private volatile boolean destroyed = false;
  private volatile boolean initialized = false;
  /**
   * Maps a request URL to the list of threads serving it. Add, remove and kill operations lock
   * this map and keep activeRequestsCount equal to the total number of listed threads.
   */
  private final Map activeRequests = new HashMap();
  private int activeRequestsCount;
  private Configurable configurable;
  private String implementationClassName;
  private ServiceRegistry serviceRegistry;
  private int maxInstances = -1;
  private InstanceNumberLimitorImpl inl;

  private boolean registered;
  private Attributes attributes;

  /**
   * Creates service instance using the specfied implementation instance.
   * Configurable will be a newly created
   *
   * @param implementationObject instance that implements the implementation
   */
  public ServiceInstanceImpl(Object implementationObject) {
    init(implementationObject, null,null, null, null);
  }

  public ServiceInstanceImpl(Class implementationClass) {
    init(null, implementationClass, null, null, null);
  }

  public ServiceInstanceImpl(String implementationClassName) {
    init(null, null, implementationClassName, null, null);
  }

  /**
   * Creates service instance using the specfied instance of implementation
   * class and a configurable
   *
   * @param implementationObject instance that implements the implementation
   * @param config Configurable for the service instance
   */
  public ServiceInstanceImpl(Object implementationObject,
      Configurable config, String name) {
    init(implementationObject, null, null, config, name);
  }

  private void init(Object implementationObject, Class implementationClass,
      String implementationClassName, Configurable config, String name) {
    this.implementationObject = implementationObject;
    this.implementationClass = implementationClass;
    this.implementationClassName = implementationClassName;

    if (config == null) {
      configurable = Configurator.newRuntimeConfigurable();
    } else {
      configurable = config;
    }

    // The name must be derived after the three implementation fields are set, because
    // constructName reads them. It stays null when all three are null.
    this.name = name == null ? constructName() : name;
    // classSpace is still null here, so setClassSpace rebuilds the mapper once a class space is
    // known.
    handlerClassMapper = new PortTypeHandlerClassMapper(classSpace, config);
    // Uses the initial ttl of -1 and maxInstances of -1; setTTL and setMaxInstances later push new
    // values to the registry and the limiter.
    serviceRegistry = new ServiceRegistry(ttl);
    inl = new InstanceNumberLimitorImpl();
    inl.init(maxInstances);
    inl.registerAsLifecycleController(serviceRegistry);
    serviceRegistry.registerService(this, true);
    serviceInstanceCtx = new ServiceInstanceContextImpl(this);
  }//End: init

  private String constructName() {
    String ret = null;
    if (implementationObject != null) {
      ret = InstanceNameGenerator.generateName(implementationObject);
    } else if (implementationClass != null) {
      ret = InstanceNameGenerator.generateName(
          implementationClass);
    } else if (implementationClassName != null) {
      ret = InstanceNameGenerator.generateName(
          implementationClassName);
    }
    return ret;
  }

  /**
   * Returns the debug category specific for the service instance. User can
   * log instance specific messages to this category.
   *
   * @return the debug category specific for given service instance
   */
  public Category getDebugCategory() {
    // Created once and cached. The category name is the root plus the implementation class name,
    // for example "com.ixretia.wasp.services.foo.Bar".
    if (debugLog == null) {
      if (implementationObject == null) {
        debugLog = Category.getCategory(SERVICES_CATEGORY_ROOT +
            "." + getImplementationClassName());
      } else {
        debugLog = Category.getCategory(SERVICES_CATEGORY_ROOT +
            "." + this.implementationObject.getClass().getName());
      }
      debugLog.setFireUserEvent(true);
    }

    return debugLog;
  }

  /*
      Parameters dealing with implementation class / class name / instance.
  */

  public synchronized Configurable getConfigurable() {
    return configurable;
  }

  public synchronized ServiceInstanceContext getContext() {
    return serviceInstanceCtx;
  }

  /**
   * Returns an implementation object. Implementation class name is used to
   * create the instance it it is not already created.
   *
   * @return object implementing the service instance
   * @throws java.lang.ClassNotFoundException if implementation class was not
   *    found
   * @throws java.lang.InstantiationException if definition of implementation
   *    class is not available or the implementation class object cannot be
   *    instantiated
   * @throws java.lang.IllegalAccessException if definition of implementation
   *    class is not available or the class or its nullary constructor is not
   *    accessible
   */
  public synchronized Object
  getImplementationObject()
      throws ClassNotFoundException,
      InstantiationException,
      IllegalAccessException {
    if (this.implementationObject == null) {
      ClassLoader classLoader;
      // The class space loader takes precedence; without one, ServiceManagerImpl's loader is used.
      // It is installed as the context loader only while the registry listeners create the object,
      // and it is restored in finally.
      if (classSpace != null) {
        classLoader = classSpace.getClassLoader();
      } else {
        classLoader = ServiceManagerImpl.class.getClassLoader();
      }
      ClassLoader oldCl =
          ContextClassLoaderHelper.prepareContextClassLoader(classLoader);
      try {
        this.implementationObject = getRegistry()
            .invokeListenersOnObtainImplamentation(getImplementationClassName(),
                    classLoader);
      } finally {
        ContextClassLoaderHelper.setContextClassLoader(oldCl);
      }
    }

    if (implementationObject != null) {
      // Initialization runs under the implementation's own loader. A RuntimeException moves the
      // state to 1 and is rethrown. Because initialized is set only on success, the next call
      // retries.
      if (!isInitialized()) {
        ClassLoader oldCl =
            ContextClassLoaderHelper.prepareContextClassLoaderByObject(
            implementationObject);
        try {
          initialize();
        } catch (RuntimeException e) {
          setStateAndNotify(1);
          throw e;
        } finally {
          ContextClassLoaderHelper.setContextClassLoader(oldCl);
        }
      }
    }

    return implementationObject;
  }

  /**
   * Returns a Class object for the implementation object. Implementation
   * class name is used to load the class if it is not already known.
   *
   * @return class implementing the service instance
   * @throws java.lang.ClassNotFoundException if implementation class was not
   *    found
   */
  public synchronized Class getImplementationClass()
      throws ClassNotFoundException {
    if (implementationClass == null) {
      // An existing object's class wins over the stored name. forName is called with
      // initialize=false, so static initializers do not run here. The fallback loader is this
      // class's loader, not ServiceManagerImpl's as in getImplementationObject.
      if (implementationObject != null) {
        implementationClass = implementationObject.getClass();
      } else if (implementationClassName != null) {
        ClassLoader classLoader;
        if (classSpace != null) {
          classLoader = classSpace.getClassLoader();
        } else {
          classLoader = ServiceInstanceImpl.class.getClassLoader();
        }

        implementationClass = Class.forName(implementationClassName,
            false, classLoader);
      }
    }
    return implementationClass;
  }

  /**
   * Get the instance of implementation class without creating it.
   * May return null if not known (yet?).
   *
   * @return known instance of implementation class or null
   */
  public synchronized Class getImplementationClassIfKnown() {
    return implementationClass;
  }

  /**
   * Get the instance of implementation object without creating it.
   * May return null if not known (yet?).
   *
   * @return known instance of implementation object or null
   */
  public synchronized Object getImplementationObjectIfKnown() {
    return implementationObject;
  }

  /**
   * Gets the implementation class name.
   *
   * @return name of implementation class, derived from the implementation
   *    class or object when no name was given, or null if none is known
   */
  public synchronized String getImplementationClassName() {
    // The derived name is cached, so later changes to the class or object do not update it.
    if (implementationClassName == null) {
      if (implementationClass != null) {
        implementationClassName = implementationClass.getName();
      } else if (implementationObject != null) {
        implementationClassName = implementationObject.getClass().getName();
      }
    }
    return implementationClassName;
  }

  /**
   * Sets the implementation class name.
   *
   * @param className name of implementation class
   */
  public synchronized void setImplementationClassName(String className) {
    implementationClassName = className;
  }


  private static RegistryImpl getRegistry() {
    return (RegistryImpl) Context.getInstance(IRegistry.class);
  }


  /*
      Parameters
  */

  /**
   * Returns an activation method of the service instance.
   *
   * @return 1 if the service is instantiated automatically, 0 otherwise
   */
  public synchronized int getInstantiationMethod() {
    // Before initialization this returns the stored value. After it, the value comes from the
    // first registered endpoint, so at least one endpoint must exist or the array access throws.
    if(!isInitialized()) {
      return instantiationMethod;
    }

    ServiceEndpoint[] registrations =
        getRegistry().getServiceEndpoints(this);

    return ((ServiceEndpointImpl)registrations[0]
        ).isAutomaticallyInstantiated() ? 1 :
        0;
  }

  /**
   * Sets an instantiation method.
   *
   * @param instantiationMethod new instantiation method
   *
   * @throws IllegalStateException  when service instance is already initalized
   */
  public synchronized void setInstantiationMethod(int instantiationMethod)
          throws IllegalStateException {
    if (isInitialized()) {
      throw new IllegalStateException("Service instance is already " +
              "initialized");
    }
    this.instantiationMethod = instantiationMethod;
  }

  /**
   * Returns time-to-live of state-less service instances.
   *
   * @return time-to-live in seconds. Value -1 means infinite life.
   */
  public synchronized long getTTL() {
    return ttl;
  }

  /**
   * Sets time-to-live of state-less service instances.
   *
   * @param seconds time-to-live in seconds. Value -1 means infinite life.
   */
  public synchronized void setTTL(long seconds) {
    this.ttl = seconds;
    serviceRegistry.setTTLforAllInstances(seconds);
  }


  public synchronized int getMaxInstances() {
    return maxInstances;
  }

  /**
   * The maximum number of instances of this service which can run
   * simultaneously.
   * @param maxInstances maximum number of instances. -1 means unlimited number
   * of instances.
   */
  public synchronized void setMaxInstances(int maxInstances) {
    this.maxInstances = maxInstances;
    inl.setMaxInstances(maxInstances);
  }

  /*
      Methods
  */

  /**
   * Returns the state of the service instance.
   *
   * @return the current state code
   */
  public synchronized int getState() {
    return state;
  }

  /**
   * This method will disable the service, if all requests of the service
   * have been finished.
   *
   * @throws InvalidStateTransitionException when the service could not be
   *   disabled
   */
  public synchronized void disable() throws InvalidStateTransitionException {
    // Must be registered. States 1 and 32 return quietly because the service is already disabled
    // or disabling. Other states besides 2, 4 and 8 are rejected.
    if (!isRegistered()) {
      throw new IllegalStateException("Service instance is not " +
              "registered yet.");
    }
    if (getState() == 1) {
      return;
    }
    if (getState() == 32) {
      return;
    }

    if (!serviceInstanceCanBeDisabled(getState())) {
      throw new InvalidStateTransitionException("Service must be " +
          "offline, enabled or active to be disabled");
    }

    // an instance that has never been started is not moved to the
    // disabling state
    if (getState() != 2) {
      setStateAndNotify(32);
    }

    // The destroyer is put in the registry map before it starts, so that kill() in state 32 can
    // find and stop it. The same map lock is used by kill() and by the thread when it removes
    // itself.
    ServiceDestroyingThread sdThread = new ServiceDestroyingThread();
    sdThread.setName("DestroyerOf" +
                     this.getImplementationClassName());
    synchronized(getRegistry().serviceInstanceToDestroyingThread) {
      getRegistry().serviceInstanceToDestroyingThread.put(this,
                                                            sdThread);
    }
    sdThread.start();
  }

  public synchronized boolean isRegistered() {
    return registered;
  }

  public synchronized void setRegistered() {
    this.registered = true;
  }

  /**
   * This method will create instance of serivce (if not created)
   * and moves its state to ENABLED.
   *
   * @throws InvalidStateTransitionException when the service could not be
   *   enabled
   */
  public synchronized void enable() throws InvalidStateTransitionException {
    if (!isRegistered()) {
      throw new IllegalStateException("Service instance is not " +
              "registered yet.");
    }

    // Any state other than 1 or 2 returns silently instead of throwing.
    if (!serviceInstanceCanBeEnabled(getState())) {
      return;
    }
    getName();

    // The state is set to 64 before the thread starts, so that waitForState and kill() already see
    // initialization in progress. The thread is registered for the same reason.
    setStateAndNotify(64);

    ServiceInitializationThread siThread = new ServiceInitializationThread();
    siThread.setName("InitializerOf" +
                     getImplementationClassName());

    getRegistry().serviceInstanceToInitializingThread.put(this,
                                                            siThread);
    siThread.start();
  }


  /**
   * In state 8 this stops all request threads. In state 32 it also stops the destroyer, and in
   * state 64 it stops the initializer. Every path, including other states, ends in state 1.
   */
  public synchronized void kill() throws InvalidStateTransitionException {
    if (!isRegistered()) {
      throw new IllegalStateException("Service instance is not " +
              "registered yet.");
    }
    int state = getState();
    switch (state) {
    case 8:
      killAllRequests();
      break;
    case 32:
      killAllRequests();
      synchronized (getRegistry().serviceInstanceToDestroyingThread) {
        Thread destroyer =
            (Thread)getRegistry().serviceInstanceToDestroyingThread
                                                                 .get(this);
        if (destroyer != null) {
          destroyer.stop();
          getRegistry().serviceInstanceToDestroyingThread.remove(this);
        }
      }
      break;
    case 64:
      synchronized (getRegistry().serviceInstanceToInitializingThread) {
        Thread initializer =
            (Thread)getRegistry().serviceInstanceToInitializingThread.get(this);
        if (initializer != null) {
          initializer.stop();
          getRegistry().serviceInstanceToInitializingThread.remove(
              this);
        }
      }
      break;
    }
    setStateAndNotify(1);
  }

  /**
   * Waits until the service instance reaches one of the given states.
   * @throws InterruptedException if interrupted while waiting
   */
  public void waitForState(int states)
      throws InterruptedException {
    this.waitForState(states, -1);
  }

  /**
   * states is a bit mask. Only state 64 (mask 0x40) is answered here without asking the registry.
   * Returns false when the registry reports a timeout. The one-argument form passes -1.
   */
  public boolean waitForState(int states, long timeout)
      throws InterruptedException {
    boolean res = false;
    try {
      if ((state == 64) && (states & 0x40) != 0) {
        return true;
      }
      getRegistry().waitForState(this, states, timeout);
      res = true;
    } catch(TimeoutExpiredException e) {
      res = false;
    }
    return res;
  }
  
  
  /**
   * For a persistent configurable, the path is joined to the reference location with exactly one
   * slash; for example, "file:/srv/app" plus "conf/a.xml" gives "file:/srv/app/conf/a.xml". It
   * returns null when that location is null, the URL is malformed or no file exists at the URL's
   * path.
   */
  public synchronized String getResource(String path) {
    String ret = null;
    if (configurable != null &&
        configurable.isPersistent()) {
      String rootPath = configurable.getReferenceLocation();
      if (rootPath != null) {
        if (path.startsWith("/")) {
          ret = rootPath + path;
        } else {
          ret = rootPath + "/" + path;
        }
        try {
          URL test = new URL(ret);
          // resource is not available
          if (! (new File(test.getFile())).exists()) {
            return null;
          }
        } catch (MalformedURLException e) {
          // bad path
          return null;
        }
      }
    } else {
      // resource is on classpath
      try {
        // root path is not returned for non persist configurable
        if (!path.equals("/")) {
          ClassLoader cl = getImplementationClass().getClassLoader();
          URL res = cl.getResource(path);
          if (res != null) {
            ret = res.toExternalForm();
          }
        }
      } catch (ClassNotFoundException ignore) {
      }
    }
    return ret;
  }

  public InputStream getResourceAsStream(String path) throws IOException {
    String resource = getResource(path);
    if (resource == null) {
      return null;
    } else {
      // The resource is opened through its URL, so it may also lie inside a jar. Failures surface
      // as IOException.
      URL url = new URL(resource);
      return url.openStream();
    }
  }

  public void log(String message) {
    this.getDebugCategory().info(message);
  }

  public void log(String message, Throwable throwable) {
    this.getDebugCategory().error(message, throwable);
  }

  /**
   * Sets the class of an implementation object. This method can be called only
   * before the service instance is initialized.
   *
   * @param implementationClass an implementation class
   *
   * @throws java.lang.IllegalStateException when service instance is alredy
   *     initalized
   */
  public synchronized void setImplementationClass(Class implementationClass)
      throws IllegalStateException {
    if(isInitialized()) {
      throw new IllegalStateException("Service instance is already "+
          "initialized");
    }

    this.implementationClass = implementationClass;
  }


  /**
   * Sets the implementation object. This method can be called only
   * before the service instance is initialized.
   *
   * @param implementationObject an implementation object
   *
   * @throws java.lang.IllegalStateException when service instance is alredy
   *     initalized
   */
  public synchronized void setImplementationObject(Object implementationObject)
      throws IllegalStateException {
    if(isInitialized()) {
      throw new IllegalStateException("Service instance is already "+
          "initialized");
    }
    this.implementationObject = implementationObject;
  }

  /**
   * Sets the service state without notifying waiting threads.
   *
   */
  public synchronized void setState(int state) {
    this.state = state;
  }

  public synchronized void setStateAndNotify(int state) {
    setState(state);
    notifyAll();
  }


  /**
   * Checks if the instance has been initialized.
   *
   * @return true if instance has been initialized, false otherwise
   */
  public synchronized boolean isInitialized() { return initialized; }

  /**
   * Sets 'initialized' of object to 'true'.
   */
  private synchronized void setInitialized() {
    // setInitialized and setDestroyed each clear the other flag, so these setters never leave both
    // true.
    initialized = true;
    destroyed = false;
  }

  /**
   * Stops all running requests and empties the activeRequests lists.
   */
  public void killAllRequests() {
    synchronized(activeRequests) {
    // Every listed thread is stopped and counted down, even if stopping it fails. The lists are
    // emptied, but their URL keys stay in the map.
    Iterator it = activeRequests.keySet().iterator();

    while (it.hasNext()) {
      ArrayList list = (ArrayList)activeRequests.get(it.next());
      Iterator it1 = list.iterator();

      while (it1.hasNext()) {
        Thread t = (Thread)it1.next();
        try {
          t.stop();
        } catch (Throwable e) {
          cat.debug(e);
        }
        activeRequestsCount--;
      }
      list.clear();
    }}
  }//End: killAllRequests

  /**
   * Returns number of active requests of the service instance.
   *
   * @return number of active requests
   */
  public synchronized int getRequestsCount() {
    return activeRequestsCount;
  }

  /**
   * Checks if the instance has been destroyed
   *
   * @return true if the instance has been destroyed
   */
  public synchronized boolean isDestroyed() { return destroyed; }

  /**
   * Sets 'destroyed' status of instance.
   *
   * @param destroyState new state
   */
  public synchronized void setDestroyed(boolean destroyState)
  {
    destroyed = destroyState;
    initialized = false; //destroyed object is not initialized
  }//End: setDestroyed

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(name);
    return sb.toString();
  }//End: toString


  public synchronized void setConfigurable(Configurable configurable) {
    this.configurable = configurable;
    handlerClassMapper = new PortTypeHandlerClassMapper(classSpace, configurable);
  }//End: setConfigurable



  private Vector urls = new Vector();


  private PortTypeHandlerClassMapper handlerClassMapper;
  private ClassSpace classSpace;

  public void addURL(String url) {
    urls.add(url);
  }

  public Vector getURLs() {
    return urls;
  }

  public Object getInstanceForPortType(QName portType, WSRegistry registry) {
    return handlerClassMapper.getInstanceForPortType(portType, registry);
  }

  public Object createInstanceForPortType(QName portType, WSRegistry registry) {
    return handlerClassMapper.createInstanceForPortType(portType, registry);
  }


  public void setClassSpace(ClassSpace classSpace) {
    this.classSpace = classSpace;
    this.handlerClassMapper = new PortTypeHandlerClassMapper(classSpace, configurable);
  }

  public ClassSpace getClassSpace() {
    return classSpace;
  }

  /**
   * Adds new (running) request to to service instance.
   *
   * @param url
   * @param thread
   */
  public void addRequest(String url, Thread thread) {
    // A list is created per URL on first use. The same thread added twice is listed and counted
    // twice.
    synchronized (activeRequests) {
      ArrayList list = (ArrayList)activeRequests.get(url);
      if (list == null) {
        list = new ArrayList();
        activeRequests.put(url, list);
      }
      list.add(thread);
      activeRequestsCount++;
    }
  }

  /**
   * Removes request from service instance.
   *
   * @param url
   * @param thread
   */
  public void removeRequest(String url, Thread thread) {

    // The count drops only when the thread was actually listed. Unknown URLs or threads are
    // ignored. notifyAll wakes the destroying thread, which waits for the count to reach zero.
    synchronized (activeRequests) {
      ArrayList list = (ArrayList)activeRequests.get(url);

      if (list == null) return;
      if (!list.remove(thread)) return;
      activeRequestsCount--;

      activeRequests.notifyAll();
    }
  }

  /**
   * Gets a name of the service instance.
   *
   * @return name of the service
   *
   */
  public synchronized String getName() { return name; }

  /**
   * Sets a name of the service instance.
   */
  public synchronized void setName(String name) {
    this.name = name;
  }


  public Configurable getInstanceConfig() {
    // Builds a fresh runtime configuration on every call. It reads the class name field directly,
    // so the name is null unless it was supplied or already derived by getImplementationClassName.
    Configurable config = Configurator.newRuntimeConfigurable();
    ServiceInstanceConfig cfg =
        (ServiceInstanceConfig) config.narrow(ServiceInstanceConfig.class);

    cfg.setClassName(implementationClassName);
    if (classSpace != null) {
      cfg.setClassSpace(classSpace.getName());
    }
    cfg.setName(name);

    return Configurator.getConfigurable(cfg);
  }

  /**
   * Check if already initialized. If not then do initialization.
   */
  private void initialize() {
    if (!isInitialized()) {
      // set current context of current (initializing) thread
      CurrentImpl current = (CurrentImpl) Context.getInstance(ICurrent.class);
      CurrentImpl.ThreadLocals threadLocals = current.getThreadLocals();
      ServiceEndpointContext oldServiceEndpointContext = threadLocals.serviceEndpointContext;
      ServiceInstanceContext oldServiceInstanceContext = threadLocals.serviceInstanceContext;
      ServiceClientContext oldServiceClientContext = threadLocals.serviceClientContext;
      int oldProcessingType = threadLocals.processingType;
      threadLocals.serviceInstanceContext = serviceInstanceCtx;
      threadLocals.serviceEndpointContext = null;
      threadLocals.serviceClientContext = null;
      try {
        initializeServiceInstance();
        if (implementationObject instanceof Startable) {
          ((Startable) implementationObject).start();
        }
        // Marked initialized only after init and start have both returned.
        setInitialized();
      } finally {
        // unset current context
        threadLocals.serviceInstanceContext = oldServiceInstanceContext;
        threadLocals.serviceEndpointContext = oldServiceEndpointContext;
        threadLocals.serviceClientContext = oldServiceClientContext;
        threadLocals.processingType = oldProcessingType;
      }
    }
  }

  /**
   * Checks if service instance implements Initializable and if so,
   * calls its init() method.
   * */
  private void initializeServiceInstance() {
    // An object implementing both Initializable interfaces has both init methods called in this
    // order, each under the object's own class loader.
    if (implementationObject instanceof Initializable) {
      ServiceInstance si = serviceInstanceCtx.getServiceInstance();
      WebServiceContext oldContext =
              new WebServiceContextImpl(si.toString(), serviceInstanceCtx);
      ClassLoader origCtxCl =
        ContextClassLoaderHelper.prepareContextClassLoaderByObject(
                                                     implementationObject);
      try {
          ((Initializable) implementationObject).init(oldContext);
      } finally {
      ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
      }
    }

    if (implementationObject instanceof org.ixretia.wasp.webservice.Initializable) {
      ClassLoader origCtxCl =
        ContextClassLoaderHelper.prepareContextClassLoaderByObject(
                                                     implementationObject);
      try {
        ((org.ixretia.wasp.webservice.Initializable) implementationObject).init(this);
      } finally {
        ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
      }
    }
  }//End: initializeServiceInstance

  private static boolean serviceInstanceCanBeEnabled(int serviceState) {
    return (serviceState == 1) || (serviceState == 2);
  }

  private static boolean serviceInstanceCanBeDisabled(int serviceState) {
    return (serviceState == 4)
        || (serviceState == 2)
        || (serviceState == 8)
        || (serviceState == 32);
  }

  /**
   * On success, state 4 and the start event are set together under the instance lock. On any
   * Exception, the state becomes 1 and a stop event fires. Either way the thread removes itself
   * from the registry map; repeating that removal has no further effect.
   */
  private class ServiceInitializationThread extends Thread {
    public void run() {
      try {
        getImplementationObject();
        synchronized (ServiceInstanceImpl.this) {
          setStateAndNotify(4);
          EventManager.fireEvent(new LogEventServiceStart(ServiceInstanceImpl.this.getName()));
        }
      } catch (Exception e) {
        setToDisabled();
        cat.error("Unable to initialize service instance", e);
      } finally {
        releaseResources();
      }
    }

    private void setToDisabled() {
      synchronized (ServiceInstanceImpl.this) {
        setStateAndNotify(1);
        releaseResources();
        EventManager.fireEvent(new LogEventServiceStop(ServiceInstanceImpl.this.getName()));
      }
    }

    private void releaseResources() {
      Map map = ServiceInstanceImpl.getRegistry().
          serviceInstanceToInitializingThread;
      synchronized (map) {
        map.remove(ServiceInstanceImpl.this);
      }
    }
  }

  private class ServiceDestroyingThread extends Thread {
    public void run() {
      // Waits on activeRequests until removeRequest brings the count to zero. An interrupt ends
      // the wait early and destruction proceeds anyway.
      synchronized (activeRequests) {
        try {
          while (activeRequestsCount > 0) {
            activeRequests.wait();
          }
        } catch (InterruptedException ignore) {}
      }
      EventManager.fireEvent(new LogEventServiceStop(ServiceInstanceImpl.this.getName()));
      // The registry is destroyed before the state is set to 1, so waiters for state 1 see a
      // finished shutdown.
      serviceRegistry.destroy();
      synchronized (getRegistry().serviceInstanceToDestroyingThread) {
        getRegistry().serviceInstanceToDestroyingThread.remove(ServiceInstanceImpl.this);
      }
      setStateAndNotify(1);
    }
  }

  public synchronized InstanceNumberLimitor getInstanceNumberLimitor() {
    return inl;
  }

  public synchronized ServiceRegistry getServiceRegistry() {
    return serviceRegistry;
  }

  public Attributes getAttributes() {
    // Created on first call.
    if (attributes == null) {
      attributes = new AttributesImpl();
    }
    return attributes;
  }

}
