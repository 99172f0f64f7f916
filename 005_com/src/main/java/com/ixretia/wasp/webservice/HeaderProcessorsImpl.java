/*
 * Keeps an ordered list of header processors, each tagged with a direction bitmask. Before
 * postRegistrate the entries sit in a local staging list; afterwards they live in four repository
 * chains (incoming, outgoing, incoming fault, outgoing fault) chosen by the headers ID. Each
 * public operation branches on isRegistered and edits either the staging list or the chains
 * through hpRepo. The order list holds configuration names in their shared sequence.
 * findSuitableIndex uses it to place a name inside one chain, and viewAsOneChain merges the chains
 * into the one positional list that get, remove, setDirection and size index. Subclasses supply
 * getHeadersID and createClone.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.debug.Category;
import com.garnetor.xmlrpc.header.HPInstance;
import com.garnetor.xmlrpc.header.HeaderProcessorChain;
import com.garnetor.xmlrpc.header.HeaderProcessorChainImpl;
import com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.webservice.HeaderProcessors;

/**
 * This class implements {@link org.ixretia.wasp.webservice.HeaderProcessors}
 * interface.
 * <p/>
 * The HeaderProcessors store HeaderProcessor instances according to their
 * direction along with theirs required headers. Handler's directions can be
 * dynamicaly changed.
 * <p/>
 * Once {@link #postRegistrate(String)} was called the implementation switches
 * over from "dirty" mode into "live" mode in which it is synchronized with
 * instance of {@link com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl}. So
 * any change in HeaderProcessors collection is reflected immediately in
 * {@link com.garnetor.xmlrpc.header.HeaderProcessorRepositoryImpl}.
 */
public abstract class HeaderProcessorsImpl implements HeaderProcessors, PostRegistrable, Cloneable {
    /**
     * Receives the errors swallowed by the append-style insert overloads and the warnings from
     * schema resource lookups.
     */
    private static final Category log = Category.getCategory("com.ixretia.wasp.webservice.HeaderProcessorsImpl");

    // The initial capacity of the header processors array
    protected static final short INITIAL_SIZE = 5;

    /**
     * Staging list of HeaderProcessorEntry records, in caller order, used while no headers ID is
     * set. registerDirtyHeaderProcessors clears it and sets it to null, so only the live branches
     * may run after registration.
     */
    protected List dirtyHeaderProcessors;

    /**
     * Configuration names in the sequence shared by all four chains. A live insert adds the new
     * name at the requested index, remove(int) drops it, and findSuitableIndex and viewAsOneChain
     * read positions from it. It starts empty and is replaced by getDDOrder when the constructor
     * already sees a registered state.
     */
    protected ArrayList order = new ArrayList(0);
    /**
     * Owns the four chains for each headers ID. It must be the Impl class because this code uses
     * its static getHeaderProcessors and removeHeaderProcessor and its positional
     * addHeaderProcessor overloads.
     */
    protected HeaderProcessorRepositoryImpl hpRepo;
    /**
     * Turns a HeaderProcessor instance into the configuration name under which the chains and
     * order refer to it.
     */
    protected WASPConfigurationImpl waspConfiguration;

    /**
     * Typed empty arrays passed to toArray when getHeaderEntries copies an instance's headers and
     * schemas into an entry.
     */
    private static final HPInstance.Schema[] EMPTY_SCHEMATA = new HPInstance.Schema[0];
    private static final HPInstance.Header[] EMPTY_HEADERS = new HPInstance.Header[0];

    /**
     * Returned by the chain snapshot getters when there is no headers ID or no chain, so callers
     * can loop over the result without a null check.
     */
    protected static final HeaderProcessorEntry[] EMPTY_HPE_ARRAY = new HeaderProcessorEntry[0];
    protected static final String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * Shared empty list returned by the name-list getters when there is no chain; callers in this
     * class only call contains, toArray and toString on it.
     */
    private static final List EMPTY_LIST = new ArrayList(0);

    /**
     * Null until postRegistrate sets it. Its being non-null is the only thing isRegistered tests,
     * so it alone switches every method between the staging branch and the live branch.
     */
    protected String headersID;
    /**
     * Only guards postRegistrate against a second call; isRegistered does not read it.
     */
    protected boolean registrated = false;

    /**
     * Both collaborators come from Context by name. A lookup that returns another implementation
     * fails the cast, and the ClassCastException is rethrown as a RuntimeException so construction
     * stops.
     */
    public HeaderProcessorsImpl() {
        try {
            this.waspConfiguration = (WASPConfigurationImpl) Context.getInstance("com.ixretia.wasp.WASPConfigurationImpl");
        } catch (ClassCastException e) {
            throw new RuntimeException("Unsupported repository implementation! (" + e.getMessage() + ")");
        }

        try {
            this.hpRepo = (HeaderProcessorRepositoryImpl) Context.getInstance("com.garnetor.xmlrpc.header.HeaderProcessorRepository");
        } catch (ClassCastException e) {
            throw new RuntimeException("Unsupported repository implementation! (" + e.getMessage() + ")");
        }

        // Sized to INITIAL_SIZE; the list still grows as entries are staged.
        this.dirtyHeaderProcessors = new ArrayList(INITIAL_SIZE);

        // When isRegistered already reports true at this point, the order is rebuilt from the
        // ddOrder values stored with the chain instances instead of starting empty.
        if (isRegistered()) {
            order = getDDOrder();
        }
    }

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#get(int)
     */
    public HeaderProcessor get(int position) throws IndexOutOfBoundsException {
        // In live mode the position is mapped through the merged view to a configuration name, and
        // the repository resolves that name to the instance. In staging mode the stored entry is
        // returned directly. checkSize rejects positions outside 0..size-1 in both modes.
        if (isRegistered()) {
            String[] confNames = viewAsOneChain();
            checkSize(position, confNames.length);

            String confName = confNames[position];
            return hpRepo.getHPInstance(confName);
        } else {
            checkSize(position, dirtyHeaderProcessors.size());
            HeaderProcessorEntry entry = (HeaderProcessorEntry) dirtyHeaderProcessors.get(position);
            return entry.headerProcessor;
        }
    }

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#getDirection(int)
     */
    public int getDirection(int position) throws IndexOutOfBoundsException {

        // The live bitmask is built from membership in each chain's name list: incoming adds 1,
        // outgoing adds 2, incoming fault adds 4 and outgoing fault adds 8. For example, a name
        // present in the incoming and outgoing fault chains yields 1 | 8 = 9. In staging mode the
        // stored bitmask is returned unchanged.
        if (isRegistered()) {
            String[] confNames = viewAsOneChain();
            checkSize(position, confNames.length);

            String confName = confNames[position];

            int retval = 0;
            if (getInHeaderProcessorsNamesList().contains(confName)) {
                retval |= 1;
            }

            if (getInFaultHeaderProcessorsNamesList().contains(confName)) {
                retval |= 4;
            }

            if (getOutHeaderProcessorsNamesList().contains(confName)) {
                retval |= 2;
            }

            if (getOutFaultHeaderProcessorsNamesList().contains(confName)) {
                retval |= 8;
            }

            return retval;
        } else {
            checkSize(position, dirtyHeaderProcessors.size());
            HeaderProcessorEntry entry = (HeaderProcessorEntry) dirtyHeaderProcessors.get(position);
            return entry.directions;
        }
    } // getDirection(int)

