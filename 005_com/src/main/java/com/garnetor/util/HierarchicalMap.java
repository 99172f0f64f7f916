package com.garnetor.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class that encapsulate two map to simulate a one.
 * Entries of the own map take priority over entries of the
 * delegate map.
 *
 * This implementation is not intended for concurrent access.
 *
 * When using <code>setOwnDataAsInvalid()</code> method, you can
 * mark all your own data as invalid.
 * Note that invalid data are only marked as invalid until a
 * re-put is done with the key related to the invalid data.
 * This can be caused for example by doing a <code>put(key,value)</code>,
 * <code>putAll(Map)</code>, <code>clear()</code> or <code>remove()</code>.
 * Calling <code>removeInvalidOwnData()</code> drops the entries
 * that are still marked as invalid from the own map.
 *
 * Removing or clearing only hides the delegate entries; the
 * delegate map itself is never modified.
 */
public class HierarchicalMap implements java.util.Map {
    
    /**
     * Keys of the own map marked as invalid
     */
    private Set invalidKeyOwnMap = new HashSet();
    private HashMap ownMap; /* OWN MAP */
    private Map delegateMap;
    private Map temporaryRemoved = new HashMap();
    
    
    protected Set keySet;
    protected Set entrySet;
    protected Collection values;
    private Set tmpSet;
    
    public HierarchicalMap(Map delegateMap) {
        ownMap = new HashMap();
        this.delegateMap = delegateMap;
    }
    
    public HierarchicalMap(int initialCapacity, float loadFactor,Map delegateMap) {
        ownMap = new HashMap( initialCapacity,  loadFactor);
        this.delegateMap = delegateMap;
    }
  
    public HierarchicalMap(int initialCapacity,Map delegateMap) {
        ownMap = new HashMap( initialCapacity);
        this.delegateMap = delegateMap;
    }
    
   public HierarchicalMap(Map m,Map delegateMap) {
        ownMap = new HashMap( m);
        this.delegateMap = delegateMap;
   }
   
    public HierarchicalMap(java.util.Map m,java.util.Map delegateMap,Set invalidKey) {
        ownMap = new HashMap( m);
        this.delegateMap = delegateMap;
        // The invalid keys are copied, so later changes to the caller's set do not affect this
        // map.
        this.invalidKeyOwnMap= new HashSet(invalidKey);
    }
    
    /**
     * Check if empty
     */
    public boolean isEmpty() {
        if(!ownMap.isEmpty())
            return false;
        if(delegateMap!=null)
        {
            // delegate entries hidden by remove()/clear() do not count
            return delegateMap.isEmpty() || temporaryRemoved.keySet().containsAll(delegateMap.keySet());
        }
        return true;
    }
    
    /**
     * Searching both map
     */
    public boolean containsKey(Object key) {
        if(ownMap.containsKey(key))
            return true;
        if(delegateMap!=null)
        {
            if(temporaryRemoved.containsKey(key)) return false;
            return delegateMap.containsKey(key);
        }
        return false;
    }
    
    /**
     * Checks whether the delegate map holds the value more often
     * than it was temporarily removed.
     */
    private boolean containsValueInternal(Object value) {
        // The same value may sit under several delegate keys, so occurrences are counted. For
        // example, if the delegate holds "x" under two keys and one of them is hidden, 2 > 1 gives
        // true. If both are hidden, 2 > 2 gives false.
        int tempCounter= 0;
        Collection tempRemoved = this.temporaryRemoved.keySet();
        for(Iterator iterator = tempRemoved.iterator();iterator.hasNext();)
        {
            Object key = iterator.next();
            if(delegateMap==null || !delegateMap.containsKey(key) || ownMap.containsKey(key)) continue;
            Object o = delegateMap.get(key);
            if(o==null ? value==null : o.equals(value))
            {
                tempCounter++;
            }
        }
        int counter = 0;
        if(delegateMap!=null)
        {
            Collection delagete = delegateMap.entrySet();
            for(Iterator iterator = delagete.iterator();iterator.hasNext();)
            {
                Entry entry = (Entry) iterator.next();
                if(ownMap.containsKey(entry.getKey())) continue;
                Object o = entry.getValue();
                if(o==null ? value==null : o.equals(value))
                {
                    counter++;
                }
            }
        }
        
        return counter>tempCounter;
    }
    
    
    
    /**
     * Searching both map
     */
    public boolean containsValue(Object value) {
        if(ownMap.containsValue(value))
            return true;
        if(delegateMap!=null)
        {
            return containsValueInternal(value);
        }
        return false;
    }
    
    /**Get from ownMap or delegateMap only if ownMap didn't know the key.
     * @return <code>null</code> value if the key was temporarily
     * removed from the delegate map.
     */
    public Object get(Object key) {
        Object o = ownMap.get(key);
        // An own key mapped to null still hides the delegate value, so the null is returned rather
        // than falling through to the delegate map.
        if(o==null && !ownMap.containsKey(key))
        {
            if(delegateMap!=null)
            {
                if(temporaryRemoved.containsKey(key)) return null;
                return delegateMap.get(key);
            }
            return null;
        }
        return o;
    }
    
