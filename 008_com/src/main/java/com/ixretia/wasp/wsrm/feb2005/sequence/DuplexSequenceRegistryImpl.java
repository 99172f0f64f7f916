/*
 * Caches duplex sequences in memory and rebuilds them on demand from the module's input and output
 * registries, which hold the actual halves. Entries are keyed by a private copy of the id in a
 * WeakHashMap that holds SoftReferences. An entry can therefore disappear once its key copy is
 * otherwise unreachable or memory runs short, and a later getSequence or loadSequence then
 * reassembles the pair from the two one-way registries. Every public method is synchronized on the
 * registry. The bulk lookups list input sequences first and pair each one with its output half by
 * id.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.ixretia.wasp.wsrm.feb2005.Module;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.ixretia.logging.Category;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.wsrm.feb2005.sequence.IDuplexSequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IServerDuplexSequence;
import org.ixretia.wasp.wsrm.sequence.DuplexSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
*   Stores sequencies. Duplex reliable sequences are represented by their Input and Output part.
 */
public class DuplexSequenceRegistryImpl implements IDuplexSequenceRegistry {
    Category log = Category.getCategory(DuplexSequenceRegistryImpl.class.getName());

    /**
     * A miss in this map never proves that a sequence does not exist, because both the weak key
     * and the soft value let the collector drop entries.
     */
    Map map = new WeakHashMap();

    public DuplexSequenceRegistryImpl() {
    }

    /**
     * Returns null both when the id was never cached and when the soft referent has been cleared.
     * The copied lookup key still matches the stored key through equals.
     */
    private DuplexSequence _getSequence(String id) {
        id = new String(id); // breaks link to shared string
        SoftReference sr = (SoftReference) map.get(id);
        if (sr != null) {
            DuplexSequence sequence = (DuplexSequence) sr.get();
            return sequence;
        }
        return null;
    }

    /**
     * Stores under a new copy of the id and replaces any earlier entry with the same id.
     */
    private void _putSequence(DuplexSequence sequence) {
        String id = new String(sequence.getID()); // breaks link to shared string
        map.put(id, new SoftReference(sequence));
    }

    /**
     * DuplexSequenceImpl's constructor also creates both halves in the module registries, so this
     * call registers three objects in total.
     */
    public synchronized DuplexSequence createSequence(DuplexSequenceInfo info, boolean generateSuffix) throws SequenceException {
        DuplexSequence sequence = new DuplexSequenceImpl(info, generateSuffix);
        _putSequence(sequence);
        return sequence;
    }

    public synchronized IServerDuplexSequence createServerSequence(ServerDuplexSequenceInfo info) throws SequenceException {
        IServerDuplexSequence sequence = new ServerDuplexSequenceImpl(info);
        _putSequence(sequence);
        return sequence;
    }

    /**
     * Uses an empty prefix with generateSuffix on, so the id is made entirely of the generated
     * suffix.
     */
    public synchronized DuplexSequence createSequence(ServiceClient serviceClient)
        throws SequenceException {
        DuplexSequenceInfo info =
            new DuplexSequenceInfo("", null, null, serviceClient, null);
        return createSequence(info, true);
    }

    /**
     * Uses the given id exactly, with no suffix, so it must not already name a sequence that the
     * registries would reject.
     */
    public synchronized DuplexSequence createSequence(String id,ServiceClient serviceClient)
        throws SequenceException {
        DuplexSequenceInfo info =
            new DuplexSequenceInfo(id, null, null, serviceClient, null);
        return createSequence(info, false);
    }

    /**
     * Does the same work as createSequence(info, generateSuffix), inlined. The id is the prefix
     * alone, or the prefix followed by a UUID.
     */
    public synchronized DuplexSequence createSequence(String prefix,ServiceClient serviceClient, boolean generateSuffix)
        throws SequenceException {
        DuplexSequenceInfo info =
            new DuplexSequenceInfo(prefix, null, null, serviceClient, null);
        DuplexSequence sequence = new DuplexSequenceImpl(info, generateSuffix);
        _putSequence(sequence);
        return sequence;
    }

    /**
     * Checks the cache first. On a miss, both halves must exist under the same id. For example, an
     * id whose input half exists but whose output half does not yields null, and nothing is
     * cached.
     */
    public synchronized DuplexSequence getSequence(String id) throws SequenceException {
        DuplexSequence sequence = _getSequence(id);
        if (sequence != null) {
            return sequence;
        }
        IInputSequence inputSequence = Module.getInputRegistry().getSequence(id);
        if (inputSequence == null) {
            return null;
        }
        IOutputSequence outputSequence = (IOutputSequence) Module.getOutputRegistry().getSequence(id);
        if (outputSequence == null) {
            return null;
        }
        sequence = new DuplexSequenceImpl(inputSequence, outputSequence);
        _putSequence(sequence);
        return sequence;
    }

