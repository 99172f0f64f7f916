/*
 * A Module that exposes WASP configuration operations. load publishes this object under
 * CORE_CONFIGURATION in InitialReferencesRegistrar. init fetches the header-processor, protocol,
 * serialization and interceptor repositories from Context. The register and unregister methods
 * only delegate to those repositories, so they depend on init having set the fields; before that
 * the fields are null.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.ProtocolRepositoryImpl;
import com.garnetor.wasp.interceptor.InterceptorRepository;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl;
import com.ixretia.wasp.util.AttachmentIdHelper;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.interceptor.Interceptor;
import org.garnetor.xmlrpc.header.HeaderProcessor;

public class WASPConfigurationImpl implements Module {

    /**
     * This is a public field to which the configuration object is
     * bound in the InitialReferencesRegistrar.
     */
    public static final String CORE_CONFIGURATION = "com.ixretia.wasp.WASPConfigurationImpl";

    // === repositories ====

    protected HeaderProcessorRepositoryImpl hpRepo;
    protected ProtocolRepositoryImpl pRepo;
    protected SerializationRepositoryImpl sRepo;
    protected InterceptorRepository iRepo;

    // == configurational methods ==

    /**
     * Register the interceptor under a generated name.
     *
     * @param interceptor a Interceptor object to be registered.
     * @return the name under which the interceptor was registered.
     */
    public String registerInterceptor(final Interceptor interceptor) {
        // The generated name is returned so the caller can later pass it to unregisterInterceptor.
        String id=InstanceNameGenerator.generateName(interceptor);
        iRepo.addInterceptor(id, interceptor);
        return id;
    }

    /**
     * Unregister an interceptor with the specified name.
     * @param name is the name of the interceptor.
     */
    public void unregisterInterceptor(String name) {
        iRepo.removeInterceptor(name);
    }


    public String registerHeaderProcessor(HeaderProcessor hp) {
        // The repository assigns the id, and that id is what unregisterHeaderProcessor expects.
        return hpRepo.addHPInstance(hp);
    }


    public void unregisterHeaderProcessor(String id) {
        hpRepo.removeHPInstance(id);
    }


    /**
     * The returned id is the key for unregisterProtocol and setDefaultProtocol.
     */
    public String registerProtocol(String metaInfo, Class impl) {
        return pRepo.registerProtocol(metaInfo, impl);
    }


    public void unregisterProtocol(String id) {
        pRepo.unregisterProtocol(id);
    }


    public void setDefaultProtocol(String id) {
        pRepo.setDefaultProtocol(id);
    }


    public void load(Configurable cfg) {
        // cfg is not read; publishing this instance is what lets other code reach these register
        // methods by CORE_CONFIGURATION.
        InitialReferencesRegistrar.addInitialReference(CORE_CONFIGURATION, this);
    }


    public void init() {
        // The casts require the concrete Impl classes. If Context returns any other
        // implementation, the ClassCastException is rethrown as a RuntimeException carrying the
        // original message.
        try {
            hpRepo = (HeaderProcessorRepositoryImpl
                      )Context.getInstance("com.garnetor.xmlrpc.header.HeaderProcessorRepository");
            pRepo = (ProtocolRepositoryImpl
                     )Context.getInstance("org.garnetor.wasp.ProtocolRepository");
            sRepo = (SerializationRepositoryImpl
                     )Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
        } catch (ClassCastException e) {
            throw new RuntimeException("Unsupported implementation of a repository! ("+e.getMessage()+")");
        }

        // This cast sits outside the try, so a mismatch here propagates as a plain
        // ClassCastException.
        iRepo=(InterceptorRepository)Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");

        // Runs only after all four repository lookups have succeeded.
        AttachmentIdHelper.cleanConfiguration();
    }


    /**
     * Nothing is released, and the repository fields stay set.
     */
    public void destroy() {

    }
}
