package com.garnetor.xmlrpc.encoding;

import com.garnetor.debug.Category;
import com.garnetor.soap.encoding.SOAP12EncodingTokenizer;
import com.garnetor.soap.encoding.SOAPEncodingTokenizer;
import com.garnetor.util.ObjectPool;
import com.garnetor.util.Pool;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Module;
import org.garnetor.xmlrpc.Constants;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;

/**
 * Keeps one pool of encoding tokenizers per encoding style URI. The SOAP 1.1 and SOAP 1.2
 * encodings are always known; further encodings come from the "encoding" entries of the
 * configuration and of deployed packages. The repository registers itself as
 * "com.garnetor.xmlrpc.encoding.EncodingRepository" when it is loaded.
 */
public class EncodingRepositoryImpl implements EncodingRepository, Module {
    private static final Category cat = Category.getCategory("com.garnetor.xmlrpc.encoding.EncodingRepositoryImpl");

    /**
     * Free tokenizers kept per encoding style.
     */
    private static final int POOL_SIZE = 5;

    /**
     * Configuration of an "encoding" entry: the encoding style URI and the class of its
     * tokenizer.
     */
    public interface EncodingConfig {
        /**
         * Returns the name, or null when not set.
         */
        public String getName();

        /**
         * Returns the encoding style URI, or null when not set.
         */
        public String getEncodingStyle();

        /**
         * Returns the tokenizer class name, or null when not set.
         */
        public String getTokenizer();

        /**
         * Returns the class space of the tokenizer, or null when not set.
         */
        public String getClassSpace();
    }

    /**
     * Encoding style URI -> Pool of tokenizers. Replaced, never changed, so readers need no lock.
     */
    private volatile Map pools = new HashMap();

    /**
     * Entry name -> encoding style URI of the encodings added from the configuration.
     */
    private Map names = new HashMap();

    /**
     * Tokenizer -> Pool it was taken from.
     */
    private final Map owners = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Registers the repository, the SOAP encodings and the configured "encoding" entries.
     */
    public void load(Configurable config) {
        InitialReferencesRegistrar.addInitialReference("com.garnetor.xmlrpc.encoding.EncodingRepository", this);

        Map newPools = new HashMap();
        newPools.put(Constants.SOAP_ENC_NS, createPool(SOAPEncodingTokenizer.class, null));
        newPools.put(Constants.SOAP12_ENC_NS, createPool(SOAP12EncodingTokenizer.class, null));
        pools = newPools;
        names = new HashMap();

        Configurable[] encodings = Configurator.getTopEntries("encoding");
        if (encodings != null) {
            for (int i = 0; i < encodings.length; i++) {
                try {
                    addEncoding(encodings[i]);
                } catch (RuntimeException e) {
                    cat.error("Unable to load encoding " + encodings[i].getName(), e);
                }
            }
        }
    }

    public void init() {
    }

    public void destroy() {
        synchronized (this) {
            pools = new HashMap();
            names = new HashMap();
        }
    }

    public EncodingTokenizer getEncodingTokenizer(String encodingId, String encodingURI)
            throws NoSuchEncodingException {
        Pool pool = (Pool) pools.get(encodingURI);
        if (pool == null) {
            throw new NoSuchEncodingException("No encoding tokenizer for encoding style " + encodingURI);
        }
        EncodingTokenizer tokenizer = (EncodingTokenizer) pool.get();
        owners.put(tokenizer, pool);
        return tokenizer;
    }

    public void releaseEncodingTokenizer(String encodingId, String encodingURI, EncodingTokenizer tokenizer) {
        Pool pool = (Pool) pools.get(encodingURI);
        if (pool != null && owners.remove(tokenizer) == pool) {
            pool.release(tokenizer);
        }
    }

    /**
     * Adds the tokenizer class of an "encoding" entry for its encoding style; it replaces the
     * tokenizer known for that style so far.
     */
    public synchronized void addEncoding(Configurable configurable) {
        EncodingConfig cfg = (EncodingConfig) configurable.narrow(EncodingConfig.class);
        String uri = cfg.getEncodingStyle();
        String className = cfg.getTokenizer();
        if (uri == null || className == null) {
            throw new IllegalArgumentException("Encoding " + configurable.getName()
                    + " needs both encodingStyle and tokenizer");
        }
        // A missing class space is the root class space or the one of the package.
        Class tokenizerClass;
        try {
            ClassSpace classSpace = ClassSpaceHelper.getClassSpace(cfg.getClassSpace(), configurable.getReferenceLocation());
            tokenizerClass = classSpace.getClass(EncodingTokenizer.class, className);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Tokenizer " + className + " of encoding "
                    + configurable.getName() + " cannot be loaded", e);
        }

        Map newPools = new HashMap(pools);
        newPools.put(uri, createPool(tokenizerClass, configurable));
        pools = newPools;
        if (configurable.getName() != null) {
            names.put(configurable.getName(), uri);
        }
    }

    /**
     * Removes the encoding added by the entry of the given name; unknown names are ignored.
     */
    public synchronized void removeEncoding(String name) {
        String uri = (String) names.remove(name);
        if (uri != null) {
            Map newPools = new HashMap(pools);
            newPools.remove(uri);
            pools = newPools;
        }
    }

    /**
     * Creates a pool whose new tokenizers are instances of the class, initialized with the
     * given configuration.
     */
    private Pool createPool(final Class tokenizerClass, final Configurable conf) {
        return new ObjectPool(new Pool.Factory() {
            public Object getNewInstance() {
                try {
                    EncodingTokenizer tokenizer = (EncodingTokenizer) tokenizerClass.newInstance();
                    tokenizer.init(conf);
                    return tokenizer;
                } catch (Exception e) {
                    throw new RuntimeWrappedException("Cannot create encoding tokenizer " + tokenizerClass.getName(), e);
                }
            }
        }, POOL_SIZE);
    }
}