    /**Put a value into the own map
     */
    public Object put(Object key, Object value) {
        Object previous = get(key);
        this.invalidKeyOwnMap.remove(key);
        ownMap.put(key,value);
        return previous;
    }
    
    /**
     *Put all value into the own map
     * Remove in the invalid keySet.
     *
     */
    public void putAll(Map t) {
        this.invalidKeyOwnMap.removeAll(t.keySet());
        ownMap.putAll(t);
    }
    
    /**
     *Remove value into the own map
     * Remove in the invalid keySet.
     *
     */
    public Object remove(Object key) {
        // The delegate map is never modified. Its value is stored in temporaryRemoved, which hides
        // the key from get, containsKey, size and iteration until removeInvalidOwnData().
        Object ownValue = ownMap.remove(key);
        invalidKeyOwnMap.remove(key);
        Object delegateValue = null;
        if(delegateMap!=null && !temporaryRemoved.containsKey(key))
        {
            delegateValue = delegateMap.get(key);
        }
        // A delegate key mapped to null is not recorded, so it stays visible after remove.
        if(delegateValue!=null)
        {
            temporaryRemoved.put(key, delegateValue);
        }
        // The own value takes priority in the result. Null is returned when neither map held a
        // non-null value.
        if(ownValue!=null) return ownValue;
        return delegateValue;
    }
    
    /**
     *Clear all the mapping of the own map.
     * Use <code> removeInvalidOwnData()</code>
     * to restore the delegate data.
     */
    public void clear() {
        ownMap.clear();
        invalidKeyOwnMap.clear();
        if(delegateMap!=null)
        {
            // Only the delegate entries present now are hidden. Keys added to the delegate
            // afterwards remain visible.
            temporaryRemoved.putAll(delegateMap);
        }
    }
    
    
    
    /**
     * Destroy the own data set invalid.
     * Temporary removed items are restored.
     */
    public void removeInvalidOwnData() {
        // Invalid keys are only ever taken from the own map and dropped on put, putAll, remove and
        // clear, so they normally form a subset of the own keys. Equal sizes then mean every own
        // entry is invalid, and a single clear() replaces removing keys one by one.
        if(ownMap.size()==invalidKeyOwnMap.size())
        {
            this.ownMap.clear();
        }else
        {
            for(Iterator iterator = invalidKeyOwnMap.iterator();iterator.hasNext();)
            {
                Object key = iterator.next();
                ownMap.remove(key);
            }
        }
        invalidKeyOwnMap.clear();
        // Dropping the hidden keys makes delegate entries hidden by remove() or clear() visible
        // again.
        temporaryRemoved.clear();
    }
    
    /**
     * Set the ownData as invalid.
     * The only way to destroy the datas is to call
     * <code>removeInvalidOwnData()</code> method.
     */
    public void setOwnDataAsInvalid() {
        invalidKeyOwnMap.addAll(ownMap.keySet());
    }
    
    /**</p>return the own map.</p>
     */
    public Map getOwnMap() {
        return ownMap;
    }
    
    /**</p>return the delegate map.</p>
     */
    public Map getDelegateMap() {
        return delegateMap;
    }
    
    public int size() {
        // The same set is reused between calls. A key present in both maps is counted once. For
        // example, own {a,b}, delegate {b,c} and hidden {c} give {a,b}, so the size is 2.
        if(tmpSet==null) tmpSet = new HashSet();
        else tmpSet.clear();
        tmpSet.addAll(ownMap.keySet());
        if(this.delegateMap!=null)
        {
            tmpSet.addAll(delegateMap.keySet());
            tmpSet.removeAll(temporaryRemoved.keySet());
        }
        return tmpSet.size();
        
    }
    
    public java.util.Set keySet() {
        Set ks = keySet;
        return (ks != null ? ks : (keySet = new KeySet()));
    }
    
    public java.util.Set entrySet() {
        Set es = entrySet;
        return (es != null ? es : (entrySet = new EntrySet()));
    }
    
    public java.util.Collection values() {
        Collection vs = values;
        return (vs != null ? vs : (values = new Values()));
    }
    
    public Object clone() {
        // The own map and the invalid keys are copied, but the delegate map is shared.
        // temporaryRemoved is copied too, so the clone hides the same delegate entries.
        HierarchicalMap copy = new HierarchicalMap((HashMap)ownMap.clone(), delegateMap,this.invalidKeyOwnMap);
        copy.temporaryRemoved.putAll(this.temporaryRemoved);
        return copy;
    }
    
    /**
     * This is a linear scan with equals, so each lookup costs time proportional to the map's size.
     * The entry returned belongs to the backing map itself.
     */
    private Entry getEntryInternal(Map map,Object key) {
        Set set = map.entrySet();
        for(Iterator iterator = set.iterator();iterator.hasNext();)
        {
            Entry entry = (Entry) iterator.next();
            if(entry.getKey()==null ? key==null : entry.getKey().equals(key))
            {
                return entry;
            }
        }
        return null;
    }
    
