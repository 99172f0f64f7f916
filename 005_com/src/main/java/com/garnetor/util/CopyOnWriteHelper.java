package com.garnetor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copy-on-write IDs. {@link #cloneID(String)} returns a new ID that reads the data of the
 * original ID until the first write; then the {@link CopyingHandler} copies the data to the new
 * ID and the new ID stands on its own.
 */
public class CopyOnWriteHelper {

    /**
     * Copies the data of one ID to another.
     */
    public interface CopyingHandler {

        /**
         * Copies the data of origID (null for the default data) to id.
         */
        public void doCopy(String origID, String id);
    }

    private CopyingHandler handler;

    private String separator;

    private int counter;

    /**
     * Clone ID to the ID it was cloned from, for clones not yet copied.
     */
    private HashMap clones = new HashMap();

    /**
     * @param handler   copies the data on the first write
     * @param separator put between the original ID and a number to build clone IDs
     */
    public CopyOnWriteHelper(CopyingHandler handler, String separator) {
        this.handler = handler;
        this.separator = separator;
    }

    /**
     * Returns a new ID that shares the data of id until it is written.
     */
    public synchronized String cloneID(String id) {
        String newID = id + separator + (++counter);
        clones.put(newID, id);
        return newID;
    }

    /**
     * Returns the ID whose data is to be used for id. For writing, a clone not yet copied is
     * copied first and id itself is returned; for reading, the ID it was cloned from is returned.
     */
    public String resolveID(String id, boolean forWrite) {
        String orig;
        synchronized (this) {
            if (id == null || !clones.containsKey(id)) {
                return id;
            }
            orig = (String) clones.get(id);
            if (!forWrite) {
                return resolveID(orig, false);
            }
            clones.remove(id);
        }
        handler.doCopy(resolveID(orig, false), id);
        return id;
    }

    /**
     * Forgets id; clones of it that are not yet copied are copied first.
     */
    public void removeID(String id) {
        String[] dependents;
        synchronized (this) {
            Object orig = clones.remove(id);
            ArrayList list = new ArrayList();
            for (Iterator i = clones.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                if (id != null && id.equals(e.getValue())) {
                    list.add(e.getKey());
                    e.setValue(orig != null ? orig : id);
                }
            }
            dependents = (String[]) list.toArray(new String[list.size()]);
        }
        for (int i = 0; i < dependents.length; i++) {
            resolveID(dependents[i], true);
        }
    }
}
