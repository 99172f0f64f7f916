package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.soap.EnvelopeCaching;
import com.garnetor.wasp.interceptor.InterceptorRepositoryImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.interceptor.Interceptor;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.ixretia.wasp.webservice.Interceptors;

/**
 * Helper class for interceptor chain management. Allows to add, remove and
 * reposition interceptors in the chain.
 *
 */
public abstract class InterceptorsImpl implements Interceptors, PostRegistrable, Cloneable, FinalizationSupport.Finalizable {

    private final static Category log = Category.getCategory(InterceptorsImpl.class.getName());

    /**
     * Configuration used to register interceptor instances.
     */
    protected WASPConfigurationImpl waspConfiguration = null;
    
    /**
     * Interceptor repository holds chain of interceptors.
     */
    protected InterceptorRepositoryImpl iRepo = null;

    /**
     * ID for get InterceptorChain from InterceptorRepository
     */
    protected String interceptorsID = null;
    
    /**
     * Interceptors list is registered to processingChain.
     */
    protected boolean registrated = false;

    /**
     * Cache interceptors at first if they are registrated later.
     */
    protected List dirtyInterceptors;

    private EnvelopeCaching envelopeCache = null;
    /**
     * @param envelopeCache The envelopeCache to set.
     */
    public void setEnvelopeCache(EnvelopeCaching envelopeCache) {
        this.envelopeCache = envelopeCache;
    }
    
    /**
     * Creates essential parts for modifying list of interceptors.
     */
    public InterceptorsImpl() {
        try {
            // Only a ClassCastException is turned into a RuntimeException here; any other failure
            // of the lookup propagates unchanged.
            this.waspConfiguration = (WASPConfigurationImpl)Context.getInstance("com.ixretia.wasp.WASPConfigurationImpl");
        } catch (ClassCastException e) {
            throw new RuntimeException("Unsupported repository implementation! (" +e.getMessage() + ")");
        }
        try {
            this.iRepo = (InterceptorRepositoryImpl)Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
        } catch (ClassCastException e) {
            throw new RuntimeException("Unsupported repository implementation! (" +e.getMessage() + ")");
        }
        // Holds inserts made before postRegistrate; registerDirtyInterceptors replays them and
        // then sets the list to null.
        dirtyInterceptors = new ArrayList(INITIAL_SIZE);
    }

    //--------------------------------------
    // implementation of Interceptors iface.
    
    /**
     * Returns a reference to an interceptor registered in this
     * object at specified position.
     * 
     * @param position
     *            position of interceptor to inspect.
     * @return the interceptor at the position
     * @exception IndexOutOfBoundsException
     *                when there is no interceptor registered for position or
     *                if position is negative.
     */ 
    public Interceptor get(int position) throws IndexOutOfBoundsException {
        checkSize(position);
        Interceptor interceptor = null;
        // There are two modes: before registration, reads go to the dirty list; after it, they go
        // to the repository chain. isRegistered depends only on interceptorsID.
        if (isRegistered()) {
            String confName = getInterceptors()[position].name;
            // In registered mode, the interceptor is resolved through the repository by its
            // configuration name.
            interceptor = iRepo.getInterceptor(confName);
        } else {
            interceptor = ((InterceptorEntry)dirtyInterceptors.get(position)).interceptor;
        }
        return interceptor;
    }

    /**
     * Returns direction of an interceptor registered at specified position.
     * 
     * @param position
     *            position of interceptor to inspect.
     * @return direction of given interceptor.
     * @exception IndexOutOfBoundsException
     *                when there is no interceptor registered for position or
     *                if position is negative.
     */
    public int getDirection(int position) throws IndexOutOfBoundsException {
        checkSize(position);
        if (isRegistered()) {
            return getInterceptors()[position].direction;
        } else {
            return ((InterceptorEntry)dirtyInterceptors.get(position)).direction;
        }
    }

