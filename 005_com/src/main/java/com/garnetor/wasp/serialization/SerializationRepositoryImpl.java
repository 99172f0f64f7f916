/*
 * Holds, per serialization ID, the serializer and deserializer instances, the fault serializers
 * and deserializers, the schema-to-language type mappings, the schema locations and the attachment
 * MIME types, and answers lookups against all of them. load rebuilds everything from configuration
 * in a fixed order: mapping tables from schema repositories, then default fault handlers, then
 * per-encoding default IDs, then fault and ordinary serializations, each expanded recursively
 * through its imports. Every lookup first resolves its ID through a copy-on-write helper. Chain
 * lookups search the ID's own cache and then the encoding's default serialization, and keep the
 * matched lists in a SerializationCache until its instance array is replaced. Contexts and chains
 * come from pools and must be released by the caller.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.debug.Category;
import com.garnetor.util.CopyOnWriteHelper;
import com.garnetor.util.ObjectPool;
import com.garnetor.util.Pool;
import com.garnetor.util.config.SchemaConfig;
import com.garnetor.util.config.SchemaMappingConfig;
import com.garnetor.util.config.SchemaRepositoryConfig;
import com.garnetor.util.config.TypeMappingConfig;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.classloader.ContextClassLoaderHelper;
import com.garnetor.wasp.config.FaultSerializationConfig;
import com.garnetor.wasp.config.SerializationConfig;
import com.garnetor.wasp.config.SerializationRepositoryConfig;
import com.garnetor.wasp.serialization.wsdl.WSDLDeserializationContext;
import com.garnetor.wasp.serialization.wsdl.WSDLSerializationContext;
import com.ixretia.wasp.soap.util.SAAJUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.soap.Detail;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFault;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.FaultDeserializer;
import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.Fault;

public class SerializationRepositoryImpl
    implements SerializationRepository, Module
{
    private static final Category cat= Category.getCategory("com.garnetor.wasp.serialization.SerializationRepositoryImpl");


    /**
     * Shared zero-length result that getFaultSerializers and getFaultDeserializers return when the
     * fault serialization ID has no entry, so callers get an empty array rather than null.
     */
    private static final String[] EMPTY_STRING_ARRAY=new String[0];
    /**
     * Maps a fault serialization ID to a FaultInstance array, searched in order so the first match
     * wins. loadFaultSerializers rebuilds this whole map, and the add and remove methods store a
     * new array rather than editing the old one in place.
     */
    Map faultMap;
    Map serializationMap; // SerializationID->SerializationCache

    /**
     * Fallback returned by getFaultSerializer when no FaultInstance matches or the match has no
     * serializer; it stays null if loadDefaultFaultSerializers could not create it.
     */
    FaultSerializer defaultFaultSerializer;
    /**
     * Fallback returned by getFaultDeserializer once both the requested ID and the default fault
     * ID give no match.
     */
    FaultDeserializer defaultFaultDeserializer;
             
    
    /**
     * PL -> SID -> Type -> PL map
     */
    Map progLangToSIDToTypeToProgLangMapping;
    /**
     * PL -> SID -> PL -> Type map
     */
    Map progLangToSIDToProgLangToTypeMapping;
    /**
     * Serialization ID to (namespace URI to absolute schema location). The null key holds entries
     * from schema repositories, and getNamespaceLocationMap merges that entry first for every ID.
     */
    Map sidToNamespaceURIToLocation;
    /**
     * Filled by processSerializationInstance under the sid being loaded. When several classes
     * share one MIME type, the class processed last wins in this direction.
     */
    Map sidToMimeTypeToClassName;
    /**
     * Inverse of sidToMimeTypeToClassName, keyed by class name, so each class of a MIME-typed
     * instance maps to that MIME type.
     */
    Map sidToClassNameToMimeType;
    /**
     * Encoding URI to default serialization ID, where the null key stands for plain XML without an
     * encoding. setDefaultEncoding creates it on first use.
     */
    Map encodingToDefaultSerializationMap; 


    /**
     * Fault serialization ID that fault lookups retry once with when the requested ID has no entry
     * or nothing matches. Each retry first checks that the ID differs from it, so the recursion
     * stops after one level.
     */
    String defaultFaultSerializationId;
    
    /**
     * Copied from encodingToDefaultSerializationMap in loadDefaultSerialization so
     * getEncodingDefaultSerializationId can answer the null-encoding case without a map lookup.
     * Later setDefaultEncoding calls change the map but not this field.
     */
    String defaultXmlSerialization;
    /**
     * Same kind of cached copy as defaultXmlSerialization, for the SOAP encoding URI.
     */
    String defaultSoapEncSerialization;

    /**
     * Pool factory that creates a new, uninitialised WSDLDeserializationContext when
     * deserializationContextPool has none to reuse.
     */
    static class WSDLDeserializationContextFactory implements Pool.Factory {
        public Object getNewInstance() {
            return new WSDLDeserializationContext();
        }
    }

    /**
     * Pool factory that creates a new, uninitialised WSDLSerializationContext when
     * serializationContextPool has none to reuse.
     */
    static class WSDLSerializationContextFactory implements Pool.Factory {
        public Object getNewInstance() {
            return new WSDLSerializationContext();
        }
    }

    /**
     * Reusable context objects. create* takes one out and binds it to this repository, an ID and
     * an encoding, and release* clears it before handing it back.
     */
    Pool deserializationContextPool = new ObjectPool();
    Pool serializationContextPool = new ObjectPool();

    /**
     * The pools are given their factories at construction, so contexts can be handed out before
     * load has run.
     */
    public SerializationRepositoryImpl() {
        deserializationContextPool.init(new WSDLDeserializationContextFactory(), 5);
        serializationContextPool.init(new WSDLSerializationContextFactory(), 5);
    }

    /**
     * Incremented by load and by every add or remove of a serialization or fault serialization, so
     * callers holding an earlier value can tell that the configuration changed.
     */
    private int version = 0;

    public final int getVersion() {
        return version;
    }

    /**
     * The cast is valid because this pool's factory creates only WSDLDeserializationContext
     * objects. Each call must be paired with releaseDeserializationContext, or the context never
     * goes back to the pool.
     */
    public DeserializationContext createDeserializationContext(String serializationID, String encodingURI) {
        WSDLDeserializationContext ctx = (WSDLDeserializationContext) deserializationContextPool.get();
        ctx.init(this, serializationID, encodingURI);
        return ctx;
    }

    public void releaseDeserializationContext(DeserializationContext ctx) {
        WSDLDeserializationContext deserializationContext = (WSDLDeserializationContext) ctx;
        // Clearing before release keeps state from one deserialization out of the next borrower's
        // context.
        deserializationContext.clear();
        deserializationContextPool.release(ctx);
    }

    public SerializationContext createSerializationContext(String serializationID, String encodingURI) {
        WSDLSerializationContext ctx = (WSDLSerializationContext) serializationContextPool.get();
        ctx.init(this, serializationID, encodingURI);
        return ctx;
    }

    public void releaseSerializationContext(SerializationContext ctx) {
        WSDLSerializationContext serializationContext = (WSDLSerializationContext) ctx;
        serializationContext.clear();
        serializationContextPool.release(ctx);
    }

    /**
     * A fresh TypeMappingContextImpl is created on every call instead of pooling one, which is why
     * releaseTypeMappingContext has nothing to do.
     */
    public TypeMappingContext createTypeMappingContext(String serializationID, String
                                                       encodingURI, String language) {
        TypeMappingContextImpl ret = new TypeMappingContextImpl();
        ret.init(this, serializationID, encodingURI, language);
        return ret;
    }

    public void releaseTypeMappingContext(TypeMappingContext ctx) {
    }

    /**
     * Searches instances in array order and, inside each one, its throwable classes in order. The
     * first class for which isInstance succeeds wins, so a handler listed for a superclass also
     * catches its subclasses. For example, throwables {IOException} matches a
     * FileNotFoundException. IDs are resolved through FCOW with the flag false, as every read-only
     * lookup here does, while the mutators pass true.
     */
    public FaultInstance getFaultSerializerInstance(String serializationID, 
            Throwable exception) {
        serializationID = FCOW.resolveID(serializationID, false);
        FaultInstance[] faults = (FaultInstance[])faultMap.get(serializationID);

        // An unknown ID retries under defaultFaultSerializationId, unless it already is that ID or
        // no default is set, in which case the result is null.
        if (faults == null)
            if (defaultFaultSerializationId != null && !defaultFaultSerializationId.equals(serializationID))
            	return getFaultSerializerInstance(defaultFaultSerializationId, exception);
            else
                return null;
        
        for (int i = 0; i < faults.length; i++) {
            Class[] throwables = faults[i].throwables;
            // Instances loaded only with a deserializer have null throwables and are skipped here.
            if (throwables != null) {
                for (int j = 0; j < throwables.length; j++) {
                    if (throwables[j].isInstance(exception)) {
                        return faults[i];
                    }
                }
            }
        }

        // With no match under this ID, the default fault ID gets one try before null is returned.
        if (defaultFaultSerializationId != null && !defaultFaultSerializationId.equals(serializationID))
        	return getFaultSerializerInstance(defaultFaultSerializationId, exception);
        else
            return null;
    }

    /**
     * Returns defaultFaultSerializer in two cases: nothing matched, or the matching instance has
     * only the deserializer side.
     */
    public FaultSerializer getFaultSerializer(String serializationID, 
            Throwable exception) {
        FaultInstance faultInstance = getFaultSerializerInstance(serializationID, exception);
        if (faultInstance == null) {
        	return defaultFaultSerializer;
        }
        
        FaultSerializer serializer = faultInstance.serializer;
        if (serializer == null) {
            return defaultFaultSerializer;
        }
        else {
            return serializer;
        }
    }

    /**
     * Matches a SAAJ SOAPFault against the fault configs of the ID. Unlike getFaultDeserializer,
     * it does not fall back to the default fault ID and returns null when the ID is unknown or
     * nothing matches. It throws a RuntimeException when the fault has no element child.
     */
    public FaultInstance getFaultDeserializerInstance(String 
            serializationID, SOAPFault fault) {
        serializationID = FCOW.resolveID(serializationID, false);

        FaultInstance[] faults = (FaultInstance[])faultMap.get(serializationID);

        if (faults == null)
            return null;

        // The fault code string is passed to SAAJUtils.stringToQName together with the first
        // element child of the fault, to build the QName that testFaultCode compares against.
        String faultCodeString = fault.getFaultCode();
        Iterator childElements = fault.getChildElements();
        SOAPElement faultCodeEl = null;
        
        while (childElements.hasNext()) {
        	Object o = childElements.next();
        	if (o instanceof SOAPElement) {
        		faultCodeEl = (SOAPElement)o;
        		break;
        	}
        }
        if (faultCodeEl == null)
            throw new RuntimeException("Unable to find faultCode!");
        
        // Here the list holds only the top-level fault code, so the outer loop below runs once.
        // The structure is the same as in getFaultDeserializer, where subcodes follow.
        List subcodes = new ArrayList(1);
        subcodes.add(SAAJUtils.stringToQName(faultCodeEl, faultCodeString));
            
        Detail detail = fault.getDetail();
        childElements = detail.getChildElements();
        // firstDetail stays null when the detail has no element child, and then only configs
        // without a firstDetailElement can match.
        QName firstDetail = null;
        
        while (childElements.hasNext()) {
        	Object o = childElements.next();
        	if (o instanceof SOAPElement) {
        	    SOAPElement el = (SOAPElement)o;
        	    Name elementName = el.getElementName();
        	    firstDetail = new QName(elementName.getURI(), elementName.getLocalName());
        		break;
        	}
        }
        
        // The code index is the outer loop, so the top-level code is tried against every instance
        // before any later code. A config matches only when code, actor and first detail element
        // all pass.
        for (int codeIndex = 0; codeIndex < subcodes.size(); codeIndex++) {
	        for (int i = 0; i < faults.length; i++) {
	            FaultConfig[] faultcfgs = faults[i].faults;
	            if (faultcfgs != null) {
	                for (int j = 0; j < faultcfgs.length; j++) {
	                    if (testFaultCode(faultcfgs[j].faultCode, 
	                        (QName)subcodes.get(codeIndex)) &&
	                            testFaultActor(faultcfgs[j].faultActor, 
	                            	fault.getFaultActor()) &&
	                            testFirstDetailElement(faultcfgs[j].firstDetailElement, 
	                            	firstDetail)){
	                        return faults[i];
	                    }
	                }
	            }
	        }
        }

        return null;
    }

    /**
     * Builds the candidate codes as the main code followed by the subcodes in order, then looks
     * for the first config that passes all three tests. Any exception during matching is logged
     * and treated as no match. Fallback order is the default fault ID, then
     * defaultFaultDeserializer. For example, code env:Server with subcode app:Timeout first tries
     * every config against env:Server, and only then against app:Timeout.
     */
    public FaultDeserializer getFaultDeserializer(String serializationID, Fault 
            fault) {
        try {
	        serializationID = FCOW.resolveID(serializationID, false);
	        
	        FaultInstance[] faults = (FaultInstance[])faultMap.get(serializationID);
	
	        if (faults == null)
	            if (defaultFaultSerializationId != null && !defaultFaultSerializationId.equals(serializationID))
	            	return getFaultDeserializer(defaultFaultSerializationId, fault);
	            else
	                return defaultFaultDeserializer;
	        
	        // Capacity is the subcode count plus one for the main fault code added first.
	        List subcodes = new ArrayList(fault.getFaultSubcodes().size()+1);
	        subcodes.add(fault.getFaultCode());
	        subcodes.addAll(fault.getFaultSubcodes());
	            
	        QName firstDetail = null;
	        Tokenizer detail = fault.getDetailTokenizer();
	            
	        // the tokenizer must stand on the first detail element
	        if (detail != null && detail.currentState() == Tokenizer.START_TOKEN) {
	        	firstDetail = new QName(detail.getNamespace(), detail.getLocalName());
	        }
	        
	        // Putting the code index outermost gives any match on an earlier code priority over
	        // every match on a later code, whatever the instance order.
	        for (int codeIndex = 0; codeIndex < subcodes.size(); codeIndex++) {
		        for (int i = 0; i < faults.length; i++) {
		            FaultConfig[] faultcfgs = faults[i].faults;
		            if (faultcfgs != null) {
		                for (int j = 0; j < faultcfgs.length; j++) {
		                    if (testFaultCode(faultcfgs[j].faultCode, 
		                        (QName)subcodes.get(codeIndex)) &&
		                            testFaultActor(faultcfgs[j].faultActor, 
		                            	fault.getFaultActor()) &&
		                            testFirstDetailElement(faultcfgs[j].firstDetailElement, 
		                            	firstDetail)){
		                        return faults[i].deserializer;
		                    }
		                }
		            }
		        }
	        }
        } catch (Exception e) {
            // The error is only logged, and control drops to the same fallback used when nothing
            // matched.
            cat.error("Exception during getting fault deserializer : ", e);
        }

        if (defaultFaultSerializationId != null && !defaultFaultSerializationId.equals(serializationID))
        	return getFaultDeserializer(defaultFaultSerializationId, fault);
        else
            return defaultFaultDeserializer;
    }

    /**
     * Takes a pooled chain and clears it. It appends the matches for serializationID first (when
     * that ID is not null), then those of the encoding's default serialization, so ID-specific
     * deserializers come earlier in the chain. The caller must return the chain through
     * releaseDeserializationChain.
     */
    public DeserializationChain getDeserializationChain(String serializationID, 
            String encodingURI, Type type, Class serializedClass) {
                
        DeserializationChainImpl chain = DeserializationChainImplPool
                .getDeserializationChain();
        chain.clear();

        if (serializationID != null){
            fillDeserializationChain(serializationID, type, serializedClass, chain);
        }
        fillDeserializationChain(getEncodingDefaultSerializationId(encodingURI), type, serializedClass, chain);
        return chain;
    }

    /**
     * Finds the cache for the resolved ID, then returns or builds the memoised Deserializer array
     * for the pair (type name, serializedClass) and appends it to the chain. A miss scans every
     * instance in order through compareSerialization. For example, type B based on A with an
     * instance bound to A and no classes gives [d] for (B, Foo), stored under B then Foo. The memo
     * stays until setSerializations replaces the instance array. An unknown ID adds nothing.
     */
    public void fillDeserializationChain(String serializationID, Type type, 
            Class serializedClass, DeserializationChainImpl chain) {
        serializationID = COW.resolveID(serializationID, false);

        SerializationCache cache;

		synchronized (this) {
			// A one-entry memo of the last ID and cache, shared with fillSerializationChain under
			// the repository lock. The comparison is by identity, so only the same String object
			// hits; an equal but different string takes the map lookup, which gives the same
			// cache.
			if (serializationID == previousSerializationID)
				cache = previousSerializationCache;
			else {
				cache = (SerializationCache) serializationMap.get(serializationID);
				previousSerializationID = serializationID;
				previousSerializationCache = cache;
			}
		}
        if(cache != null){
            synchronized(cache){
                Map typeToClassToDeserializers = cache.typeToClassToDeserializers();
                // The outer memo key is the type's QName, so type must not be null.
                // serializedClass may be null, since HashMap accepts a null key.
                Map classToDeserializers = (Map)typeToClassToDeserializers.get(type.getName());
                if(classToDeserializers == null){
                    classToDeserializers = new HashMap(5, 0.75f);
                    typeToClassToDeserializers.put(type.getName(), classToDeserializers);
                }
                Deserializer[] deserializers = (Deserializer[])classToDeserializers.get(serializedClass);
                if(deserializers == null){
                    ArrayList ds = new ArrayList();
                    SerializationInstance[] serializations = cache.getSerializations();
                    for(int i = 0; i < serializations.length; i++){
                        // getDeserializer may create and initialise the deserializer on first use
                        // here, wrapping any failure in RuntimeWrappedException.
                        if(compareSerialization(serializations[i], type, serializedClass, false))
                            ds.add(serializations[i].getDeserializer());
                    }
                    deserializers = (Deserializer[])ds.toArray(new Deserializer[ds.size()]);
                    classToDeserializers.put(serializedClass, deserializers);
                }
                for(int i = 0; i < deserializers.length; i++)
                    chain.add(deserializers[i]);
            }
        }
    }


    /**
     * Clears the chain so the pooled object holds no deserializers from this use before it goes
     * back to the pool.
     */
    public void releaseDeserializationChain(DeserializationChain chain) {
        DeserializationChainImpl chainImpl = (DeserializationChainImpl)chain;
        chainImpl.clear();
        DeserializationChainImplPool.releaseDeserializationChain(chainImpl);
    }
    
    /**
     * Tells whether an instance applies to the given type and class, for one direction. It needs
     * the class name of that direction, so instances with only the other side are skipped. Empty
     * typeQNames accepts any type; otherwise type or a base type must equal some non-null entry.
     * Empty serializedClasses accepts any class; otherwise some entry must be assignable from
     * serializedClass, and a null serializedClass matches only a null entry. Example: {Number}
     * accepts Integer.
     */
    private boolean compareSerialization(
            SerializationInstance serializationInstance, Type type, Class 
            serializedClass, boolean getSerializer) {
        
            if (getSerializer) {
                if (serializationInstance.serClassName == null)
                    return false;
            }
            else {
                if (serializationInstance.deserClassName == null)
                    return false;
            }
            // tqn is declared outside the loop so that, after it ends, tqn equal to the length
            // means no break happened and no type name matched.
            int tqn;
            QName[] typeQNames = serializationInstance.typeQNames;
            if (typeQNames.length > 0) {
                for (tqn = 0; tqn < typeQNames.length; tqn++) {
                    // Null entries come from schema paths that had no elements and are ignored
                    // when matching.
                    if(typeQNames[tqn] != null)
                        if (isExtendedFrom(type, typeQNames[tqn]))
                            break;
                }
                if (tqn == typeQNames.length)
                    return false;
            }
            int sc;
            Class[] cls = serializationInstance.serializedClasses;
            if (cls.length > 0) {
                for (sc = 0; sc < cls.length; sc++) {
                    if (serializedClass == null ?
                            cls[sc]==null :
                            cls[sc].isAssignableFrom(serializedClass)) {
                        break;
                    }
                }
                if (sc == cls.length) {
                    return false;
                }
            }
            return true;
    }

    /**
     * Walks from type up its base-type chain and compares each name with the given QName. For
     * example, if C is based on B and B on A, asking for A checks C, then B, then A, and returns
     * true.
     */
    private static boolean isExtendedFrom(Type type, QName name) {
        do {
            if (name.equals(type.getName())) {
                return true;
            }
            type = type.getBaseType();
        } while (type != null);
        return false;
    }
    /**
     * Starts at a value that no resolved ID has, so the first lookup always reads the map.
     * removeSerialization sets it back the same way so the memo cannot hand out a cache that has
     * been removed.
     */
    String previousSerializationID = "---";
    SerializationCache previousSerializationCache = null;

    /**
     * Serializer-side twin of fillDeserializationChain with the same memo, locking and ordering
     * rules, but the chain comes first in its argument list.
     */
    private void fillSerializationChain(SerializationChainImpl chain, 
            Type type, Class serializedClass, String serializationID) {
        serializationID = COW.resolveID(serializationID, false);
        SerializationCache cache;
            
        synchronized (this) {
            if (serializationID == previousSerializationID)
                cache = previousSerializationCache;
            else {
                cache = (SerializationCache) serializationMap.get(serializationID);
                previousSerializationID = serializationID;
                previousSerializationCache = cache;
            }
        }

        if(cache != null){
            synchronized(cache){
                Map typeToClassToSerializers = cache.typeToClassToSerializers();
                Map classToSerializers = (Map)typeToClassToSerializers.get(type.getName());
                if(classToSerializers == null){
                    classToSerializers = new HashMap(5, 0.75f);
                    typeToClassToSerializers.put(type.getName(), classToSerializers);
                }
                Serializer[] serializers = (Serializer[])classToSerializers.get(serializedClass);
                if(serializers == null){
                    ArrayList ds = new ArrayList();
                    SerializationInstance[] serializations = cache.getSerializations();
                    for(int i = 0; i < serializations.length; i++){
                        if(compareSerialization(serializations[i], type, serializedClass, true))
                            ds.add(serializations[i].getSerializer());
                    }
                    serializers = (Serializer[])ds.toArray(new Serializer[ds.size()]);
                    classToSerializers.put(serializedClass, serializers);
                }
                for(int i = 0; i < serializers.length; i++)
                    chain.add(serializers[i]);
            }
        }
    }

    /**
     * Unlike getDeserializationChain, the class comes before the type in this signature.
     * Serializers for the given ID come before those of the encoding default, and the chain must
     * be returned through releaseSerializationChain.
     */
    public SerializationChain getSerializationChain(String serializationID, 
            String encodingURI, Class serializedClass, Type type) {
        SerializationChainImpl chain = 
        SerializationChainImplPool.getSerializationChain();
        chain.clear();
        if (serializationID != null){
            fillSerializationChain(chain, type, serializedClass, serializationID);
        }
        fillSerializationChain(chain, type, serializedClass, 
                getEncodingDefaultSerializationId(encodingURI));
        return chain;
    }

    /**
     * Clearing first keeps references to serializers from this use out of the pooled chain.
     */
    public void releaseSerializationChain(SerializationChain chain) {
        SerializationChainImpl chainImpl = (SerializationChainImpl)chain;
        chainImpl.clear();
        SerializationChainImplPool.releaseSerializationChain(chainImpl);
    }
    
    /**
     * The order of steps matters. initializeMappingTables creates the maps that schema and MIME
     * processing write into, so it must run before loadSerializers. Default fault handlers and
     * encoding defaults are set before the serializations that lookups resolve against them. Each
     * call builds faultMap and serializationMap again from scratch.
     */
    public void load(Configurable c) {
        version++;

        InitialReferencesRegistrar.addInitialReference(
                "org.garnetor.wasp.serialization.SerializationRepository", this);

        SerializationRepositoryConfig cfg = (SerializationRepositoryConfig)c
                .narrow(SerializationRepositoryConfig.class);
                
        Boolean serializePrivateFields = cfg.getSerializePrivateFields();

        // The flag is only ever switched on here, so a later load without it leaves private-field
        // serialization on.
        if(serializePrivateFields != null && serializePrivateFields.booleanValue()){
          cat.info("Serialization of private field is on");
          WaspSerializationHelper.serializePrivateFields = true;
        }

                
        initializeMappingTables();
        
        defaultFaultSerializationId = cfg.getDefaultFaultSerialization();
        loadDefaultFaultSerializers(c, cfg);
        loadDefaultSerialization(cfg);
        
        loadFaultSerializers();
        loadSerializers();
    }

    public void init() {
      // empty override
    }

    public void destroy() {
      // empty override
    }


    /**
     * Loads one serialization and stores it under its configured name, replacing any cache already
     * held under that name. Its imports are resolved against the configurator's top-level
     * serialization entries, and failures are logged, not thrown.
     */
    public void addSerialization(Configurable c) {
        version++;
        SerializationConfig cfg = (SerializationConfig)c.narrow(SerializationConfig.class);
        
        loadSerializers(cfg);
    }

    public void removeSerialization(String name) {
        version++;

        // Dropping the COW entry and the cache and then resetting the memo keeps
        // fillSerializationChain and fillDeserializationChain from reaching the removed cache
        // through the memo.
        COW.removeID(name);
        serializationMap.remove(name);
        synchronized (this) {
            previousSerializationID = "---";
            previousSerializationCache = null;
        }
    }

    /**
     * Rebuilds all of faultMap from the configured faultSerialization entries, so fault arrays
     * changed at runtime through addFaultSerializer and the other mutators are replaced.
     */
    public void addFaultSerialization(Configurable c) {
        version++;
        loadFaultSerializers();
    }

    public void removeFaultSerialization(String name) {
        version++;

        FCOW.removeID(name);
        faultMap.remove(name);
    }

    /**
     * Class spaces are resolved relative to the reference location of c. A missing serializer
     * config returns early, so the deserializer is not loaded either. A creation failure is logged
     * and leaves that field as it was.
     */
    private void loadDefaultFaultSerializers(Configurable c, 
            SerializationRepositoryConfig cfg) {
        SerializationRepositoryConfig.SerializerConfig serializerConfig = cfg.getDefaultFaultSerializer();
        if(serializerConfig == null){
        	cat.error("Do not have default fault serializer");
        	return;
        }
        try{
	        ClassSpace defaultFaultSerializerCS = ClassSpaceHelper.getClassSpace(serializerConfig.getClassSpace(), 
	                                               c.getReferenceLocation());
	
	        defaultFaultSerializer = (FaultSerializer) defaultFaultSerializerCS.createInstance(FaultSerializer.class, 
	                                                                                          serializerConfig.getClassName());
        }catch(Exception e){
            cat.error("Can not create default fault serializer", e);
        }
        SerializationRepositoryConfig.DeserializerConfig deserializerConfig = cfg.getDefaultFaultDeserializer();
        if(deserializerConfig == null){
        	cat.error("Do not have default fault deserializer");
        	return;
        }
        try{
	        ClassSpace defaultFaultDeserializerCS = ClassSpaceHelper.getClassSpace(deserializerConfig.getClassSpace(), 
	                                               c.getReferenceLocation());
	
	        defaultFaultDeserializer = (FaultDeserializer) defaultFaultDeserializerCS.createInstance(FaultDeserializer.class, 
	                deserializerConfig.getClassName());
        } catch(Exception e){
            cat.error("Can not create default fault deserializer", e);
        }
    }

    /**
     * After storing every configured default, the null-encoding and SOAP-encoding entries are
     * copied into their fields for getEncodingDefaultSerializationId.
     */
    private void loadDefaultSerialization(SerializationRepositoryConfig cfg) {
        SerializationRepositoryConfig.DefaultSerialization[] defs = cfg.getDefaultSerializations();
        if (defs != null)
            for (int i = 0; i < defs.length; i++)
                setDefaultEncoding(defs[i].getEncodingURI(), defs[i].getSerializationId());
        defaultXmlSerialization = (String)encodingToDefaultSerializationMap.get(null);
        defaultSoapEncSerialization = (String)encodingToDefaultSerializationMap.get("http://schemas.xmlsoap.org/soap/encoding/");
    }

    /**
     * A null encodingURI is a valid key and marks the default for plain XML. A second call with
     * the same URI replaces the earlier ID.
     */
    public void setDefaultEncoding(String encodingURI, String serializationId) {
        if (encodingToDefaultSerializationMap == null) {
            encodingToDefaultSerializationMap = new HashMap();
        }
        encodingToDefaultSerializationMap.put(encodingURI, serializationId);
    }
    
    /**
     * Each faultSerialization entry is expanded with its imports into one array under its name. If
     * one entry fails, it is logged and that ID stays absent, so lookups for it fall back to the
     * default fault ID.
     */
    private void loadFaultSerializers() {
        Configurator configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");
        Configurable[] faultSerializations = Configurator.getTopEntries("faultSerialization");
        faultMap = new HashMap(11);
        if (faultSerializations != null)
            for (int faultConfigIndex = 0; faultConfigIndex < faultSerializations.length; faultConfigIndex++) {
                try {
                    List l = processFaultConfig(faultSerializations[faultConfigIndex], faultSerializations);
                    faultMap.put(faultSerializations[faultConfigIndex].getName(), l.toArray(new FaultInstance[0]));
                } catch (Exception e) {
                   cat.error("Unable to initialize fault serialization "+
                           faultSerializations[faultConfigIndex].getName(), e);
                }
            }
    }
		
    private void loadSerializers(SerializationConfig cfg) {
        try {
            Configurator configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");
            Configurable[] serializations = Configurator.getTopEntries("serialization");
    
            // The config is turned back into its Configurable so that its reference location can
            // resolve class spaces, and its name becomes the sid under which MIME and schema data
            // are stored.
            List serializationConfig = processSerializationConfig(Configurator.getConfigurable(cfg), serializations, 
                    configurator, cfg.getName());
    
            SerializationInstance[] instances = (SerializationInstance[])serializationConfig
                    .toArray(new SerializationInstance[0]);
            serializationMap.put(cfg.getName(), new SerializationCache(instances));
        } catch (Exception e) {
            cat.error("Unable to initialize serialization " + cfg.getName(), e);
        }
    }
    		
    /**
     * Builds a new serializationMap from every top-level serialization entry. An entry that throws
     * is logged and left out, so its ID later behaves as unknown.
     */
    private void loadSerializers() {
        Configurator configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");
        Configurable[] serializations = Configurator.getTopEntries("serialization");
        
        serializationMap = new HashMap(11);
        if (serializations != null)
            for (int configIndex = 0; configIndex < serializations.length; configIndex++) {
                try {
                    List serializationConfig = processSerializationConfig(serializations[configIndex], 
                            serializations, configurator, 
                            serializations[configIndex].getName());
            
                    SerializationInstance[] instances = (SerializationInstance[])serializationConfig.toArray(new SerializationInstance[0]);
                    serializationMap.put(serializations[configIndex].getName(), new SerializationCache(instances));
                } catch (Exception e) {
                    cat.error("Unable to initialize serialization "+
                            serializations[configIndex].getName(), e);
                }
            }
    }
    		
    /**
     * Narrows a plain Configurable to SerializationConfig while keeping the plain form, whose
     * reference location the instances need.
     */
    private List processSerializationConfig(Configurable cfg, Configurable[]
            allConfigs, Configurator configurator, String sid) throws
            MalformedURLException , IllegalAccessException , InstantiationException , ClassNotFoundException{

    	SerializationConfig config = (SerializationConfig)cfg.narrow(SerializationConfig.class);
        return processSerializationConfig(config, cfg, allConfigs, configurator, sid);
    }
    
    /**
     * Imports refer to serializations by name. An import naming no configured serialization throws
     * a RuntimeException, which aborts loading the importing serialization.
     */
    private List processSerializationConfig(String name, Configurable[] 
            allConfigs, Configurator configurator, String sid)
            throws MalformedURLException, IllegalAccessException, 
            InstantiationException , ClassNotFoundException {
        for (int i = 0; i < allConfigs.length; i++) {
            if (name.equals(allConfigs[i].getName()))
                return processSerializationConfig(allConfigs[i], allConfigs, 
                        configurator, sid);
        }
        throw new RuntimeException("Undefined reference to serialization '" +
                name + "'");
    }

    /**
     * Imported instances are added before the serialization's own instances, so they sit earlier
     * in the array and are tried first in chains. The sid of the importing serialization is passed
     * down unchanged, so MIME and schema data from imports are stored under it. A failing instance
     * is logged and skipped. getSchemas is read without a null check, so the config must supply an
     * array, even an empty one.
     */
    private List processSerializationConfig(SerializationConfig cfg, Configurable 
            plainConfigurable, Configurable[] allFaultConfigs, Configurator 
            configurator, String sid) throws MalformedURLException, IllegalAccessException,
            InstantiationException , ClassNotFoundException {
        ArrayList ret = new ArrayList();
        SerializationConfig.ImportConfig[] imports = cfg.getImports();
        if (imports != null)
            for (int i = 0; i < imports.length; i++)
                ret.addAll(processSerializationConfig(imports[i].getRef(), 
                        allFaultConfigs, configurator, sid));
        SerializationConfig.InstanceConfig[] instances = cfg.getInstances();
        if (instances != null)
            for (int i = 0; i < instances.length; i++){
                try {
                    ret.add(processSerializationInstance(instances[i], 
                    		plainConfigurable, configurator, sid));
                } catch (Exception e) {
                    cat.error("Exception during instantiating serializer "+
                    cfg.getName(), e);
                }
            }
            
            SchemaConfig[] schemas = cfg.getSchemas();
            for(int i=0; i< schemas.length; i++)
                processSchemaConfig(schemas[i], sid, true, configurator);
            return ret;
    }

    
    /**
     * Records the class space and class name of each side but does not instantiate; getSerializer
     * and getDeserializer do that on first use. serCfg and deserCfg are the parents of the side
     * configs and are later passed to init. The serialized classes are loaded now, so a missing
     * class space or class throws here. The instance also gets a generated name in the registry.
     */
    private SerializationInstance processSerializationInstance(SerializationConfig.InstanceConfig cfg, Configurable 
            configurable, Configurator configurator, String
            sid) throws MalformedURLException , ClassNotFoundException{
        SerializationInstance inst = new SerializationInstance();
            SerializationConfig.SerializerConfig serializerCfg = 
                cfg.getSerializer();
        if (serializerCfg != null) {
            ClassSpace serializerCS = ClassSpaceHelper.getClassSpace(serializerCfg
                    .getClassSpace(), configurable.getReferenceLocation());
            inst.serCfg = Configurator.getConfigurable(serializerCfg)
                    .getParent();
            inst.serClassSpace = serializerCS;
            inst.serClassName = serializerCfg.getClassName();
        }
        SerializationConfig.DeserializerConfig deserializerCfg = cfg.getDeserializer();
        if (deserializerCfg != null) {
            ClassSpace deserializerCS = ClassSpaceHelper.getClassSpace(deserializerCfg.getClassSpace(),
                    configurable.getReferenceLocation());
            inst.deserCfg = Configurator.getConfigurable(deserializerCfg)
                    .getParent();
            inst.deserClassSpace = deserializerCS;
            inst.deserClassName = deserializerCfg.getClassName();
        }
        SerializationConfig.SerializedClassConfig[] serializedClassCfg = cfg.getSerializedClasses();
        if (serializedClassCfg == null) {
            inst.serializedClasses = new Class[0];
        }
        else {
            inst.serializedClasses = new Class[serializedClassCfg.length];
            for (int i = 0; i < serializedClassCfg.length; i++) {
                ClassSpace serializedClassCS = ClassSpaceHelper.getClassSpace
                        (serializedClassCfg[i] .getClassSpace(), 
                        configurable.getReferenceLocation());
                if (serializedClassCS == null) {
                    throw new RuntimeException("Class space " + serializedClassCfg[i]
                            .getClassSpace() + " not found");
                }
                inst.serializedClasses[i] = serializedClassCS.getClass(Object.class,
                        serializedClassCfg[i].getClassName());
            }
        }

        SerializationConfig.SchemaPathConfig[] schemaPaths = cfg.getSchemaPaths();
        if(schemaPaths != null){
            // One QName per schema path. Paths with more than one element are rejected, and empty
            // paths leave a null entry that compareSerialization skips.
            inst.typeQNames = new QName[schemaPaths.length];
            for(int i=0; i< schemaPaths.length; i++){
                SerializationConfig.ElementConfig[] elements = schemaPaths[i].getElements();
                if(elements != null && elements.length > 0){
                    if(elements.length > 1)
                        throw new RuntimeException("Paths longer than 1 element are not supported now");
                    inst.typeQNames[i] = elements[0].getType();
                }
            }
        }
        else
            inst.typeQNames = new QName[0];
        String mimeType = cfg.getMimeType();
        // Each serialized class name maps to the MIME type, and the MIME type maps to the last
        // class in the list. For example, classes A and B with one MIME type give A and B both
        // mapping to it, while the MIME type maps back to B.
        if (mimeType != null) {
            Map mimeTypeToClassName = (Map)sidToMimeTypeToClassName.get(sid);
            Map classNameToMimeType = (Map)sidToClassNameToMimeType.get(sid);
            if(mimeTypeToClassName == null){
                mimeTypeToClassName = new HashMap();
                sidToMimeTypeToClassName.put(sid, mimeTypeToClassName);
            }
            if(classNameToMimeType == null){
                classNameToMimeType = new HashMap();
                sidToClassNameToMimeType.put(sid, classNameToMimeType);
            }
            SerializationConfig.SerializedClassConfig[] classCfg = cfg.getSerializedClasses();
            if(classCfg != null){
                for(int i=0; i < classCfg.length; i++){
                    String className = classCfg[i].getClassName();
                    mimeTypeToClassName.put(mimeType, className);
                    classNameToMimeType.put(className, mimeType);
                }
            }
        }
        registerSerializationInstance(inst);
        return inst;
    }

    /**
     * Resolves a fault import by name among all fault serialization entries, throwing a
     * RuntimeException when none matches.
     */
    private List processFaultConfig(String name, Configurable[] faultConfigs) throws MalformedURLException, IllegalAccessException, InstantiationException , ClassNotFoundException{
        for (int i = 0; i < faultConfigs.length; i++) {
            if (name.equals(faultConfigs[i].getName()))
                return processFaultConfig(faultConfigs[i], faultConfigs);
        }
        throw new RuntimeException("Undefined reference to faults '" + name + "'");
    }

    private List processFaultConfig(Configurable cfg, Configurable[] allFaultConfigs) throws MalformedURLException, IllegalAccessException, InstantiationException , ClassNotFoundException {
        FaultSerializationConfig config = (FaultSerializationConfig)cfg.narrow(FaultSerializationConfig.class);

        return processFaultConfig(config, cfg, allFaultConfigs);
    }

    /**
     * The order here is the reverse of serializations: the config's own instances come first and
     * imported ones after, so local fault handlers are tried before imported ones.
     */
    private List processFaultConfig(FaultSerializationConfig cfg, Configurable plainConfigurable
            , Configurable[] allFaultConfigs) throws MalformedURLException, IllegalAccessException, InstantiationException , ClassNotFoundException{
        ArrayList ret = new ArrayList();
        FaultSerializationConfig.InstanceConfig[] instances = cfg.getInstances();
        if (instances != null)
            for (int i = 0; i < instances.length; i++)
                ret.add(processFaultInstance(instances[i], plainConfigurable));
        FaultSerializationConfig.ImportConfig[] imports = cfg.getImports();
        if (imports != null)
            for (int i = 0; i < imports.length; i++)
                ret.addAll(processFaultConfig(imports[i].getRef(), allFaultConfigs));
        return ret;
    }

    /**
     * Unlike serialization instances, fault serializers and deserializers are instantiated right
     * away. The throwable classes and fault match criteria are copied into the instance, so later
     * lookups need no configuration access.
     */
    private FaultInstance processFaultInstance(FaultSerializationConfig.InstanceConfig cfg, Configurable configurable)
            throws MalformedURLException , ClassNotFoundException, IllegalAccessException , InstantiationException{
        FaultSerializationConfig.SerializerConfig serializerCfg = cfg
                .getSerializer();
        FaultSerializationConfig.DeserializerConfig deserializerCfg = cfg
                .getDeserializer();
        FaultInstance inst = new FaultInstance();
        if (serializerCfg != null) {
            ClassSpace serializerCS = ClassSpaceHelper.getClassSpace(
                    serializerCfg.getClassSpace(), configurable.getReferenceLocation());
            inst.serializer = (FaultSerializer) serializerCS.createInstance(
                    FaultSerializer.class, serializerCfg.getClassName());
            FaultSerializationConfig.ExceptionConfig[] exceptions = serializerCfg.getExceptions();
            if (exceptions != null) {
                inst.throwables = new Class[exceptions.length];
                for (int i = 0; i < exceptions.length; i++) {
                    ClassSpace ecs = ClassSpaceHelper.getClassSpace(
                            exceptions[i].getClassSpace(), configurable.getReferenceLocation());
                    inst.throwables[i] = ecs.getClass(Throwable.class, exceptions[i].getClassName());
                }
            }
        }
        if (deserializerCfg != null) {
            ClassSpace deserializerCS = ClassSpaceHelper.getClassSpace(
                    deserializerCfg.getClassSpace(), configurable.getReferenceLocation());
            inst.deserializer = (FaultDeserializer) deserializerCS.createInstance(
                    FaultDeserializer.class, deserializerCfg.getClassName());
            FaultSerializationConfig.FaultConfig[] flts = deserializerCfg.getFaults();
            if (flts != null) {
                inst.faults = new FaultConfig[flts.length];
                for (int i = 0; i < flts.length; i++) {
                    inst.faults[i] = new FaultConfig(flts[i]);
                }
            }
        }

        return inst;
    }
    
    /**
     * A pattern ending in "*" matches any value that starts with the text before the star;
     * otherwise the match must be exact. For example, "Server*" matches "Server.Timeout", while
     * "Server" matches only "Server". A pattern of just "*" compares zero characters and matches
     * anything.
     */
    private boolean testAsterixString(String pattern, String value) {
        if (pattern.endsWith("*")) {
            if (!pattern.regionMatches(0, value, 0, pattern.length() - 1))
                return false;
        } else {
            if (!pattern.equals(value))
                return false;
        }
        
        return true;
    }
    
    /**
     * A null configured code matches any code. The local part is compared only inside the
     * namespace branch, and each part may use a trailing "*". For example, config {urn:x, Client*}
     * matches message {urn:x, Client.Auth}.
     */
    private boolean testFaultCode(QName confFaultCode, QName messageFaultCode) {
        if (confFaultCode == null)
            return true;
        String nsUri = confFaultCode.getNamespaceURI();
        if (nsUri != null) {
            if (!testAsterixString(nsUri, messageFaultCode.getNamespaceURI()))
                return false;
            String localPart = confFaultCode.getLocalPart();
            if (localPart != null)
                if (!testAsterixString(localPart, messageFaultCode.getLocalPart()))
                    return false;
        }
        return true;
    }
    
    /**
     * A null configured actor matches anything. A configured actor needs an exactly equal actor in
     * the message, so a fault without an actor fails.
     */
    private boolean testFaultActor(String confFaultActor, String messageFaultActor) {
        if (confFaultActor != null) {
            if (messageFaultActor!=null)
                return confFaultActor.equals(messageFaultActor);
            else
                return false;
        } else
            return true;
    }

    /**
     * A null configured element matches anything. A configured element fails when the fault has no
     * detail element, and otherwise compares namespace and then local name, each with an optional
     * trailing "*".
     */
    private boolean testFirstDetailElement(QName confFirstDetailElement, 
            QName firtDetail) {
        if (confFirstDetailElement == null)
            return true;
            
        if (firtDetail == null)
            return false;
                
        String localName = firtDetail.getLocalPart();
        String namespace = firtDetail.getNamespaceURI();
            
        if (confFirstDetailElement.getNamespaceURI() != null) {
            if (!testAsterixString(confFirstDetailElement.getNamespaceURI(), 
            		namespace))
                return false;
                
            if (confFirstDetailElement.getLocalPart() != null)
                if (!testAsterixString(confFirstDetailElement.getLocalPart(), 
                		localName))
                    return false;
        }
        return true;
    }	
    
    /**
     * One fault handler entry. The serializer side uses throwables and the deserializer side uses
     * faults; either side may be null when only the other was configured or registered.
     */
    private static class FaultInstance {

        FaultSerializer serializer;
        FaultDeserializer deserializer;
        Class[] throwables;
        FaultConfig[] faults;
    }

    /**
     * Criteria for choosing a fault deserializer; each null field acts as a wildcard in the test
     * methods.
     */
    private static class FaultConfig {

        QName faultCode;
        String faultActor;
        QName firstDetailElement;

        FaultConfig(FaultSerializationConfig.FaultConfig cfg) {
            this.faultCode = cfg.getFaultCode();
            this.faultActor = cfg.getFaultActor();
            this.firstDetailElement = cfg.getFirstDetailElement();
        }
        
        FaultConfig(QName fc, String fa, QName fde) {
            this.faultCode = fc;
            this.faultActor = fa;
            this.firstDetailElement = fde;
        }
    }

    /**
     * One serializer and/or deserializer entry. A non-null serClassName or deserClassName marks
     * which directions it serves, and compareSerialization and the name listings depend on that.
     * The instance objects are created lazily and then kept, unless they were supplied already by
     * registerSerializer or registerDeserializer.
     */
    private static class SerializationInstance {

        Serializer serializer;

        Deserializer deserializer;
        ClassSpace serClassSpace;
        String serClassName;
        Configurable serCfg;
        ClassSpace deserClassSpace;
        String deserClassName;
        Configurable deserCfg;
        QName[] typeQNames;
        Class[] serializedClasses;

        public String toString() {
            return "type : " + arrayToString(typeQNames) + 
                   " serialized class " + arrayToString(serializedClasses);
        }

        /**
         * Both arrays are set in every path that creates an instance, so toString never passes
         * null here.
         */
        public String arrayToString(Object[] array) {
            StringBuffer b = new StringBuffer("[");
            for (int i = 0; i < array.length; i++) {
                if (i > 0)
                    b.append(", ");
                b.append(array[i]);
            }

            b.append("]");
            return b.toString();
        }

        /**
         * Loads the class from its class space, creates it with the no-argument constructor and
         * initialises it. Failures are wrapped in RuntimeWrappedException. The method has no lock
         * of its own; the callers in this class call it while holding the cache lock.
         */
        public Serializer getSerializer() {
            if (serializer != null)
                return serializer;
            try {
                Class serClass = serClassSpace.getClass(Serializer.class, serClassName);
                serializer = (Serializer)serClass.newInstance();
                
                initSerializer();
                return serializer;
            } catch (Exception e) {
                	throw new RuntimeWrappedException(e);
            }
            
        }

        private void initSerializer() {
        	// The context class loader is switched to one chosen for the serializer during init
        	// and restored in finally, even if init throws. Only the two known serializer
        	// interfaces receive serCfg; other Serializer types get no init call.
        	ClassLoader origCtxCl = ContextClassLoaderHelper.prepareContextClassLoaderByObject(serializer);
        	try
        	{
	            if (serializer instanceof org.garnetor.wasp.serialization.Serializer)
	                ((org.garnetor.wasp.serialization.Serializer)serializer)
	                    .init(serCfg);
	            else if(serializer instanceof XMLSerializer)
	                ((XMLSerializer)serializer)
	                    .init(serCfg);
        	} finally
        	{
        		ContextClassLoaderHelper.setContextClassLoader(origCtxCl);	
        	}
        }

        /**
         * Deserializer-side twin of getSerializer: the class is loaded from deserClassSpace,
         * created, passed to initDeserializer and kept for later calls.
         */
        public Deserializer getDeserializer() {
            if (deserializer != null)
				return deserializer;

			try {
				Class deserClass = deserClassSpace.getClass(Deserializer.class, deserClassName);
				deserializer = (Deserializer) deserClass.newInstance();
	
				initDeserializer();
	
				return deserializer;
			} catch (Exception e) {
				throw new RuntimeWrappedException(e);
			}
        }

        private void initDeserializer() {
			// Same class loader switch and restore as initSerializer, applied around the
			// deserializer's init with deserCfg.
			ClassLoader origCtxCl = ContextClassLoaderHelper.prepareContextClassLoaderByObject(deserializer);
			try {
				if (deserializer instanceof org.garnetor.wasp.serialization.Deserializer)
					((org.garnetor.wasp.serialization.Deserializer) deserializer).init(deserCfg);
				else if (deserializer instanceof XMLDeserializer)
					((XMLDeserializer) deserializer).init(deserCfg);
			} finally {
				ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
			}
        }
    }

    /**
     * Replaces all five mapping maps, which also drops entries added earlier with setTypeMapping
     * or setSchemaLocation. Each schemaRepository entry is then loaded under the null sid, the
     * shared entry that lookups merge first.
     */
    private void initializeMappingTables() {
        progLangToSIDToTypeToProgLangMapping = new HashMap();
        progLangToSIDToProgLangToTypeMapping = new HashMap();
        sidToNamespaceURIToLocation = new HashMap();
        sidToMimeTypeToClassName = new HashMap();
        sidToClassNameToMimeType = new HashMap();

        Configurator configurator = (Configurator)
            Context.getInstance("org.garnetor.config.Configurator");

        Configurable[] knownSchemas = Configurator.getTopEntries("schemaRepository");

        if (knownSchemas == null || knownSchemas.length == 0) {
            // Nothing to load. Just return.
            return;
        }

        for (int schemaRepositoryIndex = 0; schemaRepositoryIndex < knownSchemas.length; schemaRepositoryIndex++) {
            processSchemaRepositoryConfig(knownSchemas[schemaRepositoryIndex], true, configurator);
        }
    }

    /**
     * Adds the repository's schemas under the null sid, the same way load does.
     */
    public void addSchemaRepository(Configurable configurable) { 
        processSchemaRepositoryConfig(configurable, true, 
                (Configurator)Context.getInstance("org.garnetor.config.Configurator"));
    }


    /**
     * Finds the named repository and processes its schemas with adding false. That removes their
     * type mappings; the location step in processSchemaConfig runs the same way in either mode.
     */
    public void removeSchemaRepository(String name) {
        Configurator configurator = (Configurator)
            Context.getInstance("org.garnetor.config.Configurator");
        Configurable configurable = Configurator.getConfigurable("schemaRepository", name);

        processSchemaRepositoryConfig(configurable, false, configurator);
    }

    private void processSchemaRepositoryConfig(Configurable configurable, boolean adding, Configurator configurator) {
        SchemaRepositoryConfig schemaRepositoryConfig = (SchemaRepositoryConfig) configurable.narrow(SchemaRepositoryConfig.class);

        SchemaConfig[] schemas = schemaRepositoryConfig.getSchemas();
        for(int i=0; i<schemas.length; i++){
            processSchemaConfig(schemas[i], null, adding, configurator);
        }
    }


    /**
     * The location URL is resolved against the config's reference location with "/" appended and
     * stored under sid and the namespace. For each language, every type name in the namespace is
     * paired with a language type name in both directions. When adding, an existing entry is kept,
     * so the first schema to map a type wins. Example: namespace urn:t, name Person, mapsTo
     * demo.Person gives {urn:t}Person and demo.Person in the two maps.
     */
    private void processSchemaConfig(SchemaConfig schema, String sid, boolean adding, Configurator configurator){
        String namespaceURI = schema.getNamespaceURI();

        String locationURL;
        try{
            locationURL = schema.getLocationURL();
            String configurableLocation = Configurator.getConfigurable(schema).getReferenceLocation()+"/";
            if(locationURL != null)
                locationURL = new Endpoint(new Endpoint(configurableLocation),
                                             locationURL).toExternalForm();
        } catch(MalformedURLException e){
            throw new RuntimeWrappedException(e);
        }

        if(locationURL != null){
            Map namespaceURIToLocation = (Map)sidToNamespaceURIToLocation.get(sid);
            if(namespaceURIToLocation == null){
                namespaceURIToLocation = new HashMap();
                sidToNamespaceURIToLocation.put(sid, namespaceURIToLocation);
            }
            namespaceURIToLocation.put(namespaceURI, locationURL);
        }
                
        SchemaMappingConfig[] languageMappings = schema.getMappings();

            
        if (languageMappings != null) {
            for (int languageIndex = 0; languageIndex < languageMappings.length; languageIndex++) {
                String language = languageMappings[languageIndex].getLanguage();

                Map sidToProgLangToType = (Map)progLangToSIDToProgLangToTypeMapping.get(language);
                if(sidToProgLangToType == null){
                    sidToProgLangToType = new HashMap(5);
                    progLangToSIDToProgLangToTypeMapping.put(language, sidToProgLangToType);
                }
                Map sidToTypeToProgLang = (Map)progLangToSIDToTypeToProgLangMapping.get(language);
                if(sidToTypeToProgLang == null){
                    sidToTypeToProgLang = new HashMap(5);
                    progLangToSIDToTypeToProgLangMapping.put(language, sidToTypeToProgLang);
                }

                TypeMappingConfig[] typeMappings = languageMappings[languageIndex].getTypeMappings();

                // getTypeMappings is read without a null check, so the mapping config must supply
                // an array.
                if (typeMappings.length > 0) {
                    Map progLangToType = (Map)sidToProgLangToType.get(sid);
                    // When removing, no map is created, and a missing map is skipped by the
                    // else-if branches below.
                    if(progLangToType == null && adding){
                        progLangToType = new HashMap(11);
                        sidToProgLangToType.put(sid, progLangToType);
                    }
                    Map typeToProgLang = (Map)sidToTypeToProgLang.get(sid);
                    if(typeToProgLang == null && adding){
                        typeToProgLang = new HashMap(11);
                        sidToTypeToProgLang.put(sid, typeToProgLang);
                    }
                    for (int typeIndex = 0; typeIndex < typeMappings.length; typeIndex++) {
                        String name = typeMappings[typeIndex].getName();
                        String mapsTo = typeMappings[typeIndex].getMapsTo();

                        QName typeqname = new QName(namespaceURI, name);

                        if(adding){
                            if(!progLangToType.containsKey(mapsTo))
                                progLangToType.put(mapsTo, typeqname);
                        }
                        else if(progLangToType != null)
                            progLangToType.remove(mapsTo);

                        if(adding){
                            if(!typeToProgLang.containsKey(typeqname))
                                typeToProgLang.put(typeqname, mapsTo);
                        }
                        else if(typeToProgLang != null)
                            typeToProgLang.remove(typeqname);
                    }
                }
            }
        }
    }


    /**
     * Resolves the ID with the flag true, like the other mutators, and overwrites any location
     * already set for the namespace.
     */
    public synchronized void setSchemaLocation(String serializationID, String nsURI, String schemaLocationURL) {
        serializationID = COW.resolveID(serializationID, true);

        Map nsURIToLocMap = (Map)sidToNamespaceURIToLocation.get(serializationID);
        if(nsURIToLocMap == null){
            nsURIToLocMap = new HashMap();
            sidToNamespaceURIToLocation.put(serializationID, nsURIToLocMap);
        }

        nsURIToLocMap.put(nsURI, schemaLocationURL);
    }


    /**
     * Unlike processSchemaConfig, this overwrites existing entries in both directions and creates
     * the nested maps for language and ID as needed.
     */
    public synchronized void setTypeMapping(String serializationID, String language, QName schemaTypeName, String progLangTypeName) {
        serializationID = COW.resolveID(serializationID, true);
        
        Map sidToProgLangToTypeMapping = (Map)progLangToSIDToProgLangToTypeMapping.get(language);
        if(sidToProgLangToTypeMapping == null){
            sidToProgLangToTypeMapping = new HashMap();
            progLangToSIDToProgLangToTypeMapping.put(language, sidToProgLangToTypeMapping);
        }
        Map progLangToTypeMapping = (Map)sidToProgLangToTypeMapping.get(serializationID);
        if(progLangToTypeMapping == null){
            progLangToTypeMapping = new HashMap();
            sidToProgLangToTypeMapping.put(serializationID, progLangToTypeMapping);
        }
        Map sidToTypeToProgLangMapping = (Map)progLangToSIDToTypeToProgLangMapping.get(language);
        if(sidToTypeToProgLangMapping == null){
            sidToTypeToProgLangMapping = new HashMap();
            progLangToSIDToTypeToProgLangMapping.put(language, sidToTypeToProgLangMapping);
        }
        Map typeToProgLangMapping = (Map)sidToTypeToProgLangMapping.get(serializationID);
        if(typeToProgLangMapping == null){
            typeToProgLangMapping = new HashMap();
            sidToTypeToProgLangMapping.put(serializationID, typeToProgLangMapping);
        }


        progLangToTypeMapping.put(progLangTypeName, schemaTypeName);
        typeToProgLangMapping.put(schemaTypeName, progLangTypeName);
    }


    /**
     * Returns the map kept in the table itself, not a copy, or null when the language or ID has no
     * mappings.
     */
    public synchronized Map getProgLangToSchemaMappingTable(String serializationID, String language) {
        serializationID = COW.resolveID(serializationID, false);
        
        Map sidToTypeMapping = (Map)progLangToSIDToProgLangToTypeMapping.get(language);
        if(sidToTypeMapping == null)
            return null;
        return (Map)sidToTypeMapping.get(serializationID);
    }


    /**
     * Same lookup as getProgLangToSchemaMappingTable in the schema-to-language direction; the
     * result is also the stored map, or null.
     */
    public synchronized Map getSchemaToProgLangMappingTable(String serializationID, String language) {
        serializationID = COW.resolveID(serializationID, false);

        Map sidToTypeMapping = (Map)progLangToSIDToTypeToProgLangMapping.get(language);
        if(sidToTypeMapping == null)
            return null;
        return (Map)sidToTypeMapping.get(serializationID);
    }

    

    /**
     * The instance is set up front, so getSerializer returns it without reflection or init.
     * serClassName marks it as a serializer, and the empty class list accepts any class for the
     * given type. The returned name must then be passed to addSerializer to place it in a
     * serialization.
     */
    public String registerSerializer(Serializer instance, QName type) {
		SerializationInstance inst = new SerializationInstance();
		inst.serializer = instance;
		inst.serClassName = instance.getClass().getName();
		inst.typeQNames = new QName[] { type };
		inst.serializedClasses = new Class[0];
        return registerSerializationInstance(inst);
    }
    
    /**
     * The empty typeQNames accepts any schema type, so only the Java class decides whether this
     * serializer matches.
     */
    public String registerSerializer(Serializer instance, Class javaType) {
		SerializationInstance inst = new SerializationInstance();
		inst.serializer = instance;
		inst.serClassName = instance.getClass().getName();
		inst.serializedClasses = new Class[] { javaType };
		inst.typeQNames = new QName[0];
        return registerSerializationInstance(inst);
    }
    
    /**
     * Removes only the name mapping. An instance already added to a serialization stays in that
     * array, and its name then lists as null.
     */
    public void unregisterSerializer(String name) {
        unregisterSerializationInstance(name);
    }
    
    /**
     * Deserializer counterpart of registerSerializer(Serializer, QName); the empty class list
     * accepts any class for the type.
     */
    public String registerDeserializer(Deserializer instance, QName type) {
		SerializationInstance inst = new SerializationInstance();
		inst.deserializer = instance;
		inst.deserClassName = instance.getClass().getName();
		inst.typeQNames = new QName[] { type };
		inst.serializedClasses = new Class[0];
        return registerSerializationInstance(inst);
    }
    
    public void unregisterDeserializer(String name) {
        unregisterSerializationInstance(name);
    }
    
    /**
     * Two-way registry between generated names and instances. The name-to-instance map lets add*
     * methods find an instance by name, and the instance-to-name map lets get* listings report
     * names.
     */
    private Map nameToInstanceMap = new HashMap();
    private Map instanceToNameMap = new HashMap();
    private Map nameToFaultInstanceMap = new HashMap();
    private Map faultInstanceToNameMap = new HashMap();
    private long instanceCount = 0;
    private final String INSTANCE_NAME_PREFIX = "$i";
    
    /**
     * The counter is shared with fault instances, so names are unique across both kinds. Example:
     * "$i0", "$i1". The name maps are written under this same lock.
     */
    private String registerSerializationInstance(SerializationInstance inst) {
        String name;
        synchronized(INSTANCE_NAME_PREFIX) {
            name = INSTANCE_NAME_PREFIX + instanceCount++;
            nameToInstanceMap.put(name, inst);
            instanceToNameMap.put(inst, name);
        }
        return name;
    }
    
    private void unregisterSerializationInstance(String name) {
        // An unknown name makes remove return null, and removing null from the inverse map changes
        // nothing.
        Object oldInst = nameToInstanceMap.remove(name);
        instanceToNameMap.remove(oldInst);
    }

    /**
     * The instance must also implement FaultSerializer, or the cast throws ClassCastException. The
     * exceptions array is stored as given and used for isInstance matching.
     */
    public String registerFaultSerializer(Serializer instance, Class[] exceptions) {
        FaultInstance inst = new FaultInstance();
        inst.serializer = (FaultSerializer)instance;
        inst.throwables = exceptions;
        return registerFaultInstance(inst);
    }

    public void unregisterFaultSerializer(String name) {
        unregisterFaultInstance(name);
    }
    
    /**
     * Stores one FaultConfig built from the arguments; any of them may be null and then matches
     * everything for that test.
     */
    public String registerFaultDeserializer(Deserializer instance, QName 
            faultCode, String faultActor, QName firstDetailElement) {
        FaultInstance inst = new FaultInstance();
        inst.deserializer = (FaultDeserializer)instance;
        inst.faults = new FaultConfig[] { new FaultConfig(faultCode, faultActor, 
                                                          firstDetailElement) };
        return registerFaultInstance(inst);
    }

    public void unregisterFaultDeserializer(String name) {
        unregisterFaultInstance(name);
    }
   
    /**
     * Uses the same counter and lock as registerSerializationInstance, so fault and ordinary
     * instance names never collide.
     */
    private String registerFaultInstance(FaultInstance inst) {
        String name;
        synchronized(INSTANCE_NAME_PREFIX) {
            name = INSTANCE_NAME_PREFIX + instanceCount++;
            nameToFaultInstanceMap.put(name, inst);
            faultInstanceToNameMap.put(inst, name);
        }
        return name;
    }

    private void unregisterFaultInstance(String name) {
        Object oldInst = nameToFaultInstanceMap.remove(name);
        faultInstanceToNameMap.remove(oldInst);
    }
    
    /**
     * Appends the named instance at the end of the ID's array. The lock on this serialises it with
     * other mutators, and the cache lock excludes chain builders. setSerializations clears the
     * memoised chains so the addition takes effect.
     */
    public synchronized void addSerializer(String serID, String name) {
        serID = COW.resolveID(serID, true);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();
            SerializationInstance added = (SerializationInstance) 
                                          nameToInstanceMap.get(name);
            if (added == null) {
                throw new IllegalArgumentException("No such serializer");
            }
            SerializationInstance[] newSers =
                new SerializationInstance[serializations.length + 1];
            System.arraycopy(serializations, 0, newSers, 0, serializations.length);
            newSers[serializations.length] = added;
            cache.setSerializations(newSers);
        }
    }

    /**
     * position counts serializers only. The loop skips over deserializer-only entries at or before
     * the growing position. For example, [D, S1, S2] with position 1: D moves it to 2, S1 and S2
     * do not, so the new entry goes to index 2, giving [D, S1, new, S2], the second serializer.
     */
    public synchronized void addSerializer(String serID, String name, int position) {
        serID = COW.resolveID(serID, true);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();

            // XXX If position points to position after serializer it will
            // be added after all other deserializer but before other
            // serializers (and vice versa) - is it OK?
            for (int i = 0; i < serializations.length && i <= position; i++)
                if (serializations[i].serClassName == null)
                    position++;

            // Checked after the shift, so a position valid among serializers may still fail once
            // deserializer-only entries push it past the end.
            if (position < 0 || position > serializations.length)
                throw new IllegalArgumentException("Position out of bounds");

            SerializationInstance added = (SerializationInstance) nameToInstanceMap.get(name);
            if (added == null) {
                throw new IllegalArgumentException("No such serializer");
            }
            SerializationInstance[] newSers =
                new SerializationInstance[serializations.length + 1];
            // The two copies split the old array around the gap at position, and the new entry
            // fills the gap.
            if (position > 0)
                System.arraycopy(serializations, 0, newSers, 0, position);
            if (position < serializations.length)
                    System.arraycopy(serializations, position, newSers, position + 1, serializations.length - position);
            newSers[position] = added;
            cache.setSerializations(newSers);
        }
    }

    /**
     * Finds the named instance in this ID's array by identity. It throws when the name is unknown
     * or the instance is not in this serialization, and otherwise stores a copy one element
     * shorter.
     */
    public synchronized void removeSerializer(String serID, String name) {
        serID = COW.resolveID(serID, true);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();
            SerializationInstance removed = (SerializationInstance) nameToInstanceMap.get(name);
            if (removed == null) {
                throw new IllegalArgumentException("No such serializer");
            }
            int position = 0;
            while (position < serializations.length && serializations[position] != removed) {
                position++;
            }
            if (position == serializations.length) {
                throw new IllegalArgumentException("No such serializer in the serialization");
            }
            SerializationInstance[] newSers = new SerializationInstance[serializations.length - 1];
            if (position > 0) {
                    System.arraycopy(serializations, 0, newSers, 0, position);
            }
            if (position < serializations.length - 1) {
                    System.arraycopy(serializations, position + 1, newSers, position, serializations.length - position - 1);
            }
            cache.setSerializations(newSers);
        }
    }

    /**
     * Counts serializer entries first to size the result, then fills it in array order with their
     * registry names. Unlike getSerializerInstances, an unknown ID throws
     * IllegalArgumentException.
     */
    public String[] getSerializers(String serID) {
        serID = COW.resolveID(serID, false);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();
            int len = 0;
            for (int i = 0; i < serializations.length; i++) {
                if (serializations[i].serClassName != null)
                    len++;
            }
            String[] retval = new String[len];
            for (int pos = 0, i = 0; pos < len; i++) {
                if (serializations[i].serClassName != null)
                    retval[pos++] = (String) instanceToNameMap.get(serializations[i]);
            }
            return retval;
        }
    }

    /**
     * An unknown ID gives an empty array. Each serializer is created and initialised here if it
     * was not already, while the cache lock is held.
     */
    public Serializer[] getSerializerInstances(String serID) {
        serID = COW.resolveID(serID, false);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    return new Serializer[0];
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();
            int len = 0;
            for (int i = 0; i < serializations.length; i++) {
                if (serializations[i].serClassName != null)
                    len++;
            }
            Serializer[] retval = new Serializer[len];
            for (int pos = 0, i = 0; pos < len; i++) {
                if (serializations[i].serClassName != null)
                    retval[pos++] = serializations[i].getSerializer();
            }
            return retval;
        }
    }

    /**
     * Deserializer counterpart of addSerializer: the named instance goes at the end, and the
     * memoised chains are cleared.
     */
    public synchronized void addDeserializer(String serID, String name) {
        serID = COW.resolveID(serID, true);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();
            SerializationInstance added = (SerializationInstance) nameToInstanceMap.get(name);
            if (added == null) {
                throw new IllegalArgumentException("No such deserializer");
            }
            SerializationInstance[] newSers =
                new SerializationInstance[serializations.length + 1];
            System.arraycopy(serializations, 0, newSers, 0, serializations.length);
            newSers[serializations.length] = added;
            cache.setSerializations(newSers);
        }
    }

    /**
     * position counts deserializers only. For example, [S, D1] with position 1: S is
     * serializer-only and moves it to 2, so the new entry goes at the end, after D1.
     */
    public synchronized void addDeserializer(String serID, String name, int position) {
        serID = COW.resolveID(serID, true);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();

            // XXX If position points to position after deserializer it will
            // be added after all other serializer but before other
            // deserializers (and vice versa) - is it OK?
            for (int i = 0; i < serializations.length && i <= position; i++)
                if (serializations[i].deserClassName == null)
                    position++;

            if (position < 0 || position > serializations.length)
                throw new IllegalArgumentException("Position out of bounds");

            SerializationInstance added = (SerializationInstance) nameToInstanceMap.get(name);
            if (added == null) {
                throw new IllegalArgumentException("No such deserializer");
            }
            SerializationInstance[] newSers =
                new SerializationInstance[serializations.length + 1];
            if (position > 0)
                System.arraycopy(serializations, 0, newSers, 0, position);
            if (position < serializations.length)
                    System.arraycopy(serializations, position, newSers, position + 1, serializations.length - position);
            newSers[position] = added;
            cache.setSerializations(newSers);
        }
    }

    /**
     * Finds the instance by identity and throws when it is not in this ID's array, as
     * removeSerializer does.
     */
    public synchronized void removeDeserializer(String serID, String name) {
        serID = COW.resolveID(serID, true);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();
            SerializationInstance removed = (SerializationInstance) nameToInstanceMap.get(name);
            if (removed == null) {
                throw new IllegalArgumentException("No such deserializer");
            }
            int position = 0;
            while (position < serializations.length && serializations[position] != removed) {
                position++;
            }
            if (position == serializations.length) {
                throw new IllegalArgumentException("No such deserializer in the serialization");
            }
            SerializationInstance[] newSers = new SerializationInstance[serializations.length - 1];
            if (position > 0) {
                    System.arraycopy(serializations, 0, newSers, 0, position);
            }
            if (position < serializations.length - 1) {
                    System.arraycopy(serializations, position + 1, newSers, position, serializations.length - position - 1);
            }
            cache.setSerializations(newSers);
        }
    }
    
    /**
     * Lists the registry names of entries with a deserializer side, in array order, throwing for
     * an unknown ID.
     */
    public String[] getDeserializers(String serID) {
        serID = COW.resolveID(serID, false);
        
        SerializationCache cache = (SerializationCache)serializationMap
                .get(serID);
                if (cache == null)
                    throw new IllegalArgumentException("No such serialization");
        synchronized (cache) { 
            SerializationInstance[] serializations = cache.getSerializations();
            int len = 0;
            for (int i = 0; i < serializations.length; i++) {
                if (serializations[i].deserClassName != null)
                    len++;
            }
            String[] retval = new String[len];
            for (int pos = 0, i = 0; pos < len; i++) {
                if (serializations[i].deserClassName != null)
                    retval[pos++] = (String) instanceToNameMap.get(serializations[i]);
            }
            return retval;
        }
    }

    /**
     * Builds and stores a longer array instead of changing the old one, so a thread still
     * searching the previous array keeps a consistent view.
     */
    public synchronized void addFaultSerializer(String fserID, String name) {
        fserID = FCOW.resolveID(fserID, true);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
            throw new IllegalArgumentException("No such fault serialization");
        
        FaultInstance added = (FaultInstance) nameToFaultInstanceMap.get(name);
        if (added == null) {
            throw new IllegalArgumentException("No such fault serializer");
        }
        FaultInstance[] newSers =
            new FaultInstance[serializations.length + 1];
        System.arraycopy(serializations, 0, newSers, 0, serializations.length);
        newSers[serializations.length] = added;
        faultMap.put(fserID, newSers);
    }

    /**
     * Same position shift as addSerializer, counting only entries that have a fault serializer.
     */
    public synchronized void addFaultSerializer(String fserID, String name, int position) {
        fserID = FCOW.resolveID(fserID, true);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
            throw new IllegalArgumentException("No such fault serialization");
        
        // XXX If position points to position after serializer it will
        // be added after all other deserializer but before other
        // serializers (and vice versa) - is it OK?
        for (int i = 0; i < serializations.length && i <= position; i++)
            if (serializations[i].serializer == null)
                position++;
        
        if (position < 0 || position > serializations.length)
            throw new IllegalArgumentException("Position out of bounds");

        FaultInstance added = (FaultInstance) nameToFaultInstanceMap.get(name);
        if (added == null) {
            throw new IllegalArgumentException("No such fault serializer");
        }
        FaultInstance[] newSers =
            new FaultInstance[serializations.length + 1];
        if (position > 0)
            System.arraycopy(serializations, 0, newSers, 0, position);
        if (position < serializations.length)
                System.arraycopy(serializations, position, newSers, position + 1, serializations.length - position);
        newSers[position] = added;
        faultMap.put(fserID, newSers);
    }
    
    /**
     * Removes by identity and stores a new, shorter array under the ID.
     */
    public synchronized void removeFaultSerializer(String fserID, String name) {
        fserID = FCOW.resolveID(fserID, true);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
                throw new IllegalArgumentException("No such fault serialization");
        FaultInstance removed = (FaultInstance) nameToFaultInstanceMap.get(name);
        if (removed == null) {
            throw new IllegalArgumentException("No such fault serializer");
        }
        int position = 0;
        while (position < serializations.length && serializations[position] != removed) {
            position++;
        }
        if (position == serializations.length) {
            throw new IllegalArgumentException("No such fault serializer in the fault serialization");
        }
        FaultInstance[] newSers = new FaultInstance[serializations.length - 1];
        if (position > 0) {
                System.arraycopy(serializations, 0, newSers, 0, position);
        }
        if (position < serializations.length - 1) {
                System.arraycopy(serializations, position + 1, newSers, position, serializations.length - position - 1);
        }
        faultMap.put(fserID, newSers);
    }

    /**
     * Returns EMPTY_STRING_ARRAY for an unknown ID. Configured fault instances are not in
     * faultInstanceToNameMap, so their slots hold null names.
     */
    public String[] getFaultSerializers(String fserID) {
        fserID = FCOW.resolveID(fserID, false);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
            return EMPTY_STRING_ARRAY;
        int len = 0;
        for (int i = 0; i < serializations.length; i++) {
            if (serializations[i].serializer != null)
                len++;
        }
        String[] retval = new String[len];
        for (int pos = 0, i = 0; pos < len; i++) {
            if (serializations[i].serializer != null)
                retval[pos++] = (String) faultInstanceToNameMap.get(serializations[i]);
        }
        return retval;
    }

    /**
     * Appends the named fault instance by storing a new array, as addFaultSerializer does.
     */
    public synchronized void addFaultDeserializer(String fserID, String name) {
        fserID = FCOW.resolveID(fserID, true);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
            throw new IllegalArgumentException("No such fault serialization");
    
        FaultInstance added = (FaultInstance) nameToFaultInstanceMap.get(name);
        if (added == null) {
            throw new IllegalArgumentException("No such fault deserializer");
        }
        FaultInstance[] newSers =
            new FaultInstance[serializations.length + 1];
        System.arraycopy(serializations, 0, newSers, 0, serializations.length);
        newSers[serializations.length] = added;
        faultMap.put(fserID, newSers);
    }

    /**
     * Same shift as addFaultSerializer, but over entries that have no deserializer.
     */
    public synchronized void addFaultDeserializer(String fserID, String name, int position) {
        fserID = FCOW.resolveID(fserID, true);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
            throw new IllegalArgumentException("No such fault serialization");

        // XXX If position points to position after deserializer it will
        // be added after all other serializer but before other
        // deserializers (and vice versa) - is it OK?
        for (int i = 0; i < serializations.length && i <= position; i++)
            if (serializations[i].deserializer == null)
                position++;

        if (position < 0 || position > serializations.length)
            throw new IllegalArgumentException("Position out of bounds");

        FaultInstance added = (FaultInstance) nameToFaultInstanceMap.get(name);
        if (added == null) {
            throw new IllegalArgumentException("No such fault deserializer");
        }
        FaultInstance[] newSers =
            new FaultInstance[serializations.length + 1];
        if (position > 0)
            System.arraycopy(serializations, 0, newSers, 0, position);
        if (position < serializations.length)
                System.arraycopy(serializations, position, newSers, position + 1, serializations.length - position);
        newSers[position] = added;
        faultMap.put(fserID, newSers);
    }
    
    /**
     * Removes the named fault instance by identity and stores a new, shorter array under the ID.
     */
    public synchronized void removeFaultDeserializer(String fserID, String name) {
        fserID = FCOW.resolveID(fserID, true);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
                throw new IllegalArgumentException("No such fault serialization");
        FaultInstance removed = (FaultInstance) nameToFaultInstanceMap.get(name);
        if (removed == null) {
                throw new IllegalArgumentException("No such fault deserializer");
        }
        int position = 0;
        while (position < serializations.length && serializations[position] != removed) {
            position++;
        }
        if (position == serializations.length) {
                throw new IllegalArgumentException("No such fault deserializer in the fault serialization");
        }
        FaultInstance[] newSers = new FaultInstance[serializations.length - 1];
        if (position > 0) {
                System.arraycopy(serializations, 0, newSers, 0, position);
        }
        if (position < serializations.length - 1) {
                System.arraycopy(serializations, position + 1, newSers, position, serializations.length - position - 1);
        }
        faultMap.put(fserID, newSers);
    }

    /**
     * Names of entries with a deserializer side; configured instances give null names, as in
     * getFaultSerializers.
     */
    public String[] getFaultDeserializers(String fserID) {
        fserID = FCOW.resolveID(fserID, false);
        
        FaultInstance[] serializations = (FaultInstance[])faultMap.get(fserID);
        if (serializations == null)
            return EMPTY_STRING_ARRAY;
        int len = 0;
        for (int i = 0; i < serializations.length; i++) {
            if (serializations[i].deserializer != null)
                len++;
        }
        String[] retval = new String[len];
        for (int pos = 0, i = 0; pos < len; i++) {
            if (serializations[i].deserializer != null)
                retval[pos++] = (String) faultInstanceToNameMap.get(serializations[i]);
        }
        return retval;
    }
    
    /**
     * One counter serves both createSerialization and createFaultSerialization, so generated names
     * are unique across both maps.
     */
    private long serCount = 0;
    private final String SER_NAME_PREFIX = "$s";
    
    /**
     * The name is taken under the lock on SER_NAME_PREFIX, and the empty serialization is stored
     * outside that lock.
     */
    public String createSerialization() {
        String name;
        synchronized(SER_NAME_PREFIX) {
            name = SER_NAME_PREFIX + serCount++;
        }
        createSerialization(name);
        return name;
    }
    
    /**
     * Starts with no instances; entries are added later by name through addSerializer and
     * addDeserializer.
     */
    private void createSerialization(String name) {
        serializationMap.put(name, new SerializationCache(new SerializationInstance[0]));
    }
    
    public String createFaultSerialization() {
        String name;
        synchronized(SER_NAME_PREFIX) {
            name = SER_NAME_PREFIX + serCount++;
        }
        createFaultSerialization(name);
        return name;
    }
    
    private void createFaultSerialization(String name) {
        faultMap.put(name, new FaultInstance[0]);
    }

	/**
	 * Merges three layers into a new map: schema repository locations under the null sid, then the
	 * encoding default's, then the ID's own. Later putAll calls override earlier ones, so if the
	 * null entry maps urn:a to L1 and the ID maps it to L2, the result holds L2.
	 */
	public synchronized Map getNamespaceLocationMap(String serializationID, String 
			encodingURI) {
        serializationID = COW.resolveID(serializationID, false);
        Map ret = new HashMap();
        Map m1 = (Map)sidToNamespaceURIToLocation.get(null);
        if (m1 != null) {
            ret.putAll(m1);
        }
        String encodingDefaultSerializationID = getEncodingDefaultSerializationId(encodingURI);
        encodingDefaultSerializationID = COW.resolveID(encodingDefaultSerializationID, false);
        m1 = (Map)sidToNamespaceURIToLocation.get(encodingDefaultSerializationID);
        if (m1 != null) {
            ret.putAll(m1);
        }

        m1 = (Map)sidToNamespaceURIToLocation.get(serializationID);
        if (m1 != null) {
            ret.putAll(m1);
        }
        return ret;
	}

    /**
     * Checks the ID's own class-to-MIME map first and the encoding default's only if that finds
     * nothing, each searched across the class hierarchy.
     */
    public String getAttachmentMimeType(Class clazz, String sid, String encodingURI) {
        sid = COW.resolveID(sid, false);
        String mimeType = searchForMimeType((Map)sidToClassNameToMimeType.get(sid), clazz);
        if(mimeType != null)
            return mimeType;
        return searchForMimeType((Map)sidToClassNameToMimeType.get(getEncodingDefaultSerializationId(encodingURI)), clazz);
    }

    /**
     * Depth-first search over the class, its superclass and its interfaces using a stack. The
     * superclass is pushed before the interfaces, so interfaces are popped and checked first. For
     * class C extends B implements I, the order is C, I, B. The first class name found in the map
     * decides the result.
     */
    public String searchForMimeType(Map classToMime, Class clazz){
        if (classToMime == null)
            return null;
        String mimeType = null;
        Stack stack = new Stack();
        stack.push(clazz);
        while(!stack.isEmpty()){
            Class actualClass = (Class)stack.pop();
            mimeType = (String)classToMime.get(actualClass.getName());
            if(mimeType != null)
                return mimeType;

            if(actualClass.getSuperclass() != null)
                stack.push(actualClass.getSuperclass());
            Class[] ifaces = actualClass.getInterfaces();
            if(ifaces != null){
                for(int i=0; i< ifaces.length; i++){
                    stack.push(ifaces[i]);
                }
            }
        }
        return null;
    }

    /**
     * Tries an exact class-name match in the ID's map and then in the encoding default's. After
     * that it loads the class, through PrimitiveTypeAccessor first and then Class.forName, and
     * repeats the search with inherited types. A class that cannot be loaded gives null.
     */
    public String getAttachmentMimeType(String className, String sid, String 
            encodingURI) {
        sid = COW.resolveID(sid, false);
        
        String mimeType = null;
        Map classNameToMimeType = (Map)sidToClassNameToMimeType.get(sid);
        if(classNameToMimeType != null){
            mimeType = (String)classNameToMimeType.get(className);
            if(mimeType != null)
            return mimeType;
        }
        classNameToMimeType = (Map)sidToClassNameToMimeType.get(getEncodingDefaultSerializationId(encodingURI));
        if(classNameToMimeType != null){
            mimeType = (String)classNameToMimeType.get(className);
            if(mimeType != null)
                return mimeType;
        }
        try{
            Class javaClass = PrimitiveTypeAccessor.convertPrimitiveToJavaClass(className);
            if(javaClass == null)
                 javaClass = Class.forName(className);
            return getAttachmentMimeType(javaClass, sid, encodingURI);
        }catch(ClassNotFoundException e){
            // unknown class has no mime type
        }
        return null;
    }

    /**
     * The fallback reads encodingToDefaultSerializationMap directly, so a null encoding uses the
     * plain-XML default. No class hierarchy is searched here.
     */
    public String getAttachmentClassName(String mimeType, String sid, String 
            encodingURI) {
        sid = COW.resolveID(sid, false);
        
        Map mimeTypeToClassName = (Map)sidToMimeTypeToClassName.get(sid);
        if(mimeTypeToClassName != null){
            String className = (String)mimeTypeToClassName.get(mimeType); 
            if(className != null)
                return className;
        }
        mimeTypeToClassName = (Map)sidToMimeTypeToClassName.get(encodingToDefaultSerializationMap.get(encodingURI));
        if(mimeTypeToClassName != null)
            return (String)mimeTypeToClassName.get(mimeType);
        return null;
    }

    /**
     * Every ID lookup goes through these helpers. Each is built with a handler from this class
     * whose doCopy fills the state for a new ID from an existing one.
     */
    private final CopyOnWriteHelper COW = new CopyOnWriteHelper(new SerializationCOWCopyHander(this), "$");
    private final CopyOnWriteHelper FCOW = new CopyOnWriteHelper(new FaultSerializationCOWCopyHander(this), "$f");

    /**
     * Delegates to COW.cloneID and returns the ID that the helper gives back.
     */
    public String cloneSerializationID(String serID) {
        return COW.cloneID(serID);
    }
    
    public synchronized void removeSerializationID(String serID) {
        COW.removeID(serID);
    }
    
    public String cloneFaultSerializationID(String fserID) {
        return FCOW.cloneID(fserID);
    }
    
    public synchronized void removeFaultSerializationID(String fserID) {
        FCOW.removeID(fserID);
    }
    
    
    /**
     * Copies serialization state from origID to id while holding the repository lock that the
     * synchronized mutators use. A null origID creates an empty serialization. Otherwise the
     * instance array is copied into a new cache, so the memoised chains start empty while the
     * instance objects are shared. The namespace location map and every language's type maps for
     * origID are cloned as well. The casts to HashMap hold because this class creates these maps
     * as HashMap.
     */
    private class SerializationCOWCopyHander implements CopyOnWriteHelper.CopyingHandler {
        Object syncLock;
        
        SerializationCOWCopyHander(Object syncLock) {
            this.syncLock = syncLock;
        }
        
        public void doCopy(String origID, String id) {
            synchronized (syncLock) {
                if (origID == null) {
                    createSerialization(id);
                    return;
                }
                SerializationCache cache = (SerializationCache)serializationMap
                        .get(origID);
                        if (cache == null)
                            throw new IllegalArgumentException("No such serialization");
                synchronized (cache) { 
                    SerializationInstance[] insts = cache.getSerializations();
                    serializationMap.put(id, new SerializationCache((SerializationInstance[])insts.clone()));
                    
                    HashMap ns2location = (HashMap)sidToNamespaceURIToLocation.get(origID);
                    if (ns2location != null) {
                        sidToNamespaceURIToLocation.put(id, ns2location.clone());
                    }
                    
                    Iterator it = progLangToSIDToProgLangToTypeMapping.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry)it.next();
                        Map sidToProgLangToTypeMapping = (Map)entry.getValue();
                        HashMap pl2type = (HashMap)sidToProgLangToTypeMapping.get(origID);
                        if (pl2type != null) {
                            sidToProgLangToTypeMapping.put(id, pl2type.clone());
                        }
                    }
                    
                    Iterator it1 = progLangToSIDToTypeToProgLangMapping.entrySet().iterator();
                    while (it1.hasNext()) {
                        Map.Entry entry = (Map.Entry)it1.next();
                        Map sidToTypeToProgLangMapping = (Map)entry.getValue();
                        HashMap type2pl = (HashMap)sidToTypeToProgLangMapping.get(origID);
                        if (type2pl !=  null) {
                            sidToTypeToProgLangMapping.put(id, type2pl.clone());
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Clones the fault instance array for the new ID. A missing origin is only logged, and no
     * entry is created for id.
     */
    private class FaultSerializationCOWCopyHander implements CopyOnWriteHelper.CopyingHandler {
        Object syncLock;
        
        FaultSerializationCOWCopyHander(Object syncLock) {
            this.syncLock = syncLock; 
        }
        
        public void doCopy(String origID, String id) {
            synchronized (syncLock) {
                if (origID == null) {
                    createFaultSerialization(id);
                    return;
                }
                FaultInstance[] faultInsts = (FaultInstance[])faultMap.get(origID);
                if (faultInsts != null) {
                    faultMap.put(id, faultInsts.clone());
                } else {
                    cat.warn("doCopy called with nonexistent fault serialization ID: '"+origID+"'");
                }
            }
        }
    }

    /**
     * The SOAP check compares by identity, so it hits only when the caller passes the same String
     * object as the literal. An equal string from elsewhere goes to the map lookup, which returns
     * that default from the map.
     */
    public String getEncodingDefaultSerializationId(String encodingURI) {
        if (encodingURI == null)
            return defaultXmlSerialization;
        if (encodingURI == "http://schemas.xmlsoap.org/soap/encoding/")
            return defaultSoapEncSerialization;
        return (String)encodingToDefaultSerializationMap.get(encodingURI);
    }

    /**
     * Holds a serialization's instance array and two memo maps from type QName to (Class to chain
     * array). Code in this class touches these only while holding the lock on the cache object.
     */
    private static class SerializationCache{
        private SerializationInstance[] instances;
        private Map typeToClassToDeserializers = new HashMap(19, 0.75f); 
        private Map typeToClassToSerializers = new HashMap(19, 0.75f); 
        
        SerializationCache(SerializationInstance[] instances) {
           this.instances = instances;
        }
        
        SerializationInstance[] getSerializations() {
            return instances;
        }
        
        /**
         * Both memos are cleared before the new array is installed, so chains built from the old
         * array are not served afterwards.
         */
        void setSerializations(SerializationInstance[] instances) {
            typeToClassToSerializers.clear();
            typeToClassToDeserializers.clear();
            this.instances = instances;
        }
        
        Map typeToClassToSerializers() {
            return typeToClassToSerializers;
        }

        Map typeToClassToDeserializers() {
            return typeToClassToDeserializers;
        }
        

    }
    
	/**
	 * True only when the matched fault instance has a serializer and its registry name is not
	 * among the serializers of the fault serialization that the null ID resolves to. Configured
	 * instances have no registry name, so for them no entry equals the name and the result is
	 * true.
	 */
	public boolean hasCustomFaultSerializers(String fsId, Throwable e) {
		FaultInstance faultInstance = getFaultSerializerInstance(fsId, e);
	
		if (faultInstance == null)
			return false;
	    
	    if (faultInstance.serializer == null)
	    	return false;
	    
	    String instanceName = (String) faultInstanceToNameMap.get(faultInstance);
	    
	    String[] faultSerializers = this.getFaultSerializers(null);
	    
	    if (faultSerializers == null)
	    	return true;
	    
	    for (int i=0; i<faultSerializers.length; i++) {
	    	String id = faultSerializers[i];
	    	if (id.equals(instanceName)) 
	    		return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Deserializer counterpart of hasCustomFaultSerializers, matching through
	 * getFaultDeserializerInstance, which does not retry with the default fault ID.
	 */
	public boolean hasCustomFaultDeserializers(String fsID, SOAPFault fault) {
		FaultInstance faultInstance = getFaultDeserializerInstance(fsID, fault);
		
		if (faultInstance == null)
			return false;
	    
	    if (faultInstance.deserializer == null)
	    	return false;
	    
		String instanceName = (String) faultInstanceToNameMap.get(faultInstance);
	    
	    String[] faultDeserializers = this.getFaultDeserializers(null);
	    
	    if (faultDeserializers == null)
	    	return true;
	    
	    for (int i=0; i<faultDeserializers.length; i++) {
	    	String id = faultDeserializers[i];
	    	if (id.equals(instanceName)) 
	    		return false;
	    }
	    
	    return true;
	}
}