    /**
     * In live mode the flag comes from the first chain that holds the name, tried in the order
     * incoming, outgoing, incoming fault, outgoing fault. A name in none of them gives false. In
     * staging mode List.get throws IndexOutOfBoundsException for an out-of-range position.
     */
    public boolean needsBody(int position) {
        if (isRegistered()) {
            String[] confNames = viewAsOneChain();
            checkSize(position, confNames.length);

            String confName = confNames[position];

            HeaderProcessorEntry entry = null;
            if ((entry = getHeaderProcessorEntry(confName, 1)) != null) {
                return entry.needsBody;
            }
            if ((entry = getHeaderProcessorEntry(confName, 2)) != null) {
                return entry.needsBody;
            }
            if ((entry = getHeaderProcessorEntry(confName, 4)) != null) {
                return entry.needsBody;
            }
            if ((entry = getHeaderProcessorEntry(confName, 8)) != null) {
                return entry.needsBody;
            }
            return false;
        } else {
            // The staged entry keeps the needsBody value given to insert.
            HeaderProcessorEntry entry = (HeaderProcessorEntry) dirtyHeaderProcessors.get(position);
            return entry.needsBody;
        }
    }

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#insert(int,
     *      org.garnetor.xmlrpc.header.HeaderProcessor, int,
     *      javax.xml.namespace.QName[], boolean)
     */
    public void insert(int index, HeaderProcessor instance, int directions, QName[] understoodHeaders, boolean needsBody) throws IndexOutOfBoundsException {
        // In live mode the accepted index is 0 to the merged view's length, or Integer.MAX_VALUE,
        // which means append. Any other value throws before anything is registered.
        if (isRegistered()) {
            int length = viewAsOneChain().length;
            if ((index < 0) || ((index > length) && (index != Integer.MAX_VALUE))) {
                throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
            }
            // Registration comes before any chain change because the chains and order refer to the
            // processor only by the returned configuration name.
            String confName = waspConfiguration.registerHeaderProcessor(instance);

            // The name goes into order at index when index is within order's size;
            // Integer.MAX_VALUE or a larger index appends it. For example, order [a, b] with index
            // 1 becomes [a, x, b].
            synchronized (order) {
                if ((index <= order.size()) && (index != Integer.MAX_VALUE)) {
                    order.add(index, confName);
                } else {
                    order.add(confName);
                }
            }

            // For each set direction bit, the position in that chain is computed from order and
            // the processor is inserted there. For example, with order [a, x, b] and an incoming
            // chain [a, b], a is before x and b is not, so findSuitableIndex returns 1 and x lands
            // between a and b.
            if ((directions & 1) != 0) {
                int position = findSuitableIndex(confName, order, getInHeaderProcessors());
                addInHeaderProcessor(confName, understoodHeaders, position, needsBody);
            }
            if ((directions & 2) != 0) {
                int position = findSuitableIndex(confName, order, getOutHeaderProcessors());
                addOutHeaderProcessor(confName, understoodHeaders, position, needsBody);
            }
            if ((directions & 4) != 0) {
                int position = findSuitableIndex(confName, order, getInFaultHeaderProcessors());
                addInFaultHeaderProcessor(confName, understoodHeaders, position, needsBody);
            }
            if ((directions & 8) != 0) {
                int position = findSuitableIndex(confName, order, getOutFaultHeaderProcessors());
                addOutFaultHeaderProcessor(confName, understoodHeaders, position, needsBody);
            }
        } else {
            // Staged entries have no configuration name yet (null) and ddOrder -1. The name only
            // exists after registerDirtyHeaderProcessors registers the instance.
            HeaderProcessorEntry entry = new HeaderProcessorEntry(null, index, directions, understoodHeaders, instance, needsBody, null, null, -1);

            // Integer.MAX_VALUE is mapped to the current size, so an append never fails the bound
            // check that follows.
            int position = index;
            if (position == Integer.MAX_VALUE) {
                position = dirtyHeaderProcessors.size();
            }

            // Positions 0 to size are valid, size meaning append. With three staged entries, index
            // 3 appends and index 4 throws.
            if ((position < 0) || (position > dirtyHeaderProcessors.size())) {
                throw new IndexOutOfBoundsException("index: " + position + ", size: " + dirtyHeaderProcessors.size());
            }

            // Structural edits of the staging list are made under its own monitor.
            synchronized (dirtyHeaderProcessors) {
                dirtyHeaderProcessors.add(position, entry);
            }
        } // if
    } // insert(int,HeaderProcessor,int,QName[])

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#insert(int,
     *      org.garnetor.xmlrpc.header.HeaderProcessor, int, boolean,
     *      org.garnetor.xmlrpc.header.Header[],
     *      org.garnetor.xmlrpc.header.Schema[])
     */
    public void insert(int index, HeaderProcessor instance, int directions, boolean needsBody, Header[] headers, Schema[] schemata) throws IndexOutOfBoundsException {
        // This overload mirrors the QName-based insert, but it carries header and schema metadata.
        // In live mode it goes to the Header/Schema add methods, whose schema locations are
        // resolved there.
        if (isRegistered()) {
            int length = viewAsOneChain().length;
            if ((index < 0) || ((index > length) && (index != Integer.MAX_VALUE))) {
                throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
            }

            // The configuration name must exist before order and the chains are updated, as in the
            // other insert overload.
            String confName = waspConfiguration.registerHeaderProcessor(instance);

            synchronized (order) {
                if ((index <= order.size()) && (index != Integer.MAX_VALUE)) {
                    order.add(index, confName);
                } else {
                    order.add(confName);
                }
            }

            // Chain positions are chosen with findSuitableIndex against order, as in the QName
            // overload.
            if ((directions & 1) != 0) {
                int position = findSuitableIndex(confName, order, getInHeaderProcessors());
                addInHeaderProcessor(confName, headers, schemata, position, needsBody);
            }
            if ((directions & 2) != 0) {
                int position = findSuitableIndex(confName, order, getOutHeaderProcessors());
                addOutHeaderProcessor(confName, headers, schemata, position, needsBody);
            }
        } else {
            // understoodHeaders stays null here. The non-null headers or schemata are what later
            // make registerDirtyHeaderProcessors and clone pick the Header/Schema variants for
            // this entry.
            HeaderProcessorEntry entry = new HeaderProcessorEntry(null, index, directions, null, instance, needsBody, headers, schemata, -1);

            int position = index;
            if (position == Integer.MAX_VALUE) {
                position = dirtyHeaderProcessors.size();
            }

            if ((position < 0) || (position > dirtyHeaderProcessors.size())) {
                throw new IndexOutOfBoundsException("index: " + position + ", size: " + dirtyHeaderProcessors.size());
            }

            synchronized (dirtyHeaderProcessors) {
                dirtyHeaderProcessors.add(position, entry);
            }
        } // if
    } // insert(int,HeaderProcessor,int,Header[],Schema[])

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#insert(org.garnetor.xmlrpc.header.HeaderProcessor,
     *      int, javax.xml.namespace.QName[], boolean)
     */
    public void insert(HeaderProcessor instance, int directions, QName[] understoodHeaders, boolean needsBody) {
        // Integer.MAX_VALUE passes both bound checks, so any IndexOutOfBoundsException caught here
        // comes from the calls beneath insert. It is logged rather than passed to the caller.
        try {
            insert(Integer.MAX_VALUE, instance, directions, understoodHeaders, needsBody);
        } catch (IndexOutOfBoundsException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#insert(org.garnetor.xmlrpc.header.HeaderProcessor,
     *      int, boolean, org.garnetor.xmlrpc.header.Header[],
     *      org.garnetor.xmlrpc.header.Schema[])
     */
    public void insert(HeaderProcessor instance, int directions, boolean needsBody, Header[] headers, Schema[] schemata) {
        // Appends in the same way as the QName append overload and logs instead of throwing.
        try {
            insert(Integer.MAX_VALUE, instance, directions, needsBody, headers, schemata);
        } catch (IndexOutOfBoundsException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#remove(int)
     */
    public void remove(int position) throws IndexOutOfBoundsException {
        // In live mode the name at the merged-view position is removed from every chain that lists
        // it, so one call clears all of its directions. In staging mode the single entry at that
        // index is removed.
        if (isRegistered()) {
            String[] confNames = viewAsOneChain();
            checkSize(position, confNames.length);

            String confName = confNames[position];

            if (getInHeaderProcessorsNamesList().contains(confName)) {
                removeInHeaderProcessor(confName);
            }

            if (getInFaultHeaderProcessorsNamesList().contains(confName)) {
                removeInFaultHeaderProcessor(confName);
            }

            if (getOutHeaderProcessorsNamesList().contains(confName)) {
                removeOutHeaderProcessor(confName);
            }

            if (getOutFaultHeaderProcessorsNamesList().contains(confName)) {
                removeOutFaultHeaderProcessor(confName);
            }

            // Dropping the name from order keeps it out of findSuitableIndex and the ordered part
            // of viewAsOneChain. The contains check makes this a no-op when the name was never
            // ordered.
            synchronized (order) {
                if (order.contains(confName)) {
                    order.remove(order.indexOf(confName));
                }
            }
        } else {
            checkSize(position, dirtyHeaderProcessors.size());
            synchronized (dirtyHeaderProcessors) {
                dirtyHeaderProcessors.remove(position);
            }

        }
    } // remove(int)

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#setDirection(int, int)
     */
    public void setDirection(int position, int newDirections) throws IndexOutOfBoundsException {
        // In live mode the change is applied as a difference between the current and the requested
        // bitmask. Chains whose bit does not change are left alone, so their position and metadata
        // stay as they are.
        if (isRegistered()) {
            String[] confNames = viewAsOneChain();
            checkSize(position, confNames.length);

            String confName = confNames[position];

            // At first there is a need to know current header processor
            // settings
            int actualDirections = getDirection(position);

            // to find allready set processor, its configuration must be found
            HeaderProcessorEntry entry2Clone = null;
            // First try incomming direction
            if ((entry2Clone == null) && ((actualDirections & 1) != 0)) {
                // An existing chain entry supplies the metadata (understood headers, headers,
                // schemata, needsBody) to copy into any chain the processor is newly added to.
                entry2Clone = getHeaderProcessorEntry(confName, 1);
            }
            // Then incoming fault direction
            if ((entry2Clone == null) && ((actualDirections & 4) != 0)) {
                entry2Clone = getHeaderProcessorEntry(confName, 4);
            }
            // Then outgoing direction
            if ((entry2Clone == null) && ((actualDirections & 2) != 0)) {
                entry2Clone = getHeaderProcessorEntry(confName, 2);
            }
            // Then outgoing fault direction
            if ((entry2Clone == null) && ((actualDirections & 8) != 0)) {
                entry2Clone = getHeaderProcessorEntry(confName, 8);
            }
            // A name found in no chain gives an actual bitmask of 0, so no entry is found. The
            // method logs and returns without changing anything.
            if (entry2Clone == null) {
                log.error("Cannot find header processor to set its direction.");
                return;
            }

            // Now it is time to change actual setting
            int directions2Change = newDirections ^ actualDirections;

            // Each changed bit either adds the processor to that chain, when the bit is set in
            // newDirections and the name is absent, or removes it when the bit is cleared and the
            // name is present. The contains checks keep the name from being added twice.
            if ((directions2Change & 1) != 0) {
                if ((newDirections & 1) != 0) {
                    if (!getInHeaderProcessorsNamesList().contains(confName)) {
                        int index = findSuitableIndex(confName, order, getInHeaderProcessors());
                        // An entry with neither headers nor schemata was stored through the QName
                        // path, so it is re-added with its understood headers. Otherwise its
                        // header and schema metadata are carried over.
                        if ((entry2Clone.headers == null) && (entry2Clone.schemata == null)) {
                            addInHeaderProcessor(confName, entry2Clone.understoodHeaders, index, entry2Clone.needsBody);
                        } else {
                            addInHeaderProcessor(confName, entry2Clone.headers, entry2Clone.schemata, index, entry2Clone.needsBody);
                        }
                    }
                } else {
                    if (getInHeaderProcessorsNamesList().contains(confName)) {
                        removeInHeaderProcessor(confName);
                    }
                }
            }
            if ((directions2Change & 2) != 0) {
                if ((newDirections & 2) != 0) {
                    if (!getOutHeaderProcessorsNamesList().contains(confName)) {
                        int index = findSuitableIndex(confName, order, getOutHeaderProcessors());
                        if ((entry2Clone.headers == null) && (entry2Clone.schemata == null)) {
                            addOutHeaderProcessor(confName, entry2Clone.understoodHeaders, index, entry2Clone.needsBody);
                        } else {
                            addOutHeaderProcessor(confName, entry2Clone.headers, entry2Clone.schemata, index, entry2Clone.needsBody);
                        }
                    }
                } else {
                    if (getOutHeaderProcessorsNamesList().contains(confName)) {
                        removeOutHeaderProcessor(confName);
                    }
                }
            }
            // The fault chains are fed only through QName-based add methods, so only
            // understoodHeaders and needsBody carry over to them.
            if ((directions2Change & 4) != 0) {
                if ((newDirections & 4) != 0) {
                    if (!getInFaultHeaderProcessorsNamesList().contains(confName)) {
                        int index = findSuitableIndex(confName, order, getInFaultHeaderProcessors());
                        addInFaultHeaderProcessor(confName, entry2Clone.understoodHeaders, index, entry2Clone.needsBody);
                    }
                } else {
                    if (getInFaultHeaderProcessorsNamesList().contains(confName)) {
                        removeInFaultHeaderProcessor(confName);
                    }
                }
            }
            if ((directions2Change & 8) != 0) {
                if ((newDirections & 8) != 0) {
                    if (!getOutFaultHeaderProcessorsNamesList().contains(confName)) {
                        int index = findSuitableIndex(confName, order, getOutFaultHeaderProcessors());
                        addOutFaultHeaderProcessor(confName, entry2Clone.understoodHeaders, index, entry2Clone.needsBody);
                    }
                } else {
                    if (getOutFaultHeaderProcessorsNamesList().contains(confName)) {
                        removeOutFaultHeaderProcessor(confName);
                    }
                }
            }
        } else {
            // In staging mode only the stored bitmask changes; the chains see it when
            // registerDirtyHeaderProcessors reads it.
            checkSize(position, dirtyHeaderProcessors.size());
            ((HeaderProcessorEntry) dirtyHeaderProcessors.get(position)).directions = newDirections;
        } // if
    } // setDirection(int,int)

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#remove(org.garnetor.xmlrpc.header.HeaderProcessor)
     */
    public synchronized boolean remove(HeaderProcessor instance) {
        // Matches by reference identity (==), not equals. Every chain entry holding this exact
        // instance is removed, and the method returns true if at least one removal happened. It
        // synchronizes on this object.
        boolean wasModified = false;

        if (isRegistered()) {
            // getHeaderEntries returns a fresh snapshot array, so removing from the chain inside
            // the loop does not disturb the iteration.
            HeaderProcessorEntry[] entries = getInHeaderProcessors();
            for (int i = 0; i < entries.length; i++) {
                if (instance == entries[i].headerProcessor) {
                    String confName = entries[i].name;
                    removeInHeaderProcessor(confName);
                    wasModified = true;
                }
            }

            entries = getOutHeaderProcessors();
            for (int i = 0; i < entries.length; i++) {
                if (instance == entries[i].headerProcessor) {
                    String confName = entries[i].name;
                    removeOutHeaderProcessor(confName);
                    wasModified = true;
                }
            }

            entries = getInFaultHeaderProcessors();
            for (int i = 0; i < entries.length; i++) {
                if (instance == entries[i].headerProcessor) {
                    String confName = entries[i].name;
                    removeInFaultHeaderProcessor(confName);
                    wasModified = true;
                }
            }

            entries = getOutFaultHeaderProcessors();
            for (int i = 0; i < entries.length; i++) {
                if (instance == entries[i].headerProcessor) {
                    String confName = entries[i].name;
                    removeOutFaultHeaderProcessor(confName);
                    wasModified = true;
                }
            }
        } else {
            // Iterator.remove deletes while scanning, so every staged entry holding the same
            // instance is removed, not just the first.
            synchronized (dirtyHeaderProcessors) {
                Iterator it = dirtyHeaderProcessors.iterator();
                while (it.hasNext()) {
                    HeaderProcessorEntry entry = (HeaderProcessorEntry) it.next();
                    if (instance == entry.headerProcessor) {
                        it.remove();
                        wasModified = true;
                    }
                }
            }
        }

        return wasModified;
    } // remove(HeaderProcessor)

    /**
     * @see org.ixretia.wasp.webservice.HeaderProcessors#size()
     */
    public synchronized int size() {
        // The live size is the merged view's length, so a processor present in several chains
        // counts once.
        if (isRegistered()) {
            return viewAsOneChain().length;
        } else {
            return dirtyHeaderProcessors.size();
        }
    }

    /**
     * Rebuilds order from each chain instance's ddOrder. Entries with ddOrder -1 are skipped, and
     * a name is taken only from the first chain (in, out, in fault, out fault) that lists it. Each
     * name is inserted at its ddOrder index, so that index must not exceed the list's current
     * size, or List.add throws. For example, in chain a(0), b(1) and out chain c(1) give [a, c,
     * b].
     */
    private ArrayList getDDOrder() {
        HeaderProcessorEntry[] in = getInHeaderProcessors();
        HeaderProcessorEntry[] out = getOutHeaderProcessors();
        HeaderProcessorEntry[] inFault = getInFaultHeaderProcessors();
        HeaderProcessorEntry[] outFault = getOutFaultHeaderProcessors();

        ArrayList order = new ArrayList(in.length + out.length + inFault.length + outFault.length);

        for (int i = 0; i < in.length; i++) {
            if ((in[i] != null) && (in[i].ddOrder != -1) && (!order.contains(in[i].name))) {
                order.add(in[i].ddOrder, in[i].name);
            }

        }

        for (int i = 0; i < out.length; i++) {
            if ((out[i] != null) && (out[i].ddOrder != -1) && (!order.contains(out[i].name))) {
                order.add(out[i].ddOrder, out[i].name);
            }
        }

        for (int i = 0; i < inFault.length; i++) {
            if ((inFault[i] != null) && (inFault[i].ddOrder != -1) && (!order.contains(inFault[i].name))) {
                order.add(inFault[i].ddOrder, inFault[i].name);
            }
        }

        for (int i = 0; i < outFault.length; i++) {
            if ((outFault[i] != null) && (outFault[i].ddOrder != -1) && (!order.contains(outFault[i].name))) {
                order.add(outFault[i].ddOrder, outFault[i].name);
            }
        }

        return order;
    }

    /**
     * Returns the insertion index of confName within one chain. It counts the leading chain
     * members whose order position is smaller than confName's and stops at the first that is not,
     * so it relies on the chain already following order. Names absent from order have position -1
     * and count as earlier. A confName absent from order gets -1 too, which no member is below, so
     * the result is 0.
     */
    private int findSuitableIndex(String confName, ArrayList order, HeaderProcessorEntry[] chain) {
        if (chain.length == 0) {
            return 0;
        }

        // A name first in order goes to the front of the chain without scanning.
        int orderIndex = order.indexOf(confName);
        if (orderIndex == 0) {
            return 0;
        }

        int chainIndex = 0;
        while ((chainIndex < chain.length) && (order.indexOf(chain[chainIndex].name) < orderIndex))
            chainIndex++;

        return chainIndex;
    }

    /**
     * Returns hp chains is view as one chain
     *
     * @return jointed view
     */
    protected String[] viewAsOneChain() {
        // In live mode the merged list starts as order.size() null placeholders, so each name can
        // be add()ed at its order index. Names not in order are collected separately and appended
        // after the ordered ones, in first-seen order across in, out, in fault, out fault. The
        // placeholders are then stripped. For example, order [a, b], in [a, x], out [b] gives [a,
        // null, null], then [a, b, null, null], then [a, b, null, null, x], and finally [a, b, x].
        if (isRegistered()) {

            ArrayList retval = new ArrayList(order.size());
            for (int i = 0; i < order.size(); i++) {
                retval.add(null);
            }
            ArrayList unknownOrder = new ArrayList();

            String[] in = getInHeaderProcessorsNames();
            for (int i = 0; i < in.length; i++) {
                if (!order.contains(in[i])) {
                    if (!unknownOrder.contains(in[i])) {
                        unknownOrder.add(in[i]);
                    }
                } else {
                    // The retval check keeps a name shared by several chains from being placed
                    // more than once.
                    if (!retval.contains(in[i])) {
                        retval.add(order.indexOf(in[i]), in[i]);
                    }
                }
            }

            String[] out = getOutHeaderProcessorsNames();
            for (int i = 0; i < out.length; i++) {
                if (!order.contains(out[i])) {
                    if (!unknownOrder.contains(out[i])) {
                        unknownOrder.add(out[i]);
                    }
                } else {
                    if (!retval.contains(out[i])) {
                        retval.add(order.indexOf(out[i]), out[i]);
                    }
                }
            }

            String[] inFault = getInFaultHeaderProcessorsNames();
            for (int i = 0; i < inFault.length; i++) {
                if (!order.contains(inFault[i])) {
                    if (!unknownOrder.contains(inFault[i])) {
                        unknownOrder.add(inFault[i]);
                    }
                } else {
                    if (!retval.contains(inFault[i])) {
                        retval.add(order.indexOf(inFault[i]), inFault[i]);
                    }
                }
            }

            String[] outFault = getOutFaultHeaderProcessorsNames();
            for (int i = 0; i < outFault.length; i++) {
                if (!order.contains(outFault[i])) {
                    if (!unknownOrder.contains(outFault[i])) {
                        unknownOrder.add(outFault[i]);
                    }
                } else {
                    if (!retval.contains(outFault[i])) {
                        retval.add(order.indexOf(outFault[i]), outFault[i]);
                    }
                }
            }

            // Unordered names go after all ordered ones, and only then are the placeholders
            // removed, so they cannot be interleaved with the ordered names.
            retval.addAll(unknownOrder);
            Iterator it = retval.iterator();
            while (it.hasNext()) {
                if (it.next() == null) {
                    it.remove();
                }
            }

            return (String[]) retval.toArray(new String[0]);
        } else {
            // In staging mode the names of the staged entries are returned. Entries created by
            // insert carry a null name, so this branch yields nulls for them.
            String[] retval = new String[dirtyHeaderProcessors.size()];
            for (int i = 0; i < dirtyHeaderProcessors.size(); i++) {
                retval[i] = ((HeaderProcessorEntry) dirtyHeaderProcessors.get(i)).name;
            }
            return retval;
        }
    } // viewAsOneChain()

    /**
     * Can succeed only once; a second call throws IllegalStateException. headersID is set before
     * the staged entries are replayed, so the live branches apply from this point.
     */
    public void postRegistrate(String headersID) {
        if (registrated) {
            throw new IllegalStateException("Already registrated (postRegistrate() can be run only once..)");
        }
        registrated = true;
        this.headersID = headersID;
        registerDirtyHeaderProcessors();
    }

    /**
     * True exactly when headersID is non-null.
     */
    protected boolean isRegistered() {
        if (headersID == null) {
            return false;
        }
        return true;
    }

    /**
     * Accepts 0 to length-1, so a length of 0 rejects every position.
     */
    protected void checkSize(int position, int length) throws IndexOutOfBoundsException {
        if ((position < 0) || (position >= length)) {
            throw new IndexOutOfBoundsException("index: " + position + ", size: " + length);
        }
    }

    /**
     * Registers each staged entry in list order, appends its configuration name to order and
     * appends it to every chain its bitmask selects. The staged positions therefore become both
     * the order sequence and the chain sequence. order is recreated when null so the appends have
     * a target.
     */
    protected synchronized void registerDirtyHeaderProcessors() {
        if (order == null) {
            order = new ArrayList(INITIAL_SIZE);
        }

        for (int i = 0; i < dirtyHeaderProcessors.size(); i++) {
            HeaderProcessorEntry entry = (HeaderProcessorEntry) dirtyHeaderProcessors.get(i);
            // Register header processor in whole WASP
            String confName = waspConfiguration.registerHeaderProcessor(entry.headerProcessor);
            order.add(confName);
            // Create its chains
            if ((entry.directions & 1) != 0) {
                // An entry with headers or schemata uses the Header/Schema variant, which filters
                // headers by direction and resolves schema locations. Otherwise the understood
                // QNames are used.
                if ((entry.headers == null) && (entry.schemata == null)) {
                    addInHeaderProcessor(confName, entry.understoodHeaders, entry.needsBody);
                } else {
                    addInHeaderProcessor(confName, entry.headers, entry.schemata, entry.needsBody);
                }
            }
            if ((entry.directions & 2) != 0) {
                if ((entry.headers == null) && (entry.schemata == null)) {
                    addOutHeaderProcessor(confName, entry.understoodHeaders, entry.needsBody);
                } else {
                    addOutHeaderProcessor(confName, entry.headers, entry.schemata, entry.needsBody);
                }
            }
            // The fault chains receive only the understood QNames and needsBody.
            if ((entry.directions & 4) != 0) {
                addInFaultHeaderProcessor(confName, entry.understoodHeaders, entry.needsBody);
            }
            if ((entry.directions & 8) != 0) {
                addOutFaultHeaderProcessor(confName, entry.understoodHeaders, entry.needsBody);
            }
        }

        // The staging list is emptied and dropped once its entries live in the chains.
        dirtyHeaderProcessors.clear();
        dirtyHeaderProcessors = null;
    } // registerDirtyHeaderProcessors()

    /**
     * Returns the ID under which the header processor chains are kept in the
     * repository.
     *
     * @param create <code>true</code> when header processors are about to be
     *               added to the chains.
     * @return the chains' ID
     */
    public abstract String getHeadersID(boolean create);

    /**
     * Helper class to store informations about header processor
     */
    protected static class HeaderProcessorEntry {
        /**
         * One record type serves two uses: staged entries built by insert, and snapshots read out
         * of a chain by getHeaderEntries. The no-argument constructor is the one the snapshot path
         * uses before filling the fields.
         */
        public HeaderProcessorEntry() {
        }

        public HeaderProcessorEntry(String name, int position, int directions, QName[] understoodHeaders, HeaderProcessor headerProcessor, boolean needsBody, Header[] headers, Schema[] schemata, int ddOrder) {
            this.name = name;
            this.position = position;
            this.directions = directions;
            this.understoodHeaders = understoodHeaders;
            this.headerProcessor = headerProcessor;
            this.needsBody = needsBody;
            this.headers = headers;
            this.schemata = schemata;
            this.ddOrder = ddOrder;
        }

        /**
         * Configuration name; null for staged entries until registration assigns one.
         */
        public String name;
        /**
         * For a staged entry, the index passed to insert; for a snapshot, the index within its
         * chain.
         */
        public int position;
        /**
         * Bitmask with 1 incoming, 2 outgoing, 4 incoming fault, 8 outgoing fault. Snapshots leave
         * it 0 until clone fills it from getDirection.
         */
        public int directions;
        public QName[] understoodHeaders;
        public HeaderProcessor headerProcessor;
        public boolean needsBody;
        /**
         * headers and schemata stay null unless supplied or reported by the chain instance. Both
         * being null is the test for choosing the QName-based add methods.
         */
        public Header[] headers;
        public Schema[] schemata;
        /**
         * Position taken from the chain instance, read by getDDOrder; -1 means none, as set for
         * staged entries.
         */
        public int ddOrder;
    }

    /**
     * Adds header processor to processors WASP repository.
     *
     * @param name      HP configuration name
     * @param headers   array of header processor headers
     * @param schemata  array of schemas
     * @param needsBody is set if HP need to spy to SOAP body.
     */
    public void addInHeaderProcessor(String name, Header[] headers, Schema[] schemata, boolean needsBody) {
        // getHeadersID(true) is called because a processor is about to be added to the chains.
        String headersName = getHeadersID(true);
        HeaderProcessorChain inHpChain = hpRepo.getIncomingHeaderProcessors(headersName);

        Vector inInstanceHeaders = new Vector();
        Vector instancesSchemata = new Vector();
        String locationURL = null;

        // Only headers with direction 1 or 3 are copied for the incoming chain; the outgoing
        // variants accept 2 or 3, so 3 reaches both.
        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];
                if ((header.getDirection() == 1) || (header.getDirection() == 3)) {
                    inInstanceHeaders.add(new HPInstance.Header(header.getName(), header.getType(), header.getClazz(), header.getDirection()));
                }
            }
        }

        // Each schema location is parsed as an Endpoint. A malformed one ends the loop, keeping
        // the schemata already collected and skipping the rest.
        if (schemata != null) {
            for (int i = 0; i < schemata.length; i++) {
                Schema schema = schemata[i];
                locationURL = schema.getLocation();
                Endpoint endpoint = null;
                URL url = null;
                try {
                    endpoint = new Endpoint(locationURL);
                } catch (MalformedURLException e) {
                    break;
                }

                // A "resource" location is looked up on the class path with its leading slashes
                // stripped, so a path "/a/b.xsd" becomes "a/b.xsd". This class's loader is tried
                // first, then the loader of the processor instance registered under this name.
                if ("resource".equals(endpoint.getScheme())) {
                    String path = endpoint.getPath();
                    while (path.startsWith("/")) {
                        path = path.substring(1);
                    }

                    url = HeaderProcessorsImpl.class.getClassLoader().getResource(path);

                    if (url == null) {
                        HeaderProcessor headerProcessor = hpRepo.getHPInstance(name);

                        if (headerProcessor != null) {
                            url = headerProcessor.getClass().getClassLoader().getResource(path);
                        } else {
                            log.warn("Cannot get instance of header processor " + name);
                        }
                    }
                }

                // The resolved resource URL replaces the location when found; otherwise the
                // original location string is stored unchanged.
                instancesSchemata.add(new HPInstance.Schema(url != null ? url.toExternalForm() : locationURL, schema.getNamespace()));

            }
        }

        // Chain edits lock the chain object itself, the same monitor used by the other add and
        // remove methods and by getHeaderEntries.
        synchronized (inHpChain) {
            // Store
            hpRepo.addHeaderProcessor(
                    inHpChain,
                    name,
                    (HPInstance.Header[]) inInstanceHeaders.toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instancesSchemata.toArray(new HPInstance.Schema[0]),
                    needsBody);
        }

    } // addInHeaderProcessor(String,Header[],Schema[],boolean)

    /**
     * Same flow as addInHeaderProcessor with headers and schemata, but headers with direction 2 or
     * 3 are kept, and the processor is appended to the outgoing chain.
     */
    public void addOutHeaderProcessor(String name, Header[] headers, Schema[] schemata, boolean needsBody) {
        String headersName = getHeadersID(true);
        HeaderProcessorChain outHpChain = hpRepo.getOutgoingHeaderProcessors(headersName);

        Vector outInstanceHeaders = new Vector();
        Vector instancesSchemata = new Vector();

        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];
                if ((header.getDirection() == 2) || (header.getDirection() == 3)) {
                    outInstanceHeaders.add(new HPInstance.Header(header.getName(), header.getType(), header.getClazz(), header.getDirection()));
                }
            }
        }

        // Schema resolution matches the incoming variant: a malformed location ends the loop, and
        // a resource path is tried on this class's loader, then on the processor's loader.
        if (schemata != null) {
            for (int i = 0; i < schemata.length; i++) {
                Schema schema = schemata[i];
                String locationURL = schema.getLocation();
                Endpoint endpoint = null;
                URL url = null;
                try {
                    endpoint = new Endpoint(locationURL);
                } catch (MalformedURLException e) {
                    break;
                }

                if ("resource".equals(endpoint.getScheme())) {
                    String path = endpoint.getPath();
                    while (path.startsWith("/")) {
                        path = path.substring(1);
                    }

                    url = HeaderProcessorsImpl.class.getClassLoader().getResource(path);

                    if (url == null) {
                        HeaderProcessor headerProcessor = hpRepo.getHPInstance(name);

                        if (headerProcessor != null) {
                            url = headerProcessor.getClass().getClassLoader().getResource(path);
                        } else {
                            log.warn("Cannot get instance of header processor " + name);
                        }
                    }
                }

                instancesSchemata.add(new HPInstance.Schema(url != null ? url.toExternalForm() : locationURL, schema.getNamespace()));
            }
        }

        synchronized (outHpChain) {

            // Store
            hpRepo.addHeaderProcessor(
                    outHpChain,
                    name,
                    (HPInstance.Header[]) outInstanceHeaders.toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instancesSchemata.toArray(new HPInstance.Schema[0]),
                    needsBody);
        }
    } // addOutHeaderProcessor(String,Header[],Schema[],boolean)

    /**
     * Inserts the specified element at the specified position in this list
     * (optional operation). Shifts the element currently at that position
     * (if any) and any subsequent elements to the right (adds one to their
     * indices).
     *
     * @param name      HP configuration name
     * @param headers   metadata describing header referenced WSDL 1.1 messages
     * @param schemata  some additional array of not specified schemas
     * @param position  index at which the specified element is to be inserted.
     * @param needsBody tells if we need to intercept whole request instance
     *                  to be able to process header.
     */
    public void addInHeaderProcessor(String name, Header[] headers, Schema[] schemata, int position, boolean needsBody) {

        // Same header filtering (direction 1 or 3) and schema resolution as the appending incoming
        // variant. The processor is inserted at position instead of appended.
        String headersName = getHeadersID(true);
        HeaderProcessorChain inHpChain = hpRepo.getIncomingHeaderProcessors(headersName);

        Vector inInstanceHeaders = new Vector();
        Vector instancesSchemata = new Vector();

        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];
                if ((header.getDirection() == 1) || (header.getDirection() == 3)) {
                    inInstanceHeaders.add(new HPInstance.Header(header.getName(), header.getType(), header.getClazz(), header.getDirection()));
                }
            }
        }

        // A malformed schema location ends the loop here as well, so later schemata in the array
        // are not stored.
        if (schemata != null) {
            for (int i = 0; i < schemata.length; i++) {
                Schema schema = schemata[i];
                String locationURL = schema.getLocation();
                Endpoint endpoint = null;
                URL url = null;
                try {
                    endpoint = new Endpoint(locationURL);
                } catch (MalformedURLException e) {
                    break;
                }

                if ("resource".equals(endpoint.getScheme())) {
                    String path = endpoint.getPath();
                    while (path.startsWith("/")) {
                        path = path.substring(1);
                    }

                    url = HeaderProcessorsImpl.class.getClassLoader().getResource(path);

                    if (url == null) {
                        HeaderProcessor headerProcessor = hpRepo.getHPInstance(name);

                        if (headerProcessor != null) {
                            url = headerProcessor.getClass().getClassLoader().getResource(path);
                        } else {
                            log.warn("Cannot get instance of header processor " + name);
                        }
                    }
                }

                instancesSchemata.add(new HPInstance.Schema(url != null ? url.toExternalForm() : locationURL, schema.getNamespace()));
            }
        }

        synchronized (inHpChain) {
            // Store
            hpRepo.addHeaderProcessor(
                    inHpChain,
                    name,
                    (HPInstance.Header[]) inInstanceHeaders.toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instancesSchemata.toArray(new HPInstance.Schema[0]),
                    position, needsBody);
        }

    }

    /**
     * Inserts the specified element at the specified position in this list
     * (optional operation). Shifts the element currently at that position
     * (if any) and any subsequent elements to the right (adds one to their
     * indices).
     *
     * @param name      HP configuration name
     * @param headers   metadata describing header referenced WSDL 1.1 messages
     * @param schemata  some additional array of not specified schemas
     * @param position  index at which the specified element is to be inserted.
     * @param needsBody tells if we need to intercept whole request instance
     *                  to be able to process header.
     */
    public void addOutHeaderProcessor(String name, Header[] headers, Schema[] schemata, int position, boolean needsBody) {

        // Positional outgoing variant: headers with direction 2 or 3 are kept, and schemata are
        // resolved as in the other Header/Schema methods before inserting at position.
        String headersName = getHeadersID(true);
        HeaderProcessorChain outHpChain = hpRepo.getOutgoingHeaderProcessors(headersName);

        Vector outInstanceHeaders = new Vector();
        Vector instancesSchemata = new Vector();

        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];
                if ((header.getDirection() == 2) || (header.getDirection() == 3)) {
                    outInstanceHeaders.add(new HPInstance.Header(header.getName(), header.getType(), header.getClazz(), header.getDirection()));
                }
            }
        }

        // A resource location is looked up on this class's loader first, then on the registered
        // processor's loader, as in the other variants.
        if (schemata != null) {
            for (int i = 0; i < schemata.length; i++) {
                Schema schema = schemata[i];
                String locationURL = schema.getLocation();
                Endpoint endpoint = null;
                URL url = null;
                try {
                    endpoint = new Endpoint(locationURL);
                } catch (MalformedURLException e) {
                    break;
                }

                if ("resource".equals(endpoint.getScheme())) {
                    String path = endpoint.getPath();
                    while (path.startsWith("/")) {
                        path = path.substring(1);
                    }

                    url = HeaderProcessorsImpl.class.getClassLoader().getResource(path);

                    if (url == null) {
                        HeaderProcessor headerProcessor = hpRepo.getHPInstance(name);

                        if (headerProcessor != null) {
                            url = headerProcessor.getClass().getClassLoader().getResource(path);
                        } else {
                            log.warn("Cannot get instance of header processor " + name);
                        }
                    }
                }

                instancesSchemata.add(new HPInstance.Schema(url != null ? url.toExternalForm() : locationURL, schema.getNamespace()));
            }
        }

        synchronized (outHpChain) {
            // Store
            hpRepo.addHeaderProcessor(
                    outHpChain,
                    name,
                    (HPInstance.Header[]) outInstanceHeaders.toArray(new HPInstance.Header[0]),
                    (HPInstance.Schema[]) instancesSchemata.toArray(new HPInstance.Schema[0]),
                    position, needsBody);
        }

    }

    /**
     * Adds header processor to the input message header flow.
     *
     * @param name              HP configuration name
     * @param understoodHeaders qualified names of headers understood by header processor
     * @param needsBody         tells if the header processor needs the message body
     */
    public void addInHeaderProcessor(String name, QName[] understoodHeaders, boolean needsBody) {
        // Appends to the incoming chain of the ID returned by getHeadersID(true); the chain is
        // locked for the edit.
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getIncomingHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, needsBody);
        }
    }

    /**
     * Inserts the specified element at the specified position in this list
     * (optional operation). Shifts the element currently at that position
     * (if any) and any subsequent elements to the right (adds one to their
     * indices).
     *
     * @param name              HP configuration name
     * @param understoodHeaders qualified names of other headers understood by header processor
     * @param position          index at which the specified element is to be inserted.
     * @param needsBody         tells if the header processor needs the message body
     */

    public void addInHeaderProcessor(String name, QName[] understoodHeaders, int position, boolean needsBody) {
        // Inserts at position in the incoming chain; callers in this class compute position with
        // findSuitableIndex so the chain follows order.
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getIncomingHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position, needsBody);
        }
    }

    /**
     * Removes header processor from input message header flow.
     *
     * @param confName header processor configuration name
     */
    public void removeInHeaderProcessor(String confName) {
        // getHeadersID(false) is used because nothing is created. With no ID or no chain the call
        // returns quietly, so removing an unknown processor is harmless.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getIncomingHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) {
            return;
        }
        synchronized (hpChain) {
            HeaderProcessorRepositoryImpl.removeHeaderProcessor(hpChain, confName);
        }
    }

    /**
     * Returns input message header flow in HeaderProcessorEntries.
     *
     * @return input message header flow in HeaderProcessorEntries
     */
    HeaderProcessorEntry[] getInHeaderProcessors() {
        // Returns a fresh snapshot built by getHeaderEntries, or the shared empty array when the
        // ID or chain is missing.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getIncomingHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {

            return getHeaderEntries(hpChain);
        } else {
            return EMPTY_HPE_ARRAY;
        }
    }

    private String[] getInHeaderProcessorsNames() {
        List names = getInHeaderProcessorsNamesList();

        return (String[]) names.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Returns the chain's own name list; callers here only test contains or copy it.
     */
    private List getInHeaderProcessorsNamesList() {
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getIncomingHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {
            return hpChain.getHeaderProcessorNames();
        } else {
            return EMPTY_LIST;
        }
    }

    /**
     * Adds header processor to the output message header flow.
     *
     * @param name              HP configuration name
     * @param understoodHeaders qualified names of headers understood by header processor
     * @param needsBody         tells if the header processor needs the message body
     */
    public void addOutHeaderProcessor(String name, QName[] understoodHeaders, boolean needsBody) {
        // Appends to the outgoing chain, locked for the edit.
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getOutgoingHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, needsBody);
        }
    }

    /**
     * Inserts at position in the outgoing chain under the chain lock.
     */
    public void addOutHeaderProcessor(String name, QName[] understoodHeaders, int position, boolean needsBody) {
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getOutgoingHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position, needsBody);
        }
    }

    /**
     * Removes header processor from output message header flow.
     *
     * @param confName header processor configuration name
     */
    public void removeOutHeaderProcessor(String confName) {
        // Returns quietly when there is no ID or no outgoing chain.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getOutgoingHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) {
            return;
        }
        synchronized (hpChain) {
            HeaderProcessorRepositoryImpl.removeHeaderProcessor(hpChain, confName);
        }

    }

    /**
     * Returns output message header flow in HeaderProcessorEntries.
     *
     * @return output message header flow in HeaderProcessorEntries
     */
    HeaderProcessorEntry[] getOutHeaderProcessors() {
        // Snapshot of the outgoing chain, or the shared empty array.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getOutgoingHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {
            return getHeaderEntries(hpChain);
        } else {
            return EMPTY_HPE_ARRAY;
        }
    }

    private String[] getOutHeaderProcessorsNames() {
        List names = getOutHeaderProcessorsNamesList();

        return (String[]) names.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Names of the outgoing chain, or the shared empty list when there is no chain.
     */
    private List getOutHeaderProcessorsNamesList() {
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getOutgoingHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {
            return hpChain.getHeaderProcessorNames();
        } else {
            return EMPTY_LIST;
        }
    }

    /**
     * Adds header processor to the input fault header flow.
     *
     * @param name              HP configuration name
     * @param understoodHeaders qualified names of headers understood by header processor
     * @param needsBody         tells if the header processor needs the message body
     */
    public void addInFaultHeaderProcessor(String name, QName[] understoodHeaders, boolean needsBody) {
        // Appends to the incoming fault chain, locked for the edit.
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getInputFaultHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, needsBody);
        }
    }

    /**
     * Inserts at position in the incoming fault chain.
     */
    public void addInFaultHeaderProcessor(String name, QName[] understoodHeaders, int position, boolean needsBody) {
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getInputFaultHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position, needsBody);
        }
    }

    /**
     * Removes header processor from input fault header flow.
     *
     * @param confName header processor configuration name
     */
    public void removeInFaultHeaderProcessor(String confName) {
        // Returns quietly when there is no ID or no incoming fault chain.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getInputFaultHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) {
            return;
        }
        synchronized (hpChain) {
            HeaderProcessorRepositoryImpl.removeHeaderProcessor(hpChain, confName);
        }

    }

    /**
     * direction must be exactly one of 1, 2, 4 or 8, picking one chain; any other value, including
     * a combined mask such as 3, throws IllegalArgumentException. A null name is also rejected.
     * The match is by equals on the snapshot names, and a snapshot is returned rather than the
     * chain's own data.
     */
    private HeaderProcessorEntry getHeaderProcessorEntry(String name, int direction) {
        if (name == null) {
            throw new IllegalArgumentException("Name cannot be null");
        }

        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = null;

        switch (direction) {
            case 1:
                hpChain = hpRepo.getIncomingHeaderProcessors(headersName);
                break;
            case 2:
                hpChain = hpRepo.getOutgoingHeaderProcessors(headersName);
                break;
            case 4:
                hpChain = hpRepo.getInputFaultHeaderProcessors(headersName);
                break;
            case 8:
                hpChain = hpRepo.getOutputFaultHeaderProcessors(headersName);
                break;
            default:
                throw new IllegalArgumentException("Invalid direction");
        }

        HeaderProcessorEntry[] entries = getHeaderEntries(hpChain);
        for (int i = 0; i < entries.length; i++) {
            if (name.equals(entries[i].name)) {
                return entries[i];
            }
        }

        return null;
    }

    /**
     * Tries the chains in the order incoming, outgoing, incoming fault, outgoing fault and returns
     * the first match, or null.
     */
    private HeaderProcessorEntry getHeaderProcessorEntry(String confName) {
        HeaderProcessorEntry entry;

        if ((entry = getHeaderProcessorEntry(confName, 1)) != null) {
            return entry;
        } else if ((entry = getHeaderProcessorEntry(confName, 2)) != null) {
            return entry;
        } else if ((entry = getHeaderProcessorEntry(confName, 4)) != null) {
            return entry;
        } else if ((entry = getHeaderProcessorEntry(confName, 8)) != null) {
            return entry;
        } else {
            return null;
        }
    }

    /**
     * Returns input fault header flow in HeaderProcessorEntries.
     *
     * @return input fault header flow in HeaderProcessorEntries
     */
    HeaderProcessorEntry[] getInFaultHeaderProcessors() {
        // Snapshot of the incoming fault chain, or the shared empty array.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getInputFaultHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {
            return getHeaderEntries(hpChain);
        } else {
            return EMPTY_HPE_ARRAY;
        }
    }

    private String[] getInFaultHeaderProcessorsNames() {
        List names = getInFaultHeaderProcessorsNamesList();

        return (String[]) names.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Names of the incoming fault chain, or the shared empty list.
     */
    private List getInFaultHeaderProcessorsNamesList() {
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getInputFaultHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {
            return hpChain.getHeaderProcessorNames();
        } else {
            return EMPTY_LIST;
        }
    }

    /**
     * Adds header processor to the output fault header flow.
     *
     * @param name              HP configuration name
     * @param understoodHeaders qualified names of headers understood by header processor
     * @param needsBody         tells if the header processor needs the message body
     */
    public void addOutFaultHeaderProcessor(String name, QName[] understoodHeaders, boolean needsBody) {
        // Appends to the outgoing fault chain, locked for the edit.
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getOutputFaultHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, needsBody);
        }
    }

    /**
     * Inserts at position in the outgoing fault chain.
     */
    public void addOutFaultHeaderProcessor(String name, QName[] understoodHeaders, int position, boolean needsBody) {
        String headersName = getHeadersID(true);
        HeaderProcessorChain hpChain = hpRepo.getOutputFaultHeaderProcessors(headersName);

        synchronized (hpChain) {
            hpRepo.addHeaderProcessor(hpChain, name, understoodHeaders, position, needsBody);
        }
    }

    /**
     * Removes header processor from output fault header flow.
     *
     * @param confName header processor configuration name
     */
    public void removeOutFaultHeaderProcessor(String confName) {
        // Returns quietly when there is no ID or no outgoing fault chain.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getOutputFaultHeaderProcessors(headersName);

        if (headersName == null || hpChain == null) {
            return;
        }
        synchronized (hpChain) {
            HeaderProcessorRepositoryImpl.removeHeaderProcessor(hpChain, confName);
        }

    }

    /**
     * Returns output fault header flow in HeaderProcessorEntries.
     *
     * @return output fault header flow in HeaderProcessorEntries
     */
    HeaderProcessorEntry[] getOutFaultHeaderProcessors() {
        // Snapshot of the outgoing fault chain, or the shared empty array.
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getOutputFaultHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {
            return getHeaderEntries(hpChain);
        } else {
            return EMPTY_HPE_ARRAY;
        }
    }

    private String[] getOutFaultHeaderProcessorsNames() {
        List names = getOutFaultHeaderProcessorsNamesList();

        return (String[]) names.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Names of the outgoing fault chain, or the shared empty list.
     */
    private List getOutFaultHeaderProcessorsNamesList() {
        String headersName = getHeadersID(false);
        HeaderProcessorChain hpChain = hpRepo.getOutputFaultHeaderProcessors(headersName);

        if ((headersName != null) && (hpChain != null)) {
            return hpChain.getHeaderProcessorNames();
        } else {
            return EMPTY_LIST;
        }
    }

    /**
     * Copies each chain slot into a new entry while holding the chain lock, so names, understood
     * headers, instances and flags come from one consistent state. position is the chain index;
     * directions stays 0.
     */
    HeaderProcessorEntry[] getHeaderEntries(HeaderProcessorChain hpChain) {
        HeaderProcessorEntry[] retval;
        synchronized (hpChain) {
            // generate confNames for header-processors in chain
            String[] names = HeaderProcessorRepositoryImpl.getHeaderProcessors(hpChain);

            retval = new HeaderProcessorEntry[names.length];
            for (int i = 0; i < names.length; i++) {
                retval[i] = new HeaderProcessorEntry();
                retval[i].name = names[i];
                QName[] understandHeaders = hpChain.getUnderstandHeaders(i);
                retval[i].understoodHeaders = understandHeaders;
                retval[i].headerProcessor = hpChain.getHeaderProcessor(i);
                // needsBody is read through HeaderProcessorChainImpl, so the chain passed in must
                // be that class, or the cast throws.
                retval[i].needsBody = ((HeaderProcessorChainImpl) hpChain).needsBody(i);
                retval[i].position = i;

                // headers and schemata are set only when the chain instance reports them;
                // otherwise they stay null, which later routes this entry to the QName-based
                // methods.
                if (hpChain.getHPInstance(i).getHeaders() != null) {
                    retval[i].headers = (Header[]) hpChain.getHPInstance(i).getHeaders().toArray(EMPTY_HEADERS);
                }

                if (hpChain.getHPInstance(i).getSchemas() != null) {
                    retval[i].schemata = (Schema[]) hpChain.getHPInstance(i).getSchemas().toArray(EMPTY_SCHEMATA);
                }

                retval[i].ddOrder = hpChain.getHPInstance(i).getDdOrder();
            }
        }

        return retval;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the merged view and order in both modes; the four chain name lists appear only
        // when live.
        StringBuffer sb = new StringBuffer(200);
        String[] hps = viewAsOneChain();

        sb.append("HeaderProcessors\n");
        for (int i = 0; i < hps.length; i++) {
            sb.append("\t" + hps[i] + "\n");
        }

        sb.append("order: " + order.toString());

        if (isRegistered()) {
            sb.append("\nrepository chains");
            sb.append("\n in      : " + getInHeaderProcessorsNamesList().toString());
            sb.append("\n out     : " + getOutHeaderProcessorsNamesList().toString());
            sb.append("\n infault : " + getInFaultHeaderProcessorsNamesList().toString());
            sb.append("\n outfault: " + getOutFaultHeaderProcessorsNamesList().toString());
        } else {
            sb.append("\nprocessing not registered yet");
        }

        return sb.toString();
    }

    /**
     * A dirty source replays its entries through insert in list sequence, each at its list index,
     * so the clone keeps the source's order. A live source appends its processors in combined-view
     * sequence.
     */
    public Object clone() {
        HeaderProcessorsImpl clone = createClone();

        // not live, let's copy only dirties
        if (!isRegistered()) {
            // The staged entries are copied to an array first, and each is inserted at its own
            // index j. In a clone that is still staging, j equals its current size at each step,
            // so the order carries over.
            HeaderProcessorEntry[] entries = (HeaderProcessorEntry[]) dirtyHeaderProcessors.toArray(HeaderProcessorsImpl.EMPTY_HPE_ARRAY);
            for (int j = 0; j < entries.length; j++) {
                HeaderProcessorEntry entry = entries[j];
                if ((entry.headers == null) && (entry.schemata == null)) {
                    clone.insert(j, entry.headerProcessor, entry.directions, entry.understoodHeaders, entry.needsBody);
                } else {
                    clone.insert(j, entry.headerProcessor, entry.directions, entry.needsBody, entry.headers, entry.schemata);
                }
            }
        }

        // live, let's iterate over chains and copy information
        else {
            String[] confNames = viewAsOneChain();
            for (int i = 0; i < confNames.length; i++) {
                // Each entry is a fresh snapshot from the first chain that holds the name, so
                // setting its directions changes nothing in the source.
                HeaderProcessorEntry entry = getHeaderProcessorEntry(confNames[i]);
                if (entry != null) {
                    // Snapshots carry no bitmask, so the full mask is rebuilt from chain
                    // membership at merged position i before the entry is inserted into the clone.
                    entry.directions = getDirection(i);
                    if ((entry.headers == null) && (entry.schemata == null)) {
                        clone.insert(entry.headerProcessor, entry.directions, entry.understoodHeaders, entry.needsBody);
                    } else {
                        clone.insert(entry.headerProcessor, entry.directions, entry.needsBody, entry.headers, entry.schemata);
                    }
                }
            }
        }

        return clone;
    }

    /**
     * Supplies the empty instance that clone fills through insert.
     */
    protected abstract HeaderProcessorsImpl createClone();
}