    /**
     * Changes direction of an interceptor registered at specified position
     * to direction.
     * 
     * @param position
     *            position of interceptor to change.
     * @param direction
     *            new direction of given interceptor.
     * @exception IndexOutOfBoundsException
     *                when there is no interceptor registered for position or
     *                if position is negative.
     */
    public void setDirection(int position, int direction) throws IndexOutOfBoundsException {
        checkSize(position);
        if (isRegistered()) {
            InterceptorChain iChain = iRepo.getChain(getInterceptorsID(false));
            synchronized (iChain) {
                String confName = iChain.getName(position);
                iChain.remove(position);
                iChain.add(confName, position, direction);
            }
        } else {
            ((InterceptorEntry)dirtyInterceptors.get(position)).direction = direction;
        }
    }

    /**
     * Inserts an interceptor at position in interceptor chain.
     * 
     * @param position
     *            position at which interceptor is inserted. If
     *            position is Integer.MAX_VALUE, then interceptor is inserted to
     *            end of chain.
     * @param instance
     *            interceptor instance.
     * @param direction
     *            direction of interceptor.
     * @exception IndexOutOfBoundsException
     *                if position is out of the chain bounds.
     */
    public synchronized void insert(int position, Interceptor instance, int direction) throws IndexOutOfBoundsException {
        if (isRegistered()) {
            // The instance must first be registered with the configuration, because the chain
            // refers to interceptors only by name.
            String confName = waspConfiguration.registerInterceptor(instance);
            switch (position) {
                case 0:
                    addInterceptor(confName, direction, 0); 
                    break;
                // 0 and Integer.MAX_VALUE skip the bounds check; MAX_VALUE always appends.
                case Integer.MAX_VALUE:
                    addInterceptor(confName, direction);
                    break;
                default:
                    checkSizeForInserting(position);
                    addInterceptor(confName, direction, position);
            }
        } else {
            // The requested position is kept so registerDirtyInterceptors can replay it later; the
            // name stays null until then. A null instance throws NullPointerException here, before
            // any bounds check.
            InterceptorEntry entry = new InterceptorEntry(null, instance, direction, position);
            switch (position) {
                case 0:
                    dirtyInterceptors.add(0, entry); 
                    break;
                case Integer.MAX_VALUE:                     
                    dirtyInterceptors.add(entry); 
                    break;
                default:
                    checkSizeForInserting(position); 
                    dirtyInterceptors.add(position, entry);
            }        	
        }
    }

    /**
     * Inserts an interceptor at the end of interceptor chain. An
     * IndexOutOfBoundsException is logged rather than thrown.
     * 
     * @param instance
     *            interceptor instance.
     * @param direction
     *            direction of interceptor.
     */
    public void insert(Interceptor instance, int direction) { 
        try {
            // Integer.MAX_VALUE skips the bounds check, so this append does not fail on position.
            insert(Integer.MAX_VALUE, instance, direction);
        } catch (IndexOutOfBoundsException e) {
            log.error(e);
        }
    }

    /**
     * Removes an interceptor at position from chain.
     * 
     * @param position
     *            position from which interceptor will be removed.
     * @exception IndexOutOfBoundsException
     *                if there is none interceptor registered at specified position
     */
    public synchronized void remove(int position) throws IndexOutOfBoundsException {
        checkSize(position);
        if (isRegistered()) {
            String confName = getInterceptors()[position].name;
            removeInterceptor(confName);
            // Only names carrying the transient prefix are also removed from the configuration;
            // other names stay registered there.
            if (confName.startsWith(InstanceNameGenerator.INSTANCE_NAME_PREFIX)) {
                waspConfiguration.unregisterInterceptor(confName);
            }
        } else {
            dirtyInterceptors.remove(position);
        }
    }
    
