/*
 * Caches Schema objects parsed from one WSDL definition, keyed by serialization ID and encoding
 * URI. prepareSchema parses the definition's types once per key, setSchema stores a ready schema,
 * getSchema reads one back, and clean and removeUnusedSchmeas drop every entry of one
 * serialization ID. Every method is synchronized because lookups reuse one mutable key object held
 * in lookupKey.
 */
package com.garnetor.wasp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.garnetor.xml.schema.Schema;

public class WSDLSchemas {

    private javax.wsdl.Definition definition;
    private Map transportProps;

    /**
     * (serializationId, encodingURI) => Schema
     */
    private Map preparedSchemas = new HashMap(19);

    /**
     * Reused for lookups to avoid allocating a key per call; it may be changed only under this
     * object's lock and must be replaced once it has been stored in the map.
     */
    private PreparedSchemaKey lookupKey = new PreparedSchemaKey();

    public WSDLSchemas(javax.wsdl.Definition definition) {
        this(definition, null);
    }

    /**
     * The definition is required, while transportProps may be null and is handed unchanged to the
     * parser.
     */
    public WSDLSchemas(javax.wsdl.Definition definition, Map transportProps) {
        if (definition == null) {
            throw new NullPointerException("Parameter 'definition' must not be null");
        }
        this.definition = definition;
        this.transportProps = transportProps;
    }

    /**
     * Matching keys are collected first and removed afterwards, so the key set is not changed
     * while it is being iterated.
     */
    public synchronized void clean(String serializationID) {
        Set keys = this.preparedSchemas.keySet();
        List remove = new Vector();
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            PreparedSchemaKey pk = (PreparedSchemaKey) keyIterator.next();
            if (pk.serializationId.equals(serializationID)) {
                remove.add(pk);
            }
        }

        Iterator removeIterator = remove.iterator();
        while (removeIterator.hasNext()) {
            this.preparedSchemas.remove(removeIterator.next());
        }

    }

    public synchronized void prepareSchema(String serializationId, String encodingURI, Map namespaceURIToLocationMap) throws org.garnetor.xml.schema.SchemaException {
        com.garnetor.wasp.WSDLSchemas.PreparedSchemaKey key = this.lookupKey;

        key.serializationId = serializationId;
        key.encodingURI = encodingURI;


        org.garnetor.xml.schema.Schema schema = null;
        // An existing entry returns early, so namespaceURIToLocationMap is ignored and nothing is
        // parsed again for that key.
        if (this.preparedSchemas.containsKey(this.lookupKey)) {
            return;
        }
        schema = com.garnetor.xml.schema.util.XMLSchemaUtil.parseTypes(this.definition, namespaceURIToLocationMap, true, this.transportProps);
        // The lookup key object itself becomes the map key.
        this.preparedSchemas.put(this.lookupKey, schema);

        // the stored key now belongs to the map, so use a fresh one for lookups
        this.lookupKey = new PreparedSchemaKey();

    }

    public synchronized void setSchema(String serializationId, String encodingURI, Schema schema) {

        // A new key is built so the shared lookupKey never ends up inside the map; an existing
        // entry for the same pair is replaced.
        this.preparedSchemas.put(new PreparedSchemaKey(serializationId, encodingURI), schema);
    }

    public synchronized Schema getSchema(String serializationId, String encodingURI) {
        com.garnetor.wasp.WSDLSchemas.PreparedSchemaKey key = this.lookupKey;

        key.serializationId = serializationId;
        key.encodingURI = encodingURI;
        // Returns null when nothing was prepared or set for the pair; lookupKey stays reusable
        // because get does not store it.
        return (Schema) this.preparedSchemas.get(lookupKey);
    }

    /**
     * removes schemas of the given serialization from cache
     *
     * @param serializationId
     */
    public synchronized void removeUnusedSchmeas(String serializationId) {
        // Removes entries through the iterator in one pass, which has the same effect as clean.
        Iterator iterator = this.preparedSchemas.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            PreparedSchemaKey key = (PreparedSchemaKey) entry.getKey();
            if (key.serializationId.equals(serializationId)) {
                iterator.remove();
            }
        }

    }

    /**
     * Keys must not change after they are put into the map, because both equals and hashCode read
     * the fields. The hash is 29 times the ID's hash plus the URI's hash, with null counting as 0,
     * so two null fields hash to 0.
     */
    public static class PreparedSchemaKey {
        PreparedSchemaKey() {
        }

        PreparedSchemaKey(String serializationId, String encodingURI) {
            this.serializationId = serializationId;
            this.encodingURI = encodingURI;
        }

        String serializationId;
        String encodingURI;


        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PreparedSchemaKey)) return false;

            final PreparedSchemaKey preparedSchemaKey = (PreparedSchemaKey) o;

            if (encodingURI != null ? !encodingURI.equals(preparedSchemaKey.encodingURI) : preparedSchemaKey.encodingURI != null) return false;
            if (serializationId != null ? !serializationId.equals(preparedSchemaKey.serializationId) : preparedSchemaKey.serializationId != null) return false;

            return true;
        }

        public int hashCode() {
            int result;
            result = (serializationId != null ? serializationId.hashCode() : 0);
            result = 29 * result + (encodingURI != null ? encodingURI.hashCode() : 0);
            return result;
        }
    }

}
