/*
 * Provides the shared base for processing configurations whose serializers, header processors and
 * interceptors live in three repositories that are looked up once, in the constructor. Subclasses
 * supply string IDs that name their slots in those repositories. Every add call asks for an ID
 * with create set to true. Remove and get calls pass false and treat a null ID as an empty
 * configuration. Header processor chains are locked while they are changed or read, and the
 * list-based add methods turn Header and Schema objects into HPInstance values, resolving
 * "resource" schema locations through the class loader. Schema locations and type mappings can be
 * set only until isInitConfigUsed reports true.
 */
package com.garnetor.wasp;

import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.xmlrpc.header.HPInstance;
import com.garnetor.xmlrpc.header.HeaderProcessorChain;
import com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.config.ProcessingConfiguration;
import org.garnetor.wasp.interceptor.InterceptorChain;

/**
 * an abstract implementation of the ProcessingConfiguration
 * interface
 */
public abstract class ProcessingConfigurationImpl implements
        ProcessingConfiguration {
    /**
     * Holds the header processor chains keyed by getHeadersID. It is typed as the implementation
     * class because the constructor casts to it.
     */
    protected HeaderProcessorRepositoryImpl hpRepo;

    /**
     * Holds the serializer, deserializer, fault, schema location and type mapping lists, keyed by
     * getSerializationID or getFaultID.
     */
    protected SerializationRepositoryImpl sRepo;

    /**
     * Holds the registry of known interceptors and the interceptor chains keyed by
     * getInterceptorsID.
     */
    protected InterceptorRepositoryImpl iRepo;

    /**
     * Zero-length results shared by all instances for configurations that have no ID yet; being
     * empty, they cannot be altered by callers.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private static final HeaderProcessorEntry[] EMPTY_HPE_ARRAY = new HeaderProcessorEntry[0];

    private static final InterceptorEntry[] EMPTY_IE_ARRAY = new InterceptorEntry[0];

    /**
     * Looks up each repository by its interface name and casts it to the implementation class. Any
     * other registered implementation makes construction fail with a RuntimeException that carries
     * the cast message.
     */
    public ProcessingConfigurationImpl() {
        try {
            this.hpRepo = (HeaderProcessorRepositoryImpl) Context
                    .getInstance("com.garnetor.xmlrpc.header.HeaderProcessorRepository");
            this.sRepo = (SerializationRepositoryImpl) Context
                    .getInstance("org.garnetor.wasp.serialization.SerializationRepository");
            this.iRepo = (InterceptorRepositoryImpl) Context
                    .getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
        } catch (ClassCastException e) {
            throw new RuntimeException("Unsupported repository implementation! ("
                    + e.getMessage() + ")");
        }
    }

    /**
     * gets the ID of the serialization Objects id for this configuration
     */
    public abstract String getSerializationID(boolean create);

    /**
     * gets the ID of the fault serialization Objects id for this configuration
     */
    public abstract String getFaultID(boolean create);

    /**
     * gets the ID for the headerProcessors for this configuration
     */
    public abstract String getHeadersID(boolean create);

    /**
     * gets the ID for the interceptors for this configuration
     */
    public abstract String getInterceptorsID(boolean create);

    /**
     * checks whether this configuration has already been used; once it has,
     * the schema location and type mappings can no longer be set
     */
    public abstract boolean isInitConfigUsed();

    /**
     * adds a serializer
     */
    public void addSerializer(String name) {
        // Passing true makes the subclass create the serialization ID if it is absent, so the
        // first add also sets up the slot that later get and remove calls find.
        String serID = getSerializationID(true);

        sRepo.addSerializer(serID, name);
    }

    /**
     * adds a serializer at a given position
     */
    public void addSerializer(String name, int position) {
        // Creates the slot the same way as the single-argument form; placement at position is
        // handled by the repository.
        String serID = getSerializationID(true);

        sRepo.addSerializer(serID, name, position);

    }

    /**
     * removes a serializer
     */
    public void removeSerializer(String name) {
        // Passing false avoids creating an ID just to remove from it; with no ID, nothing was ever
        // added and the call returns.
        String serID = getSerializationID(false);

        if (serID == null) return;

        sRepo.removeSerializer(serID, name);
    }

    /**
     * gets all Serializers as array of strings
     */
    public String[] getSerializers() {
        String serID = getSerializationID(false);
        // No ID means no serializers were ever added, so the shared empty array is returned
        // without asking the repository.
        if (serID == null) return EMPTY_STRING_ARRAY;

        return sRepo.getSerializers(serID);
    }

    /**
     * adds a deserializer
     */
    public void addDeserializer(String name) {
        // Deserializers are keyed by the same serialization ID as serializers but go through their
        // own repository method.
        String serID = getSerializationID(true);

        sRepo.addDeserializer(serID, name);
    }

    /**
     * adds a deserializer at a given position
     */
    public void addDeserializer(String name, int position) {
        // The position is passed to the repository unchanged.
        String serID = getSerializationID(true);

        sRepo.addDeserializer(serID, name, position);
    }

    /**
     * removes a deserializer
     */
    public void removeDeserializer(String name) {
        // Without an existing ID there is no deserializer list to remove from.
        String serID = getSerializationID(false);
        if (serID == null) return;

        sRepo.removeDeserializer(serID, name);
    }

    /**
     * gets all Deserializers as array of strings
     */
    public String[] getDeserializers() {
        String serID = getSerializationID(false);
        if (serID == null) return EMPTY_STRING_ARRAY;

        return sRepo.getDeserializers(serID);
    }

    /**
     * adds a fault serializer
     */
    public void addFaultSerializer(String name) {
        // Fault handlers are keyed by getFaultID rather than getSerializationID; true creates that
        // ID on first use.
        String fserID = getFaultID(true);

        sRepo.addFaultSerializer(fserID, name);
    }

    /**
     * adds a fault serializer at a given position
     */
    public void addFaultSerializer(String name, int position) {
        String fserID = getFaultID(true);

        sRepo.addFaultSerializer(fserID, name, position);
    }

    /**
     * removes a fault serializer
     */
    public void removeFaultSerializer(String name) {
        // Passing false means removal never creates a fault ID.
        String fserID = getFaultID(false);
        if (fserID == null) return;

        sRepo.removeFaultSerializer(fserID, name);
    }

    /**
     * gets all fault Serializers as array of strings
     */
    public String[] getFaultSerializers() {
        // No fault ID yields the shared empty array.
        String fserID = getFaultID(false);
        if (fserID == null) return EMPTY_STRING_ARRAY;

        return sRepo.getFaultSerializers(fserID);
    }

    /**
     * adds a fault deserializer
     */
    public void addFaultDeserializer(String name) {
        String fserID = getFaultID(true);

        sRepo.addFaultDeserializer(fserID, name);
    }

    /**
     * adds a fault deserializer at a given position
     */
    public void addFaultDeserializer(String name, int position) {
        // The position goes to the repository unchanged, as with ordinary deserializers.
        String fserID = getFaultID(true);

        sRepo.addFaultDeserializer(fserID, name, position);
    }

    /**
     * removes a fault deserializer
     */
    public void removeFaultDeserializer(String name) {
        // Nothing to remove when no fault ID exists yet.
        String fserID = getFaultID(false);
        if (fserID == null) return;

        sRepo.removeFaultDeserializer(fserID, name);
    }

    /**
     * gets all fault Deserializers as array of strings
     */
    public String[] getFaultDeserializers() {
        // No fault ID yields the shared empty array instead of a repository call.
        String fserID = getFaultID(false);
        if (fserID == null) return EMPTY_STRING_ARRAY;

        return sRepo.getFaultDeserializers(fserID);
    }

    /**
     * adds an incoming headerProcessor with the given headers (direction 1 or 3)
     * and schemas
     */
    public void addInHeaderProcessor(String name, List headers, List schemas) {
        // Requesting with true creates the headers ID on first use, before the incoming chain is
        // fetched from the repository.
        String headersName = getHeadersID(true);
        HeaderProcessorChain inHpChain = hpRepo
                .getIncomingHeaderProcessors(headersName);
        Vector inInstanceHeaders = new Vector();
        Vector instanceSchemas = new Vector();
        String locationURL = null;
        if (headers != null) {
            for (Iterator i = headers.iterator(); i.hasNext();) {
                Header header = (Header) i.next();
                // Only headers with direction 1 or 3 are kept for the incoming chain. For headers
                // with directions 1, 2 and 3, the first and third are passed on and the
                // direction-2 header is dropped.
                if (header.getDirection() == 1
                        || header.getDirection() == 3)
                    inInstanceHeaders.add(new HPInstance.Header(header.getName(),
                            header.getType(), header.getClzz(), header
                                    .getDirection()));
            }
        }
        if (schemas != null) {
            // Schemas are converted in list order, each into a location and namespace pair.
            for (Iterator i = schemas.iterator(); i.hasNext();) {
                Schema schema = (Schema) i.next();
                locationURL = schema.getLocation();
                Endpoint e = null;
                URL uUrl = null;
                try {
                    // A location that cannot be parsed ends the loop. Schemas before it are kept,
                    // it and all later ones are skipped, and the processor is still added with
                    // what was gathered.
                    e = new Endpoint(locationURL);
                } catch (MalformedURLException exc) {
                    break;
                }
                // "resource" locations are resolved through the class loader
                if ("resource".equals(e.getScheme())) {
                    String url = e.getPath();
                    // Class loader resource names carry no leading slash, so every leading slash
                    // is stripped; a path of "//xsd/a.xsd" becomes "xsd/a.xsd".
                    while (url.startsWith("/"))
                        url = url.substring(1);
                    // getResource returns null when nothing is found, and the raw location is then
                    // kept below.
                    uUrl = ProcessingConfigurationImpl.class.getClassLoader()
                            .getResource(url);
                }
                // A resolved resource location is stored as the URL in external form; any other
                // location is stored as given.
                instanceSchemas.add(new HPInstance.Schema(uUrl != null ? uUrl.toExternalForm() : locationURL,
                        schema.getNamespace()));
            }
        }
        // The chain is locked while the processor is added, so the add, remove and read methods
        // here, which lock the same chain, never see it half changed.
        synchronized (inHpChain) {
            hpRepo.addHeaderProcessor(
                    inHpChain,
                    name,
                    (HPInstance.Header[]) inInstanceHeaders
                            .toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instanceSchemas.toArray(new HPInstance.Schema[0]));
        }
    }

    /**
     * adds an outgoing headerProcessor with the given headers (direction 2 or 3)
     * and schemas
     */
    public void addOutHeaderProcessor(String name, List headers, List schemas) {
        // Mirrors the incoming form but fetches the outgoing chain and keeps headers of direction
        // 2 or 3.
        String headersName = getHeadersID(true);
        HeaderProcessorChain outHpChain = hpRepo
                .getOutgoingHeaderProcessors(headersName);
        Vector outInstanceHeaders = new Vector();
        Vector instanceSchemas = new Vector();
        if (headers != null) {
            for (Iterator i = headers.iterator(); i.hasNext();) {
                Header header = (Header) i.next();
                // Direction 3 headers reach both chains, while direction 2 headers reach only the
                // outgoing one.
                if (header.getDirection() == 2
                        || header.getDirection() == 3)
                    outInstanceHeaders.add(new HPInstance.Header(header.getName(),
                            header.getType(), header.getClzz(), header
                                    .getDirection()));
            }
        }
        if (schemas != null) {
            for (Iterator i = schemas.iterator(); i.hasNext();) {
                Schema schema = (Schema) i.next();
                String locationURL = schema.getLocation();
                Endpoint e = null;
                URL uUrl = null;
                try {
                    // The same stopping rule applies: the first malformed location drops itself
                    // and every later schema.
                    e = new Endpoint(locationURL);
                } catch (MalformedURLException exc) {
                    break;
                }
                if ("resource".equals(e.getScheme())) {
                    String url = e.getPath();
                    while (url.startsWith("/"))
                        url = url.substring(1);
                    uUrl = ProcessingConfigurationImpl.class.getClassLoader()
                            .getResource(url);
                }
                instanceSchemas.add(new HPInstance.Schema(uUrl != null ? uUrl.toExternalForm() : locationURL,
                        schema.getNamespace()));
            }
        }

        // The outgoing chain is locked for the add, as the incoming chain is in its form.
        synchronized (outHpChain) {
            hpRepo.addHeaderProcessor(
                    outHpChain,
                    name,
                    (HPInstance.Header[]) outInstanceHeaders
                            .toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instanceSchemas.toArray(new HPInstance.Schema[0]));
        }
    }

    /**
     * adds an incoming headerProcessor with the given headers (direction 1 or 3)
     * and schemas at a given index
     */
    public void addInHeaderProcessor(String name, List headers, List schemas, int index) {
        // Does the same conversion as the three-argument form; only the final repository call
        // differs, by taking index.
        String headersName = getHeadersID(true);
        HeaderProcessorChain inHpChain = hpRepo
                .getIncomingHeaderProcessors(headersName);
        Vector inInstanceHeaders = new Vector();
        Vector instanceSchemas = new Vector();
        if (headers != null) {
            for (Iterator i = headers.iterator(); i.hasNext();) {
                Header header = (Header) i.next();
                // Incoming filter again: only directions 1 and 3 pass.
                if (header.getDirection() == 1
                        || header.getDirection() == 3)
                    inInstanceHeaders.add(new HPInstance.Header(header.getName(),
                            header.getType(), header.getClzz(), header
                                    .getDirection()));
            }
        }
        if (schemas != null) {
            for (Iterator i = schemas.iterator(); i.hasNext();) {
                Schema schema = (Schema) i.next();
                String locationURL = schema.getLocation();
                Endpoint e = null;
                URL uUrl = null;
                try {
                    e = new Endpoint(locationURL);
                } catch (MalformedURLException exc) {
                    // The loop stops at the first malformed location and keeps the schemas
                    // gathered before it.
                    break;
                }
                if ("resource".equals(e.getScheme())) {
                    String url = e.getPath();
                    while (url.startsWith("/"))
                        url = url.substring(1);
                    uUrl = ProcessingConfigurationImpl.class.getClassLoader()
                            .getResource(url);
                }
                instanceSchemas.add(new HPInstance.Schema(uUrl != null ? uUrl.toExternalForm() : locationURL,
                        schema.getNamespace()));
            }
        }
        synchronized (inHpChain) {
            // index is passed through unchecked; its meaning and bounds are left to the
            // repository.
            hpRepo.addHeaderProcessor(
                    inHpChain,
                    name,
                    (HPInstance.Header[]) inInstanceHeaders
                            .toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instanceSchemas.toArray(new HPInstance.Schema[0]), index);
        }
    }

    /**
     * adds an outgoing headerProcessor with the given headers (direction 2 or 3)
     * and schemas at a given index
     */
    public void addOutHeaderProcessor(String name, List headers, List schemas, int index) {
        // Same conversion as the three-argument outgoing form, with index forwarded at the end.
        String headersName = getHeadersID(true);
        HeaderProcessorChain outHpChain = hpRepo
                .getOutgoingHeaderProcessors(headersName);
        Vector outInstanceHeaders = new Vector();
        Vector instanceSchemas = new Vector();
        if (headers != null) {
            for (Iterator i = headers.iterator(); i.hasNext();) {
                Header header = (Header) i.next();
                // Outgoing filter again: only directions 2 and 3 pass.
                if (header.getDirection() == 2
                        || header.getDirection() == 3)
                    outInstanceHeaders.add(new HPInstance.Header(header.getName(),
                            header.getType(), header.getClzz(), header
                                    .getDirection()));
            }
        }
        if (schemas != null) {
            for (Iterator i = schemas.iterator(); i.hasNext();) {
                Schema schema = (Schema) i.next();
                String locationURL = schema.getLocation();
                Endpoint e = null;
                URL uUrl = null;
                try {
                    e = new Endpoint(locationURL);
                } catch (MalformedURLException exc) {
                    break;
                }
                if ("resource".equals(e.getScheme())) {
                    String url = e.getPath();
                    while (url.startsWith("/"))
                        url = url.substring(1);
                    uUrl = ProcessingConfigurationImpl.class.getClassLoader()
                            .getResource(url);
                }
                instanceSchemas.add(new HPInstance.Schema(uUrl != null ? uUrl.toExternalForm() : locationURL,
                        schema.getNamespace()));
            }
        }
        // The lock covers only the repository call; the arrays were built beforehand without it.
        synchronized (outHpChain) {
            hpRepo.addHeaderProcessor(
                    outHpChain,
                    name,
                    (HPInstance.Header[]) outInstanceHeaders
                            .toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instanceSchemas.toArray(new HPInstance.Schema[0]), index);
        }
    }

    /**
     * adds an incoming headerProcessor
     */
    public void addInHeaderProcessor(String name, QName[] understoodHeaders) {
        // This form takes ready-made understood header names, so no direction filtering or schema
        // resolution happens.
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getIncomingHeaderProcessors(headersName);
        // Locking the chain keeps this add from overlapping other changes or reads of it made
        // through this class.
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
        }
    }

    /**
     * adds an incoming headerProcessor at a given index
     */
    public void addInHeaderProcessor(String name, QName[] understoodHeaders,
            int index) {
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getIncomingHeaderProcessors(headersName);
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, index);
        }
    }

    /**
     * removes an incoming HeaderProcessor from the chain
     */
    public void removeInHeaderProcessor(String name) {
        // Looks up with false so removal never creates an ID; a missing ID or a missing chain
        // means there is nothing to remove.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = this.hpRepo
                .getIncomingHeaderProcessors(headersName);
        if (headersName == null || hpChain == null) return;

        synchronized (hpChain) {
            this.hpRepo.removeHeaderProcessor(hpChain, name);
        }
    }

    /**
     * gets all incoming header processor entries
     */
    public HeaderProcessorEntry[] getInHeaderProcessors() {
        // A missing ID or chain yields the shared empty array; otherwise entries are built under
        // the chain lock by getHeaderEntries.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo
                .getIncomingHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) return EMPTY_HPE_ARRAY;

        return getHeaderEntries(hpChain);
    }

    /**
     * adds an outgoing headerProcessor
     */
    public void addOutHeaderProcessor(String name, QName[] understoodHeaders) {
        // Same as the incoming form, but against the outgoing chain for the same headers ID.
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getOutgoingHeaderProcessors(headersName);
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
        }
    }

    /**
     * adds an outgoing headerProcessor at a given index
     */
    public void addOutHeaderProcessor(String name, QName[] understoodHeaders,
            int index) {
        // index is forwarded to the repository unchecked.
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getOutgoingHeaderProcessors(headersName);
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, index);
        }
    }

    /**
     * removes an outgoing HeaderProcessor from the chain
     */
    public void removeOutHeaderProcessor(String name) {
        // Nothing is removed when no headers ID or outgoing chain exists.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = this.hpRepo
                .getOutgoingHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) return;

        synchronized (hpChain) {
            this.hpRepo.removeHeaderProcessor(hpChain, name);
        }
    }

    /**
     * gets all outgoing header processor entries
     */
    public HeaderProcessorEntry[] getOutHeaderProcessors() {
        // Reads the outgoing chain the same way the incoming getter reads its chain.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo
                .getOutgoingHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) return EMPTY_HPE_ARRAY;

        return getHeaderEntries(hpChain);
    }

    /**
     * adds an input fault headerProcessor
     */
    public void addInFaultHeaderProcessor(String name, QName[] understoodHeaders) {
        // Input fault processors share the headers ID but are kept in their own chain, returned by
        // getInputFaultHeaderProcessors.
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getInputFaultHeaderProcessors(headersName);
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
        }
    }

    /**
     * adds an input fault headerProcessor at a given index
     */
    public void addInFaultHeaderProcessor(String name,
            QName[] understoodHeaders, int index) {
        // index is forwarded to the repository unchanged.
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getInputFaultHeaderProcessors(headersName);
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, index);
        }
    }

    /**
     * removes an input fault HeaderProcessor from the chain
     */
    public void removeInFaultHeaderProcessor(String name) {
        // A missing ID or input fault chain ends the call without changes.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = this.hpRepo
                .getInputFaultHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) return;

        synchronized (hpChain) {
            this.hpRepo.removeHeaderProcessor(hpChain, name);
        }
    }

    /**
     * gets all input fault header processor entries
     */
    public HeaderProcessorEntry[] getInFaultHeaderProcessors() {
        // Returns the shared empty array when no ID or chain exists yet.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo
                .getInputFaultHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) return EMPTY_HPE_ARRAY;

        return getHeaderEntries(hpChain);
    }

    /**
     * adds an output fault headerProcessor
     */
    public void addOutFaultHeaderProcessor(String name, QName[] understoodHeaders) {
        // Output fault processors use the same headers ID with the chain returned by
        // getOutputFaultHeaderProcessors.
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getOutputFaultHeaderProcessors(headersName);
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders);
        }
    }

    /**
     * adds an output fault headerProcessor at a given index
     */
    public void addOutFaultHeaderProcessor(String name,
            QName[] understoodHeaders, int index) {
        // index is forwarded to the repository unchanged.
        String headersName = getHeadersID(true);

        HeaderProcessorChain hpChain = hpRepo
                .getOutputFaultHeaderProcessors(headersName);
        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, index);
        }
    }

    /**
     * removes an output fault HeaderProcessor from the chain
     */
    public void removeOutFaultHeaderProcessor(String name) {
        // A missing ID or output fault chain ends the call without changes.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = this.hpRepo
                .getOutputFaultHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) return;

        synchronized (hpChain) {
            this.hpRepo.removeHeaderProcessor(hpChain, name);
        }
    }

    /**
     * gets all output fault header processor entries
     */
    public HeaderProcessorEntry[] getOutFaultHeaderProcessors() {
        // Returns the shared empty array when there is no ID or output fault chain.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo
                .getOutputFaultHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) return EMPTY_HPE_ARRAY;

        return getHeaderEntries(hpChain);
    }

    /**
     * adds an interceptor
     */
    public void addInterceptor(String name, int direction) {
        // The name must already be registered in the interceptor repository. The check runs before
        // getInterceptorsID(true), so an unknown name is rejected without creating a chain ID.
        if (this.iRepo.getInterceptor(name) == null)
            throw new IllegalArgumentException("interceptor unknown: '" + name
                    + "'");
        String iChainName = getInterceptorsID(true);
        InterceptorChain iChain = this.iRepo.getChain(iChainName);
        // The same name may be added more than once; removeInterceptor later takes out only the
        // first occurrence.
        iChain.add(name, direction);
    }

    /**
     * adds an interceptor at a given index
     */
    public void addInterceptor(String name, int direction, int position) {
        // The same registration check as the two-argument form, done before any ID is created.
        if (this.iRepo.getInterceptor(name) == null)
            throw new IllegalArgumentException("interceptor unknown: '" + name
                    + "'");
        String iChainName = getInterceptorsID(true);
        InterceptorChain iChain = this.iRepo.getChain(iChainName);
        // The chain's add takes position before direction, the reverse of this method's parameter
        // order.
        iChain.add(name, position, direction);
    }

    /**
     * removes the first interceptor with the given name from the chain
     */
    public void removeInterceptor(String name) {
        // A null name can match nothing, so the method returns before equals would be called on
        // it.
        if (name == null) return;
        String iChainName = getInterceptorsID(false);
        InterceptorChain iChain = this.iRepo.getChain(iChainName);
        if (iChain == null) return;
        // Only the first match is removed. The break is needed because removal shifts later
        // entries down, and the stale len would then run past the chain's end.
        int len = iChain.size();
        for (int i = 0; i < len; i++) {
            if (name.equals(iChain.getName(i))) {
                iChain.remove(i);
                break;
            }
        }
    }

    /**
     * gets all interceptor entries
     */
    public InterceptorEntry[] getInterceptors() {
        // With false, reading never creates an interceptor ID.
        String iChainName = getInterceptorsID(false);
        InterceptorChain iChain = this.iRepo.getChain(iChainName);
        if (iChain == null) return EMPTY_IE_ARRAY;

        // Size and per-index reads happen under the chain lock, so the snapshot reflects one state
        // of the chain. A chain of two yields two entries, holding the name and direction at
        // indexes 0 and 1.
        synchronized (iChain) {
            int len = iChain.size();
            InterceptorEntry[] retval = new InterceptorEntry[len];
            for (int i = 0; i < len; i++) {
                retval[i] = new InterceptorEntry();
                retval[i].name = iChain.getName(i);
                retval[i].direction = iChain.getDirection(i);
            }
            return retval;
        }
    }

    // private help functions
    private HeaderProcessorEntry[] getHeaderEntries(HeaderProcessorChain hpChain) {
        synchronized (hpChain) {
            // Names come back in chain order, and index i into the chain gives the understood
            // headers for names[i]. Holding the lock keeps the two reads consistent.
            String[] names = this.hpRepo.getHeaderProcessors(hpChain);
            HeaderProcessorEntry[] retval = new HeaderProcessorEntry[names.length];

            for (int i = 0; i < names.length; i++) {
                retval[i] = new HeaderProcessorEntry();
                retval[i].name = names[i];

                retval[i].understoodHeaders = hpChain.getUnderstandHeaders(i);
            }
            return retval;
        }
    }

    /**
     * Allowed only while isInitConfigUsed is false. The serialization ID is created if needed so
     * the location has a slot to be stored in.
     */
    public void setSchemaLocation(String nsURI, String schemaLocationURL) {
        if (!isInitConfigUsed()) {
            sRepo.setSchemaLocation(getSerializationID(true), nsURI, schemaLocationURL);
        } else
            throw new IllegalStateException("cannot set schema location, "
                    + "this configuration has already been used and will be used no more");
    }

    /* (non-Javadoc)
     * @see org.garnetor.wasp.config.ProcessingConfiguration#setTypeMapping(javax.xml.namespace.QName, java.lang.String)
     */
    public void setTypeMapping(QName schemaTypeName, String className) {
        if (!isInitConfigUsed()) {
            // The mapping is stored under the "java" key for the serialization ID. Once the
            // configuration has been used, an IllegalStateException is thrown and nothing is
            // stored.
            sRepo.setTypeMapping(getSerializationID(true), "java", schemaTypeName, className);
        } else
            throw new IllegalStateException("cannot set type mapping, "
                    + "this configuration has already been used and will be used no more");
    }

}