    /**
     * Removes all occurrences of the given interceptor instance from chain.
     * 
     * @param instance
     *            interceptor instance to remove.
     * @return <code>true</code> if any interceptor was removed
     */
    public synchronized boolean remove(Interceptor instance) {
        boolean wasModified = false;
        if (isRegistered()) {
            // This loop works on a snapshot taken before any removal, so the chain shrinking does
            // not shift the loop. Every entry holding the same instance is removed, compared by
            // identity.
            InterceptorEntry[] entries = getInterceptors();
            for (int i=0; i<entries.length; i++) {
                if (instance == entries[i].interceptor) {
                    String confName = entries[i].name;
                    removeInterceptor(confName);
                    if (confName.startsWith(InstanceNameGenerator.INSTANCE_NAME_PREFIX)) {
                        waspConfiguration.unregisterInterceptor(confName);
                    }
                    wasModified = true;
                }
            }
        } else {
            Iterator it = dirtyInterceptors.iterator();
            while (it.hasNext()) {
                InterceptorEntry entry = (InterceptorEntry)it.next();
                if (instance == entry.interceptor) {
                    // Removing through the iterator keeps the iteration valid while the list
                    // changes.
                    it.remove();
                    wasModified = true;
                }
            }        	
        }
        return wasModified;
    }

    /**
     * Get the size of interceptor chain.
     * 
     * @return the size of interceptor chain.
     */
    public int size() {
        if (isRegistered()) {
            return getInterceptors().length;
        } else {
            return dirtyInterceptors.size();
        }
    }

    //-----------------------------------------------------------
    // implementation of PostRegistrable iface
    
    /**
     * Marks this object as registered under the given ID, registers the
     * cached interceptors and checks whether envelope caching can stay enabled.
     * May be called only once.
     * 
     * @param interceptorsID
     */
    public void postRegistrate(String interceptorsID) {
        if (registrated) {
            throw new IllegalStateException("postRegistrate can be run only once..");
        }
        // Order matters: the ID is set before the replay so the added interceptors reach the
        // registered chain. The cache check runs last so it sees the complete chain.
        registrated = true;
        this.interceptorsID = interceptorsID;        
        registerDirtyInterceptors();
        checkEnvelopeCaching();
    }
    
    /**
     * Matching is by exact class name, so subclasses of these interceptors are not treated as
     * certified.
     */
    private static Set certifiedInterceptors = new HashSet(13, 0.75f) {{
        add("com.garnetor.wasp.interceptor.DIMEInterceptor");
        add("com.garnetor.wasp.interceptor.MultipartInterceptor");
        add("com.garnetor.wasp.interceptor.DebugInterceptor");
    }};
    
    private void checkEnvelopeCaching() {
        InterceptorEntry[] entries = getInterceptors();
        if (entries == null) {
            disableEnvelopeCache();
        }
        // A single uncertified entry disables the envelope cache. An empty chain leaves the cache
        // as it is.
        for (int i=0; i<entries.length; i++) {
            final InterceptorEntry entry = entries[i];
            if (!certifiedInterceptor(entry)) {
                disableEnvelopeCache();
                return;
            }
        }
    }

    private void disableEnvelopeCache() {
        if (envelopeCache != null) {
            envelopeCache.disable();
        }
    }

    
    /**
     * Finds out whether the interceptor is certified to work with caching.
     * @param entry
     * @return
     */
    private boolean certifiedInterceptor(InterceptorEntry entry) {
        if (entry == null) {
            // A missing entry or interceptor counts as uncertified.
            return false;
        }
        Interceptor interceptor = entry.interceptor;
        if (interceptor == null) {
            return false;
        }
        return certifiedInterceptors.contains(interceptor.getClass().getName());
    }

    //----------------------------------------
    // helper methods of Interceptors
    
    protected void checkSize(int position) throws IndexOutOfBoundsException {
        if (isRegistered()) {
            // Valid read positions are 0 to size-1. For example, with size 3, positions 0 to 2 are
            // accepted.
            if (position < 0 || position >= getInterceptors().length) {
                throw new IndexOutOfBoundsException("index: " + position + ", size: " + getInterceptors().length);
            }
        } else {
            if (position < 0 || position >= dirtyInterceptors.size()) {
                throw new IndexOutOfBoundsException("index: " + position + ", size: " + dirtyInterceptors.size());
            }
        }
    }