    /**
     * For a ServiceClient, returns the service endpoint registered at its asynchronous endpoint
     * path, so the client's input half is processed by that callback endpoint. Any other
     * processing, or a path with no registered endpoint, is returned unchanged.
     */
    static Processing getCorrectProcessing(Processing processing) {
        if (processing instanceof ServiceClient) {
            String callbackEndpointPath =
                ((ServiceClient) processing).getAsyncEndpointPath();
            ServiceEndpoint endpoint = Registry.getServiceEndpoint(callbackEndpointPath);
            if (endpoint != null) {
                return endpoint;
            }
        }
        return processing;
    }

    /**
     * Works like getSequence but loads the halves with processing attached. The input half gets
     * the corrected processing and the output half gets the client itself, which mirrors how the
     * public DuplexSequenceImpl constructor builds a pair.
     */
    public synchronized DuplexSequence loadSequence(String id, ServiceClient serviceClient) throws SequenceException {
        DuplexSequence sequence = _getSequence(id);
        if (sequence != null) {
            return sequence;
        }
        IInputSequence inputSequence = Module.getInputRegistry().loadSequence(id, getCorrectProcessing(serviceClient));
        if (inputSequence == null) {
            return null;
        }
        IOutputSequence outputSequence = (IOutputSequence) Module.getOutputRegistry().loadSequence(id, serviceClient);
        if (outputSequence == null) {
            return null;
        }
        sequence = new DuplexSequenceImpl(inputSequence, outputSequence);
        _putSequence(sequence);
        return sequence;
    }

    /**
     * Lists input sequences with the prefix and resolves each id through getSequence. Ids without
     * an output half are silently dropped, so the result can be shorter than the input list. The
     * nested synchronized call re-enters the same monitor.
     */
    public synchronized DuplexSequence[] getSequences(String prefix) throws SequenceException {
        IInputSequence[] inputSequences = Module.getInputRegistry().getSequences(prefix);
        List temp = new LinkedList();
        for (int i = 0; i < inputSequences.length; i++) {
            IInputSequence inputSequence = inputSequences[i];
            DuplexSequence duplexSequence = this.getSequence(inputSequence.getID());
            if (duplexSequence != null) {
                temp.add(duplexSequence);
            }
        }
        return (DuplexSequence[]) temp.toArray(new DuplexSequence[temp.size()]);
    }

    /**
     * The prefix-and-client counterpart of getSequences; each id goes through loadSequence with
     * the same client.
     */
    public synchronized DuplexSequence[] loadSequences(String prefix, ServiceClient serviceClient)
        throws SequenceException {
        IInputSequence[] inputSequences = Module.getInputRegistry().loadSequences(prefix, serviceClient);
        List temp = new LinkedList();
        for (int i = 0; i < inputSequences.length; i++) {
            IInputSequence inputSequence = inputSequences[i];
            DuplexSequence duplexSequence = this.loadSequence(inputSequence.getID(), serviceClient);
            if (duplexSequence != null) {
                temp.add(duplexSequence);
            }
        }
        return (DuplexSequence[]) temp.toArray(new DuplexSequence[temp.size()]);
    }

    /**
     * Uses the same pairing as the prefix form, applied to every input sequence.
     */
    public synchronized DuplexSequence[] getSequences() throws SequenceException {
        IInputSequence[] inputSequences = Module.getInputRegistry().getSequences();
        List temp = new LinkedList();
        for (int i = 0; i < inputSequences.length; i++) {
            IInputSequence inputSequence = inputSequences[i];
            DuplexSequence duplexSequence = this.getSequence(inputSequence.getID());
            if (duplexSequence != null) {
                temp.add(duplexSequence);
            }
        }
        return (DuplexSequence[]) temp.toArray(new DuplexSequence[temp.size()]);
    }

    /**
     * Uses the same pairing as loadSequences(prefix, client), applied to every input sequence.
     */
    public synchronized DuplexSequence[] loadSequences(ServiceClient serviceClient)
        throws SequenceException {
        IInputSequence[] inputSequences = Module.getInputRegistry().loadSequences(serviceClient);
        List temp = new LinkedList();
        for (int i = 0; i < inputSequences.length; i++) {
            IInputSequence inputSequence = inputSequences[i];
            DuplexSequence duplexSequence = this.loadSequence(inputSequence.getID(), serviceClient);
            if (duplexSequence != null) {
                temp.add(duplexSequence);
            }
        }
        return (DuplexSequence[]) temp.toArray(new DuplexSequence[temp.size()]);
    }
}
