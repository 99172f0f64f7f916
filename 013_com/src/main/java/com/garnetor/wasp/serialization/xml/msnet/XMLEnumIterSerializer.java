package com.garnetor.wasp.serialization.xml.msnet;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Serializes standard Java Enumerator and Enumeration for encoding format
 * according the .NET SDK. This class is abstract, and it could not be used
 * directly. Following sub-classes inherits this class:
 * <ul>
 * <li>{@link XMLEnumerationSerializer}</li>
 * <li>{@link XMLIteratorSerializer}</li>
 * </ul>
 * 
 */
public abstract class XMLEnumIterSerializer implements XMLSerializer {

    public void init(Configurable conf) {
        // nothing to init
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    /**
     * Return true if <code>data</code> Iterator or Enumerator has more
     * elements. This method is called for each <code>data</code>, e.g., the
     * implementation of this method should not change the state of
     * <code>data</code>.
     * 
     * @param data
     *            Iterator or Enumerator instance.
     * @return true if the Iterator or Enumerator contains more elements
     */
    protected abstract boolean hasNext(Object data);

    /**
     * Retrieve next element of the Iterator or Enumerator. This method is called
     * for each <code>ender</code>, e.g., the implementation of this method
     * should remember the state of <code>ender</code>.
     * 
     * @param ender
     *            Iterator or Enumerator instance.
     * @return next element of the Iterator or Enumerator
     */
    protected abstract Object next(Object ender);

    /**
     * Elements come from the cache that grabReferences filled. If nothing is cached for data,
     * getAllFromCache drains the source here instead.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
        try {
            Member m = context.getCurrentMember();
            QName schemaTypeQName = context.getCurrentConstructSchemaType().getName();
            dataWriter.enter(m.getName().getNamespaceURI(), m.getName().getLocalPart());
            // explicitly specify the type of enumeration/iteration
            String prefix = dataWriter.getPrefixForNamespace(schemaTypeQName.getNamespaceURI());
            // Writes xsi:type as prefix plus the schema type's local part, e.g. "ns0" and
            // "IteratorType" give "ns0:IteratorType".
            dataWriter.writeAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", prefix + ":"
                    + schemaTypeQName.getLocalPart());

            SchemaContext.State state;
            state = context.enterCurrentMember();

            context.nextMember();

            // serialize data as array of objects
            Object[] objs = getAllFromCache(data);
            // The entry is removed before the array is written, so the static map does not keep
            // the elements after this call.
            removeDataFromCache(data);
            // objs is null when data had no elements and nothing was cached.
            SerializationHelper.serialize(dataWriter, objs, context);
            context.leave(state);
            dataWriter.leave();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageCreatingException(e);
        } finally {
            removeDataFromCache(data);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
        Member m = context.getCurrentMember();
        // Only the first registration drains data. A later call for the same object skips
        // draining, because an iterator or enumeration can be walked only once.
        if (context.registerReference(data, m.getType()) == null) {
            // this is first occurance
            while (hasNext(data)) {
                Object item = next(data);
                // Each element is appended to a list under data's key. listCacheToArray then turns
                // that list into an Object[] so getAllFromCache can cast it.
                toCache(data, item);
            }
            // store the all element in array
            listCacheToArray(data);
            SchemaContext.State state;
            state = context.enterCurrentMember();
            context.nextMember();
            SerializationHelper.grabReferences(getAllFromCache(data), context);
            context.leave(state);
            return;
        }
    }

    /**
     * We have jumbled list inside at the cache, we must change it back to
     * Array.
     */
    private void listCacheToArray(Object data) {
        // Does nothing when data had no elements, because toCache never ran for it.
        ArrayList cei = null;
        String dataKey = toHashCodeString(data);
        if (cachedEnumIters.containsKey(dataKey)) {
            cei = (ArrayList) cachedEnumIters.get(dataKey);
            cachedEnumIters.put(dataKey, cei.toArray());
        }
    }

    /**
     * Removes the cached elements of <code>data</code>.
     */
    void removeDataFromCache(Object data) {
        String dataKey = toHashCodeString(data);
        if (cachedEnumIters.containsKey(dataKey)) {
            cachedEnumIters.remove(dataKey);
        }
    }

    /**
     * Gets all values of keys in memory by given <code>data</code>
     * 
     * @param data
     *            key for searching in memory
     * @return Array of all elements of <code>data</code>
     */
    Object[] getAllFromCache(Object data) {

        // Expects the entry already converted to Object[] by listCacheToArray. The list form
        // stored by toCache would not pass this cast.
        String dataKey = toHashCodeString(data);
        if (cachedEnumIters.containsKey(dataKey)) {
            return (Object[]) cachedEnumIters.get(dataKey);
        }
        // get all values from iterator/enumeration
        ArrayList al = new ArrayList();
        // The fallback consumes data. An empty source yields null, not an empty array.
        while (hasNext(data)) {
            Object item = next(data);
            al.add(item);
        }
        if (al.size() > 0)
            return al.toArray();
        else
            return null;
    }

    /**
     * Store records to the cache memory
     * 
     * @param data
     *            Iterator or Enumeration object
     * @param item
     *            pointer to item to serialize
     */
    private void toCache(Object data, Object item) {

        ArrayList cei = null;
        if (cachedEnumIters.containsKey(toHashCodeString(data))) {
            // enumerator/iterator is already in cache
            cei = (ArrayList) cachedEnumIters.get(toHashCodeString(data));
        } else {
            // initialize list with new enumerator/iterator
            cei = new ArrayList();
            cachedEnumIters.put(toHashCodeString(data), cei);
        }
        cei.add(item);
    }

    /**
     * Create identificator from hashcode value
     */
    private String toHashCodeString(Object data) {
        // The key is the class name plus the identity hash, e.g. "java.util.Vector$1@1b6d3586".
        // Being identity-based, it ignores the source's own equals and hashCode.
        return (data.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(data)));
    }

    /**
     * Shared by all instances and both subclasses. An entry lives from grabReferences until
     * serialize removes it.
     */
    protected static Map cachedEnumIters = Collections.synchronizedMap(new HashMap());

}