    protected void checkSizeForInserting(int position) throws IndexOutOfBoundsException {
        if (isRegistered()) {
            // Insert positions may equal the size, which appends. With size 3, positions 0 to 3
            // are accepted.
            if (position < 0 || position > getInterceptors().length) {
                throw new IndexOutOfBoundsException("index: " + position + ", size: " + getInterceptors().length);
            }
        } else {
            if (position < 0 || position > dirtyInterceptors.size()) {
                throw new IndexOutOfBoundsException("index: " + position + ", size: " + dirtyInterceptors.size());
            }
        }
    }

    /**
     * If dirty interceptors exist then register them to processingChain.
     */
    protected void registerDirtyInterceptors() {
        // Entries are replayed in list order; an entry with an explicit position is placed at its
        // index in the list. Integer.MAX_VALUE appends.
        for (int i=0; i<dirtyInterceptors.size(); i++) {
            InterceptorEntry entry = (InterceptorEntry)dirtyInterceptors.get(i);
            String confName = waspConfiguration.registerInterceptor(entry.interceptor);
            if (entry.position == Integer.MAX_VALUE) {
                addInterceptor(confName, entry.direction);
            } else {
                addInterceptor(confName, entry.direction, i);
            }
        }
        dirtyInterceptors.clear();  // release memory
        dirtyInterceptors = null;
    }

    protected boolean isRegistered() {
        // Registration is judged by interceptorsID, not by the registrated flag.
        if (interceptorsID == null) {
            return false;
        } else {
            return true;
        }
    }
    
    // INITIAL_SIZE represents default size of dirtyInterceptors.
    protected final static short INITIAL_SIZE = 5;

    protected static class InterceptorEntry {
        public String name;
        public int direction;
        public int position;
        public Interceptor interceptor;
        public InterceptorEntry(String name, Interceptor interceptor, int direction) {
            // With no position given, the entry defaults to Integer.MAX_VALUE, which means append.
            this(name, interceptor, direction, Integer.MAX_VALUE);
        }
        public InterceptorEntry(String name, Interceptor interceptor, int direction, int position) {
            if (interceptor == null) {
                throw new NullPointerException("The interceptor object must not be null");
            }
            this.name = name;
            this.direction = direction;
            this.position = position;
            this.interceptor = interceptor;
        }
        /**
         * Used for snapshots. It skips the null check, so interceptor may be null in such entries.
         */
        InterceptorEntry() { }
    }


    /**
     * Returned when no chain exists, so getInterceptors never returns null.
     */
    protected static final InterceptorEntry[] EMPTY_IE_ARRAY = new InterceptorEntry[0];

    public void addInterceptor(String name, int direction) {
        // The name must already be known to the repository; unknown names are rejected before the
        // chain is touched.
        if (iRepo.getInterceptor(name) == null) {
            throw new IllegalArgumentException("interceptor unknown: '" + name + "'");
        }
        // true lets the subclass produce an ID when adding; reads and removals pass false.
        String iChainName = getInterceptorsID(true);
        InterceptorChain iChain = iRepo.getChain(iChainName);
        // Any added interceptor disables envelope caching, whatever its class.
        disableEnvelopeCache();
        iChain.add(name, direction);
    }
    
    public void addInterceptor(String name, int direction, int position) {
        if (iRepo.getInterceptor(name) == null) {
            throw new IllegalArgumentException("interceptor unknown: '" + name + "'");
        }
        String iChainName = getInterceptorsID(true);
        InterceptorChain iChain = iRepo.getChain(iChainName);
        disableEnvelopeCache();
        // The chain takes the position before the direction, the reverse of the order in this
        // method's parameters.
        iChain.add(name, position, direction);
    }
    
