/*
 * Stores objects tagged with a Version in a TreeSet that is ordered by Version.compareTo, wrapping
 * each object in a VersionRecord. Synchronized methods add objects, read or remove the newest one,
 * or read or remove the first one at or after a requested version. modCount counts the changes
 * made through this class's own methods. The Iterator walks the records in ascending version order
 * and hands back only the stored objects.
 */
package com.ixretia.wasp.webservice;

import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

public class VersionCollection {
    TreeSet versions = new TreeSet();

    /**
     * Rises on every add and on each remove that finds a record; removals through Iterator.remove
     * do not change it, so callers comparing getModCount values will not see them.
     */
    int modCount;


    public synchronized int getModCount() {
        return modCount;
    }


    public synchronized void add(Object object, Version version) {
        modCount++;
        // The TreeSet holds one record per version as judged by compareTo, so adding an equal
        // version keeps the earlier object, yet modCount still rises.
        versions.add(new VersionRecord(object, version));
    }


    /**
     * Removes the newest version from the collection and returns it.
     */
    public synchronized Object removeNewest() {
        if (versions.size() != 0) {
            // last() is the record with the highest version, which is the newest in compareTo
            // order.
            VersionRecord lastVersionRecord = (VersionRecord) versions.last();
            modCount++;
            versions.remove(lastVersionRecord);
            return lastVersionRecord.object;
        } else {
            return null;
        }
    }


    /**
     * Return the newest version from the collection.
     */
    public synchronized Object getNewest() {
        if (versions.size() != 0) {
            VersionRecord lastVersionRecord = (VersionRecord) versions.last();
            return lastVersionRecord.object;
        } else {
            return null;
        }
    }


    /**
     * Returns the specified version, or the nearest newer one.
     */
    public synchronized Object getSpecified(Version version) {
        // Probe record whose object is null; only its version matters, because VersionRecord
        // compares by version alone.
        VersionRecord echoVR = new VersionRecord(null, version);
        // tailSet holds the records whose versions are at or above the probe. For example, with
        // v1<v3<v5 stored, asking for a version between v1 and v3 returns v3, while asking above
        // v5 gives an empty set and null.
        SortedSet ss = versions.tailSet(echoVR);
        if (ss.size() != 0) {
            VersionRecord tailVersionRecord = (VersionRecord) ss.first();
            return tailVersionRecord.object;
        } else {
            return null;
        }
    }


    /**
     * Removes the specified version, or the nearest newer one, from the collection and returns it.
     */
    public synchronized Object removeSpecified(Version version) {
        VersionRecord echoVR = new VersionRecord(null, version);
        SortedSet ss = versions.tailSet(echoVR);
        if (ss.size() != 0) {
            VersionRecord tailVersionRecord = (VersionRecord) ss.first();
            modCount++;
            // Removing through the outer set works because the tailSet view is backed by the same
            // TreeSet.
            versions.remove(tailVersionRecord);
            return tailVersionRecord.object;
        } else {
            return null;
        }
    }


    public synchronized int size() {
        return versions.size();
    }


    public Iterator iterator() {
        return new Iterator();
    }


    /**
     * Ordering and equality depend only on version; the wrapped object plays no part.
     */
    class VersionRecord implements Comparable {
        Version version;
        Object object;


        public VersionRecord(Object object, Version version) {
            this.object = object;
            this.version = version;
        }


        public int compareTo(Object o) {
            VersionRecord r = (VersionRecord) o;
            return version.compareTo(r.version);
        }


        public boolean equals(Object obj) {
            VersionRecord r = (VersionRecord) obj;
            return version.equals(r.version);
        }

    }


    public class Iterator implements java.util.Iterator {
        java.util.Iterator iterator;


        public Iterator() {
            iterator = versions.iterator();
        }


        public boolean hasNext() {
            return iterator.hasNext();
        }


        public Object next() {
            VersionRecord r = (VersionRecord) iterator.next();
            if (r != null) {
                return r.object;
            } else {
                throw new NoSuchElementException();
            }
        }


        public void remove() {
            // Removes from the backing TreeSet directly, without touching modCount.
            iterator.remove();
        }
    }
}
