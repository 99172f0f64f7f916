/*
 * Keeps service implementation objects under generated string ids, each with a time-to-live in
 * seconds, plus one separately held default service. registerService adds an entry to two tables
 * kept in step (id to entry, object to id). getService returns the object and pushes its expiry
 * forward on every access. expireServices, disposeServiceInstance and TTL changes remove lapsed
 * entries and then stop and destroy the object on a shared thread pool. An optional
 * LifeCycleController is told about registrations and may answer a pending removal with a new TTL
 * that keeps the entry alive.
 */
package com.garnetor.wasp.server;

import com.garnetor.debug.Category;
import com.garnetor.util.ThreadPool;
import com.garnetor.wasp.classloader.ContextClassLoaderHelper;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;

import java.util.Enumeration;
import java.util.Hashtable;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.InstanceNotFoundException;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.webservice.server.LifeCycleController;
import org.garnetor.webservice.server.Startable;
import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.wasp.webservice.Initializable;

public class ServiceRegistry implements WSRegistry
    {
    private static final Category dbg =  Category.getCategory(ServiceRegistry.class.getName());

    /**
     * Static, so ids are unique across every registry in the class loader; generateID increments
     * it only under the class lock.
     */
    private static long lastID;
    /**
     * Seconds; copied into each newly registered entry, and replaced for future entries by
     * setTTLforAllInstances.
     */
    private long defaultTTL;

    /**
     * Reverse index of id2ServiceRegistryEntry; the two tables are filled together in
     * registerService, emptied together in expireService, and cleared together in destroy.
     */
    private Hashtable implementationObject2id = new Hashtable(/* appx # of svc's */ 47, 0.75f);
    private Hashtable id2ServiceRegistryEntry = new Hashtable(/* appx # of svc's */ 47, 0.75f);
    /**
     * The default service is held only here and never enters either table.
     */
    private ServiceInstanceImpl defaultService;
    private String defaultServiceID = "0";
    /**
     * Optional; while null, registrations go unannounced and no removal can be vetoed.
     */
    private LifeCycleController controller;


    public ServiceRegistry( long defaultTTL) {
        this.defaultTTL=defaultTTL;
    }


    /**
     * Under the registry lock, each entry's controller is notified but its returned TTL is
     * ignored, so shutdown cannot be vetoed; each object is then destroyed in the calling thread,
     * followed by the default service's object, and finally both tables are emptied.
     */
    public void destroy()	{
        synchronized(this)
        {
            for (Enumeration instances=id2ServiceRegistryEntry.keys(); instances.hasMoreElements();)
            {
                ServiceRegistryEntry entry=(ServiceRegistryEntry) id2ServiceRegistryEntry.get(instances.nextElement());
                if(controller!=null)
                    try{
                        controller.serviceToBeDeregistered(entry.implementationObject);
                    } catch(Throwable e){
                        dbg.error("Lifecycle controller throwed exception", e);
                    }

                // false runs stop and destroy synchronously, so every instance is torn down before
                // this method returns rather than left queued on the pool.
                destroy(entry.implementationObject, false);
            }
        
            // destroy default service instance too - one
            // should remember that the default implementation is SPI, hence a
            // user may want to use non-singleton approach by returning separate java object
            // each time the default service instance is requested.

            if (defaultService != null && defaultService.isInitialized()) {
                // destroy default service instance - it itself counts as instance to be destroyed.
                Object implementationObject = null;
                // A failure to obtain the default object is swallowed; the object stays null and
                // the default service is then neither destroyed nor marked destroyed.
                try {
                    implementationObject = defaultService.getImplementationObject();
                } catch (ClassNotFoundException ignore) {
                } catch (InstantiationException ignore) {
                } catch (IllegalAccessException ignore) {
                }
        
                if (implementationObject != null) {
                    destroy(implementationObject, false);
                    defaultService.setDestroyed(true);
                }
            }
            id2ServiceRegistryEntry.clear();
            implementationObject2id.clear();
        }
    }


    /**
     * Unregistered objects fail with InstanceNotFoundException. The controller can refuse disposal
     * by returning a positive TTL: returning 30 at time 1000 sets the entry's ttl to 30 and
     * expireTime to 1030, then throws. A zero or negative answer, or a controller exception (which
     * leaves newTTL at 0), lets the entry expire.
     */
    public void disposeServiceInstance(Object implementationObject) {
        String id = (String)implementationObject2id.get(implementationObject);
        if(id==null)
            throw new InstanceNotFoundException("Instance not registered in life cycle service");
        ServiceRegistryEntry entry = (ServiceRegistryEntry)id2ServiceRegistryEntry.get(id);

        long newTTL=0;
        if(controller!=null)
            try{
                newTTL = controller.serviceToBeDeregistered(entry.implementationObject);
            } catch(Throwable e){
                dbg.error("Lifecycle controller threw exception", e);
            }
        if(newTTL>0)
        {
            entry.ttl=newTTL;
            entry.expireTime = System.currentTimeMillis()/1000 + newTTL;
            throw new RuntimeException("Cannot dispose service, lifecycle controller does not permit it");
        }
        expireService(entry);
    }


    /**
     * Updates the default for future registrations, then applies the same TTL to each existing
     * entry through setServiceInstanceTTL, which may expire entries immediately.
     */
    public void setTTLforAllInstances(long ttl)
    {
        defaultTTL = ttl;
        for (Enumeration enumeration = id2ServiceRegistryEntry.keys(); enumeration.hasMoreElements();) {
        ServiceRegistryEntry entry=(ServiceRegistryEntry) id2ServiceRegistryEntry.get(enumeration.nextElement());
            setServiceInstanceTTL(entry.implementationObject, ttl);
        }
    }

    /**
     * An unregistered object is ignored silently, unlike getServiceInstanceTTL, which throws. A
     * negative ttl is only stored and leaves expireTime as it was.
     */
    public void setServiceInstanceTTL(Object implementationObject, long ttl) {
        String id = (String)implementationObject2id.get(implementationObject);
        if(id==null)
            return;
        ServiceRegistryEntry entry = (ServiceRegistryEntry)id2ServiceRegistryEntry.get(id);
        if(ttl>=0)
        {
            // TTL now specified differently - change also the nearest expire time
            long currTime= System.currentTimeMillis()/1000;
            // Shifts the expiry by the TTL difference: with ttl 60 and expireTime 1060, a new ttl
            // of 10 gives 1010, so at time 1020 the entry is already due and goes through the
            // controller check below.
            entry.expireTime -= entry.ttl;
            entry.expireTime += ttl;
            entry.ttl=ttl;
            if(entry.expireTime<=currTime)
            {
                long newTTL=0;
                if(controller!=null)
                    // call the lifecycle controller to check
                    // if we can expire the service (return of 0 means yes)
                    try{
                        newTTL = controller.serviceToBeDeregistered(entry.implementationObject);
                    } catch(Throwable e){
                            dbg.error("Lifecycle controller  throwed exception", e);
                    }
                // Only an answer of exactly 0 expires the entry; any other value, negative
                // included, becomes the new ttl counted from now.
                if(newTTL==0)
                    expireService(entry);
                else
                {
                    entry.ttl=newTTL;
                    entry.expireTime = currTime + newTTL;
                }
            }
        }//ttl>=0
        else
            entry.ttl=ttl;
    }

    /**
     * Throws InstanceNotFoundException for an unregistered object rather than returning a
     * sentinel.
     */
    public long getServiceInstanceTTL(Object instance) {
        String id = (String)implementationObject2id.get(instance);
        if(id==null)
            throw new InstanceNotFoundException("Instance not registered in life cycle service");
        ServiceRegistryEntry entry = (ServiceRegistryEntry)id2ServiceRegistryEntry.get(id);
        return entry.ttl;
    }




    /**
     * Swaps in the new controller and hands back the previous one, so callers can chain or restore
     * it; passing null turns controller callbacks off.
     */
    public LifeCycleController registerLifeCycleController(LifeCycleController controller) {
        LifeCycleController retval = this.controller;
        this.controller = controller;
        return retval;
    }

    /**
     * With defaultService true, the holder is stored as the default (it must be a
     * ServiceInstanceImpl), "0" is returned and nothing is added to the tables. Otherwise a
     * ServiceInstanceImpl holder is unwrapped to its implementation object, while any other object
     * is first initialized and started here. An object that is already registered gets back its
     * existing id.
     */
    public String registerService(Object instanceHolder, boolean defaultService) {
        if (defaultService) {
            this.defaultService = (ServiceInstanceImpl) instanceHolder;
            return defaultServiceID;
        }

        Object instance = null;
        if (instanceHolder instanceof ServiceInstanceImpl) {
            try {
                instance = ((ServiceInstanceImpl) instanceHolder).getImplementationObject();
            } catch (ClassNotFoundException e) {
                throw new RuntimeWrappedException(e);
            } catch (InstantiationException e) {
                throw new RuntimeWrappedException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeWrappedException(e);
            }
        } else {
            instance = instanceHolder;
            initialize(instance);
        }

        String id = (String) implementationObject2id.get(instance);
        if (id != null) {
            return id;
        }
        id = generateID();

        registerService(id,instance);
        return id;
    }


    /**
     * Locks on the class, not the instance, because lastID is static. The id is the server GUID,
     * ":", then the counter in uppercase hex, so the 26th id ends in ":1A".
     */
    private String generateID()
    {
        synchronized(ServiceRegistry.class)
        {
            lastID++;
            return  ServiceManagerImpl.getServerGUID() + ":" + Long.toHexString(lastID).toUpperCase();
        }
    }


    private void registerService(String id,Object instance)
    {
        synchronized(this)
        {
            if( id2ServiceRegistryEntry.contains(id) )
                throw new RuntimeException("The instance id already used");

            ServiceRegistryEntry entry = new ServiceRegistryEntry();
            entry.implementationObject=instance;
            // expireTime is in seconds: with defaultTTL 600 registered at second 1000, it becomes
            // 1600.
            entry.ttl=defaultTTL;
            long currTime= System.currentTimeMillis()/1000;
            entry.expireTime= currTime + entry.ttl;
            entry.id=id;
            id2ServiceRegistryEntry.put(id, entry);
            implementationObject2id.put(instance, id);
        }
        // The controller is called after the lock is released; its exceptions are only logged, and
        // the registration stands.
        if(controller!=null)
            try{
                controller.serviceRegistered(instance);
            } catch(Throwable e){
                dbg.error("Lifecycle controller throwed exception", e);
            }
    }


    /**
     * currentTime must be in seconds, as expireTime is. Entries with ttl -1 never expire here;
     * each due entry is either removed or, if the controller returns a nonzero TTL, kept with a
     * new expiry counted from currentTime.
     */
    public void expireServices(long currentTime) {
        for(Enumeration entries = id2ServiceRegistryEntry.elements(); entries.hasMoreElements();)
        {
            ServiceRegistryEntry entry = (ServiceRegistryEntry)entries.nextElement();
            if (entry.ttl != -1 && entry.expireTime<=currentTime) {
               long newTTL=0;
               if(controller!=null)
                  try{
                    newTTL = controller.serviceToBeDeregistered(entry.implementationObject);
                } catch(Throwable e){
                    dbg.error("Lifecycle controller throwed exception", e);
                }
               if(newTTL==0)
                  expireService(entry);
               else
               {
                    entry.ttl=newTTL;
                    entry.expireTime = currentTime + newTTL;
                }//TTL increased
            }
        }
    }


    /**
     * Returns null for objects that are not registered, including the default service's object.
     */
    public String getServiceInstanceId(Object instance) {
        return (String)implementationObject2id.get(instance);
    }


    /**
     * A null id selects the default service, and its creation failures are rethrown wrapped in an
     * unchecked exception. For a table id, unknown ids return null, and negative-TTL entries are
     * returned without any expiry check. Otherwise access past expireTime throws, and a successful
     * access slides the expiry: ttl 60 read at 1000 gives 1060. The check uses >, so a read at
     * exactly 1060 still succeeds, while expireServices(1060) would already remove the entry.
     */
    public Object getService(String serviceInstanceId) {
        if (serviceInstanceId == null) { // default service has null ID
            if (defaultService != null) {
                try {
                        Object implementationObject = defaultService.getImplementationObject();
                        return implementationObject;
                } catch (ClassNotFoundException ignore) {
                    throw new RuntimeWrappedException(ignore);
                } catch (InstantiationException ignore) {
                    throw new RuntimeWrappedException(ignore);
                } catch (IllegalAccessException ignore) {
                    throw new RuntimeWrappedException(ignore);
                }
            } else
                return null;
        } else {
            ServiceRegistryEntry entry = (ServiceRegistryEntry)id2ServiceRegistryEntry.get(serviceInstanceId);
            if( entry!=null) {
                if (entry.ttl >= 0) {
                    if (System.currentTimeMillis()/1000 > entry.expireTime) {
                        throw new RuntimeException("unknown/expired instance ID called: " + serviceInstanceId);
                    }
                    entry.expireTime = System.currentTimeMillis()/1000+entry.ttl;
                }
                return entry.implementationObject;
            }
            else
                return null;
        }
    }



    /**
     * Creates a fresh object of the default implementation's class through its no-argument
     * constructor; the new object is neither registered nor initialized, and null is returned when
     * there is no default.
     */
    public Object createService() throws Exception{
        if (defaultService != null)
            return defaultService.getImplementationObject().getClass().newInstance();
        else
            return null;
    }

    public ServiceInstanceImpl getServiceInstance() {
        return defaultService;
    }


    /**
     * Removal happens under the lock, while the stop and destroy calls are queued to the pool so
     * they run outside it and off the caller's thread.
     */
    private void expireService(ServiceRegistryEntry entry)
    {
        synchronized(this)
        {
            implementationObject2id.remove(entry.implementationObject);
            id2ServiceRegistryEntry.remove( entry.id);
        }
        destroy(entry.implementationObject, true);
    }
    
    /**
     * inThread true hands the object to the pool; false runs teardown immediately. A
     * RuntimeException during teardown is only logged, and the object stays removed from the
     * tables.
     */
    private void destroy(Object implementationObject, boolean inThread)
    {
        try {
            if (inThread)
                destroyingThreads.job(implementationObject);
            else
                destroyingThreads.destroyInternal(implementationObject);
        } catch (RuntimeException e) {
            dbg.error("Unable to destroy service instance, disabling anyway", e);
        }
    }
    
    
    /**
     * The legacy interface receives the default service holder and the newer one receives
     * WebServiceContext.getInstance(); the else-if means at most one init runs, and start follows
     * it for Startable objects.
     */
    private void initialize(Object implementationObject) { // WASP or standard WSDK
        if (implementationObject instanceof Initializable) { // backward compatibility only
            ((Initializable) implementationObject).init(defaultService);
        } else if (implementationObject instanceof org.garnetor.webservice.server.Initializable) {
            ((org.garnetor.webservice.server.Initializable) implementationObject).init(WebServiceContext.getInstance());
        }

        if (implementationObject instanceof Startable) {
            ((Startable) implementationObject).start();
        }
    }
    

    static class DestroyingThreads extends ThreadPool
    {

        public DestroyingThreads()
        {

            super("DestroyingThreads", 0, 10, true);
        }

        protected void handle(Object job)
        {
            // Each queued job is an implementation object passed through from destroy(..., true).
            destroyInternal(job);
        }
        
        /**
         * stop runs before the class-loader switch. Both destroy interfaces are checked
         * independently, so an object implementing both gets two destroy calls. The previous
         * context class loader is restored in finally, even when destroy throws.
         */
        protected void destroyInternal(Object implementationObject)
        {
            if (implementationObject instanceof Startable) {
                ((Startable) implementationObject).stop();
            }
            ClassLoader origCtxCl = null;
            origCtxCl = ContextClassLoaderHelper.prepareContextClassLoaderByObject(implementationObject);
            try {
                if (implementationObject instanceof Initializable) // backward compatibility only
                    ((Initializable)implementationObject).destroy();
                if (implementationObject instanceof org.garnetor.webservice.server.Initializable)
                    ((org.garnetor.webservice.server.Initializable)implementationObject).destroy();
            } finally {
                ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
            }
        }
    }

    /**
     * Static, so every registry in the class loader queues its teardown work to this one pool.
     */
    private static final DestroyingThreads destroyingThreads = new DestroyingThreads();

}