    public void removeInterceptor(String name) {
        if (name == null) return;   //nothing to do
        String iChainName = getInterceptorsID(false);
        InterceptorChain iChain = iRepo.getChain(iChainName);
        // With no chain, or a null name, removal does nothing. Only the first entry with a
        // matching name is removed.
        if (iChain == null) return; //nothing to do
        int len = iChain.size();
        for (int i = 0; i < len; i++) {
            if (name.equals(iChain.getName(i))) {
                iChain.remove(i);
                break;
            }
        }            
    }

    public InterceptorEntry[] getInterceptors() {
        String iChainName = getInterceptorsID(false);
        InterceptorChain iChain = iRepo.getChain(iChainName);
        if (iChain == null) return EMPTY_IE_ARRAY;
        
        InterceptorEntry[] retval;
        // Locking the chain keeps the size and the per-index reads consistent with each other for
        // the whole snapshot.
        synchronized (iChain) {
            int len = iChain.size();
            retval = new InterceptorEntry[len];
            for (int i = 0; i < len; i++) {
                retval[i] = new InterceptorEntry();
                retval[i].name = iChain.getName(i);
                retval[i].direction = iChain.getDirection(i);
                retval[i].interceptor = iChain.get(i);
                // The position is the index at the time of the snapshot.
                retval[i].position = i;
            }
        }
        return retval;
    }

    public abstract String getInterceptorsID(boolean generateID);
    
    public String toString(){
        StringBuffer sb = new StringBuffer(500);
        sb.append("interceptors count: "+size());
        if (isRegistered()){
            sb.append("\tthis processing is already registered with id "+getInterceptorsID(false));
        }else{
            sb.append("\tthis processing is not registered yet.");            
        }
        sb.append("\n  listing: ");
        for(int i=0;i<size();i++){
            String name = get(i).toString();
            int direction = getDirection(i);
            sb.append("\n\t[#"+i+"]\tname: "+name+", direction: "+direction+", "+get(i).toString());
        }
        return sb.toString();
    }
    
    public synchronized Object clone() {
        InterceptorsImpl clone = createClone(); 

        if (!isRegistered()) {
            Iterator it = dirtyInterceptors.iterator();
            while (it.hasNext()) {
                InterceptorEntry entry = (InterceptorEntry)it.next();
                clone.insert(entry.position == Integer.MAX_VALUE ? Integer.MAX_VALUE : clone.size(), entry.interceptor, entry.direction);
            }
        } else {
            String interceptorsID = getInterceptorsID(false);
            InterceptorChain iChain = iRepo.getChain(interceptorsID);
            // With no chain, the clone is returned without any copied entries.
            if (iChain == null) return clone;
            
            synchronized (iChain) {
                int len = iChain.size();
                InterceptorEntry[] retval = new InterceptorEntry[len];
                for (int i = 0; i < len; i++) {
                    retval[i] = new InterceptorEntry();
                    retval[i].name = iChain.getName(i);
                    // Entries with null names and default interceptors are not copied.
                    if((retval[i].name !=null)&&(!isDefault(retval[i].name))){
                        //cloning all except the default interceptors
                        retval[i].direction = iChain.getDirection(i);
                        retval[i].interceptor = iChain.get(i);
                        retval[i].position = i;
                        // Skipped entries shift the indices, so an original index past the clone's
                        // size becomes an append. For example, with two defaults at 0 and 1 and
                        // the clone still empty, index 2 is greater than 0 and the entry is
                        // appended.
                        if (retval[i].position > clone.size()) {
                            retval[i].position =Integer.MAX_VALUE;
                        }
                        
                        clone.insert(retval[i].position, retval[i].interceptor, retval[i].direction);
                    }
                }
            }
        }
        return clone;
    }

    protected abstract InterceptorsImpl createClone();
    
    protected abstract boolean isDefault(String name);

    public synchronized void onFinalize() {
        String interceptorsID = getInterceptorsID(false);
        // Removes the whole chain under this object's ID from the repository.
        iRepo.removeChain(interceptorsID);
    }
}
