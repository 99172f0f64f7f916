/*
 * Tracks objects by identity during one serialization, so that an object met more than once can be
 * written once and pointed to by reference elsewhere. Each lookup reuses one probe holder as the
 * map key. An object gets an id and a "#id" reference only when it is registered a second time, or
 * at once when the caller supplies an id. Ids come from a counter that clearMultirefs resets, and
 * the objects that got ids can be walked newest-first through getReferencesIterator. The
 * serializing and inline flags are plain state for the caller, and reading the serializing flag
 * resets it.
 */
package com.garnetor.wasp.serialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garnetor.xml.schema.Type;

public class MultirefHandler {

    /**
     * Returns null the first time an object is seen and its id on every later call, so only
     * objects reached twice get a multiref id.
     */
    public String registerReference(Object object, Type schemaType) throws SerializationException {
        // The shared probe is filled, used as the lookup key and emptied again, so calls on one
        // handler must not overlap.
        holder.value = object;
        MultirefHolder multiref = (MultirefHolder) references.get(holder);
        // Emptying the probe means it holds no reference to the object between calls.
        holder.value = null;
        if (multiref == null) {
            // A first sighting is stored with a null id and is not put in the list, so a value met
            // only once never shows up in the iterator.
            multiref = new MultirefHolder(object, schemaType, null);
            references.put(multiref, multiref);
        } else {
            // On the second sighting the id is taken from the counter. For example, the first
            // object seen twice after a clear gets id "0" and ref "#0", and the next gets "1"; a
            // third sighting finds the id already set and just returns it.
            if (multiref.id == null) {
                multiref.id = Integer.toString(referenceCount++);
                multiref.ref = "#" + multiref.id;
                referencesList.add(multiref);
            }
        }

        return multiref.id;
    }

    /**
     * Registers an object with an id and href chosen by the caller and lists it at once. If the
     * object is already known, the stored id is returned and the given id and href are ignored.
     */
    public String registerReference(Object object, Type schemaType, String id, String href)
            throws SerializationException {

        holder.value = object;
        MultirefHolder multiref = (MultirefHolder) references.get(holder);
        holder.value = null;
        if (multiref == null) {
            multiref = new MultirefHolder(object, schemaType, id);
            multiref.ref = href;
            references.put(multiref, multiref);
            referencesList.add(multiref);
        }

        return multiref.id;
    }

    /**
     * The live map is returned, so changes made through it change this handler's state.
     */
    public Map getReferences() throws SerializationException {
        return references;
    }

    /**
     * The iterator reads the live list from its last element back to its first, so the most
     * recently listed multiref comes first.
     */
    public Iterator getReferencesIterator() throws SerializationException {
        return new BackwardIterator(referencesList);
    }

    public String getMultirefId(Object object) {
        holder.value = object;
        MultirefHolder multiref = (MultirefHolder) references.get(holder);
        holder.value = null;
        if (multiref == null) {
            return null;
        }

        return multiref.id;
    }

    public String getMultirefRef(Object object) {
        holder.value = object;
        MultirefHolder multiref = (MultirefHolder) references.get(holder);
        holder.value = null;
        if (multiref == null) {
            return null;
        }

        return multiref.ref;
    }

    public Type getMultirefType(Object object) {
        holder.value = object;
        MultirefHolder multiref = (MultirefHolder) references.get(holder);
        holder.value = null;
        if (multiref == null) {
            return null;
        }
        return multiref.schemaType;
    }

    /**
     * Resets all state, including both flags, so ids after this start again at "0".
     */
    public void clearMultirefs() {
        serializingMultirefs = false;
        multirefsInline = false;
        referenceCount = 0;
        references.clear();
        referencesList.clear();
    }

    public String toString() {
        return references.toString();
    }

    /**
     * Map entry that is both key and value in the references map, holding the object with its id,
     * its "#id" ref, its schema type and whether it has been written yet.
     */
    public static class MultirefHolder {
        public Object value;
        public String id;
        public String ref;
        public Type schemaType;
        public boolean isSerialized;

        public MultirefHolder() {
        }

        public MultirefHolder(Object value) {
            this.value = value;
            this.id = null;
        }

        public MultirefHolder(Object value, String id) {
            this.value = value;
            this.id = id;
        }

        public MultirefHolder(Object value, Type schemaType, String id) {
            this.value = value;
            this.id = id;
            this.schemaType = schemaType;
        }

        /**
         * Hashing and equality use object identity, so two distinct objects that are equal by
         * equals() still get separate entries.
         */
        public int hashCode() {
            return System.identityHashCode(value);
        }

        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (!(o instanceof MultirefHolder)) {
                return false;
            }
            return value == ((MultirefHolder) o).value;
        }

        public String toString() {
            return "MultirefHolder[id=" + id + ", object=" + value + "]";
        }
    }

    /**
     * Walks a list from its end to its start and does not support removal.
     */
    private class BackwardIterator implements Iterator {
        List list;
        int pos;

        BackwardIterator(List list) {
            this.list = list;
            // For an empty list the position starts at -1, so hasNext is false straight away.
            this.pos = list.size() - 1;
        }

        public boolean hasNext() {
            return pos >= 0;
        }

        /**
         * The position is not checked against the start here, so callers must test hasNext first.
         */
        public Object next() {
            return list.get(pos--);
        }

        public void remove() {
            throw new UnsupportedOperationException("Remove not allowed in this iterator !");
        }
    }

    public void setSerializingMultirefs(boolean doSerializeMultirefs) {
        serializingMultirefs = doSerializeMultirefs;
    }

    /**
     * Read-and-clear: returns the flag's value and sets it to false, so a second call returns
     * false until setSerializingMultirefs is called again.
     */
    public boolean isSerializingMultirefs() {
        boolean wasSerializing = serializingMultirefs ? true : false;
        serializingMultirefs = false;
        return wasSerializing;
    }

    /**
     * Next number to hand out as an id; it increases by one for each object promoted to multiref.
     */
    private int referenceCount = 0;

    /**
     * Holders keyed by themselves, so a lookup with the probe returns the stored holder for the
     * same object instance.
     */
    private Map references = new HashMap();
    /**
     * Holders that have an id, in the order they got it; this is the order the backward iterator
     * reverses.
     */
    private List referencesList = new ArrayList();

    /**
     * Single reusable lookup key, so no new holder is made for each query.
     */
    private MultirefHolder holder = new MultirefHolder();
    boolean serializingMultirefs = false;
    boolean multirefsInline = false;

    public boolean isMultirefsInline() {
        return multirefsInline;
    }

    public void setMultirefsInline(boolean flag) {
        multirefsInline = flag;
    }

    /**
     * Marks an object as written. An object that was never registered is ignored, so
     * isReferenceSerialized keeps returning false for it.
     */
    public void setReferenceSerialized(Object object) {
        holder.value = object;
        MultirefHolder multiref = (MultirefHolder) references.get(holder);
        holder.value = null;
        if (multiref == null) {
            return;
        } else {
            multiref.isSerialized = true;
        }
    }

    public boolean isReferenceSerialized(Object object) {
        holder.value = object;
        MultirefHolder multiref = (MultirefHolder) references.get(holder);
        holder.value = null;
        if (multiref == null) {
            return false;
        }

        return multiref.isSerialized;
    }


}