    /**
     * Own entries take priority. A delegate entry is returned only when its key is not hidden, as
     * a copy whose setValue puts into the own map, so the delegate map is never modified.
     */
    java.util.Map.Entry getEntry(Object key) {
        Entry entry = getEntryInternal(ownMap, key);
        if(entry!=null) return entry;
        if(this.delegateMap!=null)
        {
            if(temporaryRemoved.containsKey(key)) return null;
            entry = getEntryInternal(delegateMap, key);
            if(entry==null) return null;
            return new java.util.AbstractMap.SimpleEntry(entry) {
                public Object setValue(Object value) {
                    HierarchicalMap.this.put(getKey(), value);
                    return super.setValue(value);
                }
            };
        }
        return null;
    }
    
    Iterator newKeyIterator()   { return new KeyIterator();   }
    Iterator  newEntryIterator()   { return new EntryIterator();   }
    Iterator  newValueIterator()   { return new ValueIterator();   }
    
    
    protected class KeySet extends AbstractSet {
        public Iterator iterator() {
            return newKeyIterator();
        }
        public int size() {
            return HierarchicalMap.this.size();
        }
        public boolean contains(Object o) {
            return HierarchicalMap.this.containsKey(o);
        }
        public boolean remove(Object o) {
            // Removal through the key set reports false when the removed value was null.
            return HierarchicalMap.this.remove(o) != null;
        }
        public void clear() {
            HierarchicalMap.this.clear();
        }
    }
    
    protected class EntrySet extends AbstractSet {
        public Iterator iterator() {
            return newEntryIterator();
        }
        public boolean contains(Object o) {
            if (!(o instanceof java.util.Map.Entry))
                return false;
            java.util.Map.Entry e = (java.util.Map.Entry) o;
            java.util.Map.Entry candidate = getEntry(e.getKey());
            return candidate != null && candidate.equals(e);
        }
        public boolean remove(Object o) {
            if (!(o instanceof java.util.Map.Entry))
                return false;
            java.util.Map.Entry e = (java.util.Map.Entry) o;
            java.util.Map.Entry candidate = getEntry(e.getKey());
            if (candidate != null && candidate.equals(e))
            {
                // True is reported only when the removal yielded a non-null value.
                Object removed = HierarchicalMap.this.remove(e.getKey());
                if(removed!=null) return true;
            }
            return false;
        }
        public int size() {
            return HierarchicalMap.this.size();
        }
        public void clear() {
            HierarchicalMap.this.clear();
        }
        
    }
    
    protected class Values extends AbstractCollection {
        public Iterator iterator() {
            return newValueIterator();
        }
        public int size() {
            return HierarchicalMap.this.size();
        }
        public boolean contains(Object o) {
            return HierarchicalMap.this.containsValue(o);
        }
        public void clear() {
            HierarchicalMap.this.clear();
        }
    }
    
    private class KeyIterator implements Iterator {

        Iterator iterator;
        Object current;
        Set keySet = new HashSet();
        public KeyIterator() {
            // The keys are copied when the iterator is created. Changes made to the map afterwards
            // are not seen by this iterator.
            keySet.addAll(ownMap.keySet());
            if(delegateMap!=null)
            {
                keySet.addAll(delegateMap.keySet());
                keySet.removeAll(temporaryRemoved.keySet());
            }
            this.iterator = keySet.iterator();
        }
        public boolean hasNext() {
            return iterator.hasNext();
        }
        
        public Object next() {
            current = iterator.next();
            return current;
        }
        
        public void remove() {
            // Removal goes through the map's remove, so a delegate key is hidden rather than
            // deleted from the delegate.
            HierarchicalMap.this.remove(current);
            current=null;
        }
        
    }
    
    private class EntryIterator implements Iterator {
        /**
         * Entries are looked up per key from the key snapshot, so each next() scans the backing
         * map.
         */
        Set set = keySet();
        Iterator iterator = set.iterator();
        Object current;
        public boolean hasNext() {
            return iterator.hasNext();
        }
        
        public Object next() {
            Object key = iterator.next();
            current = getEntry(key);
            return current;
        }
        
        public void remove() {
            HierarchicalMap.this.remove(((java.util.Map.Entry)current).getKey());
            current = null;
        }
        
    }
    
    private class ValueIterator implements Iterator {
        /**
         * Values come from the entry iterator, which itself walks a snapshot of the keys.
         */
        Set set = entrySet();
        Iterator iterator = set.iterator();
        Object current;
        public boolean hasNext() {
            return iterator.hasNext();
        }
        
        public Object next() {
            current = iterator.next();
            return ((java.util.Map.Entry)current).getValue();
        }
        
        public void remove() {
            HierarchicalMap.this.remove(((java.util.Map.Entry)current).getKey());
            current = null;
        }
    }
}
